/*
 * On Android 14 and above, forwards an activity's predictive-back gesture to the current
 * BackPressedCallback through the platform OnBackInvokedDispatcher. One animation callback relays
 * start, progress, cancel and invoke events to the matching handler methods. setCallback stores
 * the handler before registering that callback, and clearCallback unregisters it before nulling
 * the handler. The order matters because both helpers do nothing while the handler is null. Unlike
 * the key-based variant, nothing is added on ON_CREATE; only ON_DESTROY is handled.
 */
package com.heytap.cloud.ui.backpressed

import android.os.Build
import android.window.BackEvent
import android.window.OnBackAnimationCallback
import android.window.OnBackInvokedDispatcher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import utils.CloudLog

/**
 *系统发起返回时 预测返回场景 activity Android 14 及以上
 */
class ActivityBackPressedInvokedImpV34(private val activity: FragmentActivity) :
    BackPressedInvoked(activity) {

    /**
     * Null below API 34, so each use below checks both the SDK level and null.
     */
    private val backAnimationCallback: OnBackAnimationCallback? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        object : OnBackAnimationCallback {

            override fun onBackCancelled() {
                super.onBackCancelled()
                backPressedCallback?.onBackCancelledV34()
                CloudLog.warn(
                    "BackPressedInvoked",
                    "${activity.javaClass.simpleName}: OnBackInvokedDispatcher onBackCancelled succeed"
                )
            }

            /**
             * This is the completed gesture, mapped to the same onBackPressedCompat the
             * non-predictive paths use.
             */
            override fun onBackInvoked() {
                backPressedCallback?.onBackPressedCompat()
                CloudLog.warn(
                    "BackPressedInvoked",
                    "${activity.javaClass.simpleName}: OnBackInvokedDispatcher onBackInvoked succeed"
                )
            }

            override fun onBackProgressed(backEvent: BackEvent) {
                super.onBackProgressed(backEvent)
                backPressedCallback?.onBackProgressedV34(backEvent)
                CloudLog.warn(
                    "BackPressedInvoked",
                    "${activity.javaClass.simpleName}: OnBackInvokedDispatcher onBackProgressed succeed"
                )
            }

            override fun onBackStarted(backEvent: BackEvent) {
                super.onBackStarted(backEvent)
                backPressedCallback?.onBackStartedV34(backEvent)
                CloudLog.warn(
                    "BackPressedInvoked",
                    "${activity.javaClass.simpleName}: OnBackInvokedDispatcher onBackStarted succeed"
                )
            }
        }
    } else {
        null
    }


    private fun registerCallback() {
        // Requires a handler to be set, which setCallback guarantees by assigning the field before
        // calling this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && backAnimationCallback != null && backPressedCallback != null) {
            activity.onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                backAnimationCallback
            )
        }
    }

    private fun unregisterCallback() {
        // Because this also checks the handler, clearCallback must call it while the handler is
        // still non-null; otherwise the platform callback would stay registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && backAnimationCallback != null && backPressedCallback != null) {
            activity.onBackInvokedDispatcher.unregisterOnBackInvokedCallback(backAnimationCallback)
        }
    }

    override fun register() {
        // Asks the AndroidX dispatcher for a back press. The handler sits on the platform
        // dispatcher rather than this one, so no enable or disable toggling is done here.
        activity.onBackPressedDispatcher.onBackPressed()
    }

    override fun clearCallback() {
        // With no handler set there is nothing registered, so the call is skipped.
        if (backPressedCallback != null) {
            unregisterCallback()
            backPressedCallback = null
        }
    }

    override fun setCallback(callback: BackPressedInvoked.BackPressedCallback) {
        if (backPressedCallback != callback) {
            backPressedCallback = callback
            registerCallback()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Clearing first unregisters the platform callback before the observer is detached.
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
