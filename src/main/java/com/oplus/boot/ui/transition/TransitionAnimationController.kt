/*
 * Drives the slide, fade, scale and progress-bar animations between pages of a multi-page flow,
 * and starts the next page. Pages coordinate through a shared bootreg_page setting. A host calls
 * the setters and then initAnimation. That reads any unset values from the launching intent, works
 * out the previous and current page indexes, parks views off-screen, and installs window
 * transitions plus lifecycle, layout and back-press hooks. When a window transition starts, it
 * registers a ContentObserver on that setting; when the value moves to or away from this page, the
 * observer runs the enter, exit, reenter or return animators once and unregisters itself. Running
 * animators are kept in four lists so clearTransition can cancel them, and isAnimationFinish
 * blocks back presses and navigation-bar touches while content moves.
 */
package com.oplus.boot.ui.transition

import com.heytap.cloud.R

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import android.database.ContentObserver
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.transition.Transition
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.animation.doOnCancel
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.oplus.anim.EffectiveAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import java.io.File
import data.settings.SettingsCompat
import app.transition.BootPageRegistry
import app.transition.NoopTransitionFirst
import app.transition.NoopTransitionFourth
import app.transition.NoopTransitionSecond
import app.transition.NoopTransitionThird
import app.transition.TransitionUtils.getBootRegPage
import app.transition.TransitionUtils.setBootRegPage
import oplus.bootreg.util.SdkLog
import oplus.bootreg.util.getBooleanExtraSafe
import oplus.bootreg.util.getFloatExtraSafe
import oplus.bootreg.util.getIntExtraSafe
import oplus.bootreg.util.getLongExtraSafe
import oplus.bootreg.util.CommonUtils.getScreenWidth
import oplus.bootreg.util.getStringExtraSafe
import oplus.bootreg.util.CommonUtils.getXOnScreen
import oplus.bootreg.util.CommonUtils.isRtl

/**
 * 页面切换的动画和页面的跳转
 */
class TransitionAnimationController(activity: Activity?) {
    /**
     * Holds the keys for the intent extras read in initExtra and written in jumpToBootRegWithShow,
     * the fallback package and action, and the timing, scale and progress constants shared by the
     * four animation directions.
     */
    companion object {
        private const val TAG_BASE = "TransitionAnimationController"
        /**
         * This and the following extra keys up to is_new_jump_method are read by initExtra. Each
         * one is consulted only while the matching field is still null or blank, so values given
         * to the setters before initAnimation take precedence over the intent.
         */
        private const val EXTRA_PAGE_ID = "page_id"
        private const val EXTRA_LAST_PAGE_ID = "last_page_id"
        private const val EXTRA_NEXT_PACKAGE = "next_package"
        private const val EXTRA_NEXT_ACTION = "next_action"
        private const val EXTRA_NEED_TRANSITION = "is_need_transition"
        private const val EXTRA_NEED_ENTER_TRANSITION = "is_need_enter_transition"
        private const val EXTRA_NEED_EXIT_TRANSITION = "is_need_exit_transition"
        private const val EXTRA_PROGRESS_TOTAL = "progress_total"
        private const val EXTRA_BACKGROUND_FADE_DURATION = "background_fade_duration"
        private const val EXTRA_BACKGROUND_FADE_DURATION_MULTIPLIER =
            "background_fade_duration_multiplier"
        private const val EXTRA_IS_NEW_JUMP_METHOD = "is_new_jump_method"
        /**
         * These two keys go on the outgoing intent built by jumpToBootRegWithShow. They carry the
         * source page (the caller's extraFrom, or pageId when that is blank) and a result code
         * that defaults to RESULT_OK.
         */
        private const val EXTRA_FROM = "extraFrom"
        private const val EXTRA_RESULT_CODE = "resultCode"
        /**
         * Fallback package and action that initExtra stores when the launching intent lacks
         * next_package or next_action. jumpToBootRegWithShow uses the stored values whenever its
         * own action or package arguments are blank.
         */
        private const val VALUE_DEFAULT_NEXT_PACKAGE = "com.coloros.bootreg"
        private const val VALUE_DEFAULT_NEXT_ACTION = "com.coloros.bootreg.wizard.NEXT"
        /**
         * Duration of every translation and scale animator for content, navigation bar and
         * progress bar, in all four directions.
         */
        private const val FRONT_ANIMATION_DURATION = 350L
        /**
         * Duration of the title alpha fades, used for fading in as well as out.
         */
        private const val BACK_ANIMATION_DURATION = 200L
        /**
         * Start delay on the title fade-in for enter and reenter. A 150 ms delay plus the 200 ms
         * fade ends at 350 ms, the same moment the content slide ends.
         */
        private const val ENTER_ANIMATION_START_DELAY = 150L
        /**
         * Reused as the delay for the finish posted after onStop and for the clearTransitionIfDone
         * check scheduled by initView.
         */
        private const val POST_ANIMATOR_FINISH_TIME = 350L
        /**
         * Scale at which content starts when entering or reentering, and at which it ends when
         * exiting or returning, so it slides and scales at the same time.
         */
        private const val VALUE_INITIAL_SCALE_VALUE = 0.9f
        private const val VALUE_TARGET_SCALE_VALUE = 1f
        /**
         * Icon playback speed when entering. The return path plays at the negated value, running
         * the composition backwards from its end.
         */
        private const val VALUE_ICON_ENTER_SPEED = 1.5f
        /**
         * Default multiplier of 1. Because setBackgroundFadeDuration acts only on values above
         * MAX_MULTIPLIER, this default leaves the window's background fade duration untouched.
         */
        private const val VALUE_BACKGROUND_FADE_DURATION_MULTIPLIER_INIT = 1f
        /**
         * Default 300 ms for the window's transition background fade when the intent gives no
         * value.
         */
        private const val VALUE_DEFAULT_BACKGROUND_FADE_DURATION = 300L
        /**
         * Default segment count for the progress bar. applyProgressWidth divides screenWidth by
         * it, e.g. 1080 px / 7 ≈ 154.29 px per segment.
         */
        private const val VALUE_PROGRESS_TOTAL_INIT = 7
        /**
         * Acts as a floor. setBackgroundFadeDurationMultiplier accepts values at or above it,
         * while setBackgroundFadeDuration and resetBackgroundFadeDuration return early at or below
         * it.
         */
        private const val MAX_MULTIPLIER = 1f
        /**
         * Progress of 1 puts the icon view at the end of its composition. It is used when the icon
         * should show its final frame, or play backwards from there.
         */
        private const val VALUE_PROGRESS_DEFAULT = 1f
    }

    /* 上一个页面的进度下标 */
    private var lastIndex = 0

    /* 当前页面的进度下标 */
    private var currentIndex = 0

    /* 即将跳转页面的进度下标 */
    private var nextIndex = 0

    /* 进度条宽度 */
    private var progressWidth = 0f

    /* 屏幕宽度 */
    private var screenWidth = 0f

    /* 是否正在执行入场动画 */
    private var isEnterAnimating = false

    /* 是否正在执行退场动画 */
    private var isExitAnimating = false

    /* 是否正在执行再次入场的动画 */
    private var isReenterAnimating = false

    /* 是否正在执行返回动画 */
    private var isReturnAnimating = false

    /* 退出当前页面 */
    private var needFinish = false

    /* 重复调用initAnimation */
    private var isRepeatInit = false

    /* 页面ID */
    private var pageId: String? = null

    /* 跳转包名 */
    private var nextPackage: String? = null

    /* 跳转Action */
    private var nextAction: String? = null

    /* 是否为新的跳转方式 */
    private var isNewJumpMethod: Boolean? = null

    /* 页面是否需要跳转动画 */
    private var needTransition: Boolean? = null

    /* 页面是否需要入场动画 */
    private var needEnterTransition: Boolean? = null

    /* 页面是否需要退场动画 */
    private var needExitTransition: Boolean? = null

    /* 页面是否需要启动背景 */
    private var needActivityBackground: Boolean? = null

    /* 当前Activity */
    private var activity: Activity? = null

    /* 顶部容器 */
    private var topView: View? = null

    /* iconView */
    private var iconView: View? = null

    /* 标题容器 */
    private var titleView: View? = null

    /* 内容区域容器 */
    private var contentView: View? = null

    /* 编号容器 */
    private var progressView: View? = null

    /* 底部容器 */
    private var bottomView: View? = null

    /* waveView和按钮容器 */
    private var navigationBarView: View? = null

    /* 动效资源 */
    private var iconRes: Int? = null

    /* 动效资源名 */
    private var iconResName: String? = null

    /* 总进度 */
    private var progressTotal: Int? = null

    /* 背景透明动效时长(ms) */
    private var backgroundFadeDuration: Long? = null

    /* 背景动效时长倍率 */
    private var backgroundFadeDurationMultiplier: Float? = null

    /* 标签名称 */
    private var tag: String = TAG_BASE

    /* 上一个页面PageId */
    private var lastPage: String? = null

    /* 当前页面PageId */
    private var currentPage: String? = null

    /* 即将跳转的页面 */
    private var nextPage: String? = null

    /* 需要显示 */
    private var needShow: Boolean = true

    /* 进行入场动画 */
    private var enterAnimators = ArrayList<Animator>()

    /* 进行退场动画 */
    private var exitAnimators = ArrayList<Animator>()

    /* 进行再次入场动画 */
    private var reenterAnimators = ArrayList<Animator>()

    /* 进行返回动画 */
    private var returnAnimators = ArrayList<Animator>()

    /* 动画结束 */
    private var isAnimationFinish = true

    /* 播放Icon动画 */
    private var needPlayIconAnimation = true

