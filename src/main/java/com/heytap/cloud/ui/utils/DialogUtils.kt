/*
 * Hides the navigation bar on dialog windows, either on an existing window or around the dialog's
 * show call. Both paths go through WindowInsetsUtils.setNavigationBarVisible.
 */
package com.heytap.cloud.ui.utils

import android.app.Dialog
import android.view.WindowManager

class DialogUtils {
  companion object {
    /**
     * Secure dialogs show without the navigation bar.
     */
    @JvmStatic
    fun applyDialogStyle(dialog: Dialog?) {
      dialog?.window?.let { WindowInsetsUtils.setNavigationBarVisible(it, false) }
    }

    fun showDialogWithoutNavBar(dialog: Dialog?) {
      // 先设为不可获取焦点，显示并隐藏导航栏后再恢复
      dialog?.window?.setFlags(
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
      )
      dialog?.show()
      dialog?.window?.apply {
        WindowInsetsUtils.setNavigationBarVisible(this, false) // 隐藏底部导航栏
      }
      dialog?.window?.apply {
        // Clearing the flag last lets the shown dialog take focus and key input again. A null
        // dialog or window skips every step.
        clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
      }
    }
  }
}
