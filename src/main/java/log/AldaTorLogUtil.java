/*
 * Static logging front end that writes each message, under an "AldaTorLog." tag prefix, either to
 * logcat or to a supplied LogDelegate. Messages at info, warning and error level also go to the
 * CloudNearLog file logger. init must run first: it stores the level and delegate, reads a system
 * property that can widen output, and optionally starts file logging. Until init runs, the level
 * is LEVEL_NONE and no delegate is set. Upload and push-content requests are passed through
 * ReflectionUtils.execute to CloudNearLog, which needs init to have started file logging.
 */
package log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.config.CloudLogLevel;
import com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.aldator.libcommon.utils.CloudDeviceInfoUtil;

import util.ReflectionUtils;

public class AldaTorLogUtil {

    private static final String TAG = "AldaTorLogUtil";
    /**
     * Minimum level to print; replaced by init, and bypassed entirely while systemLogOpen is true.
     */
    private static CloudLogLevel logLevel = CloudLogLevel.LEVEL_NONE;
    private static LogDelegate delegate = null;
    /**
     * Set from persist.sys.assert.panic by initSystemLogFlag; when true, every info-or-higher
     * message prints regardless of logLevel.
     */
    private static boolean systemLogOpen = false;

    private static String prefixTag(String tag) {
        return "AldaTorLog." + tag;
    }

    /**
     * Debug output goes only to logcat or the delegate and is never forwarded to the CloudNearLog
     * file logger.
     */
    public static void logDebug(String tag, String msg) {
        if (isLoggable(CloudLogLevel.LEVEL_DEBUG)) {
            // Copies the field once so the null check and the call see the same delegate.
            LogDelegate logDelegate = delegate;
            if (logDelegate == null) {
                Log.d(prefixTag(tag), msg);
            } else {
                logDelegate.d(prefixTag(tag), msg);
            }
        }
    }

