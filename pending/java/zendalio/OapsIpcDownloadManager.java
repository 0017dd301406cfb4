/*
 * Adapts a download service reached over IPC to the DownloadClient interface, turning market
 * requests into service calls and answering through ResultCallback. Start, pause, cancel and CTA
 * queries go onto one single-threaded operator executor, so they run one at a time in the order
 * submitted; info queries run through AppExecutors.runAsync. Each operation first calls
 * checkSupport, which registers downloadInterceptor with the download manager whenever support
 * turns from false to true. That listener converts each delivered DownloadInfo on a separate
 * observer thread and caches it in downloadInfos by package. It forwards the change to the
 * DownloadListener only for packages added through addObservedPackage, and the query methods
 * answer from this cache instead of asking the service.
 */
package zendalio;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadRequest;

import app.download2.AbstractDownloadListener;
import app.download2.DownloadInfo;
import app.download2.DownloadManager;
import app.download2.DownloadOptions;
import app.thread.AppExecutors;
import market.log.ZendaLioLogger;
import response.Response2;

import callback.ResultCallback;
import client.AppContextHelper;
import client.DownloadClient;
import com.heytap.upgrade.DownloadListener;
import client.SyncFlag;
import downloadsdk.DownloadSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 使用OAps ipc客户端
 */
public class OapsIpcDownloadManager implements DownloadClient {
    /**
     * Latest converted info per package name. The listener writes it on the observer thread while
     * query methods read it on runAsync threads, which is why it is a concurrent map.
     */
    @NonNull
    private final Map<String, MarketDownloadInfo> downloadInfos = new ConcurrentHashMap<>();
    /**
     * Shared DownloadManager returned by init in the constructor; every operation goes through it
     * once checkSupport reports support.
     */
    @NonNull
    private final DownloadManager oapsClient;
    @NonNull
    private final DownloadListener listener;
    @NonNull
    private final Context context;
    /**
     * Single thread, so start, pause, cancel and CTA requests reach the service in submission
     * order and never overlap.
     */
    private final ThreadPoolExecutor operatorExecutor = AppExecutors.newSingleThreadExecutor("client_download_operator", true);
    /**
     * Filter for forwarding changes to listener. The cache in downloadInfos is updated for every
     * package whether or not it is in this set.
     */
    private final Set<String> observedPackages = new ConcurrentSkipListSet<>();
    /**
     * Separate single thread for change notifications, so they never queue behind operator tasks
     * and are delivered in arrival order.
     */
    private final ThreadPoolExecutor observerExecutor = AppExecutors.newSingleThreadExecutor("client_download_observer", true);
    /**
     * Registered with oapsClient by checkSupport, not by the constructor.
     */
    private final AbstractDownloadListener downloadInterceptor = new AbstractDownloadListener() {
        private void notifyChanged(DownloadInfo downloadInfo) {
            // Maps the error code in place on the incoming info. toMarketInfo maps it again, which
            // is harmless: -10004 becomes -11000 here, and -11000 has no case, so it stays -11000.
            downloadInfo.setErrorCode(ZendaLioConverter.mapErrorCode(downloadInfo.getErrorCode()));
            MarketDownloadInfo zendaLioInfo = ZendaLioConverter.toMarketInfo(downloadInfo);
            // Caches before the observed check, so queries see changes even for packages nobody
            // observes.
            downloadInfos.put(downloadInfo.getPkgName(), zendaLioInfo);
            // Membership is tested with the converted info's g() value, while listener is called
            // with the raw info's package name.
            if (observedPackages.contains(zendaLioInfo.g())) {
                ZendaLioLogger.logInfo("observer_oaps", "oaps download: onChange: " + zendaLioInfo);
                listener.onChange(downloadInfo.getPkgName(), zendaLioInfo);
            }
        }

        @Override
        public void handleDeleted(DownloadInfo downloadInfo) {
            // Null infos are dropped. The rest is handed to observerExecutor so the calling thread
            // returns at once.
            if (downloadInfo != null) {
                observerExecutor.execute(() -> notifyChanged(downloadInfo));
            }
        }
    };
    /**
     * Read by waitForSync. While it holds true, queries block on it for up to 200 ms before
     * reading the cache.
     */
    private final SyncFlag<Boolean> syncLatch = new SyncFlag<>();
    /**
     * Result of the previous checkSupport. It starts false, so the first check that finds support
     * registers the listener. It is only touched inside the synchronized checkSupport.
     */
    private boolean lastSupported;

