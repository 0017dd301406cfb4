/*
 * Makes sure a request carries the CLOUD-KIT-SCHR header before it is sent. This applies when the
 * header is missing and the request lacks the not-init annotation. The first thread to claim a
 * static flag runs the init call. It then signs its request with the schr key, a server-clock
 * timestamp and an HMAC signature, and wakes waiting threads through the listener list. Other
 * threads register a listener and wait up to 20 seconds, then sign and send if init succeeded, or
 * return the failure response. Requests that have the header, have the annotation, or are flagged
 * by the bypass check pass through unchanged.
 */
package cloud.landevex;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNotInit;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import cloud.util.AnnotationFinder;
import cloudinit.CloudInitUtil;
import log.AldaTorLogUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求头缺少 CLOUD-KIT-SCHR 时先发送初始化请求，成功后为请求签名再继续；
 * 同一时间只有一个请求执行初始化，其余请求等待其结果。
 */
public class SchrInterceptor extends BaseCloudInterceptor {

    /**
     * Holds the last init result for this instance; respondInitFailure reads it. It stays null for
     * an instance that has never run the init call itself, so that instance's waiters fall back to
     * the preset 428 response.
     */
    private volatile CloudBaseResponse<String> initResponse = null;

    private void awaitOtherRequest() {
        try {
            AldaTorLogUtil.logInfo("Interceptor.CheckSchrArgs", Thread.currentThread() + " prepare to wait");
            final CountDownLatch latch = new CountDownLatch(1);
            final SchrRefreshListener listener = new SchrRefreshListener() {

                @Override
                public void onRefresh(boolean isInitSucess) {
                    AldaTorLogUtil.logInfo("Interceptor.CheckSchrArgs", Thread.currentThread() + "other request, in callback to countdown: " + isInitSucess);
                    refreshListeners.remove(this);
                    latch.countDown();
                }
            };
            // The listener is registered before the flag is checked. A waiter therefore either
            // sees that init is already over and returns at once, or is already in the list when
            // the finishing thread notifies. Either way it never sleeps through the result.
            refreshListeners.add(listener);
            if (!isRefreshing.get()) {
                refreshListeners.remove(listener);
                return;
            }
            //设置超时，超过时间不管有没有执行完都退出
            latch.await(20L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt status that await cleared, so callers further up can still
            // see it. The request then continues with the current isInitSuccess value.
            Thread.currentThread().interrupt();
        }
    }
    /**
     * Static, so waiters on any instance are woken by whichever instance ran the init. The
     * copy-on-write list lets listeners remove themselves while notifyRefreshListeners iterates
     * over it.
     */
    private static List<SchrRefreshListener> refreshListeners = new CopyOnWriteArrayList<SchrRefreshListener>();

    private CloudBaseResponse<String> buildInitFailedResponse(int errCode) {
        CloudBaseResponse<String> presetResponseTemp = new CloudBaseResponse<String>();
        presetResponseTemp.code=errCode;
        presetResponseTemp.data=null;
        presetResponseTemp.errmsg="init failed, client denied, code: " + errCode;
        return presetResponseTemp;
    }

    public interface SchrRefreshListener {
        void onRefresh(boolean isInitSucess);
    }

    /**
     * Claimed with compareAndSet, so only one thread at a time, across all instances, runs the
     * init call.
     */
    private static volatile AtomicBoolean isRefreshing = new AtomicBoolean(false);
    /**
     * Holds the outcome of the latest init; waiting threads read it after they wake.
     */
    private static volatile AtomicBoolean isInitSuccess = new AtomicBoolean(false);

    private static String initPath = null;


    private boolean hasNoInitAnnotation(Request request) {
        return AnnotationFinder.findAnnotation(request, CloudNotInit.class) != null;
    }

    /**
     * Protected, so subclasses can change when init is needed. An empty header counts as missing,
     * the same as an absent one.
     */
    protected boolean needsInit(Request request) {
        return TextUtils.isEmpty(request.header("CLOUD-KIT-SCHR"));
    }

    /**
     * One server-clock value serves both as the timestamp header and as input to the signature, so
     * the two always agree.
     */
    private Request signRequest(Request request) {
        String nowMillis = String.valueOf(ServerClock.nowMillis());
        Request signReq = request.newBuilder()
                .header("CLOUD-KIT-SCHR", PreferenceStore.getSchrKey())
                .header("CLOUD-KIT-TIMESTAMP", nowMillis)
                .header("CLOUD-KIT-SIGN", PreferenceStore.sign(request, "HMAC1_SK", nowMillis))
                .build();
        return signReq;
    }

    /**
     * Returns the stored init response whenever one exists; the network-error and 410 branches
     * differ only in the message they log. The 428 preset is used only when initResponse is null.
     */
    private Response respondInitFailure(Request request) {
        if (initResponse != null && initResponse.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            AldaTorLogUtil.logInfo("Interceptor.CheckSchrArgs", "request init failed, network error");
            return respond(request, initResponse);
        }
        if (initResponse != null && initResponse.code == 410) {
            AldaTorLogUtil.logWarn("Interceptor.CheckSchrArgs", "cloud server is shut down");
            return respond(request, initResponse);
        }
        CloudBaseResponse<String> presetResponse = buildInitFailedResponse(428);
        return respond(request, initResponse != null ? initResponse : presetResponse);
    }

    private boolean sendInitRequest() {
        initResponse = CloudInitUtil.ensureConfigAndInit("Interceptor.CheckSchrArgs", com.heytap.cloudkit.libcommon.netrequest.CloudServiceCreator.createGatewayService(CloudCommonService.class), initPath, false);
        boolean result = false;
        // Success needs both code 200 and non-empty data; a reply with code 200 and empty data
        // counts as a failure.
        if (200 == initResponse.code && (!TextUtils.isEmpty(initResponse.data))) {
            result = true;
            AldaTorLogUtil.logInfo("Interceptor.CheckSchrArgs", "sendInitRequestsucess");
        } else {
            AldaTorLogUtil.logInfo("Interceptor.CheckSchrArgs", "sendInitRequest result:" + result);
        }
        return result;
    }

    private void notifyRefreshListeners(boolean result) {
        try {
            // A Throwable from any listener is logged and ends the loop, so listeners after it are
            // not called in this round.
            for (SchrRefreshListener l : refreshListeners) {
                l.onRefresh(result);
            }
        } catch (Throwable e) {
            AldaTorLogUtil.logError("Interceptor.CheckSchrArgs", Thread.currentThread() + " triggerRefreshListener exception " + e.getMessage());
        }
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (AnnotationFinder.shouldBypass(this,chain)) {
            return chain.proceed(chain.request());
        }
        Request originalRequest = chain.request();
        boolean needSendInit= needsInit(originalRequest);
        boolean notNeedinitAnno = hasNoInitAnnotation(originalRequest);
        //请求头缺少schr且未标注无需初始化
        if (needSendInit && !notNeedinitAnno) {
            if (isRefreshing.compareAndSet(false, true)) {//抢到初始化权，请求没有schr
                AldaTorLogUtil.logInfo("Interceptor.CheckSchrArgs", Thread.currentThread() + ", isRefreshing:" + isRefreshing.get() + "   got refresh init");
                boolean isInitSucess = sendInitRequest();
                // The outcome is stored before the flag is cleared, so any thread that sees
                // isRefreshing as false also sees this outcome.
                isInitSuccess.set(isInitSucess);
                // Cleared before the listeners are notified, so a request arriving after this
                // point claims the flag and runs a fresh init instead of waiting.
                isRefreshing.set(false);
                if(isInitSuccess.get()){
                    AldaTorLogUtil.logInfo("Interceptor.CheckSchrArgs", Thread.currentThread() + ", isInitSucess:" + isInitSuccess);
                    Request signReq = signRequest(originalRequest);
                    notifyRefreshListeners(true);
                    return chain.proceed(signReq);
                }else{
                    AldaTorLogUtil.logInfo("Interceptor.CheckSchrArgs", Thread.currentThread() + ", isInitSucess:" + isInitSuccess + ", intercept fail,response:" + initResponse);
                    notifyRefreshListeners(false);
                    return respondInitFailure(originalRequest);
                }
            } else {//没有抢到第一个
                // Other thread is initializing now, others will wait.
                awaitOtherRequest();
                AldaTorLogUtil.logInfo("Interceptor.CheckSchrArgs", Thread.currentThread() + "other request, after await, waitsize: " + refreshListeners.size() + ", isInitSucess: " + isInitSuccess.get());
                // On success, waiters sign with the schr key that is now stored and send the same
                // request. On failure they return this instance's initResponse, or the 428 preset
                // if it is null.
                if(isInitSuccess.get()){
                    AldaTorLogUtil.logInfo("Interceptor.CheckSchrArgs", Thread.currentThread() + "other request retry same request");
                    return chain.proceed(signRequest(originalRequest));
                }else{
                    AldaTorLogUtil.logInfo("Interceptor.CheckSchrArgs", Thread.currentThread() + "other request init failed, not retry, return initResponse：" + initResponse);
                    return respondInitFailure(originalRequest);
                }
            }
        } else {
            AldaTorLogUtil.logInfo("Interceptor.CheckSchrArgs", Thread.currentThread() + "not intercept, needSendInit:" + needSendInit + ", notNeedinitAnno:" + notNeedinitAnno);
            return chain.proceed(originalRequest);
        }
    }


}
