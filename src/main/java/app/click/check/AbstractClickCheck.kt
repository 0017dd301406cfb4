/*
 * Forms one node of a chain of click checks, where each node passes a request and response along
 * or stops them. A node holds one next node and one result callback. Passing moves on to the next
 * node, or reports success when there is none. Failing reports false to the callback. Both paths
 * run through ThreadUtils.runAsync. The many pass and fail methods are aliases of these two paths.
 * UI work runs on the main thread, and only while the activity behind the weak reference is still
 * alive.
 */
package app.click.check

import android.app.Activity
import app.callback.ResultCallback
import app.callback.ResultChain
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.ActivityUtils
import java.lang.ref.WeakReference
import thread.ThreadUtils

abstract class AbstractClickCheck<T, V> : ResultChain<T, V> {

    private var nextHandler: ResultChain<T, V>? = null
    private var callback: ResultCallback<T, V>? = null

    override fun next(): ResultChain<T, V>? {
        return nextHandler
    }

    /** Runs this node's check; a node that checks nothing passes on. */
    override fun dispatch(t: T, v: V) = handle(t, v)

    /**
     * By default a node passes straight on. An override runs its check and then calls one of the
     * pass or fail methods.
     */
    open fun handle(request: T, response: V) = dispatch2(request, response)

    fun dispatchNext(request: T, response: V) = dispatch2(request, response)

    fun proceed(request: T, response: V) = dispatch2(request, response)

    fun passRequest(request: T, response: V) = dispatch2(request, response)

    fun interrupt(request: T, response: V) = dispatchFallback(request, response)

    fun rejectRequest(request: T, response: V) = dispatchFallback(request, response)

    fun startRestore(request: T, response: V) = dispatch2(request, response)

    fun cancelRestore(request: T, response: V) = dispatchFallback(request, response)

    /** The check's name in logs; a check may name itself. */
    open val checkerName: String
        get() = javaClass.simpleName

    fun showOnActivity(activitySF: WeakReference<Activity>, runnable: ActivityAction) = runWithAliveActivity(activitySF, runnable)

    fun withActivity(activitySF: WeakReference<Activity>, runnable: ActivityAction) = runWithAliveActivity(activitySF, runnable)

    fun checkWithActivity(activitySF: WeakReference<Activity>, runnable: ActivityAction) = runWithAliveActivity(activitySF, runnable)

    fun showDialog(activitySF: WeakReference<Activity>, action: (Activity) -> Unit) =
        runWithAliveActivity(activitySF, object : ActivityAction {
            override fun runWithActivity(activity: Activity) = action(activity)
        })

    override fun addCallback(callback: ResultCallback<T, V>) {
        // A node holds only one callback, so a later call replaces the earlier one.
        // ClickCheckChain sets the same callback on every node before it dispatches.
        this.callback = callback
    }

    override fun append(nextHandler: ResultChain<T, V>) {
        // This replaces any existing next node; it does not insert a node in front of it.
        this.nextHandler = nextHandler
    }

    /**
     * 通知回调失败
     */
    fun dispatchFallback(request: T, response: V) {
        ThreadUtils.runAsync {
            notifyCallbackFail(request, response)
        }
    }

    /**
     * 交给下一个处理者，没有下一个时回调成功
     */
    fun dispatch2(request: T, response: V) {
        ThreadUtils.runAsync {
            notifyNextOrCallback(request, response)
        }
    }

    fun runWithAliveActivity(activitySF: WeakReference<Activity>, runnable: ActivityAction) {
        ThreadUtils.runOnMainThread {
            // The activity is resolved on the main thread when the action runs, so an activity
            // that has died in the meantime is only logged.
            val activity = ActivityUtils.getAliveActivity(activitySF)
            if (activity != null) {
                runnable.runWithActivity(activity)
            } else {
                BackupRestoreLog.error("ClickCheckAbs", "activity is not enable")
            }
        }
    }

    private fun notifyNextOrCallback(request: T, response: V) {
        val nextChain = this.nextHandler
        if (nextChain != null) {
            nextChain.dispatch(request, response)
        } else {
            // At the tail of the chain the node reports success. The callback must have been set
            // before dispatch, or the !! throws.
            callback!!.onResult(true, request, response)
        }
    }

    private fun notifyCallbackFail(request: T, response: V) {
        callback!!.onResult(false, request, response)
    }

    interface ActivityAction {

        fun runWithActivity(activity: Activity)
    }
}
