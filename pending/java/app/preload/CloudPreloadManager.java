/*
 * Sets up the web preload library: a resource manager, a parallel-request manager, a log adapter,
 * statistics hooks and a header-injecting HTTP interceptor. It then waits for the JsConfig license
 * callback before fetching the online preload config on a background thread. Each config response
 * goes through parseConfigRsp, which triggers a refresh of both managers and stores the new check
 * code in a key-value store. If creating the config request throws, requestPreloadConfig refreshes
 * right away instead. refreshPreloadResources reaches the managers through
 * PreloadManager.getInstance(), so it must run only after initPreloadResources has built them.
 */
package app.preload;

import track.CloudTrackManagerV3;
import track.TrackEvents;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.config2.TangramConfigManager;
import app.context.GlobalContext;
import app.environment.EnvironmentConfig;
import jsconfig.JsConfig;
import utils.CloudLog;
import thread.ThreadUtils;

import com.heytap.basic.utils.log.Logger2;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.StringXorUtils;
import com.heytap.cloud.webcore.preload.CloudWebPreloadConfigRsp;
import com.heytap.nearx.tangramconfig.TangramConfigCtrl;
import com.heytap.nearx.tangramconfig.observable.Observable;
import com.heytap.nearx.tangramconfig.observable.Scheduler;
import com.platform.usercenter.network.utils.PreloadLogger;
import com.platform.usercenter.preload.PreloadResManager;
import com.platform.usercenter.preload.data.ParallelManager;
import com.platform.usercenter.preload.data.api.IParallelStatistic;
import com.platform.usercenter.preload.data.api.IPreloadManager;
import com.platform.usercenter.preload.data.api.IPreloadResStatistic;
import com.platform.usercenter.preload.data.api.PreloadManager;
import com.platform.usercenter.preload.data.api.http.IHttpRequest;
import com.platform.usercenter.preload.data.api.http.impl.PreloadOkHttpEngine;

import java.util.Map;

import kotlin.Unit;

import kv.store.CachedKvStore;

/**
 * module preload manager
 */
public class CloudPreloadManager {
    private static final String TAG = "CloudPreloadManager";

    /**
     * check code update prompt
     */
    private static final String CHECK_CODE_UPDATE_PROMPT = "check_code";

    /**
     * prefernce name
     */
    private static final String PREFERENCE = "com.heytap.cloud_web_preload";

    /**
     * product code
     */
    private static final String PRODUCT_CODE = "ocloud";

    /**
     * hodler
     */
    private static class SingletonHolder {
        /**
         * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
         * initialization makes that creation thread-safe without explicit locking.
         */
        private static final CloudPreloadManager INSTANCE = new CloudPreloadManager();
    }

    private CloudPreloadManager() {
    }

    private static void copyHeaders(Map<String, String> headers, HeadersProvider headersProvider) {
        // putAll copies every provider header into the request's own map, so a header of the same
        // name already on the request is overwritten by the provider's value.
        headers.putAll(headersProvider.getHeaders());
    }

    public static CloudPreloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static IHttpRequest applyHeaders(HeadersProvider headersProvider, IHttpRequest request) {
        // The provider is asked for headers on every request, not once at setup, so changes in
        // what it returns reach later requests.
        copyHeaders(request.getHeaders(), headersProvider);
        return request;
    }

    private String getBaseUrl() {
        return EnvironmentConfig.isDevEnvironment() || EnvironmentConfig.isTestEnvironment()
                ? StringXorUtils.xorEncrypt("", 2)
                : StringXorUtils.xorEncrypt("", 2);
    }

