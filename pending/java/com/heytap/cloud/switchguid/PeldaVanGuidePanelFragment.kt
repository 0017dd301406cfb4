/*
 * Bottom-sheet panel that hosts a guide preference fragment above a confirm and cancel button bar,
 * and closes itself on logout, on a successful save or on cancel. initView sets up the observers
 * first, then builds the content in initPreference. The hosted fragment sets the button texts and
 * the confirm enabled state through ContentCallback, and button clicks are passed back to it.
 * Closing dismisses the parent sheet when the host is CloudSettingsActivity2 and finishes the host
 * activity otherwise. The host gets RESULT_OK after a save and RESULT_CANCELED after a cancel or
 * back press.
 */
package com.heytap.cloud.switchguid

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.R
import com.heytap.cloud.account.CloudAccountViewModel
import com.heytap.cloud.home.ui.CloudSettingsActivity2
import com.heytap.cloud.switchguid.viewmodel.BaseSwitchViewModel
import com.heytap.cloud.switchguid.viewmodel.SwitchViewModelFactory
import com.heytap.cloud.ui.backpressed.BackPressedInvoked
import com.heytap.cloud.ui.utils.CloudAccessibilityCompat
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloud.ui.view.CloudLargeCouiButton
import logging.Logger
import thread.ThreadUtils
import accessibility.ViewAccessibilityHelper
import x6.ColorResolver

class PeldaVanGuidePanelFragment : COUIPanelFragment(),
    PeldaVanGuidePreferenceFragment.ContentCallback {

    private val accountViewModel: CloudAccountViewModel by lazy {
        ViewModelProvider(this)[CloudAccountViewModel::class.java]
    }

    /**
     * Shared with the host activity and built from this fragment's arguments. It is lazy, so
     * requireActivity runs only on first use in initView, once the fragment is attached.
     */
    private val viewModel: BaseSwitchViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            SwitchViewModelFactory(arguments, activity)
        )[BaseSwitchViewModel::class.java]
    }

    /**
     * One instance per panel. initPreference gives it the same arguments and registers this panel
     * as its content listener.
     */
    private val mGuidePreference: PeldaVanGuidePreferenceFragment =
        PeldaVanGuidePreferenceFragment()

    private var confimBtn: CloudLargeCouiButton? = null
    private var cancelBtn: TextView? = null

    override fun initView(view: View) {
        accountViewModel.getAccountStateLiveData().observe(viewLifecycleOwner) {
            Logger.info(TAG, "$it")
            // Any state reported as logged out closes the guide at once, without setting a result.
            if (!it.isLogin()) {
                closeGuideDialog()
            }
        }
        viewModel.saveSuccessLiveData.observe(viewLifecycleOwner) {
            // In the settings activity only the sheet is dismissed and the activity stays open.
            // Anywhere else the caller receives RESULT_OK before the activity finishes.
            if (activity is CloudSettingsActivity2) {
                (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
            } else {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        }
        hideDragView()
        initPreference()
        initOnBackKeyListener()
        // Both listeners return true for every event, so outside touches and panel drags are
        // reported as handled.
        setOutSideViewOnTouchListener { _, _ -> true }
        setPanelDragListener { true }
    }

    private fun closeGuideDialog() {
        if (activity is CloudSettingsActivity2) {
            (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
        } else {
            activity?.finish()
        }
    }

    /**
     * A back press on the parent sheet's dialog takes the same path as cancel, but without
     * notifyNotAgreed. Nothing is registered when the parent is not a
     * COUIBottomSheetDialogFragment or its dialog is null.
     */
    private fun initOnBackKeyListener() {
        val dialogFragment = parentFragment as? COUIBottomSheetDialogFragment
        dialogFragment?.dialog?.let {
            BackPressedInvoked.of(it, viewLifecycleOwner).setCallback {
                dismissPanel()
            }
        }
    }

    private fun initPreference() {
        val startTime = System.currentTimeMillis()
        // Inflated detached, then appended as the last child of contentView when that is a
        // ViewGroup.
        val btnsFrame = LayoutInflater.from(activity).inflate(R.layout.view_cloud_switch_panel, null, false)
        mGuidePreference.arguments = arguments
        // commit schedules the transaction rather than running it at once.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_preference, mGuidePreference)
            .commit()
        val contentLayouts = contentView
        (contentLayouts as? ViewGroup)?.addView(btnsFrame)
        val toolbar = btnsFrame.findViewById<COUIToolbar>(R.id.panel_title_bar)
        toolbar?.let {
            it.title = ResourceUtils.getString(R.string.cloud_drive_about_to_open)
            it.setIsTitleCenterStyle(true)
        }

        confimBtn = btnsFrame.findViewById<View>(R.id.btns_confirm) as? CloudLargeCouiButton
        cancelBtn = btnsFrame.findViewById<View>(R.id.btns_cancel) as? TextView

        CloudAccessibilityCompat.setAsButton(cancelBtn)
        // Lets the preference fragment push the button texts and the confirm enabled state through
        // onContentChange and onContentEnable.
        mGuidePreference.setContentListener(this)

        confimBtn?.applyStyle()
        confimBtn?.setOnClickListener {
            mGuidePreference.setConfirmBtnClick()
        }
        cancelBtn?.setOnClickListener {
            // The refusal is reported before the panel starts to close.
            mGuidePreference.notifyNotAgreed()
            dismissPanel()
        }
        ViewAccessibilityHelper.applyTo(cancelBtn)

        // Times only the setup in this method; the committed transaction runs later and is not
        // counted.
        Logger.info(TAG, "initPreference waste time:" + (System.currentTimeMillis() - startTime))
    }

    /**
     * Each time the panel is shown, the sheet and navigation bar are repainted with the theme
     * background. Nothing changes if the parent dialog is not a COUIBottomSheetDialog.
     */
    override fun onShow(show: Boolean?) {
        super.onShow(show)
        val dialogFragment = parentFragment as? COUIBottomSheetDialogFragment
        val dialog = dialogFragment?.dialog as? COUIBottomSheetDialog
        dialog?.let {
            it.setPanelBackgroundColor(ColorResolver.getAttrColor(context, R.attr.couiColorBackground))
            it.setNavigationBarColor(ColorResolver.getAttrColor(context, R.attr.couiColorBackground))
        }
    }

    private fun dismissPanel() {
        // The flag and the cancelled result are set before anything closes, so the host activity
        // already carries RESULT_CANCELED when it finishes.
        PanelStateHolder.setDismissed(true)
        activity?.setResult(Activity.RESULT_CANCELED)
        val dialogFragment = parentFragment as? COUIBottomSheetDialogFragment
        dialogFragment?.dismiss()
        mGuidePreference.refreshData()
        // About 100 ms later closeGuideDialog runs. It dismisses the sheet again in
        // CloudSettingsActivity2 and finishes the activity anywhere else.
        ThreadUtils.postDelayed(Runnable {
            closeGuideDialog()
        }, 100)
    }

    override fun onContentChange(confirmBtnTxt: String, cancelBtnTxt: String) {
        confimBtn?.text = confirmBtnTxt
        cancelBtn?.text = cancelBtnTxt
    }

    override fun onContentEnable(isEnable: Boolean) {
        // Only the confirm button is toggled; cancel stays clickable.
        confimBtn?.isEnabled = isEnable
    }

    companion object {

        private const val TAG = "PeldaVanGuidePanelFragment"
    }
}
