/*
 * Handles back for a dialog on Android 13 and above through the dialog's own
 * OnBackInvokedDispatcher. There are two platform callbacks: a plain one for API 33 that forwards
 * only the final invoke, and an animation one for API 34+ that also forwards start, progress and
 * cancel. ON_RESUME registers exactly one of them, chosen by SDK level, and ON_STOP unregisters
 * the same one, so registration follows the resume/stop pairing. register dismisses the dialog,
 * and ON_DESTROY detaches the observer and clears the handler.
 */
package com.heytap.cloud.ui.backpressed

import android.app.Dialog
import android.os.Build
import android.window.BackEvent
import android.window.OnBackAnimationCallback
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import utils.CloudLog

/**
 * 系统发起返回时 预测返回场景  dialogFragment Android 13 及以上
 */
class DialogBackPressedInvokedImpV33(dialog: Dialog, lifecycleOwner: LifecycleOwner) :
    BackPressedInvoked(lifecycleOwner) {

    private val dialog: Dialog

    private val lifecycleOwner: LifecycleOwner

    /**
     * Only built on API 33+. It routes through handleBackInvoked, so it reaches the same
     * onBackPressedCompat as the animation callback's invoke.
     */
    private val backInvokedCallback: OnBackInvokedCallback? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) OnBackInvokedCallback { handleBackInvoked() } else null

    /**
     * Only built on API 34+. On such devices the plain callback also exists but is never
     * registered, because the resume branch prefers this one.
     */
    private val backAnimationCallback: OnBackAnimationCallback? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        object : OnBackAnimationCallback {
            override fun onBackCancelled() {
                super.onBackCancelled()
                backPressedCallback?.onBackCancelledV34()
                CloudLog.warn("BackPressedInvoked", "OnBackInvokedDispatcher dialog onBackCancelled succeed")
            }

            override fun onBackInvoked() {
                backPressedCallback?.onBackPressedCompat()
                CloudLog.warn("BackPressedInvoked", "OnBackInvokedDispatcher  dialog onBackInvoked succeed")
            }

            override fun onBackProgressed(backEvent: BackEvent) {
                super.onBackProgressed(backEvent)
                backPressedCallback?.onBackProgressedV34(backEvent)
                CloudLog.warn("BackPressedInvoked", "OnBackInvokedDispatcher dialog onBackProgressed succeed")
            }

            override fun onBackStarted(backEvent: BackEvent) {
                super.onBackStarted(backEvent)
                backPressedCallback?.onBackStartedV34(backEvent)
                CloudLog.warn("BackPressedInvoked", "OnBackInvokedDispatcher dialog onBackStarted succeed")
            }
        }
    } else {
        null
    }

    init {
        this.dialog = dialog
        this.lifecycleOwner = lifecycleOwner
    }

    /**
     * Does nothing when no handler is set, yet the platform callback is still registered, so the
     * back event is consumed.
     */
    private fun handleBackInvoked() {
        backPressedCallback?.onBackPressedCompat()
    }

    /**
     * Dismissing is the action taken when back is requested from code.
     */
    override fun register() {
        dialog.dismiss()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Example: on API 34 both callbacks exist, so only the animation one is
                // registered. On API 33 this one is null, so the else branch registers the plain
                // one. Below 33 neither is registered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && backAnimationCallback != null) {
                    dialog.onBackInvokedDispatcher.registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT, backAnimationCallback
                    )
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && backInvokedCallback != null) {
                    dialog.onBackInvokedDispatcher.registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback
                    )
                }
            }

            Lifecycle.Event.ON_STOP -> {
                // The branch order mirrors resume, so the callback removed here is the one that
                // was registered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && backAnimationCallback != null) {
                    dialog.onBackInvokedDispatcher.unregisterOnBackInvokedCallback(
                        backAnimationCallback
                    )
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && backInvokedCallback != null) {
                    dialog.onBackInvokedDispatcher.unregisterOnBackInvokedCallback(
                        backInvokedCallback
                    )
                }
            }

            // No unregister happens here, so it relies on ON_STOP having come before destroy.
            Lifecycle.Event.ON_DESTROY -> {
                lifecycleOwner.lifecycle.removeObserver(this)
                clearCallback()
            }

            else -> {
                //do nothing
            }
        }
    }
}
