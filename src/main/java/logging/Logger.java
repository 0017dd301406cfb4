/*
 * Two loggers share one class: the static calls hand each line to CloudLog, with several names per
 * level (trace and v are verbose, log is debug, notice is warn), and the static switches start
 * from CloudLog's print switch and follow it through setLogEnabled. An instance writes to files
 * and needs init first. Until then, write and clearLogs do nothing and packing fails. After init,
 * SimpleLog lines go through write into one file per process and day. reportUpload zips the files
 * in a time range into the cache folder and passes the zip to UploadManager.
 */
package logging;

import android.util.Log;

import com.heytap.log.Settings;
import com.heytap.log.uploader.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import utils.CloudLog;

/**
 * Static calls log through {@link CloudLog} and so follow its print switch; the switch fields below
 * follow it too ({@link #setLogEnabled}). An instance is the file logger of a {@link Settings}: it
 * keeps lines in daily files and packs and uploads them on request.
 */
public class Logger {
    /**
     * Each switch copies CloudLog.printLogEnabled once, when the class loads; later changes reach
     * these fields only through setLogEnabled.
     */
    public static boolean DEBUG = CloudLog.printLogEnabled;
    public static boolean isDebug = CloudLog.printLogEnabled;
    public static boolean enabled = CloudLog.printLogEnabled;
    public static boolean debugEnabled = CloudLog.printLogEnabled;
    public static boolean verboseEnabled = CloudLog.printLogEnabled;
    public static boolean LOG_ENABLED = CloudLog.printLogEnabled;
    public static boolean isLogEnabled = CloudLog.printLogEnabled;
    public static boolean debugMode = CloudLog.printLogEnabled;
    public static boolean DETAIL_LOG_ENABLED = CloudLog.printLogEnabled;

    /** Called by CloudLog.setPrintLogEnabled so that every switch here tells the same. */
    public static void setLogEnabled(boolean on) {
        // Chained assignment gives every field on the line the same value.
        DEBUG = isDebug = enabled = debugEnabled = verboseEnabled = on;
        LOG_ENABLED = isLogEnabled = debugMode = DETAIL_LOG_ENABLED = on;
        logutil.LogUtils.enabled = logutil.LogUtils.isDebug = on;
        h4.AppLogger.verboseLogEnabled = on;
        // Content logging needs both switches: on true with secondaryLogEnabled false leaves
        // contentLogEnabled false.
        h4.AppLogger.contentLogEnabled = on && CloudLog.secondaryLogEnabled;
    }