    /**
     * Stores the application context and initialises DownloadSdk and the shared DownloadManager
     * with IPC on and debug off. No listener is registered yet; that waits for checkSupport.
     */
    public OapsIpcDownloadManager(@NonNull Context context, @NonNull String appId, @NonNull String appKey, @Nullable String baseChannelId, @NonNull DownloadListener listener) {
        this.context = AppContextHelper.getAppContext(context);
        DownloadSdk.init(appId, appKey, baseChannelId);
        this.oapsClient = DownloadManager.getInstance().init(this.context, new DownloadOptions()
                .setAppId(appId)
                .setAppKey(appKey)
                .setBaseChannelId(baseChannelId)
                .setDebugMode(false)
                .setIpcEnabled(true));
        this.listener = listener;
    }

    /**
     * 开始下载
     */
    private void startDownload(MarketDownloadRequest request, ResultCallback<Response2<Void>> callback) {
        // A 200 response means only that the request was handed to the service, not that the
        // download finished. Without support the callback gets -101 and nothing is sent.
        if (checkSupport()) {
            oapsClient.startDownload(ZendaLioConverter.toRequestParams(request));
            if (callback != null) {
                callback.onResponse(new Response2<>(200, "success"));
            }
        } else {
            if (callback != null) {
                callback.onResponse(new Response2<>(-101, "no support oaps download!!!"));
            }
        }
    }

    /**
     * Does nothing unless the flag currently reads true. Otherwise it blocks the calling query
     * thread for up to 200 ms, then rechecks and logs.
     */
    private void waitForSync() {
        Boolean sync = syncLatch.get();
        if (sync != null && sync) {
            syncLatch.await(200L);
            sync = syncLatch.get();
            if (sync != null && sync) {
                ZendaLioLogger.logInfo("remote", "oaps waitSync finished");
                syncLatch.set(true);
            }
        }
    }

    private void checkCta(ResultCallback<Response2<Integer>> callback) {
        if (callback != null) {
            // Status is always 200; the data field carries 1 when the service is supported and 0
            // otherwise.
            callback.onResponse(new Response2<>(200, "oaps sdk checkCta", checkSupport() ? 1 : 0));
        }
    }

    /**
     * 查询指定包名下载状态
     */
    private void queryDownloadInfo(String pkgName, ResultCallback<MarketDownloadInfo> callback) {
        // The answer comes from the cache. It is null when the service is unsupported or when no
        // change has been cached for that package yet.
        if (checkSupport()) {
            waitForSync();
            callback.onResponse(downloadInfos.get(pkgName));
        } else {
            callback.onResponse(null);
        }
    }

    private void queryDownloadInfosSync(List pkgNames, ResultCallback<Map<String, MarketDownloadInfo>> callback) {
        if (checkSupport()) {
            waitForSync();
            Map<String, MarketDownloadInfo> downloadInfoMap = null;
            // A null or empty list returns a copy of the whole cache. Otherwise each requested
            // name becomes a key: for ["a","b"] with only "a" cached the result is {a=info,
            // b=null}.
            if (pkgNames == null || pkgNames.isEmpty()) {
                // A copy, so later listener writes don't change the map the caller received.
                downloadInfoMap = new HashMap<>(downloadInfos);
            } else {
                downloadInfoMap = new HashMap<>();
                for (String pkgName : (List<String>) pkgNames) {
                    downloadInfoMap.put(pkgName, downloadInfos.get(pkgName));
                }
            }
            callback.onResponse(downloadInfoMap);
        } else {
            callback.onResponse(null);
        }
    }

