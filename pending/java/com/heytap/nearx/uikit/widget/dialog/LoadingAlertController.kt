/*
 * Alert controller for a loading dialog that swaps in a spinner layout and, under theme2, widens
 * the window after the content is installed.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import com.heytap.nearx.uikit.NearManager
import com.heytap.cloud.R

class LoadingAlertController(context: Context, di: AppCompatDialog, window: Window) : AlertController(context, di, window) {

    override fun selectContentView(): Int {
        return R.layout. nx_color_spinner_alert_dialog_theme1
    }

    override fun installContent() {
        super.installContent()
        //如果是theme2，让整个窗口等于屏幕
        if (NearManager.isTheme2()) {
            var lp = mWindow.getAttributes()
            // -1 is MATCH_PARENT; the attributes must be assigned back for the window to apply the
            // new width.
            lp.width = -1
            mWindow.attributes = lp
        }
    }

}
