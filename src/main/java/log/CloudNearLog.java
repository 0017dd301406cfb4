/*
 * Singleton wrapper around the Nogger file logger that stores logs in the external cache directory
 * and uploads them on request. init4 first deletes the log directory's files when they total more
 * than 1 GiB, then builds Settings with device ID providers and creates the logger. Until init4
 * runs, log calls are dropped, and push checks and uploads log an error and return. Before each
 * push check or upload, the stored callback runs so it can write extra context into the log.
 */
package log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import logging.Logger;
import com.heytap.log.Nogger;
import com.heytap.log.Settings;
import com.heytap.log.uploader.ResponseWrapper;
import com.heytap.log.uploader.UploadManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import cloud.talrolor.CloudAppContext;
import stdid.StdIdUtil;

public class CloudNearLog {

    /**
     * 1 GiB = 1,073,741,824 bytes, which still fits in an int.
     */
    private static final int MAX_TOTAL_LOG_SIZE = 1024 * 1024 * 1024;
    private static final String NEARLOG_TAG = "CloudNearLog";
    private static final String PROCESS_APP = "aldator";
    private static final String UPLOAD_APP_ID = "YOUR_APP_ID";
    private static final String UPLOAD_APP_KEY = "YOUR_APP_KEY";
    //XLog
    private Nogger nogger = null;
    private Callback2 flushCallback;
    /**
     * Set only by init4, and only when an external cache directory exists; otherwise it stays null
     * and the size check reports false.
     */
    private String logRootPath;

