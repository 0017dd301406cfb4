/*
 * Turns download status changes into listener events for packages whose stats were recorded,
 * keeping one persisted record per package between calls. recordSdkStat reports a start and stores
 * a STARTED record. Later onDownloadInfoChanged calls compare the new status with the stored one,
 * fill in skipped stages, and then update or delete the record. Both paths go through withCache,
 * which runs the store work inline once the store is open, or opens it first on a background
 * executor. Every store call is made while holding lock.
 */
package download3;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.heytap.market.external.download.api.JsonUtil;
import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadStatus;

import download3.DownloadListener;
import downloadcallback.DownloadObserver;

import client.AppContextHelper;
import storage.DownloadStatRecord;
import storage.PersistentStore;
import storage.Serializer;

import app.thread.AppExecutors;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import market.log.ZendaLioLogger;

import storage.MarketServerClient;

public class DownloadStatReporter implements DownloadObserver {

    private DownloadListener listener = null;

    /**
     * Guards lazy creation of cache and is held for the whole of every store callback, so updates
     * and inserts from this class run one at a time.
     */
    private final Object lock = new Object();
    private final Context context;

    @Nullable
    private MarketServerClient<String, DownloadStatRecord> cache;

    public DownloadStatReporter(@NonNull Context context) {
        this.context = AppContextHelper.getAppContext(context);
    }

    @WorkerThread
    private MarketServerClient<String, DownloadStatRecord> getCache() {
        synchronized (lock) {
            if (cache == null) {
                cache = new PersistentStore<>(context,
                        "market_external_download_stat.db",
                        "market_external_download_stat",
                        new Serializer<DownloadStatRecord>() {
                            private final Type type = DownloadStatRecord.class;
                            @Nullable
                            @Override
                            public String serialize(@NonNull DownloadStatRecord record) {
                                return JsonUtil.toJson(record, type);
                            }

                            @Nullable
                            @Override
                            public DownloadStatRecord deserialize(@NonNull String json) {
                                return (DownloadStatRecord) JsonUtil.fromJson(json, type);
                            }
                        });
                Map<String, DownloadStatRecord> map = cache.load();
                ZendaLioLogger.logInfo("storage", "stat db init: count: " + map.size() + ", map: " + ZendaLioLogger.collectionToString(map.values()));
            }

            return cache;
        }
    }

