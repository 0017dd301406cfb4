/*
 * Provides null-tolerant checks on server operation results and notices, and posts a notification
 * that opens a given package's app-details settings.
 */
package app.notice

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import app.context.GlobalContext
import com.heytap.cloud.netrequest.comm.Notice
import com.heytap.cloud.netrequest.comm.OperateResult

object NoticeHelper {

    @JvmStatic
    fun isSuccess(result: OperateResult?): Boolean {
        // The comparison is exact and case-sensitive, and a null result counts as failure.
        return result != null && result.result == "success"
    }

    @JvmStatic
    fun isNoticeValid(notice: Notice?): Boolean {
        // A notice is valid only when it has content, a non-empty title, non-empty content text, a
        // button and a non-null, non-empty links list. It fails at the first missing part.
        if (notice == null || notice.content == null) {
            return false
        }
        if (TextUtils.isEmpty(notice.title)) {
            return false
        }
        if (TextUtils.isEmpty(notice.content.contentText)) {
            return false
        }
        if (notice.button == null) {
            return false
        }
        if (notice.content.links == null) {
            return false
        }
        if (notice.content.links.isEmpty()) {
            return false
        }
        return true
    }

    /**
     * Tells the user that an app the cloud needs (title) is turned off; tapping opens that app's settings.
     */
    @JvmStatic
    fun showNotice(title: String?, desc: String?, packageName: String) {
        val context = GlobalContext.getContext()
        // Returns silently and posts nothing if the system gives no NotificationManager.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // The channel is created on every call, which Android allows, because an existing channel
        // with the same id is kept rather than duplicated.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT))
        // NEW_TASK is needed because the settings screen is started from a notification, outside
        // any activity task.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(title)
            .setContentText(desc)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, packageName.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE))
            .build()
        // The notification id is the same hash, so a second notice for the same package replaces
        // the first one.
        manager.notify(packageName.hashCode(), notification)
    }

    private const val CHANNEL = "cloud_notice"
}