    public void initPreloadResources(Context context, HeadersProvider headersProvider, JsConfig jsConfig) {
        String baseUrl = getBaseUrl();
        Log.i(TAG, "initRefreshPreResource, baseUrl:" + baseUrl);
        // Returns before the logger or any manager is set up, so when this flag is on nothing in
        // the preload library is initialized and later refreshes have no managers to reach.
        if (AppUtils.isFeatureEnabled()) {
            CloudLog.warn(TAG, "initRefreshPreResource not support for Exp ");
            return;
        }
        // Routes library logs into CloudLog: debug, info and warn all go to warn level, error goes
        // to error level, verbose is dropped, and the Throwable argument is ignored in every case.
        PreloadLogger.get().setLogger(new Logger2() {
            @Override
            public int d(String tag, String msg, Throwable tr) {
                CloudLog.warn(tag, msg);
                return 0;
            }

            @Override
            public int v(String tag, String msg, Throwable tr) {
                return 0;
            }

            @Override
            public int i(String tag, String msg, Throwable tr) {
                CloudLog.warn(tag, msg);
                return 0;
            }

            @Override
            public int w(String tag, String msg, Throwable tr) {
                CloudLog.warn(tag, msg);
                return 0;
            }

            @Override
            public int e(String tag, String msg, Throwable tr) {
                CloudLog.error(tag, msg);
                return 0;
            }
        });

        PreloadResManager preloadResManager = new PreloadResManager.Builder()
                .setProductCode(PRODUCT_CODE)
                .setBaseUrl(baseUrl)
                .setIsEnable(true)
                .setPreloadResStatistic(new IPreloadResStatistic() {
                    @Override
                    public void preloadResInterceptorSuccess(String bizCode) {
                        Log.i(TAG, "preloadResInterceptorSuccess url:" + bizCode);
                        // A null bizCode is logged but produces no tracking event.
                        if (null == bizCode) {
                            return;
                        }
                        CloudTrackManagerV3.getInstance().upload2(TrackEvents.webPreloadResSuccessParams(bizCode));
                    }

                    @Override
                    public void preloadResInterceptorFailed(String bizCode) {
                        Log.i(TAG, "preloadResInterceptorFailed url:" + bizCode);
                        if (null == bizCode) {
                            return;
                        }
                        CloudTrackManagerV3.getInstance().upload2(TrackEvents.webPreloadResFailedParams(bizCode));
                    }

                    @Override
                    public void upload(Map<String, String> map) {
                        Log.i(TAG, "upload map:" + map);
                        if (null == map) {
                            return;
                        }
                        // Writes into the caller's map, overwriting any existing log_tag or
                        // event_id entries, before uploading it.
                        map.put("log_tag", "development");
                        map.put("event_id", "web_pre_other");
                        CloudTrackManagerV3.getInstance().upload2(map);
                    }
                })
                .build();
        preloadResManager.init(context);
        // initialize parallelManager
        ParallelManager parallelManager = new ParallelManager.Builder()
                .setBusinessCode(PRODUCT_CODE)
                .setBaseUrl(baseUrl)
                .setIsEnable(true)
                .setParallelStatistic(new IParallelStatistic() {
                    @Override
                    public void parallelInterceptSuccess(String bizCode, String url) {
                        Log.i(TAG, "parallelInterceptSuccess bizCode:" + bizCode + ", " + url);
                        // Events are keyed on the url, so a null url is dropped, while a null
                        // bizCode is replaced with an empty string so the event is still sent.
                        if (null == url) {
                            return;
                        }
                        bizCode = bizCode == null ? "" : bizCode;
                        CloudTrackManagerV3.getInstance().upload2(TrackEvents.webParallelSuccessParams(bizCode, url));
                    }

                    @Override
                    public void parallelInterceptorFailed(String bizCode, String url) {
                        Log.i(TAG, "parallelInterceptorFailed bizCode:" + bizCode + ", " + url);
                        if (null == url) {
                            return;
                        }
                        bizCode = bizCode == null ? "" : bizCode;
                        CloudTrackManagerV3.getInstance().upload2(TrackEvents.webParallelFailedParams(bizCode, url));
                    }
                })
                .build();
        parallelManager.init(context);
        // The built PreloadManager is not kept in a field here; refreshPreloadResources later
        // reaches the two managers through PreloadManager.getInstance().
        new PreloadManager.Builder()
                .setParallelManagers(new IPreloadManager.IParallelManager[]{parallelManager})
                .setHttpEngine(new PreloadOkHttpEngine())//use preload build-in okhttp engine
                .setPreloadResManager(preloadResManager)
                .setHttpRequestInterceptor(httpRequest -> applyHeaders(headersProvider, httpRequest))
                .build();
        // The online config is requested only from the license callback, so with a null jsConfig
        // this method never starts a config fetch.
        if (null != jsConfig) {
            // request the preload config once the license check passes
            jsConfig.setLicenseCallback(new JsConfig.LicenseCallback() {
                @Override
                public void onLicenseValid() {
                    Log.d(TAG, "refreshPreloadRes refreshParallelConfig");
                    // Moves the config request off the thread that delivers the license callback;
                    // the request then delivers its result on Scheduler.io().
                    ThreadUtils.runOnBackground(this::reloadConfig);
                }

                private void reloadConfig() {
                    requestPreloadConfig();
                }
            });
        } else {
            CloudLog.warn("CloudPreloadManager", "initRefreshPreResource: LicenseChecker is null, skip license check");
        }
    }