    public static void logError(String tag, String msg) {
        if (isLoggable(CloudLogLevel.LEVEL_ERROR)) {
            if (delegate == null) {
                Log.e(prefixTag(tag), msg);
            } else {
                delegate.e(prefixTag(tag), msg);
            }
        }
        // The file logger receives the message even when the level filter suppressed console
        // output; CloudNearLog ignores it until its logger exists.
        CloudNearLog.getInstance().logError(prefixTag(tag), msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    /**
     * Verbose calls are routed to the debug level.
     */
    public static void v(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (isLoggable(CloudLogLevel.LEVEL_INFO)) {
            if (delegate == null) {
                Log.i(prefixTag(tag), msg);
            } else {
                delegate.i(prefixTag(tag), msg);
            }
        }
        CloudNearLog.getInstance().logInfo(prefixTag(tag), msg);
    }

    public static void logWarn(String tag, String msg) {
        if (isLoggable(CloudLogLevel.LEVEL_WARNING)) {
            if (delegate == null) {
                Log.w(prefixTag(tag), msg);
            } else {
                delegate.w(prefixTag(tag), msg);
            }
        }
        CloudNearLog.getInstance().logWarn(prefixTag(tag), msg);
    }

    /**
     * @param isWriteLogFile 是否进行log写文件
     */
    public static void init(Context context, String processName, CloudLogLevel logLevel,
                            boolean isWriteLogFile, boolean isPreRelease, LogDelegate delegate) {
        // Level and delegate are stored before the early return, so console logging is configured
        // even when file logging is not requested.
        AldaTorLogUtil.logLevel = logLevel;
        AldaTorLogUtil.delegate = delegate;
        initSystemLogFlag(context);
        // Without file writing, initHLog never runs, CloudNearLog's logger stays null, and its
        // log, upload and push-check calls only log or do nothing.
        if (!isWriteLogFile) {
            Log.i(prefixTag(TAG), "hlog init not need, isWriteLogFile false processName:" + processName + ", " + logLevel + ", isSystemLogOpen:" + systemLogOpen + ", " + delegate);
            return;
        }
        Log.i(prefixTag(TAG), "hlog init processName:" + processName + ", " + logLevel + ", isSystemLogOpen:" + systemLogOpen + ", " + delegate);
        ReflectionUtils.execute(() -> initHLog(context, isPreRelease));
    }

    /**
     * Relies on the numeric ordering of CloudLogLevel. With systemLogOpen, the threshold is fixed
     * at INFO: debug is dropped and info passes even if init set WARNING. Otherwise the message
     * level must be at least the configured level, and a null configured level prints nothing.
     */
    private static boolean isLoggable(CloudLogLevel logLevel) {
        if (systemLogOpen) {
            if (logLevel.logLevel >= CloudLogLevel.LEVEL_INFO.logLevel) {
                return true;
            } else {
                return false;
            }
        }
        if (AldaTorLogUtil.logLevel == null) {
            return false;
        } else {
            if (logLevel.logLevel >= AldaTorLogUtil.logLevel.logLevel) {
                return true;
            } else {
                return false;
            }
        }
    }

    private static void flushLogContext(Context context) {
        printVersionInfo(context);
    }

    private static void initHLog(Context context, boolean isPreRelease) {
        // flushLogContext is handed to CloudNearLog as its callback, which runs before each push
        // check and upload so version info lands in the log first.
        CloudNearLog.getInstance().init4(context, isPreRelease, () -> flushLogContext(context));
    }

    // 主动上传默认的回看时间
    private static long getDefaultReportInterval() {
        // Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000, small enough for int
        // arithmetic before widening to long.
        return 7 * 24 * 60 * 60 * 1000;
    }

    private static void reportUploadTask(long[] intervalDay, String tagName, boolean isDebug) {
        // Only the first array element is read, as the look-back span in milliseconds.
        CloudNearLog.getInstance().uploadLogFile(intervalDay[0], tagName, isDebug);
    }

    private static void checkPushDataInternal(String content) {
        CloudNearLog.getInstance().checkPushDataContent(content);
    }

    private static void printVersionInfo(Context context) {
        // cost measures how long the device-info lookups took and is logged after the summary
        // line.
        long startMills = System.currentTimeMillis();
        String aldaTorVersionName = CloudDeviceInfoUtil.getAldaTorVersionName(); //cloudkit版本
        String appVersionCode = CloudDeviceInfoUtil.getIntegrationAppVersionCode(context); // 集成app版本
        String osRomVersion = CloudDeviceInfoUtil.getOsRomVersion();
        String osOtaVersion = CloudDeviceInfoUtil.getOsOtaVersion();
        String deviceName = CloudDeviceInfoUtil.getDeviceName();
        String deviceModel = CloudDeviceInfoUtil.getDeviceModel();
        String regionMark = CloudDeviceInfoUtil.getDeviceRegionMark(context);
        String deviceBrand = CloudDeviceInfoUtil.getDeviceBrand();
        long cost = System.currentTimeMillis() - startMills;
        logInfo(TAG, " aldaTorVersionName:" + aldaTorVersionName
                + " appVersionCode:" + appVersionCode + " osRomVersion:" + osRomVersion
                + " osOtaVersion:" + osOtaVersion + " deviceName:" + deviceName
                + " deviceModel:" + deviceModel + " regionMark:" + regionMark + " deviceBrand:" + deviceBrand);
        logInfo(TAG, "printVersionInfo end cost:" + cost);
    }

    @WorkerThread
    public static void reportUploadDefault(String reportReason) {
        reportUpload(reportReason, getDefaultReportInterval(), false);
    }

    @WorkerThread
    public static void reportUpload(String reportReason, long reportInterval, boolean isDebug) {
        // Both null and empty reasons throw, since TextUtils.isEmpty covers both.
        if (TextUtils.isEmpty(reportReason)) {
            throw new NullPointerException("reportUpload failed, reportReason is empty ");
        }
        // A zero or negative interval falls back to the seven-day default: for example, 0 becomes
        // 604,800,000.
        long[] lookbackTime = {reportInterval <= 0 ? getDefaultReportInterval() : reportInterval};
        ReflectionUtils.execute(() -> reportUploadTask(lookbackTime, reportReason, isDebug));
    }

    /**
     * 设置从服务器获取的每天主动上传次数上限
     */
    public static void setMaxReportCountInOneDay(int maxReportCountInOneDay) {
        Log.i(TAG, "setMaxReportCountInOneDayFromServer maxReportCountInOneDay:" + maxReportCountInOneDay);
        // The limit is stored through the cross-process shared-preference manager, so other
        // processes read the same cap.
        CloudAcrossProcSpMgr.getInstance().setMaxCheckReportCount(maxReportCountInOneDay);
    }

    public static void initSystemLogFlag(Context context) {
        // Read through reflection with a default of false; any reflection failure also yields
        // false.
        systemLogOpen = CloudSysPropertiesUtil.getBooleanProperty(context, "persist.sys.assert.panic", false);
    }

    @WorkerThread
    public static void checkPushData(String content) {
        ReflectionUtils.execute(() -> checkPushDataInternal(content));
    }
}
