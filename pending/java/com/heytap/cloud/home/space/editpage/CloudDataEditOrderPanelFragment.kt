/*
 * Hosts a bottom-sheet panel for reordering cloud-data items. It places a preference fragment in
 * the content area and wires a toolbar with cancel and confirm actions. Confirm saves the order
 * through the view model, posts a sort-changed event carrying the list as text, and closes the
 * panel. Closing reports whether confirm was pressed through a fragment result keyed by the parent
 * fragment's tag, then dismisses the parent bottom sheet.
 */
package com.heytap.cloud.home.space.editpage

import com.heytap.cloud.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import org.greenrobot.eventbus.EventBus
import x6.ColorResolver
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.heytap.cloud.home.space.editpage.vm.CloudDataEditSortViewModel
import com.heytap.cloud.ui.utils.DividerHelper
import events.CloudDataEvents

class CloudDataEditOrderPanelFragment : COUIPanelFragment() {
    companion object {
        private const val TAG = "CloudDataFormEditPanelFragment"
        /**
         * Bundle key for the result sent by dismissPanel; it is true only when the panel closes
         * through confirm.
         */
        const val CLICK_COMPLETE = "click_complete"
    }

    private var mContentContainer: View? = null
    /**
     * Scoped to this fragment, so the sort list lasts only as long as this panel fragment.
     */
    val viewModel by lazy {
        ViewModelProvider(this)[CloudDataEditSortViewModel::class.java]
    }
    private var mCloudDataEditSortPreference = CloudDataEditOrderPreferenceFragment()
    private var mDividerHelper: DividerHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun initView(view: View) {
        initToolBar(this.view)
        initPreference()
        // Both listeners return true for every event they receive.
        setOutSideViewOnTouchListener { _, _ ->
            true
        }

        setPanelDragListener {
            true
        }
    }

    private fun initToolBar(view: View?) {
        toolbar?.apply {
            visibility = View.VISIBLE
            setTitle(getString(R.string.app_cloud_data_edit_title))
            setIsTitleCenterStyle(true)
            inflateMenu(R.menu.form_toolbar)
            setOnMenuItemClickListener {

                when (it.itemId) {
                    R.id.action_cancel -> {
                        dismissPanel(false)
                    }

                    R.id.action_confirm -> {
                        // The event payload is the list's toString, read after saveSort runs.
                        viewModel.saveSort()
                        EventBus.getDefault().post(CloudDataEvents.sortChanged(viewModel.getSortList().toString()))
                        dismissPanel(true)
                    }

                    else -> {
                        // Menu items other than cancel and confirm are left unconsumed.
                        return@setOnMenuItemClickListener false
                    }
                }
                return@setOnMenuItemClickListener true
            }
        }
    }

    fun dismissPanel(complete: Boolean) {
        // If there is no parent fragment, or it has no tag, no result is sent. The dismiss below
        // still runs either way. The result is set on the activity's fragment manager, so only a
        // listener registered there under the same tag receives it.
        parentFragment?.tag?.run {
            val fragmentManager = requireActivity().supportFragmentManager
            Bundle().apply {
                putBoolean(CLICK_COMPLETE, complete)
                fragmentManager.setFragmentResult(this@run, this)
            }
        }

        (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()

    }

    private fun initPreference() {
        // Uses replace rather than add, so frag_content keeps one child fragment, the same
        // instance held in the field.
        childFragmentManager.beginTransaction()
            .replace(R.id.frag_content, mCloudDataEditSortPreference)
            .commit()

    }

    override fun onShow(show: Boolean?) {
        super.onShow(show)
        (parentFragment as? COUIBottomSheetDialogFragment)
            ?.dialog?.run {
                (this as? COUIBottomSheetDialog)?.let {
                    // Resolved with the fragment's context, not the dialog's
                    val color = ColorResolver.getAttrColor(this@CloudDataEditOrderPanelFragment.context, R.attr.couiColorBackgroundWithCard)
                    it.setPanelBackgroundColor(color)
                }
            }
    }

}
