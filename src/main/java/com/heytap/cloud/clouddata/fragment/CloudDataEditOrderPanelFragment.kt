/*
 * Hosts the bottom sheet panel where the user reorders cloud data modules. The toolbar offers
 * close and save, and the reorder list itself is a child preference fragment placed into the
 * panel's container. Saving goes through a view model scoped to this fragment and logs an
 * analytics event. Closing posts a result through the activity's fragment manager under the parent
 * sheet's tag, then dismisses that sheet.
 */
package com.heytap.cloud.clouddata.fragment

import com.heytap.cloud.R

import analytics.CloudModuleEvents
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.home.space.editpage.vm.CloudDataEditSortViewModel
import com.heytap.cloud.ui.utils.ViewSpacingHelper
import theme.ThemeUtils
import track.CloudTrackManagerV3

/**
 * Bottom sheet panel for editing the order of the cloud data modules.
 */
class CloudDataEditOrderPanelFragment : COUIPanelFragment() {
    /**
     * Created on first access and scoped to this fragment.
     */
    val viewModel by lazy {
        ViewModelProvider(this)[CloudDataEditSortViewModel::class.java]
    }

    private var mContentContainer: View? = null

    private var mDividerHelper: ViewSpacingHelper? = null

    private var mCloudDataEditSortPreference = CloudDataEditOrderPreferenceFragment()

    override fun initView(view: View?) {
        initToolBar(this.view)
        initPreference()
        // Returning true marks outside touches as consumed.
        setOutSideViewOnTouchListener(View.OnTouchListener { _, _ -> true })
        setPanelDragListener { true }
    }

    override fun onShow(show: Boolean?) {
        super.onShow(show)
        // Each cast is a silent no-op when the parent or its dialog is of another type, and the
        // background then stays as it was.
        val bottomSheetDialogFragment = this.parentFragment as? COUIBottomSheetDialogFragment
        ((bottomSheetDialogFragment?.dialog) as? COUIBottomSheetDialog)?.setPanelBackgroundColor(ThemeUtils.getAttrColor(context, com.heytap.cloud.R.attr.couiStatusBarScrollBackgroundColor))
    }

    private fun initPreference() {
        // replace removes whatever fragment is already in the container before adding this one.
        childFragmentManager.beginTransaction().replace(R.id.frag_panel, mCloudDataEditSortPreference)
            .commit()
    }

    private fun initToolBar(view: View?) {
        // Stops quietly if the panel has no toolbar.
        val toolbar: COUIToolbar = toolbar ?: return
        toolbar.visibility = View.VISIBLE
        toolbar.title = getString(R.string.clouddata_sort_title)
        toolbar.setIsTitleCenterStyle(true)
        toolbar.inflateMenu(R.menu.menu_cloud_data_edit_sort)
        toolbar.setOnMenuItemClickListener { item ->
            val itemId = item.itemId
            if (itemId == R.id.menu_close) {
                dismissPanel(false)
            } else if (itemId == R.id.menu_save) {
                viewModel.saveModuleOrder()
                // hasUnsavedChanges is read after saveModuleOrder has run, so the event records
                // the state the save left. The panel stays open.
                CloudTrackManagerV3.getInstance().upload2(CloudModuleEvents.editModulesSaveEvent(viewModel.hasUnsavedChanges().toString()))
            } else {
                return@setOnMenuItemClickListener false
            }
            return@setOnMenuItemClickListener true
        }
    }

    fun dismissPanel(clickComplete: Boolean) {
        // With no parent tag no result is posted, but the sheet is still dismissed.
        parentFragment?.tag?.let { tag ->
            val bundle = Bundle()
            // The close button passes false here.
            bundle.putBoolean(CLICK_COMPLETE, clickComplete)
            requireActivity().supportFragmentManager
                .setFragmentResult(tag, bundle)
        }
        (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val TAG = "CloudDataFormEditPanelFragment"
        const val CLICK_COMPLETE = "click_complete"
    }
}