    /**
     * Holder-class idiom: the JVM creates INSTANCE on the first call, exactly once, without
     * explicit locking.
     */
    public static CloudNearLog getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final CloudNearLog INSTANCE = new CloudNearLog();
    }

    /**
     * check if file size exceed limit
     */
    private boolean isLogSizeExceeded() {
        // Any exception during the size scan is logged and treated as "not exceeded", so init4
        // does not delete files.
        try {
            return calculateLogSizeExceeded();
        } catch (Exception e) {
            Log.e(NEARLOG_TAG, "isXLogFileSizeTooLarger exception " + e + ", msg:" + e.getMessage());
        }
        return false;
    }

    /**
     * Sums the lengths of the direct children only; File.length of a subdirectory does not include
     * its contents.
     */
    private boolean calculateLogSizeExceeded() {
        if (this.logRootPath == null) {
            return false;
        }
        File file = new File(this.logRootPath);
        if (!file.exists()) {
            Log.e(NEARLOG_TAG, "log root path not exits, no log written or root path changed");
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        File[] files = file.listFiles();
        if (files == null) {
            Log.e(NEARLOG_TAG, "no files in log root dir, no log written or root path changed");
            return false;
        }

        long totalSize = 0;
        for (File file1 : files) {
            if (file1 != null) {
                totalSize += file1.length();
            }
        }
        // The limit is strict: exactly 1 GiB does not trigger deletion.
        boolean ret = totalSize > MAX_TOTAL_LOG_SIZE;
        if (ret) {
            Log.e(NEARLOG_TAG, "isXLogFileSizeTooLarger true totalSize:" + totalSize + ", MAX_TOTAL_LOG_SIZE:" + MAX_TOTAL_LOG_SIZE);
        }
        return ret;
    }

    private void deleteLogFilesSafely(String path) {
        try {
            deleteLogFiles(path);
        } catch (Exception e) {

            Log.e(NEARLOG_TAG, "deleteLogFiles exception e:" + e + " msg:" + e.getMessage());
        }
    }

    /**
     * delete logFiles
     *
     * @param logRootPath log directory
     */
    private void deleteLogFiles(String logRootPath) throws IOException {
        // Deletes only the files directly in the directory. Files.delete throws IOException on a
        // non-empty subdirectory, stopping the loop, and deleteLogFilesSafely catches it.
        if (TextUtils.isEmpty(logRootPath)) {
            return;
        }
        File file = new File(logRootPath);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        File[] logFiles = file.listFiles();
        if (logFiles == null) {
            return;
        }
        Log.w(NEARLOG_TAG, "deleteLogFiles delete logFiles.length:" + logFiles.length + " logPath:" + logRootPath);
        for (File logFile : logFiles) {
            if (logFile != null) {
                Files.delete(logFile.toPath());
            }
        }
    }

    /**
     * Before init4 has created the logger, messages are silently dropped.
     */
    public void logError(String tag, String msg) {
        if (this.nogger != null) {
            this.nogger.e(tag, msg);
        }
    }

    public void logInfo(String tag, String msg) {
        if (this.nogger != null) {
            this.nogger.i(tag, msg);
        }
    }

    public void init4(Context context, boolean isDebug, Callback2 callback) {
        // getExternalCacheDir can return null, for example with no external storage; the size
        // check and cleanup are then skipped, but the logger is still built.
        File logFile = context.getExternalCacheDir();
        if (logFile != null) {
            // Yields <external cache dir>/HeyTap/HLog_file, the only directory checked against the
            // size limit.
            this.logRootPath = logFile.getAbsolutePath() + File.separator + "HeyTap" + File.separator + "HLog_file";
            if (isLogSizeExceeded()) {
                Log.e(NEARLOG_TAG, "init HLogFileSizeTooLarger deleteLogFiles ");
                deleteLogFilesSafely(logRootPath);
            }
        }
        this.flushCallback = callback;
        // Device IDs are supplied lazily through StdIdUtil with the application context; the GUID
        // is always an empty string.
        Settings.Builder builder = new Settings.Builder(context, PROCESS_APP, UPLOAD_APP_ID, UPLOAD_APP_KEY, null, new Settings.IOpenIdProvider() {
            @Override
            public String getDuid() {
                return StdIdUtil.getId(CloudAppContext.getAppContext());
            }

            @Override
            public String getOuid() {
                return StdIdUtil.getAltId(CloudAppContext.getAppContext());
            }

            @Override
            public String getGuid() {
                return "";
            }
        });
        // Console output is limited to errors, while the file keeps debug and above; isDebug only
        // toggles the Settings debug flag.
        builder.consoleLogLevel(Log.ERROR).fileLogLevel(Log.DEBUG).setDebug(isDebug);
        Settings settings = builder.build();
        this.nogger = new Nogger();
        nogger.init(settings);
    }

    public void checkPushDataContent(String content) {
        // Without init4 the callback is not run and the content is not checked.
        if (nogger == null) {
            AldaTorLogUtil.logError(NEARLOG_TAG, "parsePushContentAndUpload, innerLog is null, init process not executed");
            return;
        }
        if (this.flushCallback != null) {
            this.flushCallback.execute();
        }
        nogger.checkOPushDataContent(content);
    }

    public void uploadLogFile(long lookbackTime, String reportReason, boolean isPreRelease) {
        long currentTime = System.currentTimeMillis();
        // Look-back window ending now: for example, 604,800,000 ms gives a start time seven days
        // before the current time.
        long startTime = currentTime - lookbackTime;
        long endTime = currentTime;
        if (nogger == null) {
            AldaTorLogUtil.logError(NEARLOG_TAG, "innerLog is null, init process not executed");
            return;
        }
        if (this.flushCallback != null) {
            this.flushCallback.execute();
        }
        Logger logger = nogger.getLogger();
        AldaTorLogUtil.logWarn(NEARLOG_TAG, "upload log file, reason = " + reportReason
                + ", start time = " + startTime + ", end time = " + endTime);
        // If Nogger supplies no Logger, nothing is uploaded after the warning above.
        if (logger != null) {
            // The listener only logs the outcome; neither result is reported back to the caller.
            logger.setReporterListener(new UploadManager.ReportUploaderListener() {
                @Override
                public void onReporterFailed(String errorMsg, UploadManager.ReportBody reportBody) {
                    AldaTorLogUtil.logWarn(NEARLOG_TAG, "upload log file fail, errorMsg=" + errorMsg);
                }

                @Override
                public void onReporterSuccess(ResponseWrapper responseWrapper) {
                    AldaTorLogUtil.logWarn(NEARLOG_TAG, "upload log file success, reportId=" +
                            responseWrapper.getReportId() + ", message=" + responseWrapper.getMessage());
                }
            });
            logger.reportUpload("aldator", "", startTime, endTime,
                    isPreRelease, "", "YOUR_APP_ID", reportReason, "YOUR_APP_KEY");
        }
    }

    public void logWarn(String tag, String msg) {
        if (this.nogger != null) {
            this.nogger.w(tag, msg);
        }
    }

}
