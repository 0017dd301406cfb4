/*
 * Opens the backup and restore screens through CloudRouter by route path, passing extras by key.
 * The two restore selection pages use navigateForResult, so the given activity gets their results
 * under request codes 10001 and 10002. jumpToBackupRestorePage picks a screen from a
 * BackupRestoreInfo and falls back on openBackupRestoreMain, which also clears a pending homepage
 * guide flag before routing.
 */
package com.heytap.cloud.backup.util

import android.app.Activity
import android.content.Context
import cloud.fendarel.CloudRouter
import com.cloud.base.commonsdk.backup.data.bean.SubpageSelectTransparentData
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import track.EnterId
import thread.ThreadUtils
import java.util.ArrayList

object BackupRestoreJumpHelper {

    /**
     * 云备份应用选择页
     */
    @JvmStatic
    fun openBackupAppSelection() {
        CloudRouter.getInstance().route("/backup/CloudBackupAppSelectionActivity").navigate()
    }

    /**
     * 云备份系统数据选择页
     */
    @JvmStatic
    fun openBackupSysSelection() {
        CloudRouter.getInstance().route("/backup/CloudBackupSysSelectionActivity").navigate()
    }

    /**
     * 云恢复应用选择页
     */
    @JvmStatic
    fun openRestoreAppSelection(activity: Activity?, packetId: String, unSelectPkgList: ArrayList<String>?) {
        val requestBuilder = CloudRouter.getInstance().route("/backup/CloudRestoreAppSelectionActivity")
        requestBuilder.withString("packet_id", packetId)
        requestBuilder.withStringArrayList("unselect_pkg_list", unSelectPkgList)
        // 10001 must stay different from the 10002 used by the system data page so the caller can
        // tell the two results apart.
        requestBuilder.navigateForResult(activity, 10001)
    }

    /**
     * 云恢复系统数据选择页
     */
    @JvmStatic
    fun openRestoreSysSelection(
        activity: Activity?,
        packetId: String,
        allSysTransparentList: ArrayList<SubpageSelectTransparentData>
    ) {
        val requestBuilder = CloudRouter.getInstance().route("/backup/CloudRestoreSysSelectionActivity")
        requestBuilder.withString("packet_id", packetId)
        requestBuilder.withParcelableArrayList("unselect_pkg_list_sys_setting", allSysTransparentList)
        requestBuilder.navigateForResult(activity, 10002)
    }

    /**
     * Marks the homepage tips guide as shown only while it still needs showing, so a flag already
     * marked is not written again.
     */
    private fun clearPendingStatus() {
        if (WxGuideHelper.needShowHomepageTipsGuide()) {
            WxGuideHelper.markHomepageTipsGuideShown()
        }
    }

    /**
     * 启动备份恢复首页
     */
    fun openBackupRestoreMain(context: Context) {
        // The flag clearing is handed to ThreadUtils.execute instead of running inline, and the
        // route call below does not depend on its outcome.
        ThreadUtils.execute {
            clearPendingStatus()
        }

        CloudRouter.getInstance().route("/backup/BackupRestoreMainActivity")
            .withString("enter_from", EnterId.getEnterId())
            .navigateWith(context)
    }

    /**
     * 跳转到备份恢复相关页面
     */
    fun jumpToBackupRestorePage(context: Context, brInfo: BackupRestoreInfo) {
        BackupRestoreLog.delegate.info("BackupRestoreJumpHelper", "jumpToBackupRestorePage")
        if (brInfo.isBackup()) {
            // A backup with status NONE or CHECK_ING goes to the main page, any other backup
            // status opens BackUpIngActivity, and every info that is not a backup falls through to
            // RestoreActivity.
            if (brInfo.status == OperateStatus.NONE.status || brInfo.status == OperateStatus.CHECK_ING.status) {
                openBackupRestoreMain(context)
                return
            }

            CloudRouter.getInstance().route("/backup/BackUpIngActivity")
                .withInt("extra_entrance", 1)
                .navigateWith(context)
            return
        }

        CloudRouter.getInstance().route("/backup/RestoreActivity")
            .withInt("extra_entrance", 1)
            .navigateWith(context)
    }
}
