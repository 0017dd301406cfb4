/*
 * WebView client that does four things. It gates intercepted resource requests behind a URL check,
 * times slow resource loads, records page lifecycle events and marks on its BaseWebExtFragment,
 * and routes some navigations to the fragment instead of the WebView. The URL check runs on each
 * intercepted request until one passes; after that checkUrlEnabled is false and later requests
 * skip it until setCheckUrlEnabled(true). shouldOverrideUrlLoading stores pdfDownloadUrl, and the
 * page start, page finish and main-frame error callbacks then ignore that exact URL.
 */
package webview.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config4.ModuleConfigManager;
import utils.CloudLog;
import app.web.client.BaseUwsWebViewClient;
import app.ralvelio.WhitelistInterceptTracker;

import com.heytap.cloud.commonbase.utils.UrlUtils;
import com.heytap.cloud.webext.BaseWebExtFragment;

import httpdns.DefaultUrlFactory;

public class CloudWebViewClient extends BaseUwsWebViewClient {
    private static final String TAG = "CloudWebViewClient";
    /**
     * This is a boxed Long, and the greater-than comparison unboxes it. Only loads taking strictly
     * more than 50 ms are recorded.
     */
    private static final Long SLOW_LOAD_THRESHOLD_MS = 50L;
    /**
     * Starts true and is cleared by the first URL that passes both checks in checkUrl. A failing
     * URL leaves it true, so the next request is checked again.
     */
    private boolean checkUrlEnabled = true;
    private BaseWebExtFragment webFragment;
    // 作为pdf下载处理的url，其页面回调会被忽略
    private String pdfDownloadUrl;

    public CloudWebViewClient(BaseWebExtFragment webCoreFragment) {
        super(webCoreFragment);
        webFragment = webCoreFragment;
    }

    /**
     * The cost is wall-clock time from just before the super intercept call until now. For
     * example, start 1000 and now 1051 give 51, which is logged as a warning and recorded on the
     * fragment. Exactly 50 gets only the debug line.
     */
    private void reportResourceTiming(String url, long startTime, boolean isInterceptRequest) {
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        CloudLog.debug(TAG, "shouldInterceptRequest: end = " + costTime
                + ",isInterceptRequest = " + isInterceptRequest + ", url = " + url);
        if (costTime > SLOW_LOAD_THRESHOLD_MS) {
            CloudLog.warn(TAG, "addLoadResourcePerformance: "
                    + "time = " + costTime
                    + ",isInterceptRequest = " + isInterceptRequest + ", url = " + url);
            webFragment.recordPageTime(url, startTime, isInterceptRequest);
        }
    }

    /**
     * A URL fails when ModuleConfigManager says its module cache is not valid, which is reported
     * as interception type "1". It also fails when it asks for need_host while DefaultUrlFactory
     * has no host. Start and end events and marks are recorded only when the check actually runs.
     */
    private boolean checkUrl(String url) {
        if (!checkUrlEnabled) {
            return true;
        }
        CloudLog.warn(TAG, "checkUrl:" + url);
        boolean isValid = true;
        long startTime = System.currentTimeMillis();
        webFragment.recordPageEvent("onCheckUrlStart", startTime);
        webFragment.recordMark("onCheckUrlStart", startTime);
        if (!ModuleConfigManager.INSTANCE.isModuleCacheValid(url)) {
            isValid = false;
            WhitelistInterceptTracker.reportWhitelistInterception(url, "1", null);
        } else {
            // url 要求 host 而当前 host 为空时，拒绝访问
            Uri uri = Uri.parse(url);
            boolean needHost = UrlUtils.getBooleanQueryParam(uri, "need_host", false);
            if (needHost && TextUtils.isEmpty(DefaultUrlFactory.getInstance().getHost())) {
                isValid = false;
                CloudLog.error(TAG, "checkUrl fail: host is empty");
            } else {
                // Only a full pass turns checking off, so from here on every request through this
                // client is let through unchecked.
                checkUrlEnabled = false;
            }
        }
        long endTime = System.currentTimeMillis();
        webFragment.recordPageEvent("onCheckUrlEnd", endTime);
        webFragment.recordMark("onCheckUrlEnd", endTime);
        CloudLog.warn(TAG, "checkUrl result:" + isValid);
        return isValid;
    }

