/*
 * Wraps a lazily created, process-wide logging client. A class-load check records whether Logger
 * can be loaded, and init2 then builds Settings once and starts the Logger. logDebug and
 * uploadLogs do nothing unless that check passed, init2 has set the logger and
 * setUploadEnabled(true) was called, so debug lines are dropped while uploads are disabled.
 */
package cloud.mivetra;

import android.content.Context;
import android.util.Log;

import logging.Logger;
import com.heytap.log.Settings;
import com.heytap.log.uploader.ResponseWrapper;
import com.heytap.log.uploader.UploadManager;

import com.heytap.cloud.commonbase.utils.OpenIdHelper;

public class HLogManager {
    private static boolean available = false;
    private static HLogManager instance;
    private final String moduleName = "obus";
    private final String reportType = "log_record";
    private Context context;
    private boolean initialized = false;
    private Logger logger = null;
    private boolean uploadEnabled = false;

    private HLogManager() {
    }

    // 检测 HLog SDK 是否存在
    static {
        // Any Throwable, including a missing-class error, leaves available false, so every later
        // call skips the SDK.
        try {
            Class.forName(Logger.class.getName());
            available = true;
        } catch (Throwable th) {
            available = false;
        }
    }

    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static HLogManager getInstance() {
        if (instance == null) {
            synchronized (HLogManager.class) {
                if (instance == null) {
                    instance = new HLogManager();
                }
            }
        }
        return instance;
    }

    public void uploadLogs() {
        if (available && this.uploadEnabled && this.logger != null) {
            // Requests an upload of report type log_record with first argument 1; the listener
            // only writes the outcome to the error log.
            this.logger.reportUpload(1, "log_record", new UploadManager.ReportUploaderListener() {
                @Override
                public void onReporterFailed(String str, UploadManager.ReportBody reportBody) {
                    Log.e("HLogManager", "log upload failed:" + str);
                }

                @Override
                public void onReporterSuccess(ResponseWrapper responseWrapper) {
                    Log.e("HLogManager", "log upload success");
                }
            });
        }
    }

    public void init2(Context context2) {
        // Runs at most once: a call after a successful init is ignored, and nothing happens when
        // the Logger class was missing.
        if (available && !this.initialized) {
            Log.e("HLogManager", "开始初始化HLOG");
            // Keeps the application context so the OpenID provider callbacks below can reach it
            // later.
            this.context = context2.getApplicationContext();
            Settings build = new Settings.Builder(this.context, "obus", "YOUR_APP_ID", "YOUR_APP_KEY", DefaultImeiProvider.INSTANCE, new Settings.IOpenIdProvider() {
                @Override
                public String getDuid() {
                    return OpenIdHelper.getOpenIdDuid(HLogManager.this.context);
                }

                @Override
                public String getOuid() {
                    return OpenIdHelper.getOpenIdOuid(HLogManager.this.context);
                }

                @Override
                public String getGuid() {
                    return null;
                }
            }).consoleLogLevel(3).fileLogLevel(3).fileExpireDays(7).setTracePkg("com.oplus.track.demo").setDebug(true).build(this.context);
            this.logger = new Logger();
            this.logger.init(build);
            this.initialized = true;
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public void logDebug(String str, String str2) {
        if (available && this.uploadEnabled && this.logger != null) {
            this.logger.getSimpleLog().d(str, str2);
        }
    }

    public void setUploadEnabled(boolean z) {
        this.uploadEnabled = z;
    }
}
