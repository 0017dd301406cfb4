/*
 * Implements the DownloadManager2 API by wiring a remote download client, a DownloadInfoStore
 * cache, an observer registry and a stat reporter together in the constructor. Status changes
 * pushed by the remote client go into the store, and each change the store applies is forwarded to
 * the registry's observers and then to the reporter. The registry starts remote observation of a
 * package when its first observer arrives, also fetching the current info once, and stops it when
 * the last one leaves. Start, pause and cancel attach a private observer so updates keep flowing
 * for that package. When the store's database first loads, packages with unfinished downloads are
 * observed again and refreshed in one batch query.
 */
package download2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadRequest;
import com.heytap.market.external.download.api.MarketDownloadStatus;

import download3.DownloadStatReporter;

import downloadapi.DownloadConfig;
import downloadapi.DownloadManager2;

import downloadcallback.DownloadObserver;
import downloadcallback.ResultCallback;

import client.AppContextHelper;
import client.DownloadClient;
import downloadcore.DownloadListener;
import downloadcore.RemoteDownloadClient;

import market.log.ZendaLioLogger;

import response.Response2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadApiImpl implements DownloadManager2 {
    @NonNull
    private final DownloadClient remoteService;

    /**
     * Host app package name, used only as a prefix in the call_api log lines.
     */
    private final String callerPackage;

    @NonNull
    private final Context context;

    /**
     * Receives every applied info change, plus the click info after a successful first start.
     */
    @NonNull
    private final DownloadStatReporter notifier;

    @NonNull
    private final DownloadInfoStore infoStore;

    @NonNull
    private final DownloadObserverRegistry observerRegistry;

    @NonNull
    private final DownloadObserverBinding observerBinding;

    /**
     * The anonymous callbacks below read infoStore and observerRegistry when they are invoked, not
     * when they are created, so they depend on every assignment in this constructor having
     * finished before the first event arrives.
     */
    public DownloadApiImpl(@NonNull DownloadConfig config) {
        this.context = config.getContext();
        this.callerPackage = context.getApplicationInfo().packageName;
        this.notifier = new DownloadStatReporter(context);
        // Every status pushed by the remote service goes through the store, so caching and
        // observer notification share one path.
        this.remoteService = new RemoteDownloadClient(config, new DownloadListener() {
            @Override
            public void onChange(@NonNull String pkgName, @Nullable MarketDownloadInfo info) {
                infoStore.storeInfo(pkgName, info);
            }
        });

        this.infoStore = new DownloadInfoStore(context, new DownloadInfoStore.DownloadInfoListener() {
            @Override
            public void onDatabaseLoaded(@NonNull Map<String, MarketDownloadInfo> statusMap) {
                // Fires once, when openDatabase first builds the database, with everything it
                // loaded.
                syncStoredInfos(statusMap);
            }

            @Override
            public void onInfoChanged(@NonNull String pkgName, @Nullable MarketDownloadInfo info, boolean registered) {
                // registered carries the store's pending flag for the package; observers are told
                // before the reporter.
                observerRegistry.notifyObservers(pkgName, info, registered);
                notifier.onDownloadInfoChanged(pkgName, info, registered);
            }
        });

        this.observerRegistry = new DownloadObserverRegistry() {
            private void persistInfo(String pkgName, MarketDownloadInfo info) {
                infoStore.storeInfo(pkgName, info);
            }

            @Override
            public void onFirstObserver(@NonNull String pkgName) {
                // Seeds the store with the current remote info, which the store then passes on to
                // observers, and then subscribes to pushed changes.
                remoteService.querySingle(pkgName, info -> persistInfo(pkgName, info));
                remoteService.startObserving(pkgName);
            }

            @Override
            public void onNoObservers(@NonNull String pkgName) {
                // Reached only when removeObserver has just emptied the package's list.
                remoteService.stopObserving(pkgName);
            }
        };

        this.observerBinding = new DownloadObserverBinding() {
            @Override
            protected void registerObserver(String packageName, @NonNull DownloadObserver observer) {
                observerRegistry.removeObserver(packageName, observer);
            }
        };
    }

    /**
     * Blocking check against the remote service, hence the worker-thread requirement.
     */
    @WorkerThread
    @Override
    public boolean support2() {
        boolean result = remoteService.isSupported();
        ZendaLioLogger.logInfo("call_api", "Caller:" + callerPackage + " ------ call support():" + result);
        return result;
    }

    /**
     * Answers from the store first and queries the remote service only when nothing is stored for
     * the package.
     */
    @Override
    public void querySingle2(@NonNull String pkgName, @NonNull ResultCallback<MarketDownloadInfo> cb) {
        ZendaLioLogger.logInfo("call_api", "Caller:" + callerPackage + " ------ call querySingle():" + pkgName);
        loadInfoThen(pkgName, info -> onQueried(pkgName, cb, info));
    }

    @Override
    public void cancel2(@NonNull MarketDownloadRequest request, @Nullable ResultCallback<Response2<Void>> cb) {
        ZendaLioLogger.logInfo("call_api", "Caller:" + callerPackage + " ------ call cancel():" + request);
        // The private observer is attached before the remote call so that status changes caused by
        // the cancel reach the store; a repeated add of the same observer is ignored by the
        // registry.
        addObserver2(request.getPkgName(), observer);
        remoteService.cancel(request, cb);
    }

    /**
     * Only logs and forwards; a null cb is logged as an empty string.
     */
    @Override
    public void checkCta2(@Nullable ResultCallback<Response2<Integer>> cb) {
        ZendaLioLogger.logInfo("call_api", "Caller:" + callerPackage + " ------ call checkCta():" + (cb == null ? "" : cb));
        remoteService.checkCta(cb);
    }

    @Override
    public void pause2(@NonNull MarketDownloadRequest request, @Nullable ResultCallback<Response2<Void>> cb) {
        ZendaLioLogger.logInfo("call_api", "Caller:" + callerPackage + " ------ call pause():" + request);
        // Same observer attachment as in cancel2, for the same reason.
        addObserver2(request.getPkgName(), observer);
        remoteService.pause(request, cb);
    }

    @Override
    public void removeObserver2(@NonNull String pkgName, @NonNull DownloadObserver observer) {
        ZendaLioLogger.logInfo("call_api", "Caller:" + callerPackage + " ------ call removeObserver():pkgName:" + pkgName + " Observer:" + observer);
        observerRegistry.removeObserver(pkgName, observer);
    }

    /**
     * Stored info is looked up first because whether the remote start is issued depends on the
     * package's current status.
     */
    @Override
    public void start2(@NonNull MarketDownloadRequest request, @Nullable ResultCallback<Response2<Void>> cb, @NonNull Map<String, String> clickInfo) {
        ZendaLioLogger.logInfo("call_api", "Caller:" + callerPackage + " ------ call start():" + request);
        loadInfoThen(request.getPkgName(), info -> startWithInfo(request, clickInfo, cb, info));
    }

    @Override
    public void addObserver2(@NonNull String pkgName, @NonNull DownloadObserver observer) {
        ZendaLioLogger.logInfo("call_api", "Caller:" + callerPackage + " ------ call addObserver():pkgName:" + pkgName + " Observer:" + observer);
        observerRegistry.addObserver(pkgName, observer);
    }

    /**
     * With filterPending false the stored info is returned whether or not the package is pending;
     * if the database is not open yet, handler runs later on a worker thread.
     */
    private void loadInfoThen(@NonNull String pkgName, @NonNull ResultCallback<MarketDownloadInfo> handler) {
        infoStore.queryInfo(pkgName, handler, false);
    }

    /**
     * Batch remote query; its only caller is syncStoredInfos.
     */
    private void fetchSnapshot(@Nullable List<String> pkgNames, @NonNull ResultCallback<Map<String, MarketDownloadInfo>> cb) {
        remoteService.queryBatch(pkgNames, cb);
    }

    /**
     * Writes one result per requested package. A package missing from the reply, or every package
     * when the map is null, is stored as null, which removes its existing entry. E.g. for [a, b]
     * and a reply holding only a, a is updated and b is dropped from the store.
     */
    private void updateEachInfo(List list, Map map) {
        for (String key : (List<String>) list) {
            MarketDownloadInfo info = map == null ? null : (MarketDownloadInfo) map.get(key);
            infoStore.storeInfo(key, info);
        }
    }

    private static void respondWith(ResultCallback<MarketDownloadInfo> cb, MarketDownloadInfo info) {
        cb.onResponse(info);
    }

    /**
     * A remote answer is handed straight to cb without being written to the store.
     */
    private void onQueried(String pkgName, ResultCallback<MarketDownloadInfo> cb, MarketDownloadInfo cached) {
        if (cached == null) {
            remoteService.querySingle(pkgName, info -> respondWith(cb, info));
        } else {
            cb.onResponse(cached);
        }
    }

    /**
     * After a successful remote start (code 200) for a package that had no info or was
     * UNINITIALIZED or UPDATE, marks it pending so the store persists its later non-STARTED
     * states, and records the click stats. The caller's cb gets the raw response in every case.
     */
    private void onStarted(MarketDownloadInfo info, MarketDownloadRequest request, Map map, ResultCallback<Response2<Void>> cb, Response2<Void> response) {
        if (response != null && response.getCode() == 200) {
            if (info == null || info.getStatus() == MarketDownloadStatus.UNINITIALIZED || info.getStatus() == MarketDownloadStatus.UPDATE) {
                infoStore.markPending(request.getPkgName());
                notifier.recordSdkStat(request.getPkgName(), map);
            }
        }
        if (cb != null) {
            cb.onResponse(response);
        }
    }

    private void startWithInfo(MarketDownloadRequest request, Map map, ResultCallback<Response2<Void>> cb, MarketDownloadInfo info) {
        addObserver2(request.getPkgName(), observer);
        // For no info or UNINITIALIZED, UPDATE, PAUSED, RESERVED or FAILED the remote start is
        // called; for any other status, e.g. STARTED or INSTALLED, cb gets a synthetic 200
        // "success" without a remote call.
        if (info == null
                || info.getStatus() == MarketDownloadStatus.UNINITIALIZED
                || info.getStatus() == MarketDownloadStatus.UPDATE
                || info.getStatus() == MarketDownloadStatus.PAUSED
                || info.getStatus() == MarketDownloadStatus.RESERVED
                || info.getStatus() == MarketDownloadStatus.FAILED) {
            remoteService.start(request, result -> onStarted(info, request, map, cb, result));
        } else {
            if (cb != null) {
                cb.onResponse(new Response2<>(200, "success"));
            }
        }
    }

    /**
     * One shared instance attached by start, pause, cancel and the database sync; because it is a
     * single object, the registry keeps at most one copy per package.
     */
    private final DownloadObserver observer = new DownloadObserver() {
        @Override
        public void onDownloadInfoChanged(@NonNull String pkgName, @Nullable MarketDownloadInfo info, boolean registered) {
            // Detaches once the store reports the package as pending with no info or UNINITIALIZED
            // status, so the registry can stop remote observation if no other observer is left.
            if (registered && (info == null || info.getStatus() == MarketDownloadStatus.UNINITIALIZED)) {
                removeObserver2(pkgName, observer);
            }
        }
    };

    /**
     * Runs when the database first loads. Example: a stored PAUSED entry is observed and queued
     * for the batch refresh; an INSTALLED entry whose app is no longer on the device is cleared;
     * an UNINITIALIZED entry is left as it is.
     */
    private void syncStoredInfos(@NonNull Map<String, MarketDownloadInfo> infoMap) {
        List<String> activePackages = new ArrayList<>();
        for (Map.Entry<String, MarketDownloadInfo> entry : infoMap.entrySet()) {
            MarketDownloadInfo info = entry.getValue();
            // The package name comes from the stored info, not from the map key.
            String pkgName = info.getPkgName();
            MarketDownloadStatus status = info.getStatus();
            if (status != MarketDownloadStatus.UNINITIALIZED
                    && status != MarketDownloadStatus.INSTALLED
                    && status != MarketDownloadStatus.UPDATE) {
                activePackages.add(pkgName);
                addObserver2(pkgName, observer);
            } else if (status == MarketDownloadStatus.INSTALLED || status == MarketDownloadStatus.UPDATE) {
                if (!AppContextHelper.isAppInstalled(context, pkgName)) {
                    ZendaLioLogger.logInfo("storage", "onAppNoExist: " + pkgName + ", remove because last downloadStatus is " + status);
                    infoStore.updateInfo(pkgName, null);
                }
            }
        }
        if (!activePackages.isEmpty()) {
            // The remote batch query is skipped when no package is active.
            fetchSnapshot(activePackages, map -> updateEachInfo(activePackages, map));
        }
    }
}