    /**
     * The test is a plain substring match, so ".pdf" anywhere counts, including inside a query
     * such as ?f=a.pdf. SDK_INT <= Q covers API 29 and below.
     */
    private boolean isPdfOnOldAndroid(String url) {
        // Android 10 及以下的 pdf 链接按下载处理
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && url.contains(".pdf")) {
            return true;
        }
        return false;
    }


    public void setCheckUrlEnabled(boolean enabled) {
        this.checkUrlEnabled = enabled;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
        CloudLog.warn(TAG, "onLoadResource url = " + url);
    }

    /**
     * The WebView is not removed or recreated here.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // 不做处理，直接视为已处理
        return true;
    }

    @Override
    public void onPageCommitVisible(WebView webView, String url) {
        super.onPageCommitVisible(webView, url);
        CloudLog.warn(TAG, "onPageCommitVisible");
        webFragment.recordMark("onPageVisible", System.currentTimeMillis());
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Exact string match against the URL stored by shouldOverrideUrlLoading. That load gets no
        // super call, no timing and no page-state update.
        if (url.equals(pdfDownloadUrl)) {
            CloudLog.warn(TAG, "onPageFinished from download pdf:" + pdfDownloadUrl);
            return;
        }
        super.onPageFinished(webView, url);
        CloudLog.warn(TAG, "onPageFinished");
        long endTime = System.currentTimeMillis();
        webFragment.recordPageEvent("onPageFinish", endTime);
        webFragment.recordMark("onPageFinish", endTime);
        // After the finish event and mark are recorded, the fragment's current page state is
        // passed back to it.
        webFragment.callPageState(webFragment.getPageState());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url.equals(pdfDownloadUrl)) {
            CloudLog.warn(TAG, "onPageStarted from download pdf:" + pdfDownloadUrl);
            return;
        }
        super.onPageStarted(view, url, favicon);
        CloudLog.warn(TAG, "onPageStarted");
        long startTime = System.currentTimeMillis();
        webFragment.recordPageEvent("onPageStart", startTime);
        webFragment.recordMark("onPageStart", startTime);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        boolean isForMainFrame = request.isForMainFrame();
        String url = request.getUrl().toString();
        // Only a main-frame error for the PDF URL is suppressed; subresource errors with that URL
        // still go through.
        if (isForMainFrame && url.equals(pdfDownloadUrl)) {
            CloudLog.warn(TAG, "onReceivedError from download pdf:" + pdfDownloadUrl);
            return;
        }
        super.onReceivedError(webView, request, error);
        CloudLog.warn(TAG, "onReceivedError， isForMainFrame = " + isForMainFrame + ", url = " + url);
        CloudLog.warn(TAG, "errorCode：" + error.getErrorCode() + ", errorDescription:" + error.getDescription());
        // Main-frame errors are also recorded with their code and description. Every error that
        // reaches here is forwarded to the fragment.
        if (isForMainFrame) {
            webFragment.recordWebViewEvent(url, error.getErrorCode(),error.getDescription().toString());
            webFragment.recordMark("onPageError", System.currentTimeMillis());
        }
        webFragment.onReceivedError(webView, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        int statusCode = errorResponse.getStatusCode();
        String url = request.getUrl().toString();
        String loweredUrl = url.toLowerCase();
        // Lowercasing makes the favicon match case-insensitive. Favicon failures still reach super
        // but are neither logged nor forwarded.
        if (!loweredUrl.contains("/favicon.ico")) {
            CloudLog.error(TAG, "onReceivedHttpError code = " + statusCode);
            webFragment.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler errorHandler, SslError error) {
        super.onReceivedSslError(webView, errorHandler, error);
        CloudLog.warn(TAG, "onReceivedSslError error：" + error);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(@NonNull WebView view, @NonNull WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (checkUrl(url)) {
            long startTime =  System.currentTimeMillis();
            WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, request);
            reportResourceTiming(url, startTime, webResourceResponse != null);
            return webResourceResponse;
        }
        // A non-null response stops the WebView from loading the URL itself. This one has no MIME
        // type, encoding or data, so the blocked resource comes back empty.
        return new WebResourceResponse(null, null, null);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Same gate and timing as the request-based overload, for the String-based callback.
        if (checkUrl(url)) {
            long startTime =  System.currentTimeMillis();
            WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, url);
            reportResourceTiming(url, startTime, webResourceResponse != null);
            return webResourceResponse;
        }
        return new WebResourceResponse(null, null, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        CloudLog.debug(TAG, "shouldOverrideUrlLoading url = " + url);
        // Without a fragment, returning false lets the WebView load the URL itself.
        if (webFragment == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // new_open=true in the query opens the URL as a new web page through the fragment and
        // stops this load.
        boolean newOpen = UrlUtils.getBooleanQueryParam(uri, "new_open", false);
        if (newOpen) {
            webFragment.openWebPage(url);
            return true;
        }
        // When ModuleConfigManager reports the module cache as not stale, the URL is reported as
        // interception type "2". It is then handed to the fragment's openPage instead of loading
        // here.
        if (!ModuleConfigManager.INSTANCE.isModuleCacheStale(url)) {
            WhitelistInterceptTracker.reportWhitelistInterception(url, "2", null);
            webFragment.openPage(url);
            return true;
        }
        // Each navigation that reaches this point overwrites pdfDownloadUrl, so only the latest
        // PDF URL has its page callbacks skipped. A non-PDF URL clears the field and resets the
        // fragment's state view.
        if (isPdfOnOldAndroid(url)) {
            CloudLog.warn(TAG, "shouldOverrideUrlLoading from download pdf:" + url);
            pdfDownloadUrl = url;
        } else {
            pdfDownloadUrl = null;
            webFragment.resetStateView();
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
