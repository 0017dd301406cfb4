/*
 * Shows a floating notice bubble on any Activity that registers this object as a lifecycle
 * observer. On resume it checks privacy consent, a feature flag, the user-close flag and the
 * locale, then checks login and fetches the notice on an IO thread. Back on the main thread it
 * shows or hides a view attached to the window's decor view. A positive refresh interval in the
 * response schedules a timer that repeats the request, and pausing or hiding the view cancels it.
 * All activities share one timer runnable, one consent callback and one close flag, and each
 * Activity is held only through weak references.
 */
package com.heytap.cloud.homepage.floatingnotice

import com.heytap.cloud.R

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.UiThread
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import account.manager.CloudAccountManager
import analytics.HomepageEvents
import app.context.GlobalContext
import utils.CloudLog
import app.netrequest.RequestExecutor
import app.operation.OperationFacade
import cloud.dalvetec.state.FloatingNoticeRepository
import com.heytap.cloud.commonbase.utils.ActivityUtils
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo
import com.heytap.cloud.commonbase.utils.DisplayUtils
import com.heytap.cloud.homepage.model.FloatingNotice
import com.heytap.cloud.homepage.widget.FloatingNoticeView
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.heytap.cloud.ui.utils.ToastUtils
import task.MainThreadTask
import track.CloudTrackManagerV3
import thread.ThreadUtils
import java.lang.ref.WeakReference

/**
 * 悬浮气泡管理器
 * */
object FloatingNoticeMgr : DefaultLifecycleObserver {
    private val TAG = "FloatingNoticeMgr"
    /**
     * A single instance lets removeMainCallbacks cancel any pending refresh by identity, whichever
     * activity scheduled it.
     */
    private val timerRefreshRunnable = TimerRefreshRunnable()
    /**
     * One callback is reused across resumes; each resume repoints it at the newly resumed
     * activity.
     */
    private val pageShowCallback = PageShowCallback()
    /**
     * Set when the user taps the close action and read by showPageRefreshImpl; nothing in this
     * object resets it.
     */
    private var isUserClickClose: Boolean = false

    override fun onResume(owner: LifecycleOwner) {
        showPageRefreshOnResume(owner)
    }

    /**
     * Stops the refresh timer so no timed request starts while paused; refreshUI separately drops
     * responses that arrive after a pause.
     */
    override fun onPause(owner: LifecycleOwner) {
        cancelTimer()
    }

    /**
     * Partly collapses an existing bubble with animation; it does nothing for a null activity or a
     * window without the bubble.
     */
    fun pauseNoticeView(activity: Activity?) {
        val rootView = findFloatingNoticeView(activity)
        rootView?.hidePartWithAnimation()
    }

    /**
     * Restores an existing bubble to full view after a delay; it does nothing when no bubble has
     * been added.
     */
    fun releaseNoticeView(activity: Activity?) {
        val rootView = findFloatingNoticeView(activity)
        rootView?.showCompleteWithAnimationDelay()
    }

    /**
     * 每次onResume 都要刷新接口
     * */
    @UiThread
    private fun showPageRefreshOnResume(owner: LifecycleOwner) {
        // The bubble is attached to the Activity's window, so other lifecycle owners are ignored.
        if (owner !is Activity) {
            CloudLog.error(TAG, "showPageRefresh $owner !is Activity")
            return
        } else {
            // The callback is repointed before consent is checked, so a later consent refreshes
            // the most recently resumed activity if it is still alive.
            pageShowCallback.setActivityReference(WeakReference(owner))
            if (CloudPrivacyManager.isAgreed(owner)) {
                showPageRefreshImpl(owner)
            } else {
                CloudPrivacyManager.addAgreeListener(pageShowCallback)
            }
        }
    }

    /**
     * Activity onResume 或同意隐私协议后执行刷新的逻辑
     * */
    @UiThread
    private fun showPageRefreshImpl(activity: Activity) {
        // When this flag returns true, nothing is requested and any bubble already shown is left
        // as it is.
        if (AppUtils.isFeatureEnabled()) {
            CloudLog.warn(TAG, "showPageRefreshImpl exp not support")
            return
        }
        // Once the user has closed the bubble, page refreshes stop without hiding or requesting
        // anything.
        if (isUserClickClose) {
            CloudLog.warn(TAG, "showPageRefreshImpl isUserClickClose true return")
            return
        }

        // Outside simplified Chinese, any bubble already shown is hidden rather than refreshed.
        if (!isSimpleChinese()) {
            CloudLog.warn(TAG, "showPageRefreshImpl not simpleChinese, hideFloatingNoticeView")
            hideFloatingNoticeView(activity)
            return
        }

        CloudLog.warn(TAG, "showPageRefreshImpl executeRequest")
        requestFloatingNotice(activity, RefreshType.PAGE_SHOW)
    }

