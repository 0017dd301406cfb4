/*
 * Runs an app-update download and shows its progress in one status notification.
 * downloadWithNotification passes UpgradeHelper a DownloadTask built from six lambdas. The
 * progress and start lambdas redraw the notification, and the finish, failure, cancel and pause
 * lambdas remove it. After a finish, a success installs the update and a failure shows a toast; a
 * failed download also shows that toast. showProgressNotification and cancelNotify share
 * notification id 301, so each progress call replaces the previous notification and cancelling
 * removes it.
 */
package com.heytap.cloud.upgrade.notify

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.heytap.cloud.notification.api.NotificationHelper
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.upgrade.model.UpgradeInfo
import app.context.GlobalContext
import upgrade2.DownloadTask
import utils.CloudLog
import app.notification.bean.NotificationDisplayBean
import app.upgrade.UpgradeHelper

object UpgradeNotificationHelper {
    private const val TAG = "UpgradeNotificationHelper"

    fun downloadWithNotification(upgradeInfo: UpgradeInfo?) {
        CloudLog.debug(TAG, "downloadWithNotification")
        // A null info is logged and dropped before any download starts or any notification
        // appears.
        if (upgradeInfo == null) {
            CloudLog.error(TAG, "downloadWithNotification: upgradeInfo is null")
            return
        }
        // The DownloadTask lambdas are passed by position, so reordering them changes which event
        // each one handles. Each lambda except the progress and start ones calls cancelNotify, so
        // the notification does not stay after the download stops.
        UpgradeHelper.startDownload(upgradeInfo, DownloadTask(upgradeInfo,
                { progress: Int -> showProgressNotification(progress) }, { success: Boolean ->
            cancelNotify()
            if (success) {
                UpgradeHelper.install(upgradeInfo)
            } else {
                ToastUtils.showToast(GlobalContext.getContext(), 2131821246)
            }
        }, {
            CloudLog.debug(TAG, "onStartDownload")
            // Drawing at 0 shows the notification at once instead of waiting for the first
            // progress callback.
            showProgressNotification(0)
        }, { reason: Int ->
            CloudLog.debug(TAG, "onDownloadFail reason $reason")
            ToastUtils.showToast(GlobalContext.getContext(), 2131821246)
            cancelNotify()
        }, {
            CloudLog.debug(TAG, "onUpgradeCancel")
            cancelNotify()
        }, {
            CloudLog.debug(TAG, "onPauseDownload")
            cancelNotify()
        }))
    }

    /**
     * Id 301 must match setId in showProgressNotification, or the progress notification would not
     * be removed.
     */
    private fun cancelNotify() {
        CloudLog.debug(TAG, "cancelNotify")
        NotificationHelper.cancelNotificationAsync(GlobalContext.getContext(), 301)
    }

    // 显示自建通知
    fun showProgressNotification(progress: Int) {
        CloudLog.debug(TAG, "showUpgradeNotification progress $progress")
        val context: Context = GlobalContext.getContext()
        // The progress number fills the title template and "%" is appended, so 42 gives the
        // formatted text plus "%". The same id 301 on every call replaces the notification rather
        // than stacking new ones. The progress value is not clamped here.
        val builder = NotificationDisplayBean()
                .setTitle(context.getString(2131822673, progress.toString()) + "%")
                .configure(100, progress, false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setChannelId("FEATURES")
                .setId(301)
                .let { it as NotificationDisplayBean }

        NotificationHelper.buildNotification(context, builder.create() as NotificationDisplayBean)
    }
}