    /**
     * Kept in a field so the very same instance can be removed again. onPreDraw removes it through
     * setPreDrawListener after its single check.
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        onPreDraw()
    }

    /**
     * Kept in a field so setGlobalLayoutListener can remove exactly this instance in onDestroy.
     * Each layout pass lets onGlobalLayout check for a screen-width change.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        onGlobalLayout()
    }

    /**
     * Registered by initAnimation only for a fresh entry with transitions enabled. It waits until
     * getBootRegPage returns this page id, then runs the enter animation once. It unregisters
     * itself right away so later changes to the setting cannot replay it.
     */
    private val enterObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            val bootRegPage = getBootRegPage(getActivity())
            SdkLog.debug(
                tag,
                "bootRegPageEnterObserver.onChange, bootRegPage: $bootRegPage, pageId: ${getPageId()}"
            )
            // Changes naming any other page are ignored, so the observer stays registered until
            // this page is the one reported.
            if (bootRegPage == getPageId()) {
                SdkLog.debug(
                    tag,
                    "bootRegPageEnterObserver.onChange, execute enter animation by setting"
                )
                executeEnterAnimation()
                setContentObserver(getActivity(), this, false)
            }
        }
    }

    /**
     * Registered when the window exit transition starts, if needExitTransition is true. It fires
     * once the reported page is no longer this page, i.e. another page has taken over, and runs
     * the exit animation a single time.
     */
    private val exitObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            val bootRegPage = getBootRegPage(getActivity())
            SdkLog.debug(
                tag,
                "bootRegPageExitObserver.onChange, bootRegPage: $bootRegPage, pageId: ${getPageId()}"
            )
            if (bootRegPage != getPageId()) {
                SdkLog.debug(
                    tag,
                    "bootRegPageExitObserver.onChange, execute exit animation by setting"
                )
                currentPage = getPageId()
                // A blank value gives no target, so the next page falls back to this page and
                // currentIndex and nextIndex come out equal.
                nextPage = if (bootRegPage.isNullOrBlank()) {
                    currentPage
                } else {
                    bootRegPage
                }
                // A page id missing from pageCategories, or a null one, maps to index 0.
                currentIndex = BootPageRegistry.pageCategories[currentPage] ?: 0
                nextIndex = BootPageRegistry.pageCategories[nextPage] ?: 0
                SdkLog.debug(
                    tag,
                    "bootRegPageExitObserver.onChange, currentPage: $currentPage, " +
                            "currentIndex: $currentIndex, nextPage: $nextPage, nextIndex: $nextIndex"
                )
                executeExitAnimation()
                setContentObserver(getActivity(), this, false)
            }
        }
    }

    /**
     * Registered at reenter-transition start, just before reenterSetBootRegPage passes this page
     * id to setBootRegPage. It runs the reenter animation when getBootRegPage matches pageId, then
     * unregisters itself.
     */
    private val reenterObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            val bootRegPage = getBootRegPage(getActivity())
            SdkLog.debug(
                tag,
                "bootRegPageReenterObserver.onChange, bootRegPage: $bootRegPage, pageId: ${getPageId()}"
            )
            if (bootRegPage == getPageId()) {
                SdkLog.debug(tag, "bootRegPageReenterObserver.onChange, execute reenter animation by setting")
                executeReenterAnimation()
                setContentObserver(getActivity(), this, false)
            }
        }
    }

    /**
     * Registered at return-transition start, if needEnterTransition is true. When the reported
     * page moves away from this one, the new value becomes lastPage so the progress bar can travel
     * back to that page's segment.
     */
    private val returnObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            val bootRegPage = getBootRegPage(getActivity())
            SdkLog.debug(
                tag,
                "bootRegPageReturnObserver.onChange, bootRegPage: $bootRegPage, pageId: ${getPageId()}"
            )
            if (bootRegPage != getPageId()) {
                SdkLog.debug(tag, "bootRegPageReturnObserver.onChange, execute return animation by setting")
                currentPage = getPageId()
                // A blank value makes lastPage equal this page. lastIndex then equals
                // currentIndex, and initProgressReturnAnimation returns without moving the bar.
                lastPage = if (bootRegPage.isNullOrBlank()) {
                    currentPage
                } else {
                    bootRegPage
                }
                currentIndex = BootPageRegistry.pageCategories[currentPage] ?: 0
                lastIndex = BootPageRegistry.pageCategories[lastPage] ?: 0
                SdkLog.debug(
                    tag,
                    "bootRegPageReturnObserver.onChange, lastPage: $lastPage, " +
                            "lastIndex: $lastIndex, currentPage: $currentPage, currentIndex: $currentIndex"
                )
                executeReturnAnimation()
                setContentObserver(getActivity(), this, false)
            }
        }
    }

    /**
     * Created enabled, so while it is registered it receives every back press. A press during a
     * content animation, while isAnimationFinish is false, is consumed and does nothing.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            SdkLog.debug(tag, "OnBackPressedCallback.handleOnBackPressed, isAnimationFinish: $isAnimationFinish")
            if (isAnimationFinish) {
                // The callback is disabled before calling onBackPressed, so the dispatcher does
                // not route the press straight back here; it goes on to the next enabled handler
                // or the default behaviour. It is re-enabled afterwards.
                isEnabled = false
                getActivity()?.onBackPressed()
                isEnabled = true
                // After leaving, the window fade duration goes back to the unmultiplied value, and
                // the callback removes itself so later presses use normal handling.
                resetBackgroundFadeDuration(
                    getActivity(),
                    getBackgroundFadeDuration(),
                    getBackgroundFadeDurationMultiplier()
                )
                remove()
            }
        }
    }

    /**
     * Registered on the Application, so it outlives the activity until onDestroy unregisters it.
     * Only configuration changes act, reapplying the window background when needActivityBackground
     * is true.
     */
    private val configCallbacks = object : ComponentCallbacks2 {
        override fun onConfigurationChanged(newConfig: Configuration) {
            SdkLog.debug(tag, "onConfigurationChanged")
            if (getNeedActivityBackground() == true) {
                setActivityBackground(getActivity())
            }
        }

        override fun onLowMemory() {
            SdkLog.debug(tag, "onLowMemory")
        }

        override fun onTrimMemory(level: Int) {
            SdkLog.debug(tag, "onTrimMemory, level: $level")
        }
    }

    /**
     * A null activity is allowed here; setActivity can supply it later. initAnimation returns
     * early while it is still null.
     */
    init {
        if (activity != null) {
            setActivity(activity)
        }
    }

    /**
     * Called from enterObserver. Each helper checks its own view and posts its animator to the UI
     * thread, so a missing view skips only that part. The flag set here tells
     * clearTransitionIfDone that the enter sequence has started.
     */
    private fun executeEnterAnimation() {
        SdkLog.debug(tag, "executeEnterAnimation, needEnterTransition: $needEnterTransition")
        if (needEnterTransition != true) {
            return
        }
        isEnterAnimating = true
        initIconEnterAnimation(iconView)
        initTitleEnterAnimation(activity, titleView)
        initContentEnterAnimation(activity, contentView)
        // Uses the fields lastIndex and currentIndex, so initPage must have filled them before the
        // observer fires.
        initProgressEnterAnimation(
            activity,
            progressView,
            lastIndex,
            currentIndex,
            progressTotal
        )
        initNavigationBarEnterAnimation(activity, navigationBarView)
    }

    private fun initIconEnterAnimation(view: View?) {
        SdkLog.debug(tag, "initIconEnterAnimation, needPlayIconAnimation: $needPlayIconAnimation")
        // Skips when the view is not an EffectiveAnimationView, or when initIcon decided the icon
        // should stay on its final frame.
        if (view == null || view !is EffectiveAnimationView || !needPlayIconAnimation) {
            SdkLog.warn(tag, "initIconEnterAnimation, param error, return")
            return
        }
        try {
            // Restarts from the first frame at 1.5x speed. This matches the progress of 0 that
            // initIcon sets when the icon is meant to play.
            view.setProgress(0f)
            view.setSpeed(VALUE_ICON_ENTER_SPEED)
            view.playAnimation()
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initIconEnterAnimation, got an exception: ${throwable.message}")
        }
    }

    private fun initTitleEnterAnimation(activity: Activity?, view: View?) {
        SdkLog.debug(tag, "initTitleEnterAnimation")
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initTitleEnterAnimation, parameter error, return")
            return
        }
        activity.runOnUiThread {
            runTitleEnterAnimation(view)
        }
    }

    /**
     * Fades the title from transparent to opaque. applyTitleAlpha has already set alpha 0 for a
     * fresh entry, so nothing flashes during the 150 ms delay. The animator is kept for
     * clearAnimations.
     */
    private fun runTitleEnterAnimation(view: View) {
        try {
            val alphaAnimator =
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).apply {
                    interpolator = BootPageRegistry.interpolator
                    duration = BACK_ANIMATION_DURATION
                    startDelay = ENTER_ANIMATION_START_DELAY
                }
            alphaAnimator.start()
            enterAnimators.add(alphaAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initTitleEnterAnimation, got an exception: ${throwable.message}")
        }
    }

    private fun initContentEnterAnimation(activity: Activity?, view: View?) {
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initContentEnterAnimation, parameter error, return")
            return
        }
        // Content enters from the trailing side: +screenWidth in left-to-right layouts,
        // -screenWidth in right-to-left. initContent parked it at that same offset.
        val startX = if (isRtl()) {
            -screenWidth
        } else {
            screenWidth
        }
        val endX = 0f
        SdkLog.debug(tag, "initContentEnterAnimation, startX: $startX, endX: $endX")
        // A screenWidth of 0 leaves no distance to travel, so no animator is created.
        if (startX == 0f) {
            return
        }
        activity.runOnUiThread {
            runContentEnterAnimation(view, startX, endX)
        }
    }

    /**
     * Translation and both scales run in one AnimatorSet with equal durations and the same
     * interpolator, so they start and end together.
     */
    private fun runContentEnterAnimation(view: View, startX: Float, endX: Float) {
        try {
            val interpolator = BootPageRegistry.interpolator
            val contentViewAnimator =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX).apply {
                    this.interpolator = interpolator
                    duration = FRONT_ANIMATION_DURATION
                }

            val contentViewScaleXAnimator = ObjectAnimator.ofFloat(
                view,
                View.SCALE_X,
                VALUE_INITIAL_SCALE_VALUE,
                VALUE_TARGET_SCALE_VALUE
            ).apply {
                this.interpolator = interpolator
                duration = FRONT_ANIMATION_DURATION
            }
            val contentViewScaleYAnimator = ObjectAnimator.ofFloat(
                view,
                View.SCALE_Y,
                VALUE_INITIAL_SCALE_VALUE,
                VALUE_TARGET_SCALE_VALUE
            ).apply {
                this.interpolator = interpolator
                duration = FRONT_ANIMATION_DURATION
            }
            val contentSet = AnimatorSet().apply {
                playTogether(
                    contentViewAnimator,
                    contentViewScaleXAnimator,
                    contentViewScaleYAnimator
                )
            }
            // Listeners on the set drive isAnimationFinish, which blocks back presses and
            // navigation-bar button touches for the 350 ms slide. A cancel also counts as
            // finished, so a cleared transition does not leave input blocked.
            contentSet.doOnStart { isAnimationFinish = false }
            contentSet.doOnEnd { isAnimationFinish = true }
            contentSet.doOnCancel { isAnimationFinish = true }
            contentSet.start()
            // Only the three child animators are recorded; clearAnimations pauses and cancels them
            // from this list.
            enterAnimators.add(contentViewAnimator)
            enterAnimators.add(contentViewScaleXAnimator)
            enterAnimators.add(contentViewScaleYAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initContentEnterAnimation, got an exception: ${throwable.message}")
        }
    }

    /**
     * Moves the progress indicator from the previous page's segment to the current one. It needs
     * lastIndex < currentIndex ≤ total - 1; same-page or backward moves are not animated here.
     */
    private fun initProgressEnterAnimation(
        activity: Activity?,
        view: View?,
        lastIndex: Int?,
        currentIndex: Int?,
        total: Int?
    ) {
        SdkLog.debug(
            tag,
            "initProgressEnterAnimation, lastIndex: $lastIndex, currentIndex: $currentIndex, total: $total"
        )
        if (activity == null || view == null || lastIndex == null || currentIndex == null || total == null) {
            SdkLog.warn(tag, "initProgressEnterAnimation, parameter error, return")
            return
        }
        // Equal or backward indexes, e.g. lastIndex 3 with currentIndex 2, skip the animation
        // entirely.
        if (lastIndex >= currentIndex) {
            SdkLog.warn(tag, "initProgressEnterAnimation, lastIndex >= currentIndex: $currentIndex, return")
            return
        }
        // Guards against an index past the last segment; with total 7, currentIndex may be at most
        // 6.
        if (currentIndex > total - 1) {
            SdkLog.warn(tag, "initProgressEnterAnimation, progressIndex out of bounds, return")
            return
        }
        // Left edge of a segment on screen. Left-to-right uses index × width; right-to-left counts
        // from the right edge as screenWidth - (index + 1) × width. At 1080 px with 7 segments,
        // lastIndex 2 gives 308.57 LTR or 617.14 RTL.
        val startScreenX = if (isRtl()) {
            screenWidth - (lastIndex + 1) * progressWidth
        } else {
            progressWidth * lastIndex
        }
        val endScreenX = if (isRtl()) {
            screenWidth - (currentIndex + 1) * progressWidth
        } else {
            progressWidth * currentIndex
        }
        SdkLog.debug(tag, "initProgressEnterAnimation, startScreenX: $startScreenX, endScreenX: $endScreenX")
        // Equal positions happen when progressWidth is 0, for instance before initProgress has
        // run, and then nothing is animated.
        if (startScreenX == endScreenX) {
            return
        }
        // The current translation is taken off the on-screen X to get a base, so absolute screen
        // targets become translations. With a base of 0, moving from segment 2 to 3 at 1080 px / 7
        // animates translationX from 308.57 to 462.86.
        val screenX = getXOnScreen(view) - view.translationX
        activity.runOnUiThread {
            runProgressEnterAnimation(view, startScreenX, screenX, endScreenX)
        }
    }

    private fun runProgressEnterAnimation(
        view: View,
        startScreenX: Float,
        screenX: Float,
        endScreenX: Float
    ) {
        try {
            val progressViewAnimator =
                ObjectAnimator.ofFloat(
                    view,
                    View.TRANSLATION_X,
                    startScreenX - screenX,
                    endScreenX - screenX
                )
                    .apply {
                        interpolator = BootPageRegistry.interpolator
                        duration = FRONT_ANIMATION_DURATION
                    }
            progressViewAnimator.start()
            enterAnimators.add(progressViewAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initProgressEnterAnimation, got an exception: ${throwable.message}")
        }
    }

    /**
     * Slides the navigation bar in from the same side as the content, over 350 ms, without
     * scaling.
     */
    private fun initNavigationBarEnterAnimation(activity: Activity?, view: View?) {
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initNavigationBarEnterAnimation, parameter error, return")
            return
        }
        val startX = if (isRtl()) {
            -screenWidth
        } else {
            screenWidth
        }
        val endX = 0f
        SdkLog.debug(tag, "initNavigationBarEnterAnimation, startX: $startX, endX: $endX")
        if (startX == 0f) {
            return
        }
        activity.runOnUiThread {
            runNavigationBarEnterAnimation(view, startX, endX)
        }
    }

    /**
     * The animator is recorded in enterAnimators so clearTransition can cancel it.
     */
    private fun runNavigationBarEnterAnimation(view: View, startX: Float, endX: Float) {
        try {
            val bottomViewAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX)
                .apply {
                    interpolator = BootPageRegistry.interpolator
                    duration = FRONT_ANIMATION_DURATION
                }
            bottomViewAnimator.start()
            enterAnimators.add(bottomViewAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(
                tag,
                "initNavigationBarEnterAnimation, got an exception: ${throwable.message}"
            )
        }
    }

    /**
     * Runs when exitObserver sees the reported page move away. Only the title, content and
     * navigation bar animate on exit; the icon and progress bar stay as they are.
     */
    private fun executeExitAnimation() {
        SdkLog.debug(tag, "executeExitAnimation, needExitTransition: $needExitTransition")
        if (needExitTransition != true) {
            return
        }
        isExitAnimating = true
        initTitleExitAnimation(activity, titleView)
        initContentExitAnimation(activity, contentView)
        initNavigationBarExitAnimation(activity, navigationBarView)
    }

    private fun initTitleExitAnimation(activity: Activity?, view: View?) {
        SdkLog.debug(tag, "initTitleExitAnimation")
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initTitleExitAnimation, parameter error, return")
            return
        }
        activity.runOnUiThread {
            runTitleExitAnimation(view)
        }
    }

    /**
     * Fades the title out over 200 ms with no delay, finishing before the 350 ms content slide
     * ends.
     */
    private fun runTitleExitAnimation(view: View) {
        try {
            val alphaExitAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).apply {
                interpolator = BootPageRegistry.interpolator
                duration = BACK_ANIMATION_DURATION
            }
            alphaExitAnimator.start()
            exitAnimators.add(alphaExitAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initTitleExitAnimation, got an exception: ${throwable.message}")
        }
    }

    /**
     * Content leaves toward the leading side: -screenWidth in left-to-right layouts, +screenWidth
     * in right-to-left. This is the opposite edge from where it entered.
     */
    private fun initContentExitAnimation(activity: Activity?, view: View?) {
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initContentExitAnimation, parameter error, return")
            return
        }
        val startX = 0f
        val endX = if (isRtl()) {
            screenWidth
        } else {
            -screenWidth
        }
        SdkLog.debug(tag, "initContentExitAnimation, startX: $startX, endX: $endX")
        if (endX == 0f) {
            return
        }
        activity.runOnUiThread {
            runContentExitAnimation(view, startX, endX, activity)
        }
    }

    private fun runContentExitAnimation(
        view: View,
        startX: Float,
        endX: Float,
        activity: Activity
    ) {
        try {
            val interpolator = BootPageRegistry.interpolator
            val contentExitViewAnimator =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX).apply {
                    this.interpolator = interpolator
                    duration = FRONT_ANIMATION_DURATION
                }

            val contentScaleXAnimator =
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, VALUE_INITIAL_SCALE_VALUE).apply {
                    this.interpolator = interpolator
                    duration = FRONT_ANIMATION_DURATION
                }

            val contentScaleYAnimator =
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, VALUE_INITIAL_SCALE_VALUE).apply {
                    this.interpolator = interpolator
                    duration = FRONT_ANIMATION_DURATION
                }
            val contentExitSet = AnimatorSet().apply {
                playTogether(
                    contentExitViewAnimator,
                    contentScaleXAnimator,
                    contentScaleYAnimator
                )
            }
            // When jumpToBootRegWithShow was told to finish, the finish runs here, once the
            // content has left the screen. A cancel finishes as well, so a cleared transition
            // still closes the activity.
            contentExitSet.doOnStart { isAnimationFinish = false }
            contentExitSet.doOnEnd {
                isAnimationFinish = true
                if (needFinish) {
                    finishActivity(activity)
                }
            }
            contentExitSet.doOnCancel {
                isAnimationFinish = true
                if (needFinish) {
                    finishActivity(activity)
                }
            }
            contentExitSet.start()
            exitAnimators.add(contentExitViewAnimator)
            exitAnimators.add(contentScaleXAnimator)
            exitAnimators.add(contentScaleYAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initContentExitAnimation, got an exception: ${throwable.message}")
        }
    }

    /**
     * The navigation bar leaves in the same direction and over the same 350 ms as the content.
     */
    private fun initNavigationBarExitAnimation(activity: Activity?, view: View?) {
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initNavigationBarExitAnimation, parameter error, return")
            return
        }
        val startX = 0f
        val endX = if (isRtl()) {
            screenWidth
        } else {
            -screenWidth
        }
        SdkLog.debug(tag, "initNavigationBarExitAnimation, startX: $startX, endX: $endX")
        if (endX == 0f) {
            return
        }
        activity.runOnUiThread {
            runNavigationBarExitAnimation(view, startX, endX)
        }
    }

    private fun runNavigationBarExitAnimation(view: View, startX: Float, endX: Float) {
        try {
            val bottomExitViewAnimator =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX)
                    .apply {
                        interpolator = BootPageRegistry.interpolator
                        duration = FRONT_ANIMATION_DURATION
                    }
            bottomExitViewAnimator.start()
            exitAnimators.add(bottomExitViewAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(
                tag,
                "initNavigationBarExitAnimation, got an exception: ${throwable.message}"
            )
        }
    }

    /**
     * Runs when this page comes back into view after having exited. It reverses the exit, which is
     * why it is gated by needExitTransition. The flag lets onResume skip clearTransition.
     */
    private fun executeReenterAnimation() {
        SdkLog.debug(tag, "executeReenterAnimation, needExitTransition: $needExitTransition")
        if (needExitTransition != true) {
            return
        }
        isReenterAnimating = true
        initTitleReenterAnimation(activity, titleView)
        initContentReenterAnimation(activity, contentView)
        initNavigationBarReenterAnimation(activity, navigationBarView)
    }

    private fun initTitleReenterAnimation(activity: Activity?, view: View?) {
        SdkLog.debug(tag, "initTitleReenterAnimation")
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initTitleReenterAnimation, parameter error, return")
            return
        }
        activity.runOnUiThread {
            runTitleReenterAnimation(view)
        }
    }

    /**
     * Same delayed 200 ms fade-in as the enter path, so the title is fully opaque at 350 ms along
     * with the content.
     */
    private fun runTitleReenterAnimation(view: View) {
        try {
            val alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).apply {
                interpolator = BootPageRegistry.interpolator
                duration = BACK_ANIMATION_DURATION
                startDelay = ENTER_ANIMATION_START_DELAY
            }
            alphaAnimator.start()
            reenterAnimators.add(alphaAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initTitleReenterAnimation, got an exception: ${throwable.message}")
        }
    }

    /**
     * Content comes back from the side it left through, -screenWidth in left-to-right and
     * +screenWidth in right-to-left, sliding to 0 while growing from 0.9 back to full scale.
     */
    private fun initContentReenterAnimation(activity: Activity?, view: View?) {
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initContentReenterAnimation, parameter error, return")
            return
        }
        val startX = if (isRtl()) {
            screenWidth
        } else {
            -screenWidth
        }
        val endX = 0f
        SdkLog.debug(tag, "initContentReenterAnimation, startX: $startX, endX: $endX")
        if (startX == 0f) {
            return
        }
        activity.runOnUiThread {
            runContentReenterAnimation(view, startX, endX)
        }
    }

    private fun runContentReenterAnimation(view: View, startX: Float, endX: Float) {
        try {
            val interpolator = BootPageRegistry.interpolator
            val contentExitViewAnimator =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX)
                    .apply {
                        this.interpolator = interpolator
                        duration = FRONT_ANIMATION_DURATION
                    }
            val contentScaleXAnimator =
                ObjectAnimator.ofFloat(
                    view,
                    View.SCALE_X,
                    VALUE_INITIAL_SCALE_VALUE,
                    VALUE_TARGET_SCALE_VALUE
                ).apply {
                    this.interpolator = interpolator
                    duration = FRONT_ANIMATION_DURATION
                }

            val contentScaleYAnimator =
                ObjectAnimator.ofFloat(
                    view,
                    View.SCALE_Y,
                    VALUE_INITIAL_SCALE_VALUE,
                    VALUE_TARGET_SCALE_VALUE
                ).apply {
                    this.interpolator = interpolator
                    duration = FRONT_ANIMATION_DURATION
                }

            val contentSet = AnimatorSet().apply {
                this.playTogether(
                    contentExitViewAnimator,
                    contentScaleXAnimator,
                    contentScaleYAnimator
                )
            }
            // Same isAnimationFinish handling as the enter set, so input stays blocked only while
            // the content moves.
            contentSet.doOnStart { isAnimationFinish = false }
            contentSet.doOnEnd { isAnimationFinish = true }
            contentSet.doOnCancel { isAnimationFinish = true }
            contentSet.start()
            reenterAnimators.add(contentExitViewAnimator)
            reenterAnimators.add(contentScaleXAnimator)
            reenterAnimators.add(contentScaleYAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initContentReenterAnimation, got an exception: ${throwable.message}")
        }
    }

    /**
     * The navigation bar returns from the same side as the content, without scaling.
     */
    private fun initNavigationBarReenterAnimation(activity: Activity?, view: View?) {
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initNavigationBarReenterAnimation, parameter error, return")
            return
        }
        val startX = if (isRtl()) {
            screenWidth
        } else {
            -screenWidth
        }
        val endX = 0f
        SdkLog.debug(tag, "initNavigationBarReenterAnimation, startX: $startX, endX: $endX")
        if (startX == 0f) {
            return
        }
        activity.runOnUiThread {
            runNavigationBarReenterAnimation(view, startX, endX)
        }
    }

    private fun runNavigationBarReenterAnimation(view: View, startX: Float, endX: Float) {
        try {
            val viewAnimator =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX).apply {
                    interpolator = BootPageRegistry.interpolator
                    duration = FRONT_ANIMATION_DURATION
                }
            viewAnimator.start()
            reenterAnimators.add(viewAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(
                tag,
                "initNavigationBarReenterAnimation, got an exception: ${throwable.message}"
            )
        }
    }

    /**
     * Runs when returnObserver sees this page being left backwards. All registered views are made
     * visible first. Then the icon plays in reverse, the title fades out, the content slides to
     * the trailing edge, and the progress bar moves back to lastIndex.
     */
    private fun executeReturnAnimation() {
        SdkLog.debug(
            tag,
            "ReturnTransition.onTransitionEnd, needEnterTransition: $needEnterTransition"
        )
        if (needEnterTransition != true) {
            return
        }
        isReturnAnimating = true
        setViewVisible(activity, View.VISIBLE)
        initIconReturnAnimation(iconView)
        initTitleReturnAnimation(activity, titleView)
        initContentReturnAnimation(activity, contentView)
        initProgressReturnAnimation(activity, progressView, lastIndex, currentIndex, progressTotal)
        initNavigationBarReturnAnimation(activity, navigationBarView)
    }

    /**
     * Loads the json for the page being returned to followed by this page, i.e.
     * lastPage_to_currentPage. It plays it backwards from its last frame at -1.5x speed, so the
     * forward asset for that step also serves as the reverse.
     */
    private fun initIconReturnAnimation(view: View?) {
        SdkLog.debug(tag, "initIconReturnAnimation")
        if (view == null || view !is EffectiveAnimationView || needTransition != true || needEnterTransition != true) {
            SdkLog.warn(tag, "initIconReturnAnimation, parameter error, return")
            return
        }
        try {
            val iconReturnAnimation = getIconAnimationRes(lastPage, currentPage)
            if (iconReturnAnimation.isNullOrBlank()) {
                SdkLog.warn(tag, "initIconReturnAnimation, getIconAnimationRes failed, return")
                return
            }
            val composition =
                LottieCompositionFactory.fromJsonStringSync(iconReturnAnimation, null)?.value
            if (composition == null) {
                SdkLog.warn(tag, "initIconReturnAnimation, composition is null, return")
                return
            }
            view.setComposition(composition)
            view.setProgress(VALUE_PROGRESS_DEFAULT)
            view.setSpeed(-VALUE_ICON_ENTER_SPEED)
            view.playAnimation()
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initIconReturnAnimation, got an exception: ${throwable.message}")
        }
    }

    /**
     * Builds the name from the two page ids and reads the whole file from
     * my_stock/etc/bootreg/icon as text; pages "a" and "b" give "a_to_b.json". It returns null for
     * blank or identical ids and for any read failure, such as a missing file, and callers treat
     * null as having no transition asset.
     */
    private fun getIconAnimationRes(fromPage: String?, toPage: String?): String? {
        if (fromPage.isNullOrBlank() || toPage.isNullOrBlank()) {
            SdkLog.warn(tag, "getIconAnimationRes, param error, return")
            return null
        }
        if (fromPage == toPage) {
            SdkLog.warn(tag, "getIconAnimationRes, fromPage == toPage: $toPage, return")
            return null
        }
        try {
            val fileName = "${fromPage}_to_${toPage}.json"
            val filePath = "my_stock/etc/bootreg/icon/$fileName"
            val iconAnimationRes = File(filePath).bufferedReader().use { it.readText() }
            SdkLog.debug(tag, "getIconAnimationRes success, fileName: $fileName, filePath: $filePath")
            return iconAnimationRes
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "getIconAnimationRes, got an exception: ${throwable.message}")
        }
        return null
    }

    private fun initTitleReturnAnimation(activity: Activity?, view: View?) {
        SdkLog.debug(tag, "initTitleReturnAnimation")
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initTitleReturnAnimation, parameter error, return")
            return
        }
        activity.runOnUiThread {
            runTitleReturnAnimation(view)
        }
    }

    /**
     * Fades the title out over 200 ms while the content slides away.
     */
    private fun runTitleReturnAnimation(view: View) {
        try {
            val alphaReturnAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).apply {
                interpolator = BootPageRegistry.interpolator
                duration = BACK_ANIMATION_DURATION
            }
            alphaReturnAnimator.start()
            returnAnimators.add(alphaReturnAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initTitleReturnAnimation, got an exception: ${throwable.message}")
        }
    }

    /**
     * Content leaves toward the trailing side, +screenWidth in left-to-right and -screenWidth in
     * right-to-left. That is the edge it entered from, and it shrinks to 0.9 on the way.
     */
    private fun initContentReturnAnimation(activity: Activity?, view: View?) {
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initContentReturnAnimation, parameter error, return")
            return
        }
        val startX = 0f
        val endX = if (isRtl()) {
            -screenWidth
        } else {
            screenWidth
        }
        SdkLog.debug(tag, "initContentReturnAnimation, startX: $startX, endX: $endX")
        if (endX == 0f) {
            return
        }
        activity.runOnUiThread {
            runContentReturnAnimation(view, startX, endX, activity)
        }
    }

    private fun runContentReturnAnimation(
        view: View,
        startX: Float,
        endX: Float,
        activity: Activity
    ) {
        try {
            val interpolator = BootPageRegistry.interpolator
            val contentReturnViewAnimator =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX)
                    .apply {
                        this.interpolator = interpolator
                        duration = FRONT_ANIMATION_DURATION
                    }
            val contentReturnScaleXAnimator =
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, VALUE_INITIAL_SCALE_VALUE).apply {
                    this.interpolator = interpolator
                    duration = FRONT_ANIMATION_DURATION
                }

            val contentReturnScaleYAnimator =
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, VALUE_INITIAL_SCALE_VALUE).apply {
                    this.interpolator = interpolator
                    duration = FRONT_ANIMATION_DURATION
                }

            val contentReturnSet = AnimatorSet().apply {
                playTogether(
                    contentReturnViewAnimator,
                    contentReturnScaleXAnimator,
                    contentReturnScaleYAnimator
                )
            }
            // As on exit, a pending finish waits for the end or a cancel of the content set.
            contentReturnSet.doOnStart { isAnimationFinish = false }
            contentReturnSet.doOnEnd {
                isAnimationFinish = true
                if (needFinish) {
                    finishActivity(activity)
                }
            }
            contentReturnSet.doOnCancel {
                isAnimationFinish = true
                if (needFinish) {
                    finishActivity(activity)
                }
            }
            contentReturnSet.start()
            returnAnimators.add(contentReturnViewAnimator)
            returnAnimators.add(contentReturnScaleXAnimator)
            returnAnimators.add(contentReturnScaleYAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initContentReturnAnimation, got an exception: ${throwable.message}")
        }
    }

    /**
     * Reverse of the enter progress move: from the currentIndex segment back to the lastIndex
     * segment. The same guards apply, so it needs lastIndex < currentIndex. At 1080 px / 7 in
     * left-to-right, current 3 → last 2 moves from 462.86 to 308.57.
     */
    private fun initProgressReturnAnimation(
        activity: Activity?,
        view: View?,
        lastIndex: Int?,
        currentIndex: Int?,
        total: Int?
    ) {
        SdkLog.debug(
            tag,
            "initProgressReturnAnimation, lastIndex: $lastIndex, currentIndex: $currentIndex, total: $total"
        )
        if (activity == null || view == null || lastIndex == null || currentIndex == null || total == null) {
            SdkLog.warn(tag, "initProgressReturnAnimation, parameter error, return")
            return
        }
        if (lastIndex >= currentIndex) {
            SdkLog.warn(
                tag,
                "initProgressReturnAnimation, lastIndex >= currentIndex: $currentIndex, return"
            )
            return
        }
        if (currentIndex > total - 1) {
            SdkLog.warn(tag, "initProgressReturnAnimation, progressIndex out of bounds, return")
            return
        }
        val startScreenX = if (isRtl()) {
            screenWidth - (currentIndex + 1) * progressWidth
        } else {
            progressWidth * currentIndex
        }
        val endScreenX = if (isRtl()) {
            screenWidth - (lastIndex + 1) * progressWidth
        } else {
            progressWidth * lastIndex
        }
        SdkLog.debug(
            tag,
            "initProgressReturnAnimation, startScreenX: $startScreenX, endScreenX: $endScreenX"
        )
        if (startScreenX == endScreenX) {
            return
        }
        // Same base calculation as the enter path, so the targets become translations from the
        // view's untranslated position.
        val screenX = getXOnScreen(view) - view.translationX
        activity.runOnUiThread { runProgressReturnAnimation(view, startScreenX, screenX, endScreenX) }
    }

    private fun runProgressReturnAnimation(
        view: View,
        startScreenX: Float,
        screenX: Float,
        endScreenX: Float
    ) {
        try {
            val viewAnimator =
                ObjectAnimator.ofFloat(
                    view,
                    View.TRANSLATION_X,
                    startScreenX - screenX,
                    endScreenX - screenX
                ).apply {
                    interpolator = BootPageRegistry.interpolator
                    duration = FRONT_ANIMATION_DURATION
                }
            viewAnimator.start()
            returnAnimators.add(viewAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initProgressReturnAnimation, got an exception: ${throwable.message}")
        }
    }

    private fun initNavigationBarReturnAnimation(activity: Activity?, view: View?) {
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initNavigationBarReturnAnimation, parameter error, return")
            return
        }
        val startX = 0f
        // The navigation bar leaves toward the trailing side, matching the return slide of the
        // content.
        val endX = if (isRtl()) {
            -screenWidth
        } else {
            screenWidth
        }
        SdkLog.debug(tag, "initNavigationBarReturnAnimation, startX: $startX, endX: $endX")
        if (endX == 0f) {
            return
        }
        activity.runOnUiThread { runNavigationBarReturnAnimation(view, startX, endX) }
    }

    private fun runNavigationBarReturnAnimation(view: View, startX: Float, endX: Float) {
        try {
            val viewAnimator =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX).apply {
                    interpolator = BootPageRegistry.interpolator
                    duration = FRONT_ANIMATION_DURATION
                }
            viewAnimator.start()
            returnAnimators.add(viewAnimator)
        } catch (throwable: Throwable) {
            SdkLog.error(
                tag,
                "initNavigationBarReturnAnimation, got an exception: ${throwable.message}"
            )
        }
    }

    /**
     * Scheduled by initView to run 350 ms later. If an entering page has still not started its
     * enter animation, for example because enterObserver never fired, it cancels everything and
     * restores the views. Otherwise initContent and initNavigationBar would leave them off-screen
     * and applyTitleAlpha would leave the title transparent.
     */
    private fun clearTransitionIfDone() {
        SdkLog.debug(tag, "initView, determine whether the transition should be cleared after 350 ms")
        /** 350ms后入场动画仍未执行时清除过渡状态 */
        if (needTransition == true && needEnterTransition == true && !isEnterAnimating) {
            clearTransition()
        }
    }

    /**
     * Adds or removes the shared back callback. Pages without transitions, and activities that are
     * not a ComponentActivity, are left with plain back handling.
     */
    private fun setBackPressedCallback(activity: Activity?, valid: Boolean?) {
        SdkLog.debug(
            tag,
            "setBackPressedCallback, needTransition: $needTransition, valid: $valid"
        )
        if (needTransition != true || activity == null || activity !is ComponentActivity || valid == null) {
            SdkLog.warn(tag, "setBackPressedCallback, param error, return")
            return
        }
        try {
            if (valid) {
                activity.onBackPressedDispatcher.addCallback(backPressedCallback)
            } else {
                backPressedCallback.remove()
            }
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "addBackPressedCallback, got an exception: ${throwable.message}")
        }
    }

    /**
     * Initial progress position. For a fresh entry that will animate, the bar sits at the previous
     * page's segment; otherwise it sits on the current segment. At 1080 px / 7 in left-to-right,
     * last 2 and current 3 give 308.57 when fresh and 462.86 after a width change.
     */
    private fun getProgressStartX(lastIndex: Int?, currentIndex: Int?): Float {
        if (lastIndex == null || currentIndex == null) {
            SdkLog.warn(tag, "getProgressStartX, parameter error, return")
            return 0f
        }
        return try {
            if (isRtl()) {
                if (needTransition == true && needEnterTransition == true && !isRepeatInit) {
                    screenWidth - (lastIndex + 1) * progressWidth
                } else {
                    screenWidth - (currentIndex + 1) * progressWidth
                }
            } else {
                if (needTransition == true && needEnterTransition == true && !isRepeatInit) {
                    progressWidth * lastIndex
                } else {
                    progressWidth * currentIndex
                }
            }
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "getProgressStartX, got an exception: ${throwable.message}")
            0f
        }
    }

    /**
     * Registration goes on the Application, which outlives the activity, so onDestroy passes false
     * to take configCallbacks off again.
     */
    private fun setConfigCallback(activity: Activity?, valid: Boolean?) {
        SdkLog.debug(tag, "setConfigCallback, valid: $valid")
        if (activity == null || valid == null) {
            SdkLog.warn(tag, "setConfigCallback, param error, return")
            return
        }
        try {
            if (valid) {
                activity.application?.registerComponentCallbacks(configCallbacks)
            } else {
                activity.application?.unregisterComponentCallbacks(configCallbacks)
            }
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "setConfigCallback, got an exception: ${throwable.message}")
        }
    }

    /**
     * Pauses and cancels every animator recorded in the four lists. clearTransition calls it
     * before the views are snapped back to rest.
     */
    private fun clearAnimations() {
        SdkLog.debug(tag, "clearAnimation")
        for (enterAnimator in enterAnimators) {
            enterAnimator.pause()
            enterAnimator.cancel()
        }
        for (exitAnimator in exitAnimators) {
            exitAnimator.pause()
            exitAnimator.cancel()
        }
        for (reenterAnimator in reenterAnimators) {
            reenterAnimator.pause()
            reenterAnimator.cancel()
        }
        for (returnAnimator in returnAnimators) {
            returnAnimator.pause()
            returnAnimator.cancel()
        }
    }

    /**
     * Restores the resting state of visible, opaque, full scale and zero translation, as far as
     * each view has these values. The progress view is not touched here and keeps its segment
     * position.
     */
    private fun resetViewsAfterClear() {
        iconView?.apply {
            clearAnimation()
            visibility = View.VISIBLE
            alpha = 1f
        }
        titleView?.apply {
            clearAnimation()
            visibility = View.VISIBLE
            alpha = 1f
            translationX = 0f
        }
        contentView?.apply {
            clearAnimation()
            visibility = View.VISIBLE
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
            translationX = 0f
        }
        navigationBarView?.apply {
            clearAnimation()
            visibility = View.VISIBLE
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
            translationX = 0f
        }
    }

    private fun setContentTranslationX(view: View, x: Float) {
        view.translationX = x
    }

    private fun setNavigationBarTranslationX(view: View, x: Float) {
        view.translationX = x
    }

    /**
     * Puts the window's transition background fade back to the raw duration, undoing the
     * multiplied value; it is called on pause and when leaving by back. The guards match
     * setBackgroundFadeDuration, so it acts only when a multiplier above 1 was applied: 300 ms ×
     * 1.5 set 450 ms, and this restores 300.
     */
    private fun resetBackgroundFadeDuration(
        activity: Activity?,
        bgFadeDuration: Long?,
        bgFadeDurationMultiplier: Float?
    ) {
        SdkLog.debug(
            tag,
            "resetBackgroundFadeDuration, bgFadeDuration: $bgFadeDuration, " +
                    "bgFadeDurationMultiplier: $bgFadeDurationMultiplier"
        )
        if (activity == null || bgFadeDuration == null || needTransition != true || !needShow) {
            SdkLog.warn(tag, "resetBackgroundFadeDuration, param error, return")
            return
        }
        if (bgFadeDurationMultiplier == null || bgFadeDurationMultiplier <= MAX_MULTIPLIER) {
            SdkLog.warn(tag, "resetBackgroundFadeDuration, bgFadeDurationMultiplier error, return")
            return
        }
        try {
            activity.window?.setTransitionBackgroundFadeDuration(bgFadeDuration)
        } catch (throwable: Throwable) {
            SdkLog.error(
                tag,
                "resetBackgroundFadeDuration, got an exception: ${throwable.message}"
            )
        }
    }

    /**
     * Walks the navigation-bar tree recursively and installs onNavigationBarTouch on every Button
     * at any depth. Views that are neither a Button nor a ViewGroup are skipped.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setNavigationBarTouch(view: View?) {
        SdkLog.debug(tag, "setNavigationBarTouch")
        if (needTransition != true || view == null) {
            SdkLog.warn(tag, "setNavigationBarTouch, parameter error, return")
            return
        }
        try {
            if (view is Button) {
                view.setOnTouchListener { v, event ->
                    onNavigationBarTouch(v, event)
                }
                return
            }
            if (view !is ViewGroup) {
                return
            }
            val childCount = view.childCount
            for (i in 0 until childCount) {
                setNavigationBarTouch(view.getChildAt(i))
            }
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "setNavigationBarTouch, got an exception: ${throwable.message}")
        }
    }

    /**
     * Draws the icon background drawable into a bgWidth × bgHeight bitmap, then crops a
     * bgWidth-sized square starting bgHeightSpace rows down and uses it as the view background.
     * With width 200, height 300 and space 50, rows 50 to 249 are kept. If bgHeightSpace + bgWidth
     * exceeds bgHeight, createBitmap throws and the catch logs it.
     */
    private fun setIconBackground(activity: Activity?, view: View?) {
        if (activity == null || view == null) {
            SdkLog.warn(tag, "setIconBackground, param error, return")
            return
        }
        try {
            SdkLog.debug(tag, "setIconBackground start")
            val iconBgDrawable: Drawable? = AppCompatResources.getDrawable(
                view.context,
                R.drawable.bootreg_icon_bg
            )
            // A null Resources ends the method without setting any background.
            val bgHeightSpace = activity.resources?.getDimensionPixelSize(
                R.dimen.bootreg_icon_bg_height_space
            ) ?: return
            val bgWidth = activity.resources?.getDimensionPixelSize(
                R.dimen.bootreg_icon_bg_width
            ) ?: return
            val bgHeight = activity.resources?.getDimensionPixelSize(
                R.dimen.bootreg_icon_bg_height
            ) ?: return
            val bitmap = Bitmap.createBitmap(
                bgWidth,
                bgHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            iconBgDrawable?.setBounds(0, 0, bgWidth, bgHeight)
            iconBgDrawable?.draw(canvas)
            val mBitmap =
                Bitmap.createBitmap(bitmap, 0, bgHeightSpace, bgWidth, bgWidth)
            val iconBgDrawableCropped: BitmapDrawable =
                BitmapDrawable(view.context.resources, mBitmap)
            // Building the bitmap can happen on the calling thread; only the assignment to the
            // view is posted to the UI thread.
            activity.runOnUiThread {
                view.background = iconBgDrawableCropped
                SdkLog.debug(tag, "setIconBackground success")
            }
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "setIconBackground, got an exception: ${throwable.message}")
        }
    }

    private fun setActivityBackground(activity: Activity?) {
        SdkLog.debug(tag, "setActivityBackground")
        if (activity == null) {
            SdkLog.warn(tag, "setActivityBackground, param error, return")
            return
        }
        try {
            activity.runOnUiThread {
                setWindowBackground(activity)
            }
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "setActivityBackground, got an exception: ${throwable.message}")
        }
    }

    private fun setWindowBackground(activity: Activity) {
        val backgroundDrawable = R.drawable.bootreg_background
        activity.window?.setBackgroundDrawableResource(backgroundDrawable)
    }

    /**
     * Applies one visibility on the UI thread to all seven registered container views; views that
     * were never set are skipped.
     */
    private fun setViewVisible(activity: Activity?, visibility: Int?) {
        SdkLog.debug(tag, "setViewVisible, visibility: $visibility")
        if (activity == null || visibility == null) {
            return
        }
        activity.runOnUiThread {
            applyViewVisibility(visibility)
        }
    }

    private fun applyViewVisibility(visibility: Int) {
        topView?.visibility = visibility
        iconView?.visibility = visibility
        titleView?.visibility = visibility
        contentView?.visibility = visibility
        progressView?.visibility = visibility
        bottomView?.visibility = visibility
        navigationBarView?.visibility = visibility
    }

    /**
     * Hooks the activity lifecycle for resume cleanup, the pause-time fade reset, the delayed
     * finish and teardown. Activities that are not a LifecycleOwner get none of these.
     */
    private fun addActivityObserver(activity: Activity?) {
        SdkLog.debug(tag, "addActivityObserver")
        if (activity == null || activity !is LifecycleOwner) {
            SdkLog.warn(tag, "addActivityObserver, param error, return")
            return
        }
        try {
            activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    SdkLog.debug(tag, "addActivityObserver.onStart")
                }

                override fun onResume(owner: LifecycleOwner) {
                    SdkLog.debug(tag, "addActivityObserver.onResume")
                    // An exit animation ran but no reenter animation followed, so views may still
                    // sit off-screen or faded. clearTransition snaps them back before the flags
                    // are cleared for the next round.
                    if (getNeedTransition() == true && getNeedExitTransition() == true &&
                        isExitAnimating && !isReenterAnimating
                    ) {
                        clearTransition()
                    }
                    isExitAnimating = false
                    isReenterAnimating = false
                    // On resume, this page is written back as current when getBootRegPage reports
                    // something else, unless the page was a repeat init.
                    if (!isRepeatInit && getBootRegPage(activity) != getPageId()) {
                        setBootRegPage(activity, getPageId())
                    }
                }

                override fun onPause(owner: LifecycleOwner) {
                    SdkLog.debug(tag, "addActivityObserver.onPause")
                    resetBackgroundFadeDuration(
                        activity,
                        getBackgroundFadeDuration(),
                        getBackgroundFadeDurationMultiplier()
                    )
                }

                override fun onStop(owner: LifecycleOwner) {
                    SdkLog.debug(tag, "addActivityObserver.onStop")
                    // When a jump asked to finish, a finish is posted 350 ms after stop.
                    // finishActivity skips an activity that is already finishing, so this and the
                    // content set's end callback can both call it.
                    if (needFinish) {
                        activity.window?.decorView?.postDelayed({
                            SdkLog.debug(tag, "finish activity 350 ms after onStop")
                            finishActivity(activity)
                        }, POST_ANIMATOR_FINISH_TIME)
                    }
                }

                // Unregisters every listener, callback and observer this controller added,
                // including the Application-level callbacks, then removes this lifecycle observer.
                override fun onDestroy(owner: LifecycleOwner) {
                    SdkLog.debug(tag, "addActivityObserver.onDestroy")
                    try {
                        setGlobalLayoutListener(activity, false)
                        setConfigCallback(activity, false)
                        setBackPressedCallback(activity, false)
                        setContentObserver(activity, enterObserver, false)
                        setContentObserver(activity, exitObserver, false)
                        setContentObserver(activity, returnObserver, false)
                        setContentObserver(activity, reenterObserver, false)
                        activity.lifecycle.removeObserver(this)
                    } catch (throwable: Throwable) {
                        SdkLog.error(
                            tag,
                            "addActivityObserver.onDestroy, got an exception: ${throwable.message}"
                        )
                    }
                }
            })
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "addActivityObserver, got an exception: ${throwable.message}")
        }
    }

    /**
     * Animators are cancelled on the calling thread, while the view reset is posted to the UI
     * thread.
     */
    private fun clearTransition() {
        SdkLog.debug(tag, "clearTransition")
        clearAnimations()
        activity?.runOnUiThread { resetViewsAfterClear() }
    }

    /**
     * Watches the bootreg_page setting URI without descendants. Unregistering needs the same
     * ContentObserver instance that was registered, which is why the four observers are fields.
     */
    private fun setContentObserver(activity: Activity?, observer: ContentObserver?, valid: Boolean?) {
        SdkLog.debug(tag, "setContentObserver, valid: $valid")
        if (activity == null || observer == null || valid == null) {
            SdkLog.warn(tag, "setContentObserver, param error, return")
            return
        }
        try {
            if (valid) {
                activity.contentResolver?.registerContentObserver(
                    SettingsCompat.SettingsDelegate.getUriFor("bootreg_page"),
                    false,
                    observer
                )
            } else {
                activity.contentResolver?.unregisterContentObserver(observer)
            }
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "setContentObserver, got an exception: ${throwable.message}")
        }
    }

    /**
     * Uses the decor view's ViewTreeObserver; a missing window or decor view makes this a no-op.
     */
    private fun setGlobalLayoutListener(activity: Activity?, valid: Boolean?) {
        SdkLog.debug(tag, "setGlobalLayoutListener, valid: $valid")
        if (activity == null || valid == null) {
            SdkLog.warn(tag, "setGlobalLayoutListener, param error, return")
            return
        }
        try {
            val viewTreeObserver = activity.window?.decorView?.viewTreeObserver
            if (valid) {
                viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
            } else {
                viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
            }
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "setGlobalLayoutListener, got an exception: ${throwable.message}")
        }
    }

    /**
     * Installs a NoopTransitionThird as the window's reenter transition. Its start listener is the
     * hook that sets up the reenter animation; the second listener only logs.
     */
    private fun initReenterTransition() {
        SdkLog.debug(tag, "initReenterTransition")
        try {
            val exitTransition = NoopTransitionThird().apply {
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionCancel(transition: Transition) {
                    }

                    override fun onTransitionEnd(transition: Transition) {
                    }

                    override fun onTransitionPause(transition: Transition) {
                    }

                    override fun onTransitionResume(transition: Transition) {
                    }

                    override fun onTransitionStart(transition: Transition) {
                        SdkLog.debug(tag, "ReenterTransition.onTransitionStart")
                        // The observer is registered first; reenterSetBootRegPage then records the
                        // page being returned from and passes this page id to setBootRegPage,
                        // which the observer compares against.
                        if (getNeedExitTransition() == true) {
                            /** 注册页面跳转的Observer */
                            setContentObserver(getActivity(), reenterObserver, true)
                            reenterSetBootRegPage(getActivity(), getPageId())
                        }
                    }
                })
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionCancel(transition: Transition) {
                    }

                    override fun onTransitionEnd(transition: Transition) {
                        SdkLog.debug(tag, "ReenterTransition.onTransitionEnd")
                    }

                    override fun onTransitionPause(transition: Transition) {
                    }

                    override fun onTransitionResume(transition: Transition) {
                    }

                    override fun onTransitionStart(transition: Transition) {
                    }
                })
            }
            activity?.window?.reenterTransition = exitTransition
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initReenterTransition, got an exception: ${throwable.message}")
        }
    }

    /**
     * Installs a NoopTransitionFourth as the window's return transition. Its start listener
     * registers returnObserver when enter transitions are enabled.
     */
    private fun initReturnTransition() {
        SdkLog.debug(tag, "initReturnTransition")
        try {
            val returnTransition = NoopTransitionFourth().apply {
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionCancel(transition: Transition) {
                    }

                    override fun onTransitionEnd(transition: Transition) {
                    }

                    override fun onTransitionPause(transition: Transition) {
                    }

                    override fun onTransitionResume(transition: Transition) {
                    }

                    override fun onTransitionStart(transition: Transition) {
                        SdkLog.debug(tag, "ReturnTransition.onTransitionStart")
                        if (getNeedEnterTransition() == true) {
                            /** 注册页面跳转的Observer */
                            setContentObserver(getActivity(), returnObserver, true)
                        }
                    }
                })
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionCancel(transition: Transition) {
                    }

                    override fun onTransitionEnd(transition: Transition) {
                        SdkLog.debug(tag, "ReturnTransition.onTransitionEnd")
                    }

                    override fun onTransitionPause(transition: Transition) {
                    }

                    override fun onTransitionResume(transition: Transition) {
                    }

                    override fun onTransitionStart(transition: Transition) {
                    }
                })
            }
            activity?.window?.returnTransition = returnTransition
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initReturnTransition, got an exception: ${throwable.message}")
        }
    }

    /**
     * When a layout pass reports a width different from the stored, already known one, the icon
     * background and progress bar are rebuilt. Setting isRepeatInit makes getProgressStartX place
     * the bar straight on currentIndex; 1080 → 2400 px with 7 segments gives 342.86 px segments.
     */
    private fun onGlobalLayout() {
        try {
            val currentScreenWidth = getScreenWidth(activity)
            SdkLog.debug(
                tag,
                "globalLayoutListener.onGlobalLayout, " +
                        "screenWidth: $screenWidth, currentScreenWidth: $currentScreenWidth"
            )
            if (screenWidth != 0f && screenWidth != currentScreenWidth) {
                /** 屏幕宽度变化 */
                if (needActivityBackground == true) {
                    /** 重新设置IconBackground */
                    setIconBackground(activity, iconView)
                }
                /** 重新计算进度条 */
                screenWidth = currentScreenWidth
                isRepeatInit = true
                initProgress(activity, progressView, progressTotal)
            }
        } catch (throwable: Throwable) {
            SdkLog.error(
                tag,
                "globalLayoutListener.onGlobalLayout, got an exception: ${throwable.message}"
            )
        }
    }

    /**
     * Before the first draw after initAnimation, writes pageId through setBootRegPage if
     * getBootRegPage differs, then removes itself. Returning true lets the frame draw.
     */
    private fun onPreDraw(): Boolean {
        SdkLog.debug(tag, "preDrawListener.onPreDraw")
        if (!isRepeatInit && getBootRegPage(activity) != pageId) {
            /** 还原BootRegPage */
            setBootRegPage(activity, pageId)
        }
        setPreDrawListener(activity, false)
        return true
    }

    /**
     * Records the page currently reported as nextPage, with both indexes, before overwriting it
     * with this page's id. A blank value falls back to this page.
     */
    private fun reenterSetBootRegPage(activity: Activity?, currentPageId: String?) {
        SdkLog.debug(tag, "reenterSetBootRegPage")
        if (activity == null || currentPageId.isNullOrBlank()) {
            SdkLog.warn(tag, "reenterSetBootRegPage, param error, return")
            return
        }
        try {
            val bootRegPage = getBootRegPage(activity)
            SdkLog.debug(tag, "reenterSetBootRegPage, bootRegPage: $bootRegPage")
            currentPage = currentPageId
            nextPage = if (bootRegPage.isNullOrBlank()) {
                currentPage
            } else {
                bootRegPage
            }
            nextIndex = BootPageRegistry.pageCategories[nextPage] ?: 0
            currentIndex = BootPageRegistry.pageCategories[currentPage] ?: 0
            SdkLog.debug(
                tag,
                "reenterSetBootRegPage, nextPage: $nextPage, nextIndex: $nextIndex, " +
                        "currentPage: $currentPage, currentIndex: $currentIndex"
            )
            setBootRegPage(activity, currentPageId)
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "reenterSetBootRegPage, got an exception: ${throwable.message}")
        }
    }

    /**
     * Once isRepeatInit is true the listener is neither added nor removed.
     */
    private fun setPreDrawListener(activity: Activity?, valid: Boolean?) {
        SdkLog.debug(tag, "setPreDrawListener, isRepeatInit: $isRepeatInit, valid: $valid")
        if (isRepeatInit || activity == null || valid == null) {
            SdkLog.warn(tag, "setPreDrawListener, param error, return")
            return
        }
        try {
            val viewTreeObserver = activity.window?.decorView?.viewTreeObserver
            if (valid) {
                viewTreeObserver?.addOnPreDrawListener(preDrawListener)
            } else {
                viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
            }
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "setPreDrawListener, got an exception: ${throwable.message}")
        }
    }

    private fun finishActivity(activity: Activity?) {
        if (activity == null) {
            SdkLog.warn(tag, "finishActivity, parameter error, return")
            return
        }
        try {
            // Finishing is skipped for an activity already finishing or destroyed, which makes
            // repeated calls from several paths harmless.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.finish()
                SdkLog.debug(tag, "finishActivity success")
            } else {
                SdkLog.warn(tag, "finishActivity failed")
            }
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "finishActivity, got an exception: ${throwable.message}")
        }
    }

    /**
     * Segment width is a float; the layout width is truncated, so 154.29 becomes 154 px. The
     * translation is posted to the view so it runs after this layout-params change has been
     * queued.
     */
    private fun applyProgressWidth(total: Int, view: View) {
        try {
            progressWidth = screenWidth / total
            SdkLog.debug(
                tag,
                "initProgress, total: $total, screenWidth: $screenWidth, progressWidth: $progressWidth"
            )
            val layoutParams = view.layoutParams
            layoutParams.width = progressWidth.toInt()
            view.layoutParams = layoutParams
            view.post {
                applyProgressTranslation(view)
            }
        } catch (throwable: Throwable) {
            SdkLog.error(
                tag,
                "initProgress, translation progress got an exception: ${throwable.message}"
            )
        }
    }

    /**
     * Translation is zeroed before measuring so getXOnScreen reflects the layout position, then
     * set to startX minus that position.
     */
    private fun applyProgressTranslation(view: View) {
        SdkLog.debug(tag, "initProgress, realWidth: ${view.width}")
        view.translationX = 0f
        val startX = getProgressStartX(lastIndex, currentIndex)
        val screenX = getXOnScreen(view)
        val dx = startX - screenX
        SdkLog.debug(tag, "initProgress, startX: $startX, screenX: $screenX, translationX: $dx")
        view.translationX = dx
    }

    /**
     * A total of 0 is rejected before any division, and currentIndex must fall within the
     * segments.
     */
    private fun initProgress(activity: Activity?, view: View?, total: Int?) {
        SdkLog.debug(tag, "initProgress")
        if (activity == null || view == null || total == null) {
            SdkLog.warn(tag, "initProgress, parameter error, return")
            return
        }
        if (total == 0) {
            SdkLog.warn(tag, "initProgress, total == 0, return")
            return
        }
        if (currentIndex > total - 1) {
            SdkLog.warn(tag, "initProgress, index out of bounds, return")
            return
        }
        activity.runOnUiThread {
            applyProgressWidth(total, view)
        }
    }

    private fun initTitle(activity: Activity?, view: View?) {
        SdkLog.debug(tag, "initTitle")
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initTitle, parameter error, return")
            return
        }
        activity.runOnUiThread {
            applyTitleAlpha(view)
        }
    }

    /**
     * Alpha 0 only for a fresh entry whose title will fade in; otherwise the title is shown fully
     * opaque at once.
     */
    private fun applyTitleAlpha(view: View) {
        view.alpha = if (needTransition == true && needEnterTransition == true && !isRepeatInit) {
            0f
        } else {
            1f
        }
    }

    /**
     * Like the other setters, null (and blank, for strings) is ignored, so a setter cannot clear a
     * stored value.
     */
    fun setActivity(activity: Activity?) {
        if (activity != null) {
            this.activity = activity
        }
    }

    fun setNextPackage(nextPackage: String?) {
        if (!nextPackage.isNullOrBlank()) {
            this.nextPackage = nextPackage
        }
    }

    fun setNextAction(nextAction: String?) {
        if (!nextAction.isNullOrBlank()) {
            this.nextAction = nextAction
        }
    }

    fun setIconView(view: View?) {
        if (view != null) {
            this.iconView = view
        }
    }

    fun setPageId(pageId: String?) {
        if (pageId != null) {
            this.pageId = pageId
        }
    }

    fun setTitleView(view: View?) {
        if (view != null) {
            this.titleView = view
        }
    }

    fun setContentView(view: View?) {
        if (view != null) {
            this.contentView = view
        }
    }

    fun setProgressView(view: View?) {
        if (view != null) {
            this.progressView = view
        }
    }

    fun setBottomView(view: View?) {
        if (view != null) {
            this.bottomView = view
        }
    }

    fun setNavigationBarView(view: View?) {
        if (view != null) {
            this.navigationBarView = view
        }
    }

    fun setNeedTransition(needTransition: Boolean?) {
        if (needTransition != null) {
            this.needTransition = needTransition
        }
    }

    fun setNeedEnterTransition(needEnterTransition: Boolean?) {
        if (needEnterTransition != null) {
            this.needEnterTransition = needEnterTransition
        }
    }

    fun setNeedExitTransition(needExitTransition: Boolean?) {
        if (needExitTransition != null) {
            this.needExitTransition = needExitTransition
        }
    }

    /**
     * False makes initAnimation stop right after initExtra, and it is the show flag jumpToBootReg
     * passes on.
     */
    fun setNeedShow(needShow: Boolean) {
        this.needShow = needShow
    }

    /**
     * Negative totals are ignored. 0 is stored, but initProgress refuses it.
     */
    fun setProgressTotal(progressTotal: Int?) {
        if (progressTotal != null && progressTotal >= 0) {
            this.progressTotal = progressTotal
        }
    }

    /**
     * Same as jumpToBootRegWithShow, using the stored needShow as the show flag.
     */
    fun jumpToBootReg(
        action: String?,
        packageName: String?,
        extraFrom: String?,
        resultCode: Int?,
        needFinish: Boolean?,
        doSomethingAfterStart: (() -> Unit)?,
        onFailed: (() -> Unit)?
    ) {
        SdkLog.debug(
            tag,
            "jumpToBootReg, action: $action, packageName: $packageName, " +
                    "extraFrom: $extraFrom, resultCode: $resultCode, needFinish: $needFinish, " +
                    "needShow: $needShow"
        )
        jumpToBootRegWithShow(
            action,
            packageName,
            extraFrom,
            resultCode,
            needFinish,
            needShow,
            doSomethingAfterStart,
            onFailed
        )
    }

    /**
     * Starts the next page from an action and package, falling back to stored values, and reports
     * through the two callbacks. needFinish is stored on the controller so the exit and return
     * sets and onStop can act on it later.
     */
    fun jumpToBootRegWithShow(
        action: String?,
        packageName: String?,
        extraFrom: String?,
        resultCode: Int?,
        needFinish: Boolean?,
        hasShow: Boolean?,
        doSomethingAfterStart: (() -> Unit)?,
        onFailed: (() -> Unit)?
    ) {
        SdkLog.debug(
            tag,
            "jumpToBootReg, action: $action, packageName: $packageName, " +
                    "extraFrom: $extraFrom, resultCode: $resultCode, needFinish: $needFinish, " +
                    "hasShow: $hasShow"
        )
        // Blank arguments fall back to the stored next action, next package and pageId; a null
        // result code becomes RESULT_OK.
        val mAction: String? = if (action.isNullOrBlank()) nextAction else action
        val mPackageName: String? = if (packageName.isNullOrBlank()) nextPackage else packageName
        val mExtraFrom: String? = if (extraFrom.isNullOrBlank()) pageId else extraFrom
        val mResultCode: Int = resultCode ?: Activity.RESULT_OK
        if (needFinish != null) {
            this.needFinish = needFinish
        }
        // A null hasShow counts as showing.
        var mNeedShow = true
        if (hasShow != null) {
            mNeedShow = hasShow
        }
        try {
            val intent = Intent(mAction).apply {
                setPackage(mPackageName)
                putExtra(EXTRA_FROM, mExtraFrom)
                putExtra(EXTRA_RESULT_CODE, mResultCode)
            }
            val currentActivity = activity
            if (currentActivity != null) {
                // With a scene transition the window exit transition runs, and any requested
                // finish is left to the exit content set or to onStop.
                if (mNeedShow && needTransition == true && needExitTransition == true) {
                    currentActivity.startActivity(
                        intent,
                        ActivityOptions.makeSceneTransitionAnimation(currentActivity).toBundle()
                    )
                    SdkLog.debug(tag, "jumpToBootReg, with transition")
                } else {
                    currentActivity.startActivity(intent)
                    SdkLog.debug(tag, "jumpToBootReg, without transition")
                    // Without a transition there is nothing to wait for, so a requested finish
                    // happens at once.
                    if (this.needFinish) {
                        SdkLog.debug(tag, "jumpToBootReg, finish immediately")
                        finishActivity(activity)
                    }
                }
                // The after-start callback runs for both start paths. onFailed runs when there is
                // no activity, or when building or starting the intent throws, for example when no
                // activity matches.
                doSomethingAfterStart?.invoke()
            } else {
                onFailed?.invoke()
            }
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "jumpToBootReg, got an exception: ${throwable.message}")
            onFailed?.invoke()
        }
    }

    /**
     * Derives the page indexes and the repeat flag. lastPage defaults to this page, giving equal
     * indexes and no progress move.
     */
    private fun initPage(activity: Activity?) {
        SdkLog.debug(tag, "initPage")
        if (activity == null) {
            SdkLog.warn(tag, "initPage, param error, return")
            return
        }
        try {
            currentPage = pageId
            if (lastPage.isNullOrBlank()) {
                lastPage = currentPage
            }
            lastIndex = BootPageRegistry.pageCategories[lastPage] ?: 0
            currentIndex = BootPageRegistry.pageCategories[currentPage] ?: 0
            val bootRegPage = getBootRegPage(activity)
            // Fresh entry means the reported page still names the previous page. With lastPage "a"
            // and this page "b", a reported "a" gives false; any other value, such as "b", gives
            // true.
            isRepeatInit = bootRegPage != lastPage
            SdkLog.debug(
                tag,
                "initPage, lastPage: $lastPage, lastIndex: $lastIndex, currentPage: $currentPage, " +
                        "currentIndex: $currentIndex, bootRegPage: $bootRegPage, isRepeatInit: $isRepeatInit"
            )
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initPage, got an exception: ${throwable.message}")
        }
    }

    private fun initExtra(activity: Activity?) {
        SdkLog.debug(tag, "initExtra")
        if (activity == null) {
            SdkLog.warn(tag, "initExtra, param error, return")
            return
        }
        try {
            // Without a launching intent every field keeps its current value and tag gets no
            // suffix.
            val intent = activity.intent ?: return
            if (pageId.isNullOrBlank()) {
                setPageId(intent.getStringExtraSafe(EXTRA_PAGE_ID, ""))
            }
            // The page id is appended to the log tag, so later messages can be told apart per
            // page.
            tag = "${tag}_$pageId"
            if (lastPage.isNullOrBlank()) {
                lastPage = intent.getStringExtraSafe(EXTRA_LAST_PAGE_ID, "")
            }
            if (nextPackage.isNullOrBlank()) {
                setNextPackage(intent.getStringExtraSafe(EXTRA_NEXT_PACKAGE, VALUE_DEFAULT_NEXT_PACKAGE))
            }
            if (nextAction.isNullOrBlank()) {
                setNextAction(intent.getStringExtraSafe(EXTRA_NEXT_ACTION, VALUE_DEFAULT_NEXT_ACTION))
            }
            if (isNewJumpMethod == null) {
                isNewJumpMethod = intent.getBooleanExtraSafe(EXTRA_IS_NEW_JUMP_METHOD, false)
            }
            if (needTransition == null) {
                setNeedTransition(intent.getBooleanExtraSafe(EXTRA_NEED_TRANSITION, false))
            }
            if (needEnterTransition == null) {
                setNeedEnterTransition(intent.getBooleanExtraSafe(EXTRA_NEED_ENTER_TRANSITION, false))
            }
            if (needExitTransition == null) {
                setNeedExitTransition(intent.getBooleanExtraSafe(EXTRA_NEED_EXIT_TRANSITION, false))
            }
            if (progressTotal == null) {
                setProgressTotal(
                    intent.getIntExtraSafe(
                        EXTRA_PROGRESS_TOTAL,
                        VALUE_PROGRESS_TOTAL_INIT
                    )
                )
            }
            if (backgroundFadeDuration == null) {
                setBackgroundFadeDurationValue(
                    intent.getLongExtraSafe(
                        EXTRA_BACKGROUND_FADE_DURATION,
                        VALUE_DEFAULT_BACKGROUND_FADE_DURATION
                    )
                )
            }
            if (backgroundFadeDurationMultiplier == null) {
                setBackgroundFadeDurationMultiplier(
                    intent.getFloatExtraSafe(
                        EXTRA_BACKGROUND_FADE_DURATION_MULTIPLIER,
                        VALUE_BACKGROUND_FADE_DURATION_MULTIPLIER_INIT
                    )
                )
            }
            SdkLog.debug(
                tag,
                "initExtra, pageId: $pageId, lastPage: $lastPage, " +
                        "nextPackage: $nextPackage, " +
                        "nextAction: $nextAction, " +
                        "isNewJumpMethod: $isNewJumpMethod, " +
                        "needTransition: $needTransition, " +
                        "needEnterTransition: $needEnterTransition, " +
                        "needExitTransition: $needExitTransition, " +
                        "progressTotal: $progressTotal, " +
                        "backgroundFadeDurationMultiplier: $backgroundFadeDurationMultiplier"
            )
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initExtra, got an exception: ${throwable.message}")
        }
    }

    /**
     * Values below 1 and null are ignored. 1 is stored, but it has no effect on the fade duration.
     */
    fun setBackgroundFadeDurationMultiplier(backgroundFadeDurationMultiplier: Float?) {
        if (backgroundFadeDurationMultiplier != null && backgroundFadeDurationMultiplier >= MAX_MULTIPLIER) {
            this.backgroundFadeDurationMultiplier = backgroundFadeDurationMultiplier
        }
    }

    /**
     * Multiplies the window's transition background fade duration: 300 ms × 1.5 gives 450 ms,
     * truncated to a Long. It does nothing without transitions, for hidden pages, or for
     * multipliers of 1 or less.
     */
    private fun setBackgroundFadeDuration(
        activity: Activity?,
        bgFadeDuration: Long?,
        bgFadeDurationMultiplier: Float?
    ) {
        SdkLog.debug(
            tag,
            "setBackgroundFadeDuration, bgFadeDuration: $bgFadeDuration, " +
                    "bgFadeDurationMultiplier: $bgFadeDurationMultiplier"
        )
        if (needTransition != true || activity == null || bgFadeDuration == null || !needShow) {
            SdkLog.warn(tag, "setBackgroundFadeDuration, param error, return")
            return
        }
        if (bgFadeDurationMultiplier == null || bgFadeDurationMultiplier <= MAX_MULTIPLIER) {
            SdkLog.warn(tag, "setBackgroundFadeDuration, bgFadeDurationMultiplier error, return")
            return
        }
        try {
            val finalBackgroundFadeDuration = bgFadeDuration * bgFadeDurationMultiplier
            SdkLog.debug(
                tag,
                "setBackgroundFadeDuration, finalBackgroundFadeDuration: $finalBackgroundFadeDuration"
            )
            activity.window?.setTransitionBackgroundFadeDuration(finalBackgroundFadeDuration.toLong())
        } catch (throwable: Throwable) {
            SdkLog.error(
                tag,
                "setBackgroundFadeDuration, got an exception: ${throwable.message}"
            )
        }
    }

    /**
     * Negative durations are ignored.
     */
    fun setBackgroundFadeDurationValue(backgroundFadeDuration: Long?) {
        if (backgroundFadeDuration != null && backgroundFadeDuration >= 0) {
            this.backgroundFadeDuration = backgroundFadeDuration
        }
    }

    fun getPageId(): String? {
        return pageId
    }

    fun getBackgroundFadeDuration(): Long? {
        return backgroundFadeDuration
    }

    fun getActivity(): Activity? {
        return activity
    }

    fun getNeedTransition(): Boolean? {
        return needTransition
    }

    fun getNeedEnterTransition(): Boolean? {
        return needEnterTransition
    }

    fun getNeedExitTransition(): Boolean? {
        return needExitTransition
    }

    fun getNeedActivityBackground(): Boolean? {
        return needActivityBackground
    }

    fun getBackgroundFadeDurationMultiplier(): Float? {
        return backgroundFadeDurationMultiplier
    }

    /**
     * Returning true consumes the touch, so navigation-bar buttons get no clicks while a content
     * animation is running.
     */
    private fun onNavigationBarTouch(v: View, event: MotionEvent): Boolean {
        SdkLog.debug(tag, "setNavigationBarTouch, onTouch, isAnimationFinish: $isAnimationFinish")
        return !isAnimationFinish
    }

    /**
     * Registers the back callback, then sets the title, content and navigation bar to their
     * starting state before any transition runs. It schedules clearTransitionIfDone as a fallback
     * if entering never starts.
     */
    private fun initView() {
        SdkLog.debug(tag, "initView")
        try {
            setBackPressedCallback(activity, true)
            initTitle(activity, titleView)
            initContent(activity, contentView)
            initNavigationBar(activity, navigationBarView)
            activity?.window?.decorView?.postDelayed({
                clearTransitionIfDone()
            }, POST_ANIMATOR_FINISH_TIME)
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initView, got an exception: ${throwable.message}")
        }
    }

    /**
     * For a fresh entry with transitions, content is parked one screen width off the trailing
     * side, where initContentEnterAnimation starts; otherwise it sits at 0.
     */
    private fun initContent(activity: Activity?, view: View?) {
        SdkLog.debug(tag, "initContent")
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initContent, parameter error, return")
            return
        }
        val x = if (needTransition == true && needEnterTransition == true && !isRepeatInit) {
            if (isRtl()) {
                -screenWidth
            } else {
                screenWidth
            }
        } else {
            0f
        }
        activity.runOnUiThread {
            setContentTranslationX(view, x)
        }
    }

    /**
     * Same starting offset as the content, and its buttons get the touch guard in every case where
     * needTransition is true.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initNavigationBar(activity: Activity?, view: View?) {
        SdkLog.debug(tag, "initNavigationBar")
        if (activity == null || view == null) {
            SdkLog.warn(tag, "initNavigationBar, parameter error, return")
            return
        }
        val x = if (needTransition == true && needEnterTransition == true && !isRepeatInit) {
            if (isRtl()) {
                -screenWidth
            } else {
                screenWidth
            }
        } else {
            0f
        }
        activity.runOnUiThread {
            setNavigationBarTranslationX(view, x)
        }
        setNavigationBarTouch(view)
    }

    /**
     * Installs a NoopTransitionFirst as the window's enter transition. Both listeners only log;
     * the enter animation itself is started by enterObserver.
     */
    private fun initEnterTransition() {
        SdkLog.debug(tag, "initEnterTransition")
        try {
            val exitTransition = NoopTransitionFirst().apply {
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionCancel(transition: Transition) {
                    }

                    override fun onTransitionEnd(transition: Transition) {
                    }

                    override fun onTransitionPause(transition: Transition) {
                    }

                    override fun onTransitionResume(transition: Transition) {
                    }

                    override fun onTransitionStart(transition: Transition) {
                        SdkLog.debug(tag, "EnterTransition.onTransitionStart")
                    }
                })
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionCancel(transition: Transition) {
                    }

                    override fun onTransitionEnd(transition: Transition) {
                        SdkLog.debug(tag, "EnterTransition.onTransitionEnd")
                    }

                    override fun onTransitionPause(transition: Transition) {
                    }

                    override fun onTransitionResume(transition: Transition) {
                    }

                    override fun onTransitionStart(transition: Transition) {
                    }
                })
            }
            activity?.window?.enterTransition = exitTransition
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initEnterTransition, got an exception: ${throwable.message}")
        }
    }

    /**
     * Chooses the icon composition in priority order: the page-to-page json file, then the raw
     * resource iconRes, then the asset iconResName, then none. It hides the view while loading and
     * shows it again on every path, including failures.
     */
    private fun initIcon(activity: Activity?, view: View?, iconRes: Int?, iconResName: String?) {
        if (activity == null || view == null || view !is EffectiveAnimationView) {
            SdkLog.warn(tag, "initIcon, param error, return")
            return
        }
        // The icon plays only on a fresh entry with transitions. Otherwise it is set to its final
        // frame.
        needPlayIconAnimation = (needTransition == true && needEnterTransition == true && !isRepeatInit)
        SdkLog.debug(tag, "initIcon, needPlayIconAnimation: $needPlayIconAnimation")
        try {
            view.visibility = View.INVISIBLE
            val iconAnimationRes = getIconAnimationRes(lastPage, currentPage)
            var composition: LottieComposition? = null
            when {
                !iconAnimationRes.isNullOrBlank() -> {
                    composition =
                        LottieCompositionFactory.fromJsonStringSync(iconAnimationRes, null)
                            ?.value
                    setIconBackground(activity, view)
                    if (composition != null) {
                        view.setComposition(composition)
                        view.setProgress(if (!needPlayIconAnimation) VALUE_PROGRESS_DEFAULT else 0f)
                    }
                    view.visibility = View.VISIBLE
                }

                iconRes != null -> {
                    composition =
                        LottieCompositionFactory.fromRawResSync(activity, iconRes)?.value
                    setIconBackground(activity, view)
                    if (composition != null) {
                        view.setComposition(composition)
                        view.setProgress(if (!needPlayIconAnimation) VALUE_PROGRESS_DEFAULT else 0f)
                    }
                    view.visibility = View.VISIBLE
                }

                !iconResName.isNullOrBlank() -> {
                    composition =
                        LottieCompositionFactory.fromAssetSync(activity, iconResName)?.value
                    setIconBackground(activity, view)
                    if (composition != null) {
                        view.setComposition(composition)
                        view.setProgress(if (!needPlayIconAnimation) VALUE_PROGRESS_DEFAULT else 0f)
                    }
                    view.visibility = View.VISIBLE
                }

                else -> {
                    SdkLog.debug(tag, "initIcon, get icon res failed, use default res")
                    setIconBackground(activity, view)
                    // No composition is set in this case; the view is shown at progress 1 and icon
                    // playback is turned off.
                    view.setProgress(VALUE_PROGRESS_DEFAULT)
                    needPlayIconAnimation = false
                    view.visibility = View.VISIBLE
                }
            }
            SdkLog.debug(tag, "initIcon success")
        } catch (throwable: Throwable) {
            SdkLog.error(
                tag,
                "initIcon, set animation res got an exception: ${throwable.message}"
            )
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Installs a NoopTransitionSecond as the window's exit transition. Its start registers
     * exitObserver when exit transitions are enabled.
     */
    private fun initExitTransition() {
        SdkLog.debug(tag, "initExitTransition")
        try {
            val exitTransition = NoopTransitionSecond().apply {
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionCancel(transition: Transition) {
                    }

                    override fun onTransitionEnd(transition: Transition) {
                    }

                    override fun onTransitionPause(transition: Transition) {
                    }

                    override fun onTransitionResume(transition: Transition) {
                    }

                    override fun onTransitionStart(transition: Transition) {
                        SdkLog.debug(tag, "ExitTransition.onTransitionStart")
                        if (getNeedExitTransition() == true) {
                            /** 注册页面跳转的Observer */
                            setContentObserver(getActivity(), exitObserver, true)
                        }
                    }
                })
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionCancel(transition: Transition) {
                    }

                    override fun onTransitionEnd(transition: Transition) {
                        SdkLog.debug(tag, "ExitTransition.onTransitionEnd")
                    }

                    override fun onTransitionPause(transition: Transition) {
                    }

                    override fun onTransitionResume(transition: Transition) {
                    }

                    override fun onTransitionStart(transition: Transition) {
                    }
                })
            }
            activity?.window?.exitTransition = exitTransition
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initExitTransition, got an exception: ${throwable.message}")
        }
    }

    /**
     * Must be called after the setters and after the views exist. The order matters: extras first,
     * then indexes, the fade duration, listeners, the measured width before initProgress, and the
     * icon. After those come the observers and, for transition pages, view parking and the window
     * transitions.
     */
    fun initAnimation() {
        SdkLog.reset()
        val currentActivity = activity
        if (currentActivity == null) {
            SdkLog.warn(tag, "initAnimation, activity is null, return")
            return
        }
        try {
            initExtra(currentActivity)
            SdkLog.debug(tag, "initAnimation, needShow: $needShow")
            if (!needShow) {
                SdkLog.warn(tag, "initAnimation, the page does not need to be displayed, return")
                return
            }
            initPage(activity)
            setBackgroundFadeDuration(activity, backgroundFadeDuration, backgroundFadeDurationMultiplier)
            if (needActivityBackground == true) {
                setActivityBackground(activity)
            }
            addActivityObserver(activity)
            // Measured before initProgress, initView and the global-layout registration, since
            // they read it and onGlobalLayout compares against it.
            screenWidth = getScreenWidth(activity)
            initProgress(activity, progressView, progressTotal)
            initIcon(activity, iconView, iconRes, iconResName)
            setGlobalLayoutListener(activity, true)
            setConfigCallback(activity, true)
            // enterObserver is registered only for a fresh entry; repeat inits and pages without
            // enter transitions skip the enter animation.
            if (needTransition == true && needEnterTransition == true && !isRepeatInit) {
                setContentObserver(activity, enterObserver, true)
            }
            if (!isRepeatInit) {
                setPreDrawListener(activity, true)
            }
            // Pages without transitions stop here, with progress, icon and listeners already set
            // up. They get no parked views, back callback or window transitions.
            if (needTransition != true) {
                SdkLog.warn(tag, "initAnimation, needTransition: $needTransition, return")
                return
            }
            initView()
            initEnterTransition()
            initExitTransition()
            initReenterTransition()
            initReturnTransition()
        } catch (throwable: Throwable) {
            SdkLog.error(tag, "initAnimation, got an exception: ${throwable.message}")
        }
    }
}
