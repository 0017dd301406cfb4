/*
 * Keeps one process-wide DownloadManager2, created from the first config passed in using
 * double-checked locking. Creation succeeds only if init() has run or the config carries a
 * foreground checker.
 */
package app.market.download2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import downloadapi.DownloadConfig;
import downloadapi.DownloadManager2;
import downloadapi.ForegroundChecker;
import download.client.ActivityTracker;
import download2.DownloadApiImpl;
import market.log.ZendaLioLogger;

public class DownloadManagerHelper {
    private static final Object initLock = new Object();
    private static final Object managerLock = new Object();
    private static boolean initialized;
    /**
     * Volatile so the unlocked null check sees a fully stored manager.
     */
    private static volatile DownloadManager2 downloadManager;

    private static void checkForegroundChecker(@Nullable ForegroundChecker checker) {
        if (!initialized && checker == null) {
            throw new RuntimeException("must invoke ZendaLioManagerHelper.init() when application.onCreate(), or set foregroundChecker to ZendaLioConfig when getZendaLioManager()");
        }
    }

    /**
     * The config is used only on the first successful call; later calls return the stored manager
     * and ignore their config.
     */
    public static DownloadManager2 getZendaLioManager2(@NonNull DownloadConfig config) {
        if (downloadManager == null) {
            synchronized (managerLock) {
                if (downloadManager == null) {
                    DownloadManager2 manager = new DownloadApiImpl(config);
                    // Logging is set before the check, so a call that throws still leaves the
                    // logger flag changed.
                    ZendaLioLogger.setEnabled(config.isLogEnabled());
                    // This runs until a manager is stored. It throws when init() has not run and the
                    // config carries no foreground checker, and then no manager is kept.
                    checkForegroundChecker(config.getForegroundChecker());
                    downloadManager = manager;
                    ZendaLioLogger.logInfo("downloadConfig", config.toString());
                }
            }
        }

        return downloadManager;
    }

    /**
     * Registers the activity tracker and sets the flag that lets a config without a foreground
     * checker pass.
     */
    public static void init(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        initialized = true;
    }
}
