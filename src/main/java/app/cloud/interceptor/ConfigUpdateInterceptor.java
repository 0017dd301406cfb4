/*
 * Recovers requests whose JSON body code is 428 or 438 by refreshing configuration and then
 * answering again. The first thread to see such a code wins the static refreshing flag and fetches
 * the PRD, app and init configs in that order, stopping at the first failure. Threads arriving
 * during that refresh register a one-shot listener and wait up to 30 seconds for notifyListeners.
 * All state is static, so every instance shares one refresh and one cache. After a successful
 * refresh, a "config" or "init" request is answered from the cache with a built 200 response, and
 * any other request is sent again.
 */
package app.cloud.interceptor;

import androidx.annotation.NonNull;

import app.cloudsync.AnnotationUtils;
import utils.CloudLog;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.annotation.CloudAppRequest;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigManager;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigResult;
import com.heytap.cloud.netrequest.cloudconfig.CloudInitConfigManager;
import com.heytap.cloud.netrequest.cloudconfig.CloudInitConfigResult;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfigManager;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfigResult;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import okhttp3.Response;

public class ConfigUpdateInterceptor extends JsonResponseInterceptor {
    /**
     * True only while one thread runs refreshConfigs; compareAndSet on it picks that single
     * thread.
     */
    private static volatile AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Outcome of the latest refresh. Waiting threads read it after they wake.
     */
    private static volatile AtomicBoolean configReady = new AtomicBoolean(false);

    /**
     * Copy-on-write, so notifyListeners can iterate while each listener removes itself inside
     * onFinish without a ConcurrentModificationException.
     */
    private static List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds the latest fetched result even when that fetch reported failure, so resolveFromCache
     * also checks the nested config for null.
     */
    private static volatile AtomicReference<CloudAppConfigResult> appConfigRef = new AtomicReference<>();
    private static volatile AtomicReference<CloudInitConfigResult> initConfigRef = new AtomicReference<>();

    public interface ConfigListener {
        void onFinish();
    }

    /**
     * Wraps data in a CloudAppBaseResponse with code 200 and an empty errmsg, then serializes it
     * through createOkResponse. Callers parse it exactly like a server reply with HTTP 200.
     */
    private <T> Response createDataResponse(Request request, T data) {
        CloudLog.warn("CloudConfigTransparentUpdateInterceptor", "createResponse");
        CloudAppBaseResponse<T> baseResponse = new CloudAppBaseResponse<T>();
        baseResponse.code = 200;
        baseResponse.errmsg = "";
        baseResponse.data = data;
        return createOkResponse(request, baseResponse);
    }

    /**
     * Matches only when the request's service method has CloudAppRequest with exactly this name; a
     * missing annotation gives false.
     */
    private boolean isSpecificRequest(Request request, String name) {
        CloudAppRequest anno = AnnotationUtils.getMethodAnnotation(request, CloudAppRequest.class);
        boolean isSpecificRequest = anno != null && name.equals(anno.name());
        CloudLog.warn("CloudConfigTransparentUpdateInterceptor", "requestName: " + name + ", isSpecificRequest: " + isSpecificRequest);
        return isSpecificRequest;
    }

    /**
     * A single try wraps the whole loop. An exception from one listener ends it, and the listeners
     * after it are not called this round; their waiters return when their latch times out.
     */
    private void notifyListeners() {
        try {
            for (ConfigListener listener : listeners) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        } catch (Exception e) {
            CloudLog.error("CloudConfigTransparentUpdateInterceptor", "notifyListeners, thread: " + Thread.currentThread() + ", exception: " + e.getMessage());
        }
    }

    /**
     * Checks "config" before "init". A "config" request with a cached cloudAppConfig gets a built
     * response without touching the network. A request with any other name, or with no cached
     * data, is sent again through chain.proceed.
     */
    private Response resolveFromCache(Chain chain, Request request) throws IOException {
        CloudAppConfigResult appConfigResult = appConfigRef.get();
        if (isSpecificRequest(request, "config") && appConfigResult != null && appConfigResult.cloudAppConfig != null) {
            return createDataResponse(request, appConfigResult.cloudAppConfig);
        }

        CloudInitConfigResult initConfigResult = initConfigRef.get();
        if (isSpecificRequest(request, "init") && initConfigResult != null && initConfigResult.cloudInitConfig != null) {
            return createDataResponse(request, initConfigResult.cloudInitConfig);
        }

        return chain.proceed(request);
    }

