/*
 * Forwards download commands, status queries and observer registration from this app to a remote
 * download manager reached over AIDL, and implements DownloadClient. Each public method only
 * schedules work. Start, pause, cancel and CTA checks share one single-thread operator executor,
 * so they reach the remote side in the order they were submitted; queries and observer changes go
 * through AppExecutors.runAsync. Every worker first calls getAidlDownloadManager, which caches the
 * last remote instance and, when a different one appears, links a death hook and resends the
 * notify interval. Failures come back through the same wrapped callback: -100 when no manager is
 * available, -101 when the remote call throws.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.thread.AppExecutors;

import com.heytap.market.external.download.api.AidlDownloadManager;
import com.heytap.market.external.download.api.AidlDownloadObserver;
import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadNotifyInterval;
import com.heytap.market.external.download.api.MarketDownloadRequest;

import download.client.ActivityTracker;
import download.client.DownloadServiceProvider;

import eo.ForegroundChecker;

import callback.ResultCallback;

import client.DownloadClient;
import com.heytap.upgrade.DownloadListener;
import client.AppContextHelper;
import client.ErrorMapper;

import aidl.BatchQueryCallback;
import aidl.CtaCallback;
import aidl.DownloadOperationCallback;
import aidl.SingleQueryCallback;

import market.log.ZendaLioLogger;

import pkg.eds.EdsVersionReader;

import result.OperationResult;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class AidlDownloadClient implements DownloadClient {
    /**
     * Static, so every instance shares this one thread, and remote change notifications are handed
     * to listeners one at a time in arrival order instead of on the binder thread.
     */
    public static ThreadPoolExecutor observerExecutor = AppExecutors.newSingleThreadExecutor("client_download_observer", true);
    /**
     * Last remote instance returned by the service provider, compared by reference to detect a new
     * connection; read and written only inside the synchronized getAidlDownloadManager.
     */
    @Nullable
    private AidlDownloadManager aidlManager;
    @NonNull
    private final Context context;
    /**
     * One thread per client instance, so a pause queued after a start for the same request cannot
     * run before it.
     */
    private final ThreadPoolExecutor operatorExecutor = AppExecutors.newSingleThreadExecutor("client_download_operator", true);
    @NonNull
    private final DownloadListener listener;
    private final AidlDownloadObserver observer = new AidlDownloadObserver.Stub() {
        // A null package name is logged but not forwarded, and any Throwable from the listener is
        // caught and printed so it does not propagate into the observer executor.
        private void notifyChange(String pkgName, MarketDownloadInfo info) {
            try {
                ZendaLioLogger.logInfo("observer_aidl", pkgName + ": onChange: " + (info == null ? null : info.toString()));
                if (pkgName != null) {
                    AidlDownloadClient.this.listener.onChange(pkgName, info);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override // com.heytap.market.external.download.api.AidlDownloadObserver
        public void onChange(@Nullable final String pkgName, @Nullable final MarketDownloadInfo info) {
            // Leaves the binder thread at once, so a slow listener does not hold up the remote
            // caller.
            AidlDownloadClient.observerExecutor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    notifyChange(pkgName, info);
                }
            });
        }
    };
    @Nullable
    private final String packageName;
    @Nullable
    private final String appKey;
    @Nullable
    private final ForegroundChecker foregroundChecker;
    @NonNull
    private final MarketDownloadNotifyInterval notifyInterval;

    /**
     * A null packageName or appkey leaves requests with their own values in applyClientInfo, and a
     * null foregroundChecker makes that method fall back to ActivityTracker.
     */
    public AidlDownloadClient(@NonNull Context context, @Nullable String packageName, @Nullable String appkey, @Nullable ForegroundChecker foregroundChecker, @NonNull MarketDownloadNotifyInterval interval, @NonNull DownloadListener listener) {
        this.context = AppContextHelper.getAppContext(context);
        this.packageName = packageName;
        this.appKey = appkey;
        this.foregroundChecker = foregroundChecker;
        this.notifyInterval = interval;
        this.listener = listener;
    }

    /**
     * Fills in client details, then asks the remote side to cancel; the result arrives through a
     * DownloadOperationCallback keyed by request.k(). Pause and start below follow the same shape.
     */
    private void cancelDownloadInternal(MarketDownloadRequest request, ResultCallback<OperationResult<Void>> callback) {
        applyClientInfo(request);
        AidlDownloadManager manager = getAidlDownloadManager(this.context);
        DownloadOperationCallback aidlCallback = new DownloadOperationCallback(request.k(), callback);
        if (manager != null) {
            try {
                manager.cancel(request, aidlCallback);
                return;
            } catch (Throwable t) {
                ZendaLioLogger.logError("operator", t, "cancel download: " + request.k() + " failed");
                aidlCallback.onResponse(-101, "error: " + t.getMessage());
                return;
            }
        }
        // Reached only when no remote manager could be obtained.
        aidlCallback.onResponse(-100, "failed: not support");
    }

    private void pauseDownloadInternal(MarketDownloadRequest request, ResultCallback<OperationResult<Void>> callback) {
        applyClientInfo(request);
        DownloadOperationCallback aidlCallback = new DownloadOperationCallback(request.k(), callback);
        AidlDownloadManager manager = getAidlDownloadManager(this.context);
        if (manager != null) {
            try {
                manager.pause(request, aidlCallback);
                return;
            } catch (Throwable t) {
                ZendaLioLogger.logError("operator", t, "pause download: " + request.k() + " failed");
                aidlCallback.onResponse(-101, "error: " + t.getMessage());
                return;
            }
        }
        aidlCallback.onResponse(-100, "failed: not support");
    }

    /**
     * Runs on a binder thread when the linked remote process dies; reason is the description
     * captured when the death hook was linked.
     */
    private static void onRemoteDisconnected(String reason) {
        ZendaLioLogger.logInfo("remote", "onRemoteDisconnected: " + reason);
        com.heytap.market.external.download.client.core.ipc.aidl.remote.b_2.e().c();
    }

    private void startDownloadInternal(MarketDownloadRequest request, ResultCallback<OperationResult<Void>> callback) {
        applyClientInfo(request);
        DownloadOperationCallback aidlCallback = new DownloadOperationCallback(request.k(), callback);
        AidlDownloadManager manager = getAidlDownloadManager(this.context);
        if (manager != null) {
            try {
                manager.start(request, aidlCallback);
                return;
            } catch (Throwable t) {
                ZendaLioLogger.logError("operator", t, "start download: " + request.k() + " failed");
                aidlCallback.onResponse(-101, "error: " + t.getMessage());
                return;
            }
        }
        aidlCallback.onResponse(-100, "failed: not support");
    }

    private void addAidlObserver(String appKey) {
        AidlDownloadManager aidlDownloadManager = getAidlDownloadManager(this.context);
        if (aidlDownloadManager != null) {
            try {
                aidlDownloadManager.addObserver(appKey, this.observer);
            } catch (Throwable t) {
                ZendaLioLogger.logError("observer_aidl", t, "addAidlObserver failed");
            }
        }
    }

    private void removeAidlObserver(String appKey) {
        AidlDownloadManager aidlDownloadManager = getAidlDownloadManager(this.context);
        if (aidlDownloadManager != null) {
            try {
                aidlDownloadManager.removeObserver(appKey, this.observer);
            } catch (Throwable t) {
                ZendaLioLogger.logError("observer", t, "removeAidlObserver failed");
            }
        }
    }

    /**
     * Synchronized, so two workers that obtain the same new instance cannot both link a death hook
     * or push the interval twice. Returns null when the provider gives none or throws. Example: on
     * the first call aidlManager is null and the provider returns instance A, so A is linked,
     * cached and sent notifyInterval, and notifyRemoteConnected is posted; later calls that get A
     * again skip all of that and just return it.
     */
    @WorkerThread
    @Nullable
    private synchronized AidlDownloadManager getAidlDownloadManager(@NonNull Context context) {
        boolean changed;
        AidlDownloadManager manager;
        try {
            changed = false;
            manager = DownloadServiceProvider.getService(context);
            // A new remote instance: watch for its death and push the notify interval to it
            if (manager != null && manager != this.aidlManager) {
                final String info = "AidlDownloadManager: current: " + manager.hashCode() + ", last: " + (this.aidlManager == null ? null : Integer.valueOf(this.aidlManager.hashCode()));
                ZendaLioLogger.logInfo("remote", "onRemoteConnected: " + info);
                // The lambda captures info, so the disconnect log names both the new and the
                // previous instance.
                manager.asBinder().linkToDeath(() -> onRemoteDisconnected(info), 0);
                this.aidlManager = manager;
                try {
                    // A failure here is only logged and the instance stays cached, so the interval
                    // is not sent again until a different instance appears.
                    this.aidlManager.setNotifyInterval(this.notifyInterval);
                } catch (Throwable t) {
                    ZendaLioLogger.logError("remote", t, "setNotifyInterval: failed: " + t.getMessage());
                }
                changed = true;
            }
        } catch (Throwable t2) {
            try {
                ZendaLioLogger.logError("remote", t2, "getAidlDownloadManager: failed: " + t2.getMessage());
                return null;
            } catch (Throwable th) {
                throw th;
            }
        }
        // Run on another thread, so the connect notification does not run while this method's lock
        // is held.
        if (changed) {
            AppExecutors.execute(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    notifyRemoteConnected();
                }
            });
        }
        return manager;
    }

    private static void notifyRemoteConnected() {
        com.heytap.market.external.download.client.core.ipc.aidl.remote.b_2.e().a();
    }

    /**
     * Changes the request in place before it is sent. An empty or null appKey or packageName
     * leaves the request's own value untouched.
     */
    private void applyClientInfo(@NonNull MarketDownloadRequest request) {
        if (!TextUtils.isEmpty(this.appKey)) {
            request.L(this.appKey);
        }
        if (!TextUtils.isEmpty(this.packageName)) {
            request.R(this.packageName);
        }
        // When the app is not in the foreground and request.z() is true, request.K(false) is
        // applied. Foreground comes from foregroundChecker, or from ActivityTracker's started
        // activities when there is no checker. In the foreground the request is left as is.
        if (!(this.foregroundChecker == null ? ActivityTracker.getInstance().hasStartedActivities() : this.foregroundChecker.isForeground()) && request.z()) {
            request.K(false);
        }
    }

    private void checkCtaInternal(ResultCallback<OperationResult<Integer>> callback) {
        CtaCallback aidlCallback = new CtaCallback(callback);
        AidlDownloadManager manager = getAidlDownloadManager(this.context);
        // The CTA check is only offered from version code 20100 on
        if (manager == null || EdsVersionReader.getEdsVersionCode(this.context) < 20100) {
            // CTA responses carry 0 as the third argument on both failure paths.
            aidlCallback.onResponse(-100, "failed: not support", 0);
            return;
        }
        try {
            manager.checkCta(aidlCallback);
        } catch (Throwable t) {
            ZendaLioLogger.logError("check_cta", t, "checkCta:  failed");
            aidlCallback.onResponse(-101, "error: " + t.getMessage(), 0);
        }
    }

    private void querySingleInternal(String appKey, ResultCallback<MarketDownloadInfo> callback) {
        AidlDownloadManager manager = getAidlDownloadManager(this.context);
        // The key is passed to the callback as well, so a failure can still be reported against
        // the requested app.
        SingleQueryCallback aidlCallback = new SingleQueryCallback(appKey, callback);
        if (manager != null) {
            try {
                manager.querySingle(appKey, aidlCallback);
                return;
            } catch (Throwable t) {
                ZendaLioLogger.logError("query", t, "querySingle: " + appKey + " failed");
                aidlCallback.onResponse(-101, "error: " + t.getMessage(), null);
                return;
            }
        }
        aidlCallback.onResponse(-100, "failed: not support", null);
    }

    private void queryBatchInternal(List<String> appKeys, ResultCallback<Map<String, MarketDownloadInfo>> callback) {
        AidlDownloadManager manager = getAidlDownloadManager(this.context);
        BatchQueryCallback aidlCallback = new BatchQueryCallback(appKeys, callback);
        if (manager != null) {
            try {
                manager.queryBatch(appKeys, aidlCallback);
                return;
            } catch (Throwable t) {
                ZendaLioLogger.logError("query", t, "queryBatch: " + appKeys + " failed");
                // A failed batch still returns a map, built by ErrorMapper.toErrorMap from the
                // requested keys.
                aidlCallback.onResponse(-101, "error: " + t.getMessage(), ErrorMapper.toErrorMap(appKeys));
                return;
            }
        }
        aidlCallback.onResponse(-100, "failed: not support", ErrorMapper.toErrorMap(appKeys));
    }

    @Override // client.DownloadClient
    @WorkerThread
    public boolean isAvailable() {
        // Blocking call that may bind to the remote service, so it must run off the main thread. A
        // true result also leaves the instance cached for later calls.
        return getAidlDownloadManager(this.context) != null;
    }

    @Override // client.DownloadClient
    public void registerObserver(@NonNull final String appKey) {
        // Observer add and remove go through runAsync instead of the operator executor, so they
        // are not queued behind download commands.
        AppExecutors.runAsync(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AidlDownloadClient.this.addAidlObserver(appKey);
            }
        });
    }

    @Override // client.DownloadClient
    public void queryDownload(@NonNull final String appKey, @NonNull final ResultCallback<MarketDownloadInfo> callback) {
        AppExecutors.runAsync(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AidlDownloadClient.this.querySingleInternal(appKey, callback);
            }
        });
    }

    @Override // client.DownloadClient
    public void cancelDownload(@NonNull final MarketDownloadRequest request, @Nullable final ResultCallback<OperationResult<Void>> callback) {
        this.operatorExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AidlDownloadClient.this.cancelDownloadInternal(request, callback);
            }
        });
    }

    @Override // client.DownloadClient
    public void checkCta(@Nullable final ResultCallback<OperationResult<Integer>> callback) {
        this.operatorExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AidlDownloadClient.this.checkCtaInternal(callback);
            }
        });
    }

    @Override // client.DownloadClient
    public void pauseDownload(@NonNull final MarketDownloadRequest request, @Nullable final ResultCallback<OperationResult<Void>> callback) {
        this.operatorExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AidlDownloadClient.this.pauseDownloadInternal(request, callback);
            }
        });
    }

    @Override // client.DownloadClient
    public void startDownload(@NonNull final MarketDownloadRequest request, @Nullable final ResultCallback<OperationResult<Void>> callback) {
        this.operatorExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AidlDownloadClient.this.startDownloadInternal(request, callback);
            }
        });
    }

    @Override // client.DownloadClient
    public void unregisterObserver(@NonNull final String appKey) {
        AppExecutors.runAsync(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AidlDownloadClient.this.removeAidlObserver(appKey);
            }
        });
    }

    @Override // client.DownloadClient
    public void queryBatch(@Nullable final List<String> appKeys, @NonNull final ResultCallback<Map<String, MarketDownloadInfo>> callback) {
        AppExecutors.runAsync(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AidlDownloadClient.this.queryBatchInternal(appKeys, callback);
            }
        });
    }
}