    // 统一代理更新状态
    private void updateStatus(String str, MarketDownloadInfo zendaLioInfo, MarketServerClient<String, DownloadStatRecord> store) {
        // Only packages that went through recordSdkStat have a record; events for any other
        // package are dropped here.
        DownloadStatRecord record = store.get(str);
        if (record == null) {
            return;
        }
        // Works on a copy so keys added below, such as the failure code, never end up in the
        // stored record's extras.
        Map extras = new HashMap(record.getExtras());
        if (!extras.containsKey("sdk_pkg_name")) {
            extras.put("sdk_pkg_name", str);
        }
        if (!extras.containsKey("sdk_app_name") && zendaLioInfo != null) {
            extras.put("sdk_app_name", String.valueOf(zendaLioInfo.getAppName()));
        }
        // A null info or an UNINITIALIZED status is reported as a cancel, and the package is
        // forgotten.
        if (zendaLioInfo == null  || zendaLioInfo.getStatus() == MarketDownloadStatus.UNINITIALIZED) {
            reportEvent(str, extras);
            store.remove(str);
            return;
        }

        // The stored status is the last stage already reported; comparing against it suppresses
        // repeats and lets skipped stages be filled in.
        MarketDownloadStatus zendaLioStatus = record.getStatus();
        MarketDownloadStatus status = zendaLioInfo.getStatus();
        switch (status) {
            // Failures leave the record in place; a failure after the download finished counts as
            // an install failure, e.g. stored INSTALLING then FAILED gives onInstallFailed.
            case FAILED:
                extras.put("sdk_failed_code", String.valueOf(zendaLioInfo.getErrorCode()));
                if (zendaLioStatus != MarketDownloadStatus.FINISHED && zendaLioStatus != MarketDownloadStatus.INSTALLING) {
                    reportFailed(str, extras);
                } else {
                    reportFailedAfterInstall(str, extras);
                }
                break;
            case FINISHED:
                if (zendaLioStatus != MarketDownloadStatus.FINISHED
                        && zendaLioStatus != MarketDownloadStatus.INSTALLING
                        && zendaLioStatus != MarketDownloadStatus.INSTALLED) {
                    reportFinished(str, extras);

                    record.setStatus(MarketDownloadStatus.FINISHED);
                    store.update(str, record);
                }
                break;
            case INSTALLING:
                // When jumping straight from STARTED, the missed download-finished event is
                // reported before installing.
                if (zendaLioStatus != MarketDownloadStatus.INSTALLING && zendaLioStatus != MarketDownloadStatus.INSTALLED) {
                    if (zendaLioStatus != MarketDownloadStatus.FINISHED) {
                        reportFinished(str, extras);
                    }
                    reportInstalling(str, extras);

                    record.setStatus(MarketDownloadStatus.INSTALLING);
                    store.update(str, record);
                }
                break;
            // Example: stored STARTED and new INSTALLED reports finished, installing and installed
            // in that order, then deletes the record so later events for the package are ignored.
            case INSTALLED:
                if (zendaLioStatus != MarketDownloadStatus.INSTALLED) {
                    if (zendaLioStatus != MarketDownloadStatus.INSTALLING) {
                        if (zendaLioStatus != MarketDownloadStatus.FINISHED) {
                            reportFinished(str, extras);
                        }

                        reportInstalling(str, extras);
                    }
                    reportInstalled(str, extras);

                    store.remove(str);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reached when the info is null or UNINITIALIZED; maps to the listener's cancel callback.
     */
    private void reportEvent(@NonNull String pkgName, @Nullable Map<String, String> extras) {
        if (listener != null) listener.onCanceled(pkgName, extras);
    }

    /**
     * Starts tracking a package at STARTED, with the extras that will be copied into every later
     * event for it.
     */
    private static void saveStarted(String pkgName, Map extras, MarketServerClient cache) {
        DownloadStatRecord record = new DownloadStatRecord();
        record.setPkgName(pkgName);
        record.setStatus(MarketDownloadStatus.STARTED);
        record.setExtras(extras);
        cache.insert(pkgName, record);
    }

    /**
     * Store operation that runs once the store is available, always with lock held.
     */
    private interface StoreCallback {

        void apply(@NonNull MarketServerClient<String, DownloadStatRecord> storage);
    }

    /**
     * Background half of withCache: opens the store if it is still closed, then runs the callback
     * under lock.
     */
    private void deliverCache(StoreCallback storeCallback) {
        synchronized (lock) {
            storeCallback.apply(getCache());
        }
    }

    // Opens the store on a background thread the first time it is needed
    private void withCache(@NonNull StoreCallback callback) {
        synchronized (lock) {
            // If the store is not open yet, the callback runs later on another thread and the
            // caller returns before the store work happens.
            if (cache == null) {
                AppExecutors.runAsync(() -> deliverCache(callback));
            } else {
                callback.apply(cache);
            }
        }
    }


    private void reportFailed(@NonNull String pkgName, @Nullable Map<String, String> extras) {
        if (listener != null) listener.onDownloadFailed(pkgName, extras);
    }

    private void reportRaw(@NonNull String pkgName, @Nullable Map<String, String> extras) {
        if (listener != null) listener.onStarted(pkgName, extras);
    }

    private void reportFinished(@NonNull String pkgName, @Nullable Map<String, String> extras) {
        if (listener != null) listener.onDownloadFinished(pkgName, extras);
    }

    private void reportFailedAfterInstall(@NonNull String pkgName, @Nullable Map<String, String> extras) {
        if (listener != null) listener.onInstallFailed(pkgName, extras);
    }

    private void reportInstalling(@NonNull String pkgName, @Nullable Map<String, String> extras) {
        if (listener != null) listener.onInstalling(pkgName, extras);
    }

    private void reportInstalled(@NonNull String pkgName, @Nullable Map<String, String> extras) {
        if (listener != null) listener.onInstalled(pkgName, extras);
    }

    /*
     *
     * DownloadObserver
     *
     */
    @Override
    public void onDownloadInfoChanged(@NonNull String pkgName, @Nullable MarketDownloadInfo download, boolean ltz) {
        withCache(cache -> updateStatus(pkgName, download, cache));
    }


    public void recordSdkStat(@NonNull String pkgName, @NonNull Map<String, String> extras) {
        // Adds the key to the caller's own map, which is the same map later saved with the record.
        if (!extras.containsKey("sdk_pkg_name")) {
            extras.put("sdk_pkg_name", pkgName);
        }

        // The start event goes to the listener at once, before the record is saved.
        reportRaw(pkgName, extras);

        // The insert may run later on a background thread; until it does, status changes for this
        // package find no record and report nothing.
        withCache(cache -> saveStarted(pkgName, extras, cache));
    }
}