    /**
     * Each step runs only if the previous one succeeded. For example, if PRD succeeds and the app
     * config fails, the init fetch is skipped and initConfigRef keeps its older value. The method
     * then returns false.
     */
    private boolean refreshConfigs() {
        boolean refreshSuccess;

        CloudPRDConfigResult prdConfigResult = CloudPRDConfigManager.getInstance().requestPRDConfig();
        CloudLog.warn("CloudConfigTransparentUpdateInterceptor", "prdConfigResult: " + prdConfigResult);
        // The PRD result is not stored; only its success decides whether the app config is
        // fetched.
        refreshSuccess = prdConfigResult.isSuccess();

        if (refreshSuccess) {
            CloudAppConfigResult appConfigResult = CloudAppConfigManager.getInstance().requestAppConfig();
            CloudLog.warn("CloudConfigTransparentUpdateInterceptor", "appConfigResult: " + appConfigResult);
            appConfigRef.set(appConfigResult);
            refreshSuccess = appConfigResult.success;
        }

        if (refreshSuccess) {
            CloudInitConfigResult initConfigResult = CloudInitConfigManager.getInstance().requestInitConfig();
            CloudLog.warn("CloudConfigTransparentUpdateInterceptor", "initConfigResult: " + initConfigResult);
            initConfigRef.set(initConfigResult);
            refreshSuccess = initConfigResult.success;
        }

        return refreshSuccess;
    }

    /**
     * The listener is registered before refreshing is checked, so a refresh that ends between the
     * two steps is not missed. If the flag is already false, the listener fires itself and await
     * returns at once. Returns true only when the latch reached zero within 30 seconds.
     */
    private boolean waitForRefresh() {
        CloudLog.warn("CloudConfigTransparentUpdateInterceptor", "waitAndRegisterListeners, thread: " + Thread.currentThread() + ", prepare to wait");
        boolean waitResult = false;
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            ConfigListener listener = new ConfigListener() {
                @Override
                public void onFinish() {
                    CloudLog.warn("CloudConfigTransparentUpdateInterceptor", "waitAndRegisterListeners onFinish, thread: " + Thread.currentThread());
                    // Removing itself keeps the shared list from growing. A second onFinish from
                    // both paths only counts down a latch that is already at zero, which has no
                    // effect.
                    listeners.remove(this);
                    latch.countDown();
                }
            };
            listeners.add(listener);
            if (!refreshing.get()) {
                listener.onFinish();
            }

            long timeoutSeconds = 30;
            waitResult = latch.await(timeoutSeconds, TimeUnit.SECONDS);
            CloudLog.warn("CloudConfigTransparentUpdateInterceptor", "waitAndRegisterListeners, thread: " + Thread.currentThread() + ", waitResult: " + waitResult);
        } catch (Exception e) {
            CloudLog.error("CloudConfigTransparentUpdateInterceptor", "waitAndRegisterListeners, thread: " + Thread.currentThread() + ", exception: " + e.getMessage());
        }
        return waitResult;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        Type type = new TypeToken<CloudAppBaseResponse<Object>>() {}.getType();
        CloudAppBaseResponse objResponse = preParseResponse(request, response, type);

        if (objResponse != null && (objResponse.code == 428 || objResponse.code == 438)) {
            CloudLog.warn("CloudConfigTransparentUpdateInterceptor", "intercept, request:" + response.request().url() + ", code:" + objResponse.code);
            if (refreshing.compareAndSet(false, true)) {
                boolean refreshSuccess = refreshConfigs();

                // configReady is set before refreshing is cleared and before listeners are
                // notified, so any waiter that wakes already sees the new outcome.
                configReady.set(refreshSuccess);
                refreshing.set(false);

                notifyListeners();

                if (!configReady.get()) {
                    // When the refresh fails, the original error response is returned, and its
                    // body is still unread.
                    return response;
                }

                // The first response is released before a replacement is built from the cache or
                // fetched again on the same chain.
                response.close();
                return resolveFromCache(chain, request);
            } else {
                boolean waitResult = waitForRefresh();

                // A waiter reuses the other thread's refresh instead of starting its own. On
                // timeout or a failed refresh, it returns its original response.
                if (waitResult && configReady.get()) {
                    response.close();
                    return resolveFromCache(chain, request);
                }
                return response;
            }
        }

        CloudLog.warn("CloudConfigTransparentUpdateInterceptor", "not intercept, request:" + response.request().url() + ", httpCode:" + response.code() + ", objResp:" + objResponse);
        return response;
    }
}
