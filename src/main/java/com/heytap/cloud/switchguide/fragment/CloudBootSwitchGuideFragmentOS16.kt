/*
 * Guide variant for OS16. Besides the shared guide flow, it binds the toolbar through its host,
 * runs a transition animation and sizes the two buttons for the screen width. Every exit (confirm,
 * cancel or a failed precondition) goes through jumpToBootReg. That method hands the result to the
 * transition controller when the arguments name a next action and package, and otherwise sets the
 * result and finishes. The controller is created in onCreate before the preconditions are checked,
 * because an early exit calls into it. Its views are bound later, in onViewCreated.
 */
package com.heytap.cloud.switchguide.fragment

import com.heytap.cloud.R

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import com.garberex.appcompat.grid.COUIResponsiveUtils
import com.heytap.cloud.commonbase.utils.AppUtils
import com.oplus.anim.EffectiveAnimationView
import com.oplus.boot.ui.transition.TransitionAnimationController
import ui.toolbar.ToolbarCallback
import com.cloud.base.commonsdk.baseutils.DensityUtils
import utils.CloudLog
import guide.PeldaVanSettingUtils

class CloudBootSwitchGuideFragmentOS16 : CloudBootSwitchGuideBaseFragment() {

  private var listener: ToolbarCallback? = null
  private var fragmentContainer: FragmentContainerView? = null
  private var animationView: EffectiveAnimationView? = null
  private var transitionController: TransitionAnimationController? = null

  companion object {
    private const val TAG = "CloudBootSwitchGuideFragmentOS16"
  }

  private fun onConfirmClicked(view: View) {
    preferenceFragment?.onConfirmClick()
  }

  /**
   * Cancel here skips cancelGuide; it reports disagreement and leaves with code 10003.
   */
  private fun onCancelClicked(view: View) {
    preferenceFragment?.reportNotAgreed()
    jumpToBootReg(true, 10003)
  }

  /**
   * Same order as the other variant: the feature check exits with 10002 first; an enabled
   * find-phone setting exits with 10003.
   */
  private fun checkPreconditions() {
    if (AppUtils.isFeatureEnabled()) {
      CloudLog.warn(TAG, "onCreate isExp..")
      exitWithResult(10002)
      return
    }
    if (PeldaVanSettingUtils.getFindPhoneEnabled()) {
      CloudLog.warn(TAG, "onCreate alreadySetupPeldaVan..")
      exitWithResult(10003)
    }
  }

  override fun confirmAndExit() {
    CloudLog.warn(TAG, "confirmAndExit")
    jumpToBootReg(true, Activity.RESULT_OK)
  }

  /**
   * Calls setNeedShow(false) on the controller before the jump, a step confirmAndExit does not
   * take.
   */
  override fun exitWithResult(result: Int) {
    transitionController?.setNeedShow(false)
    jumpToBootReg(true, result)
  }

  /**
   * Both arguments must be present to jump. Example: next_action set but next_package missing
   * takes the fallback that sets the result and finishes. With a null controller, the jump branch
   * logs and returns without finishing.
   */
  private fun jumpToBootReg(shouldStartNextActivity: Boolean, result: Int) {
      val args = arguments
      val action: String? = args?.getString("next_action", null)
      val pkgName: String? = args?.getString("next_package", null)
      if (action != null && pkgName != null) {
        CloudLog.warn(TAG, "jumpToBootReg.. action: $action pkgName: $pkgName")
        transitionController?.jumpToBootReg(
          action, pkgName, "cloud_service", result, shouldStartNextActivity,
          ::onJumpSuccess,
          ::onJumpFailed
        )
        return
      }
      CloudLog.warn(TAG, "jumpToBootReg.. action or pkgName is null")
      activity?.setResult(result)
      activity?.finish()
  }

  /**
   * Both jump callbacks only log; nothing here finishes the activity.
   */
  private fun onJumpSuccess() {
    CloudLog.warn(TAG, "onJumpSuccess..")
  }

  private fun onJumpFailed() {
    CloudLog.warn(TAG, "onJumpFailed..")
  }

  /**
   * Fails at attach time, so the listener used in onViewCreated to bind the app bar, list and
   * toolbar is always the host.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is ToolbarCallback) {
      listener = context
    } else {
      throw RuntimeException("$context must implement Listener")
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    //处理屏幕旋转事件
    updateButtonWidths()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Must run before checkPreconditions, whose exits call setNeedShow and jumpToBootReg on this
    // controller.
    transitionController = TransitionAnimationController(requireActivity())
    checkPreconditions()
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.cloud_boot_switch_guide_os16, container, false)
  }

  override fun onDetach() {
    super.onDetach()
    if (listener != null) {
      listener = null
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    listener?.bindViews(view.findViewById(R.id.abl), view.findViewById(R.id.list))
    listener?.setupToolbar(view.findViewById(R.id.toolbar))

    requireActivity().window.setBackgroundDrawableResource(R.drawable.cloud_boot_switch_guide_window_bgcolor)
    if (preferenceFragment == null) {
      preferenceFragment = ensurePreferenceFragment()
    }
    animationView = view.findViewById(R.id.lottie_icon)
    animationView?.setAnimation(R.raw.cloud_boot_switch_guide_boot)
    titleView = view.findViewById(R.id.tip)
    fragmentContainer = view.findViewById(R.id.preference_frameLayout)
    confirmButton = view.findViewById(R.id.btn_confirm)
    confirmButton?.setOnClickListener { onConfirmClicked(it) }
    cancelButton = view.findViewById(R.id.btn_cancel)
    cancelButton?.setOnClickListener { onCancelClicked(it) }
    // Widths are set once here and again on every configuration change.
    updateButtonWidths()
    bindTransitionViews(view)
  }

  private fun bindTransitionViews(view: View) {
    transitionController?.apply {
      setIconView(animationView)
      setTitleView(titleView)
      setContentView(fragmentContainer)
      setProgressView(view.findViewById(R.id.progressBar))
      setBottomView(view.findViewById(R.id.bottom_action))
      setNavigationBarView(view.findViewById(R.id.button_layout))
      // Runs after every view has been handed to the controller.
      initAnimation()
    }
  }

  /**
   * 更新按钮宽度
   */
  private fun updateButtonWidths() {
    val screenWidth = resources.displayMetrics.widthPixels
    val rightButtonWidth = resources.getDimensionPixelSize(R.dimen.cloud_boot_switch_guide_button_width_os16)
    // Example: a small screen 1080 px wide at density 3 gives (1080 - 168) / 2 = 456 px per
    // button; other screens use the fixed dimension.
    val finalWidth = if (COUIResponsiveUtils.isSmallScreen(requireContext(), screenWidth)) {
      // 仅限 小屏 使用56dp 最小边距限制
      (screenWidth - DensityUtils.dpToPx(requireContext(), 56)) / 2
    } else {
      rightButtonWidth
    }
    // 更新button的宽度
    confirmButton?.run {
      layoutParams.width = finalWidth
      // Reassigning the same params object makes the view apply the new width.
      layoutParams = layoutParams
    }
    cancelButton?.run {
      layoutParams.width = finalWidth
      layoutParams = layoutParams
    }
  }
}
