/*
 * Wraps a single Nogger instance, created by init, to write error and warning logs, forward push
 * content for checking, and upload or clear log files. Until init runs, every call here does
 * nothing, apart from a CloudLog error from checkPushContent. init may be called again, which
 * replaces the logger. Uploads report through UploadListener unless the caller passes its own
 * listener.
 */
package app.log

import utils.CloudLog

import android.content.Context
import android.util.Log
import com.heytap.log.Nogger
import com.heytap.log.Settings
import com.heytap.log.uploader.ResponseWrapper
import com.heytap.log.uploader.UploadManager

object HLogHelper {
    private var logger: Nogger? = null
    fun logError(tag: String, message: String) {
        if (logger != null) logger!!.e(tag, message)
    }

    fun init(context: Context, isDebug: Boolean, openIdProvider: OpenIdProvider) {
        // The console shows only ERROR and above while files keep INFO and above, so file logs
        // carry more than logcat. Identity values come from the OpenIdProvider through
        // OpenIdProviderAdapter.
        val settings = Settings.Builder(context, "cloud", "YOUR_APP_ID", "", null, OpenIdProviderAdapter(openIdProvider))
            .consoleLogLevel(Log.ERROR)
            .fileLogLevel(Log.INFO)
            .setDebug(isDebug)
            .build()
        logger = Nogger()
        logger!!.init(settings)
    }

    fun checkPushContent(pushContent: String) {
        if (logger == null) CloudLog.error("HLogHelper", "parsePushContentAndUpload, innerLog is null")
        if (logger != null) logger!!.checkOPushDataContent(pushContent)
    }

    fun uploadLogs(reason: String) {
        uploadLogs(reason, UploadListener())
    }

    /** Uploads the last week's log files; the listener hears the result. Nothing happens before [init]. */
    fun uploadLogs(reason: String, listener: UploadManager.ReportUploaderListener) {
        val now = System.currentTimeMillis()
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which fits in Int before widening; with now =
        // 1,000,000,000,000 the window starts at 999,395,200,000.
        val dayOfWeekMs: Long = 7 * 24 * 60 * 60 * 1000
        val weekAgo = now - dayOfWeekMs
        val reporter = if (logger != null) logger!!.getLogger() else null
        CloudLog.warn("HLogHelper", "upload log file, reason = " + reason + ", start time = " + weekAgo + ", end time = " + now)
        // The listener is attached before reportUpload so that the result of this upload reaches
        // it.
        reporter?.setReporterListener(listener)
        if (reporter != null) {
            reporter.reportUpload("cloud", "", weekAgo, now, false, "", "YOUR_APP_ID", reason, "")
        }
    }

    /** Deletes the log files kept so far (once they are uploaded). */
    fun clearLogs() {
        logger?.getLogger()?.clearLogs()
    }

    fun logWarning(tag: String, message: String) {
        if (logger != null) logger!!.w(tag, message)
    }

    private class OpenIdProviderAdapter internal constructor(private val openIdProvider: OpenIdProvider) : Settings.IOpenIdProvider {
        override fun getDuid(): String? {
            return openIdProvider.getDuid()
        }

        override fun getGuid(): String? {
            return openIdProvider.guid
        }

        override fun getOuid(): String? {
            return openIdProvider.ouid
        }
    }

    private class UploadListener : UploadManager.ReportUploaderListener {
        override fun onReporterSuccess(response: ResponseWrapper) {
            CloudLog.warn("HLogHelper", "upload log file success, reportId=" + response.getReportId() + ", message=" + response.getMessage())
        }

        override fun onReporterFailed(errorMsg: String, body: UploadManager.ReportBody?) {
            CloudLog.warn("HLogHelper", "upload log file fail, errorMsg=$errorMsg")
        }
    }
}