    private fun trackNoticeClick(notice: FloatingNotice) {
        // Null trackId or text is sent as an empty string; the close and exposure trackers below
        // do the same.
        CloudTrackManagerV3.getInstance().upload2(
            HomepageEvents.floatClick(
                notice.trackId ?: "",
                notice.text ?: ""
            )
        )
    }

    private fun trackNoticeClose(notice: FloatingNotice) {
        CloudTrackManagerV3.getInstance().upload2(
            HomepageEvents.floatClose(
                notice.trackId ?: "",
                notice.text ?: ""
            )
        )
    }

    private fun trackNoticeExposure(notice: FloatingNotice) {
        CloudTrackManagerV3.getInstance().upload2(
            HomepageEvents.floatPageView(
                notice.trackId ?: "",
                notice.text ?: ""
            )
        )
    }

    private fun addFloatingNoticeView(activity: Activity): FloatingNoticeView? {
        val decorView = activity.window.decorView
        CloudLog.debug(TAG, "decorView:$decorView")
        var rootLayout: FloatingNoticeView? = null
        // The bubble can only be attached when the decor view is a FrameLayout. It sits
        // bottom-right, 86dp above the bottom edge. The fixed id lets findFloatingNoticeView reuse
        // it, so a window gets at most one.
        if (decorView is FrameLayout) {
            rootLayout = FloatingNoticeView(activity)
            rootLayout.id = R.id.fl_full_float_container
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.RIGHT or Gravity.BOTTOM
            params.setMargins(0, 0, 0, DisplayUtils.dpToPx(86))
            try {
                decorView.addView(rootLayout, params)
            } catch (throwable: Throwable) {
                CloudLog.error(TAG, "appendFloatingView ")
                // A failed addView returns null, so showFloatingNoticeView then skips both the
                // listener and show.
                rootLayout = null
            }
        } else {
            CloudLog.error(TAG, "addFloatingView failed decorView not FrameLayout,${decorView::class.java.toString()}")
        }

        return rootLayout
    }

    private fun cancelTimer() {
        CloudLog.warn(TAG, "cancelTimer")
        ThreadUtils.removeMainCallbacks(timerRefreshRunnable)
    }

    private fun requestFloatingNotice(
        activity: Activity,
        refreshType: RefreshType
    ) {
        // The referrer is read on the calling thread before the IO hop. The activity is captured
        // weakly so the background work does not keep it alive.
        val referrerMsg = ActivityUtils.getReferrer(activity)
        val activityReference: WeakReference<Activity> = WeakReference(activity)
        ThreadUtils.runOnIo {
            // A logged-out user gets no request, and any bubble is hidden on the main thread if
            // the activity still exists.
            if (!CloudAccountManager.getInstance().isLogin2) {
                CloudLog.warn(
                    TAG,
                    "executeRequest not isLogin return hideFloatingNoticeView"
                )
                ThreadUtils.runOnMain {
                    activityReference.get()?.let { currentActivity ->
                        hideFloatingNoticeView(currentActivity)
                    }
                }
                return@runOnIo
            }
            // The result may be null; refreshUI treats a null result like a failure and hides the
            // bubble.
            var floatingNoticeRsp = RequestExecutor.executeAndTrack(
                FloatingNoticeRepository.fetchFloatingNoticeCall(referrerMsg)
            )
            ThreadUtils.runOnMain {
                refreshUI(floatingNoticeRsp, activityReference, refreshType)
            }
        }
    }

    private fun findFloatingNoticeView(activity: Activity?): FloatingNoticeView? {
        if (activity == null) {
            return null
        }
        val decorView = activity.window.decorView
        // A decor view that is not a ViewGroup is treated as having no bubble.
        if (decorView is ViewGroup) {
            return decorView.findViewById(R.id.fl_full_float_container)
        }
        return null
    }

    @UiThread
    private fun hideFloatingNoticeView(activity: Activity) {
        val rootView = findFloatingNoticeView(activity)
        rootView?.hide()
    }

    private fun isActivityResumed(activity: Activity): Boolean {
        // An activity without a lifecycle counts as not resumed, so refreshUI discards the
        // response for it.
        if (activity !is LifecycleOwner) {
            CloudLog.error(
                TAG,
                "isActivityResume owner:$activity !is LifecycleOwner"
            )
            return false
        }
        return activity.lifecycle.currentState == Lifecycle.State.RESUMED
    }

    private fun isSimpleChinese() = CloudDeviceInfo.isSimplifiedChinese()

    private fun postDelayRefresh(refreshInterval: Int, activity: WeakReference<Activity>) {
        // Any pending timer is removed first, so at most one refresh is ever queued. The interval
        // is in seconds: 30 posts after 30000 ms. Zero or a negative value leaves no timer, which
        // ends the periodic refresh.
        ThreadUtils.removeMainCallbacks(timerRefreshRunnable)
        if (refreshInterval > 0) {
            CloudLog.warn(TAG, "postDelayRefresh refreshInterval:$refreshInterval s")
            timerRefreshRunnable.setActivityReference(activity)
            ThreadUtils.postMainDelayed(timerRefreshRunnable, refreshInterval * 1000L)
        }
    }

