/*
 * Shows the cold-storage hint dialog and reports when it is viewed and when its confirm button is
 * clicked. showColdStorageDialog builds the dialog from a SpaceWindowInfo, passes it to
 * DialogManager and queues a view event. The confirm handler dismisses the dialog, then queues a
 * click event and a dialog event built from the entity's tag and ok-button text. Tracking uploads
 * run through ThreadUtils.runTrackTask and the dialog event through runInBackground, so none of
 * them runs on the calling thread.
 */
package com.heytap.cloud.backup.util

import account.manager.CloudAccountManager
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import com.heytap.cloud.backup.dialog.DialogManager
import com.heytap.cloud.backup.dialog.WarningDialogHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.contract.TipType
import com.heytap.cloud.netrequest.io.SpaceWindowInfo
import app.operation.OperationFacade
import thread.ThreadUtils
import track.CloudTrackManagerV3
import track.EventSessionHelper

object BackupReduceCostsHelper {

    private fun postDialogEvent(tag: String, biz: String, page: String, button: String) {
        ThreadUtils.runInBackground {
            sendDialogEvent(tag, biz, page, button)
        }
    }

    /**
     * All values go into one string map, with the dialog TipType as "type", and are handed to
     * OperationFacade.checkDelayArchiveParams.
     */
    private fun sendDialogEvent(tag: String, biz: String, page: String, button: String) {
        val eventMap: MutableMap<String, String> = HashMap()
        eventMap["type"] = TipType.DIALOG.value
        eventMap["tag"] = tag
        eventMap["biz"] = biz
        eventMap["page"] = page
        eventMap["button"] = button
        OperationFacade.checkDelayArchiveParams(eventMap)
    }

    /**
     * Returns "0" when the account is logged in and "1" otherwise.
     */
    private fun getLoginStatus() = if (CloudAccountManager.getInstance().isLogin2) "0" else "1"

    /**
     * The parameter order is (msgId, module), but sendColdStorageClick takes (module, msgId); the
     * names are matched up inside the lambda.
     */
    private fun postColdStorageClick(msgId: String, module: String) {
        ThreadUtils.runTrackTask {
            sendColdStorageClick(module, msgId)
        }
    }

    private fun sendColdStorageClick(module: String, msgId: String) {
        val upLoadTrackInfo = EventSessionHelper.buildParams("cold_storage_activate_dialog_click", "pop_up", "click")
        upLoadTrackInfo["login_status"] = getLoginStatus()
        upLoadTrackInfo["source"] = ""
        upLoadTrackInfo["module"] = module
        upLoadTrackInfo["msg_id"] = msgId
        // Only the click event adds type_id; the view event below sends the same fields without
        // it.
        upLoadTrackInfo["type_id"] = "1"
        CloudTrackManagerV3.getInstance().upload2(upLoadTrackInfo)
    }

    private fun postColdStorageView(msgId: String, module: String) {
        ThreadUtils.runTrackTask {
            sendColdStorageView(module, msgId)
        }
    }

    private fun sendColdStorageView(module: String, msgId: String) {
        val upLoadTrackInfo = EventSessionHelper.buildParams("cold_storage_activate_dialog", "pop_up", "view")
        upLoadTrackInfo["login_status"] = getLoginStatus()
        upLoadTrackInfo["source"] = ""
        upLoadTrackInfo["module"] = module
        upLoadTrackInfo["msg_id"] = msgId
        CloudTrackManagerV3.getInstance().upload2(upLoadTrackInfo)
    }

    /**
     * Must be called on the main thread, because it builds and shows a dialog on the given
     * activity.
     */
    @MainThread
    fun showColdStorageDialog(activity: AppCompatActivity, entity: SpaceWindowInfo) {
        BackupRestoreLog.info("BackupReduceCostsHelper", "showColdStorageDialog entity：$entity")
        val dialogId = DialogManager.DialogId.DLG_COLD_STORAGE_HINT
        val warningAlertDialog =
            WarningDialogHelper.showWarningDialog(activity, entity) { dialog, _ ->
                dialog.dismiss()
                // The first argument is the msgId and the second the module, matching the view
                // event sent below.
                postColdStorageClick("archive#full_home#archived", "full_backup")
                postDialogEvent(entity.tag, "archive", "full_home", entity.okButton)
            }
        // DialogManager receives a lambda that returns the dialog already built above, under the
        // DLG_COLD_STORAGE_HINT id.
        DialogManager.showDialog(activity, dialogId, true) { warningAlertDialog }
        postColdStorageView("archive#full_home#archived", "full_backup")
    }
}
