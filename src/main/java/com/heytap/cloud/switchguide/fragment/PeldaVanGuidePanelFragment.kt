/*
 * Hosts a guide preference fragment inside a bottom-sheet panel, adding a toolbar and a two-button
 * footer beneath it, and closes the panel on decline, back press, logout or a loading update.
 * initView wires everything: it observes the account and loading LiveData, builds the footer in
 * initPreference and registers the back callback. The child preference fragment drives the footer
 * through the ContentListener callbacks, setting the button labels and the confirm button's
 * enabled state, and confirm clicks are forwarded back to it. How the panel closes depends on the
 * view model type: a PeldaVanGuideViewModel dismisses the parent sheet, and any other type ends
 * the activity.
 */
package com.heytap.cloud.switchguide.fragment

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
import com.heytap.cloud.switchguide.viewmodel.BaseSwitchViewModel
import com.heytap.cloud.switchguide.viewmodel.PeldaVanGuideViewModel
import com.heytap.cloud.switchguide.viewmodel.SwitchViewModelFactory
import com.heytap.cloud.ui.backpressed.BackPressedInvoked
import com.heytap.cloud.ui.utils.CloudAccessibilityCompat
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloud.ui.view.CloudLargeCouiButton
import guide.PeldaVanSettingUtils
import utils.CloudLog
import ui.layout.ViewStyler
import theme.ThemeUtils
import thread.ThreadUtils

/**
 * 开关引导页Fragment
 */
class PeldaVanGuidePanelFragment : COUIPanelFragment(), PeldaVanGuidePreferenceFragment.ContentListener {

    companion object {
        private const val TAG = "PeldaVanGuidePanelFragment"
    }
    /**
     * Scoped to the activity, so it is shared with the activity's other fragments; the concrete
     * type that SwitchViewModelFactory returns decides every close path below.
     */
    private val viewModel : BaseSwitchViewModel by lazy {
        ViewModelProvider(requireActivity(), SwitchViewModelFactory(arguments, activity)).get(BaseSwitchViewModel::class.java)
    }

    private val accountViewModel: CloudAccountViewModel by lazy {
        // Scoped to this fragment, unlike viewModel.
        ViewModelProvider(this).get(CloudAccountViewModel::class.java)
    }

    /**
     * Created with the panel, so the button callbacks can reach it; it is only attached to the
     * layout in initPreference.
     */
    private var mGuidePreference: PeldaVanGuidePreferenceFragment = PeldaVanGuidePreferenceFragment()
    private var confimBtn: CloudLargeCouiButton? = null
    private var cancelBtn: TextView? = null

    /**
     * A PeldaVanGuideViewModel means the panel sits in a bottom sheet, which is dismissed; any
     * other view model means the whole activity is finished.
     */
    private fun closeGuideDialog() {
        if (viewModel is PeldaVanGuideViewModel) {
            (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
        } else {
            activity?.finish()
        }
    }

    /**
     * Decline path shared by the back key and the cancel button: it enables find-phone, sets
     * RESULT_CANCELED, dismisses the sheet and reloads the preference data, then runs
     * closeGuideDialog after 100 ms.
     */
    private fun dismissPanel() {
        PeldaVanSettingUtils.setFindPhoneEnabled(true)
        activity?.setResult(Activity.RESULT_CANCELED)
        (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
        mGuidePreference.reloadData()
        ThreadUtils.postDelayed(Runnable {
            closeGuideDialog()
        }, 100)
    }

    private fun initOnBackKeyListener() {
        (parentFragment as? COUIBottomSheetDialogFragment)?.dialog?.let {
            // Bound to viewLifecycleOwner, so the callback goes away with the view; it is only
            // registered when the parent is a bottom sheet that has a dialog.
            BackPressedInvoked.createForDialog(it, viewLifecycleOwner).setCallback {
                dismissPanel()
            }
        }
    }

    private fun initPreference() {
        val startTime = System.currentTimeMillis()
        // Inflated with a null parent and then added by hand to contentView; if contentView is not
        // a ViewGroup, the footer is not shown, but its buttons are still wired.
        val bottomView = LayoutInflater.from(activity).inflate(R.layout.layout_cloud_preference_bottom_n, null, false)
        mGuidePreference.arguments = arguments
        childFragmentManager.beginTransaction().replace(R.id.guide_preference, mGuidePreference).commit()
        (contentView as? ViewGroup)?.addView(bottomView)
        bottomView.findViewById<COUIToolbar>(R.id.pref_toolbar)?.let {
            it.title = ResourceUtils.getString(R.string.guide_preference_title)
            it.setIsTitleCenterStyle(true)
        }

        confimBtn = bottomView.findViewById<View>(R.id.negative) as? CloudLargeCouiButton
        cancelBtn = bottomView.findViewById<View>(R.id.positive) as? TextView
        CloudAccessibilityCompat.setViewDelegateButton(cancelBtn)
        mGuidePreference.setContentListener(this)
        confimBtn?.applyLargeStyle()
        confimBtn?.setOnClickListener {
            mGuidePreference.onConfirmClick()
        }
        cancelBtn?.setOnClickListener {
            // The refusal is reported before the panel is closed.
            mGuidePreference.reportNotAgreed()
            dismissPanel()
        }
        ViewStyler.applyTextStyle(cancelBtn)
        CloudLog.i(TAG, "initPreference waste time:${System.currentTimeMillis() - startTime}")
    }

    override fun initView(view: View) {
        // Any account update with isLogin false closes the guide, for example after a logout.
        accountViewModel.accountInfo.observe(viewLifecycleOwner) {
            CloudLog.i(TAG, "$it")
            if (!it.isLogin) {
                closeGuideDialog()
            }
        }
        // Every emission of loadingState closes the panel, whatever its value; in the activity
        // case the result is RESULT_OK, unlike the cancel path.
        viewModel.loadingState.observe(viewLifecycleOwner) {
            if (viewModel is PeldaVanGuideViewModel) {
                (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
            } else {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        }
        hideDragView()
        initPreference()
        initOnBackKeyListener()
        // Swallow outside touches and drags so the panel stays open
        setOutSideViewOnTouchListener { _, _ -> true }
        setPanelDragListener { true }
    }

    /**
     * Called by the preference fragment; null-safe because either button may be absent from the
     * inflated layout.
     */
    override fun onContentChange(confirmBtnTxt: String, cancelBtnTxt: String) {
        confimBtn?.text = confirmBtnTxt
        cancelBtn?.text = cancelBtnTxt
    }

    override fun onContentEnable(isEnabled: Boolean) {
        confimBtn?.isEnabled = isEnabled
    }

    /**
     * The card background theme color is applied only when the parent dialog is a
     * COUIBottomSheetDialog.
     */
    override fun onShow(isActive: Boolean?) {
        super.onShow(isActive)
        (parentFragment as? COUIBottomSheetDialogFragment)?.dialog?.let {
            (it as? COUIBottomSheetDialog)?.let { dialog ->
                dialog.setPanelBackgroundColor(ThemeUtils.getThemeColor(context, R.attr.couiColorBackgroundWithCard))
                dialog.setPanelBackgroundColor(ThemeUtils.getThemeColor(context, R.attr.couiColorBackgroundWithCard))
            }
        }
    }
}
