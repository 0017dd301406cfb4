/*
 * Runs a boot-time cloud guide screen as a fragment and hands off to the next setup step. In
 * onCreate it builds a TransitionAnimationController and may end the screen at once with a result
 * code. In onViewCreated it finds the views, sizes the two buttons and passes the views to that
 * controller. Every exit path (confirm success, cancel, early result) goes through jumpToBootReg.
 * That method either finishes the host activity with a result or asks the controller to navigate
 * using the "next_action" and "next_package" arguments. The host activity must implement Listener,
 * and it receives the app bar, list and toolbar views.
 */
package com.heytap.cloud.activity

import com.heytap.cloud.R

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import com.garberex.appcompat.grid.COUIResponsiveUtils
import oplus.bootreg.util.CommonUtils
import com.heytap.cloud.switchguid.PanelStateHolder
import com.oplus.anim.EffectiveAnimationView
import com.oplus.boot.ui.transition.TransitionAnimationController
import com.heytap.cloud.commonbase.utils.DisplayUtils
import logging.Logger

class CloudBootSwitchGuideFragmentOS16 :
    CloudBootSwitchGuideBaseFragment() {
    companion object {
        private const val TAG = "CloudBootSwitchGuideFragmentOS16"
        private const val BOOT_LAYOUT_SUCCESS_NEXT_STEP = "cloud_service"
    }

    private var animationView: EffectiveAnimationView? = null
    private var fragmentContainer: FragmentContainerView? = null
    private var listener: Listener? = null

    private var transitionController: TransitionAnimationController? = null

    /**
     * Uses the R.dimen.buttonView_width dimension unless COUIResponsiveUtils reports a small
     * screen. On a small screen, 56 dp is taken from the screen width and the rest is split in
     * half. For example, 1080 px wide at density 3 gives (1080 − 168) / 2 = 456 px for each
     * button. Both buttons always get the same width, and a button that has not been found yet is
     * skipped.
     */
    private fun updateButtonWidths() {
        val screenWidth = resources.displayMetrics.widthPixels
        var buttonWidth = resources.getDimensionPixelSize(R.dimen.buttonView_width)
        if (COUIResponsiveUtils.isSmallScreen(requireContext(), screenWidth)) {
            buttonWidth =
                (screenWidth - DisplayUtils.dpToPx(requireContext(), 56)) / 2
        }
        confirmButton?.let {
            val lp = it.layoutParams
            lp.width = buttonWidth
            it.layoutParams = lp
        }
        cancelButton?.let {
            val lp = it.layoutParams
            lp.width = buttonWidth
            it.layoutParams = lp
        }
    }

    /**
     * Passes the animation, title, container and layout views to the controller and then calls P0
     * on it. This does nothing if the controller is null, so it relies on onCreate having built
     * it.
     */
    private fun bindTransitionViews(rootView: View) {
        transitionController?.apply {
            U1(animationView)
            j2(titleView)
            T1(fragmentContainer)
            g2(rootView.findViewById(R.id.confirm_layout))
            h2(rootView.findViewById(R.id.operation_layout))
            W1(rootView.findViewById(R.id.app_bar_layout))
            P0()
        }
    }

    /**
     * The isExp check is tested first, so on a device where both conditions hold, result 10002
     * wins over 10003. When neither holds, nothing happens and setup continues.
     */
    private fun handleInitialState() {
        when {
            CommonUtils.isExp() -> {
                Logger.info(TAG, "onCreate isExp..")
                finishWithResult(10002)
            }
            PanelStateHolder.instance.isAlreadySetup() -> {
                Logger.info(TAG, "onCreate alreadySetupPeldaVan..")
                finishWithResult(10003)
            }
        }
    }

    /**
     * If either argument is missing, the host activity is finished directly with the given result
     * and no transition runs. Otherwise the controller gets both strings, the fixed next-step
     * name, the result and the animate flag. The success and failure callbacks only log.
     */
    private fun jumpToBootReg(animate: Boolean, result: Int) {
        val nextAction = arguments?.getString("next_action", null)
        val nextPkgName = arguments?.getString("next_package", null)
        if (nextAction == null || nextPkgName == null) {
            Logger.info(TAG, "jumpToBootReg.. action or pkgName is null")
            activity?.setResult(result)
            activity?.finish()
            return
        }

        Logger.info(TAG, "jumpToBootReg.. action: $nextAction pkgName: $nextPkgName")
        transitionController?.Q1(
            nextAction,
            nextPkgName,
            BOOT_LAYOUT_SUCCESS_NEXT_STEP,
            result,
            animate,
            ::onJumpSuccess,
            ::onJumpFailed
        )
    }

    private fun onJumpFailed() {
        Logger.info(TAG, "onJumpFailed..")
    }

    private fun onJumpSuccess() {
        Logger.info(TAG, "onJumpSuccess..")
    }

    /**
     * The host must implement Listener, otherwise attaching fails with a RuntimeException.
     * onViewCreated depends on this reference.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement Listener")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateButtonWidths()
    }

    /**
     * The controller is created before handleInitialState because an early exit calls
     * finishWithResult, which reaches the controller. Both happen before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        transitionController = TransitionAnimationController(requireActivity())
        handleInitialState()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.boot_layout_activity_new, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener?.let { listener = null }
    }

    /**
     * The fields are assigned before updateButtonWidths and bindTransitionViews because both read
     * them. If they ran earlier, they would see null views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.setAppBarAndList(view.findViewById(R.id.abl), view.findViewById(R.id.list))
        listener?.setToolbar(view.findViewById(R.id.toolbar))

        requireActivity().window.setBackgroundDrawableResource(R.drawable.boot_layout_bg_new)

        if (preferenceFragment == null) {
            preferenceFragment = ensurePreferenceFragment()
        }

        animationView = view.findViewById(R.id.animation_view)
        animationView?.setAnimation(R.raw.boot_layout_lottie_os16)
        titleView = view.findViewById(R.id.main_title_view)
        fragmentContainer = view.findViewById(R.id.fragment_container_layout)
        confirmButton = view.findViewById(R.id.confirm_button)
        cancelButton = view.findViewById(R.id.cancel_button)

        confirmButton?.setOnClickListener { onConfirmClick(it) }
        cancelButton?.setOnClickListener { onCancelClick(it) }

        updateButtonWidths()
        bindTransitionViews(view)
    }

    /**
     * -1 has the same value as Activity.RESULT_OK. The jump is animated.
     */
    override fun finishSuccess() {
        Logger.info(TAG, "confirmAndExit")
        jumpToBootReg(true, -1)
    }

    /**
     * Calls b2(false) on the controller before the animated jump with the caller's result code.
     */
    override fun finishWithResult(result: Int) {
        transitionController?.b2(false)
        jumpToBootReg(true, result)
    }

    /**
     * Tells the preference fragment the user did not agree, then leaves with result 10003.
     */
    private fun onCancelClick(view: View?) {
        preferenceFragment?.notifyNotAgreed()
        jumpToBootReg(true, 10003)
    }

    /**
     * Only forwards the click. This fragment does not navigate here itself.
     */
    private fun onConfirmClick(view: View?) {
        preferenceFragment?.setConfirmBtnClick()
    }
}
