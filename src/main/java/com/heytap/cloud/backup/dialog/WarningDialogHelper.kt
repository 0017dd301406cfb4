/*
 * Builds and shows a warning dialog that cannot be cancelled, taking its title, message and single
 * neutral button text from a SpaceWindowInfo; the callback may be null and the shown dialog is
 * returned.
 */
package com.heytap.cloud.backup.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import com.heytap.cloud.netrequest.io.SpaceWindowInfo
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper

object WarningDialogHelper {

    fun showWarningDialog(activity: Activity, entity: SpaceWindowInfo, callback: ((DialogInterface, Int) -> Unit)?): Dialog {
        return CloudCommonDialogHelper.warningDialogBuilder(activity)
            .setTitle(entity.title)
            .setMessage(entity.text)
            .setNeutralButton(entity.okButton) { dialog, which ->
                callback?.invoke(dialog, which)
            }
            .setCancelable(false).show()
    }
}
