/*
 * Handles back for a dialog by intercepting key events instead of predictive-back callbacks. On
 * ON_RESUME a key listener is installed that turns a back-key release into onBackPressedCompat on
 * the current handler. register dismisses the dialog, and ON_DESTROY detaches this observer and
 * clears the handler.
 */
package com.heytap.cloud.ui.backpressed

import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import utils.CloudLog

class DialogBackPressedInvokedImp(dialog: Dialog, lifecycleOwner: LifecycleOwner) :
    BackPressedInvoked(lifecycleOwner) {

    private val dialog: Dialog

    private val lifecycleOwner: LifecycleOwner

    init {
        this.dialog = dialog
        this.lifecycleOwner = lifecycleOwner
    }

    private fun handleKeyEvent(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        // Only the release is consumed, and returning true keeps the dialog's own key handling
        // from acting on it. Other keys, including the back key's down event, return false and get
        // default handling. If no handler is set, the release is still consumed with nothing done.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            backPressedCallback?.onBackPressedCompat()
            CloudLog.warn("BackPressedInvoked", "OnKeyDown dialog back succeed")
            true
        } else
            false
    }

    override fun register() {
        dialog.dismiss()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Setting the listener on each resume replaces any earlier one, so repeated
                // resumes do not stack listeners.
                dialog.setOnKeyListener { d, i, event ->
                    return@setOnKeyListener handleKeyEvent(d, i, event)
                }
            }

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
