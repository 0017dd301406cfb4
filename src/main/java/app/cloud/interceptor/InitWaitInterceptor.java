/*
 * Makes requests depend on an app init step run through AppInitUtil.getAppConfigAndInit. A thread
 * that finds the static refreshing flag false runs init itself, then either proceeds or returns an
 * error. Threads arriving while init runs wait up to 20 seconds on a listener. They then proceed
 * if the shared initSuccess is true, or else get a built error response with code 1000000. The
 * flag marks only an init in progress, so each request arriving when no init is running starts a
 * new one.
 */
package app.cloud.interceptor;

import androidx.annotation.NonNull;

import app.cloudsync.AppInitUtil;
import utils.CloudLog;

import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.cloudconfig.CloudInitConfigResult;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class InitWaitInterceptor implements Interceptor {
    private static String TAG = "CloudAppInitInterceptor";
    private static final List<RefreshListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile AtomicBoolean refreshing = new AtomicBoolean(false);
    private static volatile AtomicBoolean initSuccess = new AtomicBoolean(false);
    /**
     * This is per instance, unlike the static flags, so errorResponse on an instance that never
     * ran init falls back to the fixed message.
     */
    private volatile CloudInitConfigResult initConfig = null;

    public interface RefreshListener {
        void onRefresh(boolean refreshFlag);
    }

    /**
     * When no init is running after registration, the listener is removed and the method returns
     * without waiting. A timeout is not reported to the caller, which reads initSuccess
     * afterwards. On interrupt, the thread's interrupt flag is restored.
     */
    private void awaitInit() {
        try {
            CloudLog.info(TAG, Thread.currentThread() + " prepare to wait");
            final CountDownLatch latch = new CountDownLatch(1);
            final RefreshListener listener = new RefreshListener() {
                @Override
                public void onRefresh(boolean refreshFlag) {
                    CloudLog.info(TAG, Thread.currentThread() + "other request, in callback to countdown: " + refreshFlag);
                    listeners.remove(this);
                    latch.countDown();
                }
            };
            listeners.add(listener);
            // The listener is registered before this check, so an init that ends right after
            // registration still counts the latch down through notifyListeners.
            if (!refreshing.get()) {
                listeners.remove(listener);
                return;
            }

            long timeoutSeconds = 20;
            latch.await(timeoutSeconds, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }


    /**
     * The same 1000000 value is used as the body code and as the status of the built response.
     * errmsg comes from the last init result when there is one.
     */
    private Response errorResponse(Chain chain) throws IOException {
        CloudAppBaseResponse<String> baseResponse = new CloudAppBaseResponse<String>();
        baseResponse.code = 1000000;
        baseResponse.data = null;
        if (initConfig != null) {
            baseResponse.errmsg = initConfig.errorMsg;
        } else {
            baseResponse.errmsg = "http prd init error!!!";
        }
        MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        ResponseBody body = ResponseBody.create(GsonUtil.toJson2(baseResponse), mediaType);
        Response response = new Response.Builder()
                .body(body)
                .request(chain.request())
                .code(1000000)
                .protocol(Protocol.HTTP_1_1)
                .message("")
                .build();
        return response;
    }

    /**
     * One try wraps the loop, so a listener that throws stops the remaining listeners from being
     * called; their waiters end by timeout.
     */
    private void notifyListeners(boolean flag) {
        try {
            for (RefreshListener listener : listeners) {
                listener.onRefresh(flag);
            }
        } catch (Throwable throwable) {
            CloudLog.error(TAG, Thread.currentThread() + " triggerRefreshListener exception " + throwable.getMessage());
        }
    }


    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Only the thread that wins this compareAndSet runs init; every other thread goes to
        // awaitInit.
        if (refreshing.compareAndSet(false, true)) {
            CloudLog.info(TAG, Thread.currentThread() + ", isRefreshing:" + refreshing.get() + "   got refresh init");

            // 更新修改 init 结果
            initConfig = AppInitUtil.getAppConfigAndInit();

            initSuccess.set(initConfig.success);
            // Cleared before notifying, so waiters read the final initSuccess, and new arrivals
            // from this point start their own init.
            refreshing.set(false);

            CloudLog.info(TAG, Thread.currentThread() + ", isInitSuccess:" + initSuccess);
            if (initSuccess.get()) {
                notifyListeners(true);
                return chain.proceed(request);
            }

            notifyListeners(false);
            return errorResponse(chain);
        }


        awaitInit();

        CloudLog.info(TAG, Thread.currentThread() + "other request, after await, waitsize: " + listeners.size() + ", isInitSuccess: " + initSuccess.get());
        if (initSuccess.get()) {
            CloudLog.info(TAG, Thread.currentThread() + "other request retry same request");
            return chain.proceed(request);
        }

        CloudLog.info(TAG, Thread.currentThread() + "other request init failed, not retry");
        return errorResponse(chain);
    }


}
