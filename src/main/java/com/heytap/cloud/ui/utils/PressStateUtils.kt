/*
 * Ties a PressStateHelper's pressed state to a view's touches: a press sets it, and lifting or
 * cancelling clears it.
 */
package com.heytap.cloud.ui.utils

import android.view.MotionEvent
import android.view.View
import press.PressStateHelper

object PressStateUtils {
  fun attachPressHelper(view: View) {
    val helper = PressStateHelper(view, 0)

    view.setOnTouchListener { tv, event ->
      handleTouch(helper, tv, event)
      // Returning false keeps the touch unconsumed, so click handling still runs.
      return@setOnTouchListener false
    }
  }

  private fun handleTouch(helper: PressStateHelper, view: View, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_DOWN) {
      helper.setPressed(true)
    } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
      helper.setPressed(false)
    }
    return false
  }
}