    public static void v(String tag, String msg) {
        CloudLog.verbose(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        CloudLog.verbose(tag, msg);
    }

    public static void trace(String tag, String msg) {
        CloudLog.verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        CloudLog.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        CloudLog.info(tag, msg);
    }

    public static void info(String tag, String msg) {
        CloudLog.info(tag, msg);
    }

    /** A notice is kept in the log file like a warning. */
    public static void notice(String tag, String msg) {
        CloudLog.warn(tag, msg);
    }

    public static void w(String tag, String msg) {
        CloudLog.warn(tag, msg);
    }

    public static void warn(String tag, String msg) {
        CloudLog.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        CloudLog.error(tag, msg);
    }

    public static void error(String tag, String msg) {
        CloudLog.error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        CloudLog.errorWithThrowable(tag, msg, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        CloudLog.errorWithThrowable(tag, msg, t);
    }

    public static void exception(String tag, String msg, Throwable t) {
        CloudLog.errorWithThrowable(tag, msg, t);
    }

    // ---- file logger instance ----

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /**
     * Null until init; write checks this field and returns at once while it is unset.
     */
    private Settings settings;
    private File logDir;
    private UploadManager.ReportUploaderListener reporterListener;
    /**
     * SimpleLog is an inner class, so its lines go through this instance's write, settings and
     * folder.
     */
    private final SimpleLog simpleLog = new SimpleLog();

    /** Makes the log folder and deletes files older than the settings' expiry. */
    public void init(Settings settings) {
        this.settings = settings;
        this.logDir = settings.getLogDir();
        logDir.mkdirs();
        File[] files = logDir.listFiles();
        // With an expiry of 7 days, the cutoff is now minus 604,800,000 ms, and any file last
        // modified before it is deleted.
        long oldest = System.currentTimeMillis() - settings.getFileExpireDays() * DAY_MS;
        if (files != null) {
            for (File f : files) {
                if (f.lastModified() < oldest) f.delete();
            }
        }
    }

    public SimpleLog getSimpleLog() {
        return simpleLog;
    }

    public void setReporterListener(UploadManager.ReportUploaderListener listener) {
        this.reporterListener = listener;
    }

    /** Packs the files written within [startTime, endTime] and uploads them; the listener hears the result. */
    public void reportUpload(String business, String subType, long startTime, long endTime, boolean preRelease,
                             String traceId, String appId, String reason, String appKey) {
        // The type is subType. The result goes to the listener set through setReporterListener,
        // which is null if none was set.
        upload(business, subType, startTime, endTime, appId, reason, reporterListener);
    }

    /** Uploads the files of the last {@code days} days. */
    public void reportUpload(int days, String reportType, UploadManager.ReportUploaderListener listener) {
        long now = System.currentTimeMillis();
        // Before init, business and appId are empty. The window is the last days times DAY_MS: 3
        // days starts 259,200,000 ms before now. reportType serves as both type and reason.
        upload(settings == null ? "" : settings.getProcessName(), reportType, now - days * DAY_MS, now,
                settings == null ? "" : settings.getAppId(), reportType, listener);
    }

    /** Deletes the log files kept so far. */
    public synchronized void clearLogs() {
        // Before init there is no folder, and nothing is deleted.
        File[] files = logDir == null ? null : logDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private void upload(String business, String type, long start, long end, String appId, String reason,
                        UploadManager.ReportUploaderListener listener) {
        UploadManager.ReportBody body;
        try {
            // If packing throws, the listener gets a body with no file, and UploadManager is not
            // called.
            File zip = pack(start, end);
            body = new UploadManager.ReportBody(business, type, start, end, appId, reason, zip);
        } catch (Exception e) {
            if (listener != null) {
                listener.onReporterFailed("pack log files failed: " + e,
                        new UploadManager.ReportBody(business, type, start, end, appId, reason, null));
            }
            return;
        }
        UploadManager.upload(body, listener);
    }

    private File pack(long start, long end) throws Exception {
        if (logDir == null) throw new IllegalStateException("logger not initialized");
        // The zip goes in the app's cache folder under a fresh name starting with hlog_, so
        // reports do not overwrite each other.
        File zip = File.createTempFile("hlog_", ".zip", settings.getContext().getCacheDir());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            File[] files = logDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    // a day's file spans from its first line to its last write
                    if (f.lastModified() < start || f.lastModified() - DAY_MS > end) continue;
                    out.putNextEntry(new ZipEntry(f.getName()));
                    try (InputStream in = new FileInputStream(f)) {
                        // The file is copied in 8 KB chunks, and each entry takes its file's name
                        // inside the zip.
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    }
                    out.closeEntry();
                }
            }
        }
        return zip;
    }

    /**
     * Synchronized with clearLogs, so a delete and an append never run at once.
     */
    synchronized void write(int priority, String tag, String msg) {
        if (settings == null) return;
        // The console and the file filter separately. With debug on, every priority prints;
        // otherwise only priorities at or above the console level print.
        if (settings.isDebug() || priority >= settings.getConsoleLogLevel()) Log.println(priority, tag, msg);
        // Lines below the file level still reached the console above, but they are not kept.
        if (priority < settings.getFileLogLevel()) return;
        Date now = new Date();
        // The name joins the process name and the day as yyyyMMdd, so each process starts a new
        // file every calendar day.
        File file = new File(logDir, settings.getProcessName() + "_"
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        try (Writer w = new FileWriter(file, true)) {
            // The letter index is priority minus VERBOSE, held to 0..5: VERBOSE (2) gives V, ERROR
            // (6) gives E, ASSERT (7) gives A.
            w.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " "
                    + "VDIWEA".charAt(Math.max(0, Math.min(5, priority - Log.VERBOSE))) + "/" + tag + ": " + msg + "\n");
        } catch (Exception e) {
            // A failed append is only reported to the Android log and is not rethrown, so callers
            // never see it.
            Log.e("Logger", "write log file failed: " + e);
        }
    }

    /** Writes lines at the Android log priorities through this logger. */
    public class SimpleLog {
        public void v(String tag, String msg) {
            write(Log.VERBOSE, tag, msg);
        }

        public void d(String tag, String msg) {
            write(Log.DEBUG, tag, msg);
        }

        public void i(String tag, String msg) {
            write(Log.INFO, tag, msg);
        }

        public void w(String tag, String msg) {
            write(Log.WARN, tag, msg);
        }

        public void e(String tag, String msg) {
            write(Log.ERROR, tag, msg);
        }
    }
}