    @UiThread
    private fun refreshUI(
        floatingNoticeRsp: CloudAppBaseResponse<FloatingNotice?>?,
        activityReference: WeakReference<Activity>,
        refreshType: RefreshType
    ) {
        // The activity may have been collected while the request ran on the IO thread.
        val activity = activityReference.get()
        if (activity == null) {
            CloudLog.error(TAG, "refreshUI return activity is destroy")
            return
        }

        // An activity paused during the request drops the result and stops the timer chain until
        // its next resume.
        if (!isActivityResumed(activity)) {
            CloudLog.warn(TAG, "refreshUI activity:$activity not Resume")
            cancelTimer()
            return
        }

        // The bubble is shown only for a successful response whose data says isShow(); a null
        // response, a failure or missing data hides it.
        if (floatingNoticeRsp != null && floatingNoticeRsp.isSucceed && floatingNoticeRsp.data?.isShow() == true) {
            CloudLog.warn(TAG, "refreshUI showFloatingNoticeView")
            showFloatingNoticeView(activity, floatingNoticeRsp.data!!, refreshType)
            // Each successful show reschedules from this response's interval, forming the loop
            // timer, request, refreshUI, postDelayRefresh.
            postDelayRefresh(floatingNoticeRsp.data!!.refreshInterval, activityReference)
        } else {
            CloudLog.warn(
                TAG,
                "refreshUI hideFloatingNoticeView floatingNoticeRsp:$floatingNoticeRsp"
            )
            hideFloatingNoticeView(activity)
        }
    }

    @UiThread
    private fun showFloatingNoticeView(
        activity: Activity,
        data: FloatingNotice,
        refreshType: RefreshType
    ) {
        // 没有就addView
        var rootLayout = findFloatingNoticeView(activity)
        if (rootLayout == null) {
            rootLayout = addFloatingNoticeView(activity)
        }

        rootLayout?.setFloatingNoticeViewListener(
            NoticeViewListener(
                activity
            )
        )

        // Timer refreshes do not track exposure here; onTextChanged tracks it when the view
        // reports new text.
        if (refreshType == RefreshType.PAGE_SHOW) {
            trackNoticeExposure(data)
        }

        rootLayout?.show(data)
    }

    class NoticeViewListener(private val activity: Activity) :
        FloatingNoticeView.FloatingNoticeViewListener {
        /**
         * Hiding the bubble cancels the timer, so no refresh follows until the next resume or page
         * show.
         */
        override fun onHide() {
            cancelTimer()
        }

        override fun onRootClick(floatingNotice: FloatingNotice) {
            // The deep link opens only when it is non-empty, but the click is tracked either way.
            if (!TextUtils.isEmpty(floatingNotice.deepLink)) {
                OperationFacade.openStarPage(
                    activity,
                    floatingNotice.deepLink,
                    floatingNotice.deepLinkType
                )
            }
            trackNoticeClick(floatingNotice)
        }

        override fun onActionClick(floatingNotice: FloatingNotice) {
            // This sets the shared flag, so later resumes in any activity skip the notice request.
            isUserClickClose = true
            ToastUtils.showToast(
                GlobalContext.getContext(),
                R.string.cds_float_notice_close_tips
            )
            trackNoticeClose(floatingNotice)
        }

        override fun onTextChanged(floatingNotice: FloatingNotice) {
            trackNoticeExposure(floatingNotice)
        }
    }

    /**
     * Distinguishes a request started by a resume or consent from one started by the timer; in
     * this object it only decides whether showFloatingNoticeView tracks exposure.
     */
    private enum class RefreshType {
        PAGE_SHOW,
        TIMER_REFRESH
    }

    private class TimerRefreshRunnable : Runnable {
        private var activityReference: WeakReference<Activity>? = null

        fun setActivityReference(activity: WeakReference<Activity>?) {
            this.activityReference = activity
        }

        /**
         * It does nothing once the activity is collected. Otherwise it requests directly, skipping
         * the consent, feature, close-flag and locale checks that showPageRefreshImpl applies.
         */
        override fun run() {
            activityReference?.get()?.let {
                CloudLog.warn(TAG, "timerRefreshRunnable run")
                requestFloatingNotice(it, RefreshType.TIMER_REFRESH)
            }
        }
    }

    private class PageShowCallback : MainThreadTask() {
        private var activityReference: WeakReference<Activity>? = null

        fun setActivityReference(activity: WeakReference<Activity>?) {
            this.activityReference = activity
        }

        /**
         * It runs after privacy consent and applies the full showPageRefreshImpl checks to the
         * last resumed activity, if it is still alive.
         */
        override fun run() {
            activityReference?.get()?.let {
                showPageRefreshImpl(it)
            }
        }
    }
}
