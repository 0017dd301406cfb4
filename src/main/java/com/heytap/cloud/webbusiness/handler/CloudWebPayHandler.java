/*
 * Starts payments or pre-order payments from a web page. When the result comes back through the
 * listener, it opens a follow-up page and can close the current one. Each start call stores
 * nextUrl and finishPage before calling the pay manager, and onPayResult reads them, so the most
 * recent request decides where a result leads. The fragment is held weakly and checked before
 * paying and again before navigating.
 */
package com.heytap.cloud.webbusiness.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloud.pay.CloudPayRequest;
import com.heytap.cloud.pay.CloudPayResult;
import com.heytap.cloud.pay.CloudPreOrderRequest;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.cloud.pay.api.PayResultListener;
import com.heytap.cloud.webext.BaseWebExtFragment;

import java.lang.ref.WeakReference;

import route.helper.RouteHelper;
import utils.CloudLog;

public class CloudWebPayHandler implements PayResultListener {
    private static final String TAG = "CloudWebPayHandler";
    private final WeakReference<BaseWebExtFragment> fragmentRef;
    private String payRequestTag = "";
    private String nextUrl; // 支付完成后需要跳转的url
    private int finishPage; // 跳转之后是否需要关闭当前页面 1:关闭

    public CloudWebPayHandler(@NonNull BaseWebExtFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * 接收到支付结果后，如果需要跳转，则打开下一页
     *
     * @param payResult 支付结果
     */
    private void handlePayResult(@NonNull CloudPayResult payResult) {
        // 1.如果是成功或者错误码为50002，则跳转下一页
        // 2.其他支付失败的场景不跳转,留在当前页面
        if (payResult.isSuccess() || payResult.getErrCode() == 50002) {
            // 1.检查是否需要跳转下一页，如果没有，则不跳转
            if (TextUtils.isEmpty(nextUrl)) {
                CloudLog.debug(TAG, "nextUrl is empty, no need to jump.");
                return;
            }

            // Navigation needs a live activity; a cleared reference or a destroyed activity ends
            // handling with a warning and no jump.
            BaseWebExtFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed()) {
                CloudLog.warn(TAG, "page is destroyed, cannot jump to next url");
                return;
            }
            CloudLog.debug(TAG, "notify UI to jump to next url: " + nextUrl);
            // The new page reuses this fragment's isActionLicense value.
            RouteHelper.openWebPageWithFlags(fragment.getActivity(), nextUrl, "",
                    fragment.isActionLicense(), false, null);

            // 2.检查是否需要结束当前页面
            if (finishPage == 1) {
                CloudLog.debug(TAG, "notify UI to finish current page");
                // Finishing comes after the next page is opened, and only when finishPage is 1;
                // any other value, including the default 0, keeps the page.
                fragment.requireActivity().finish();
            }
        } else {
            CloudLog.debug(TAG, "pay failed, no need to jump. errCode=" + payResult.getErrCode());
        }
    }

    /**
     * 发起支付
     *
     * @param payRequest 支付请求参数
     * @param nextUrl    支付完成后需要跳转的url
     * @param isFinish   跳转之后是否需要关闭当前页面
     */
    public void startPay(@Nullable CloudPayRequest payRequest, String nextUrl, int isFinish) {
        if (payRequest == null) {
            // Failures here are tracked with pay type "1", matching the type set on the request
            // below, while pre-order failures use "2".
            CloudPayManager.trackPayTypeEvent(10053, "payRequest is null", "",
                "1");
            CloudLog.error(TAG, "startPay failed: payRequest is null");
            return;
        }

        BaseWebExtFragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isAdded()) {
            CloudPayManager.trackPayTypeEvent(-2, "fragment is null or not add", "",
                "1");
            CloudLog.error(TAG, "startPay failed: fragment is null or not add");
            return;
        }
        CloudLog.debug(TAG, "startPay, nextUrl = " + nextUrl + ", isFinishPage = " + isFinish);
        // These are stored only after both checks pass, so a rejected call leaves the previous
        // request's values in place.
        this.nextUrl = nextUrl;
        this.finishPage = isFinish;
        payRequest.setPayType("1");
        // The handler itself is passed as the listener, so results return through onPayResult.
        CloudPayManager.INSTANCE.pay2(fragment.requireActivity(), payRequest, this, fragment);
    }

    /**
     * 发起预支付
     *
     * @param request 预支付请求参数
     * @param nextUrl 支付完成后需要跳转的url
     * @param isFinish 跳转之后是否需要关闭当前页面
     */
    public void startPreOrder(@Nullable CloudPreOrderRequest request, String payToken, String nextUrl, int isFinish) {
        if (request == null) {
            CloudPayManager.trackPayTypeEvent(10053, "preOrderRequest is null", "",
                "2");
            CloudLog.error(TAG, "startPreOrder failed: preOrderRequest is null");
            return;
        }

        BaseWebExtFragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isAdded()) {
            CloudPayManager.trackPayTypeEvent(-2, "fragment is null or not add", "",
                "2");
            CloudLog.error(TAG, "startPreOrder failed: fragment is null or not add");
            return;
        }
        CloudLog.debug(TAG, "startPreOrder, nextUrl = " + nextUrl + ", isFinishPage = " + isFinish);
        this.nextUrl = nextUrl;
        this.finishPage = isFinish;
        // Same flow as startPay, except for type "2" and the extra payToken.
        request.setPayType("2");
        CloudPayManager.INSTANCE.payPreOrder(fragment.requireActivity(), request, payToken, this, fragment);
    }

    @Override
    public void onPayResult(@NonNull CloudPayResult payResult) {
        CloudLog.debug(TAG, "payResult: code = " + payResult.getErrCode() + ", nextUrl = " + nextUrl + ", isFinishPage=" + finishPage);
        CloudLog.debug(TAG, "payResult: success = " + payResult.isSuccess());
        // Logs, then delegates to handlePayResult, which decides on navigation; for example,
        // errCode 50002 with nextUrl set opens that page just as a success would.
        handlePayResult(payResult);
    }

}