    /**
     * 取消下载
     */
    private void cancelDownload(MarketDownloadRequest request, ResultCallback<Response2<Void>> callback) {
        if (checkSupport()) {
            // Same success and unsupported responses as startDownload.
            oapsClient.cancelDownload(request.k());
            if (callback != null) {
                callback.onResponse(new Response2<>(200, "success"));
            }
        } else {
            if (callback != null) {
                callback.onResponse(new Response2<>(-101, "no support oaps download!!!"));
            }
        }
    }

    /**
     * Synchronized because it runs on the operator thread, runAsync threads and callers of
     * isSupported. This keeps lastSupported consistent, so registration happens exactly once per
     * false-to-true change. If support drops and returns, the listener is registered again.
     */
    @WorkerThread
    private synchronized boolean checkSupport() {
        boolean supported = oapsClient.isSupported();
        if (supported != lastSupported) {
            ZendaLioLogger.logWarning("remote", "ClientOapsIpcDownloadManager_" + hashCode() + ": support change: last: " + lastSupported + ", current: " + supported);
        }
        if (supported && !lastSupported) {
            oapsClient.setRegisterPkg("");
            ZendaLioLogger.logInfo("remote", "register downloadInterceptor: ClientOapsIpcDownloadManager_" + hashCode() + ": " + downloadInterceptor);
            oapsClient.registerDownloadListener(downloadInterceptor);
        }
        lastSupported = supported;
        return supported;
    }

    /**
     * 暂停下载
     */
    private void pauseDownload(MarketDownloadRequest request, ResultCallback<Response2<Void>> callback) {
        if (checkSupport()) {
            oapsClient.pauseDownload(request.k());
            if (callback != null) {
                callback.onResponse(new Response2<>(200, "success"));
            }
        } else {
            if (callback != null) {
                callback.onResponse(new Response2<>(-101, "no support oaps download!!!"));
            }
        }
    }

    /**
     * Runs checkSupport on the caller's thread, so calling it can register the listener as a side
     * effect.
     */
    @WorkerThread
    @Override
    public boolean isSupported() {
        return checkSupport();
    }

    @Override
    public void addObservedPackage(@NonNull String observedPackage) {
        // Only later changes are forwarded; infos already cached are not replayed to listener.
        observedPackages.add(observedPackage);
    }

    @Override
    public void getDownloadInfo(@NonNull String pkgName, @NonNull ResultCallback<MarketDownloadInfo> callback) {
        // The callback is invoked on the runAsync thread, not on the caller's thread.
        AppExecutors.runAsync(() -> queryDownloadInfo(pkgName, callback));
    }

    /**
     * 取消下载
     */
    @Override
    public void cancel(@NonNull MarketDownloadRequest request, @Nullable ResultCallback<Response2<Void>> callback) {
        // Queued on operatorExecutor, so a cancel issued after a start is handled after that
        // start.
        operatorExecutor.execute(() -> cancelDownload(request, callback));
    }

    @Override
    public void queryCtaStatus(@Nullable ResultCallback<Response2<Integer>> callback) {
        operatorExecutor.execute(() -> checkCta(callback));
    }

    /**
     * 暂停下载
     */
    @Override
    public void pause(@NonNull MarketDownloadRequest request, @Nullable ResultCallback<Response2<Void>> callback) {
        operatorExecutor.execute(() -> pauseDownload(request, callback));
    }

    /**
     * 发送下载开始请求
     */
    @Override
    public void start(@NonNull MarketDownloadRequest request, @Nullable ResultCallback<Response2<Void>> callback) {
        operatorExecutor.execute(() -> startDownload(request, callback));
    }

    @Override
    public void removeObservedPackage(@NonNull String observedPackage) {
        observedPackages.remove(observedPackage);
    }

    @Override
    public void getDownloadInfos(@Nullable List<String> pkgNames, @NonNull ResultCallback<Map<String, MarketDownloadInfo>> callback) {
        // Same threading as getDownloadInfo; the callback may block for up to 200 ms inside
        // waitForSync.
        AppExecutors.runAsync(() -> queryDownloadInfosSync(pkgNames, callback));
    }
}
