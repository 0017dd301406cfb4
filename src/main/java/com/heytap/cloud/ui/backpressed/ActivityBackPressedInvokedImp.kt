/*
 * Routes an activity's back presses through the AndroidX OnBackPressedDispatcher to whatever
 * BackPressedCallback is currently set. The inner dispatcher callback starts disabled and is added
 * on ON_CREATE. setCallback enables it and clearCallback disables it, so it only intercepts back
 * while a handler exists. register fires a back press from code, and ON_DESTROY clears the handler
 * and detaches this observer.
 */
package com.heytap.cloud.ui.backpressed

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import utils.CloudLog

/**
 * 系统发起返回时 按键场景 activity
 */
class ActivityBackPressedInvokedImp(activity: FragmentActivity) : BackPressedInvoked(activity) {
    private val activity: FragmentActivity = activity

    /**
     * Created disabled, so the dispatcher ignores it until setCallback installs a handler.
     */
    private val backPressedCallback2: OnBackPressedCallback =
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                backPressedCallback?.onBackPressedCompat()
                CloudLog.warn(
                    "BackPressedInvoked",
                    "${activity.javaClass.simpleName}: OnBackPressedDispatcher handleOnBackPressed succeed"
                )
            }
        }

    override fun register() {
        // While enabled, this callback would catch the programmatic press and call the handler
        // again. Disabling it first lets the press fall through to other callbacks or the
        // activity's default back action. Re-enabling it afterwards keeps later user presses going
        // to the handler.
        if (backPressedCallback2.isEnabled) {
            backPressedCallback2.isEnabled = false
            activity.onBackPressedDispatcher.onBackPressed()
            backPressedCallback2.isEnabled = true
        } else {
            activity.onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun clearCallback() {
        if (backPressedCallback != null) {
            backPressedCallback2.isEnabled = false
            backPressedCallback = null
        }
    }

    override fun setCallback(callback: BackPressedInvoked.BackPressedCallback) {
        // Passing the same callback instance again is a no-op.
        if (backPressedCallback != callback) {
            backPressedCallback = callback
            backPressedCallback2.isEnabled = true
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // Passing the activity as owner ties this registration to the activity's lifecycle
                // in AndroidX.
                activity.onBackPressedDispatcher.addCallback(activity, backPressedCallback2)
            }

            Lifecycle.Event.ON_DESTROY -> {
                clearCallback()
                activity.lifecycle.removeObserver(this)
            }

            else -> {
                //do nothing
            }
        }
    }
}