    /**
     * Adapter with the Unit-returning shape the subscribe call expects; it hands the response to
     * parseConfigRsp.
     */
    private Unit onConfigResponse(CloudWebPreloadConfigRsp cloudWebPreloadConfigRsp) {
        CloudPreloadManager.this.parseConfigRsp(cloudWebPreloadConfigRsp);
        return null;
    }

    private void requestPreloadConfig() {
        CloudLog.info(TAG, "refreshPreResource");
        TangramConfigCtrl configCtrl = TangramConfigManager.getInstance().getConfigCtrl();
        try {
            // Builds the config API proxy through the shared TangramConfigCtrl and subscribes so
            // each response goes to onConfigResponse on an IO scheduler.
            Observable<CloudWebPreloadConfigRsp> observable = configCtrl.create(CloudPreloadConfigApi.class, "", 1).getPreloadConfig();
            observable.observeOn(Scheduler.io()).subscribe(this::onConfigResponse);
        } catch (Exception e) {
            CloudLog.error(TAG, "requestPreloadConfig Exception: " + e.getMessage());
            // Fallback: when the request cannot be created or subscribed, both managers are
            // refreshed with whatever config they already hold, and no check code is stored.
            refreshPreloadResources();
        }
    }

    /**
     * if the response carries a check code, refresh preload resources and store the check code
     *
     * @param rsp parse result CloudWebPreloadConfigRsp
     */
    private synchronized void parseConfigRsp(CloudWebPreloadConfigRsp rsp) {
        // synchronized keeps the read, refresh and write of the stored check code together when
        // responses arrive on several IO threads.
        CachedKvStore cachedKvStore = CachedKvStore.getInstance(GlobalContext.getContext(), PREFERENCE);
        String oldCheckCode = cachedKvStore.getString(CHECK_CODE_UPDATE_PROMPT, "");
        String newCheckCode = rsp.getValue();
        CloudLog.warn(TAG, "parseCloudWebPreloadConfigRsp getCheckCodeValue:" + newCheckCode + ", oldCheckCode:" + oldCheckCode);
        // An empty or null check code leaves the stored value unchanged and skips the refresh.
        if (TextUtils.isEmpty(newCheckCode)) {
            CloudLog.warn(TAG, "parseCloudWebPreloadConfigRsp getCheckCodeValue is empty");
            return;
        }
        // Any non-empty check code triggers a refresh; the old value is read only for the log
        // line. The new code is stored after the refresh has been started.
        refreshPreloadResources();
        cachedKvStore.putString(CHECK_CODE_UPDATE_PROMPT, newCheckCode);
    }

    private static void refreshPreloadResources() {
        PreloadManager.getInstance().getPreloadResManager()
                .refreshPreloadRes();
        PreloadManager.getInstance().getParallelManager()
                .refreshParallelConfig();
    }
}
