/*
 * WebView client that serves preloaded responses from PreloadManager when one exists and starts
 * preloads when navigation is overridden. Both shouldInterceptRequest overloads go through
 * interceptUrl and fall back to the superclass on null. Both shouldOverrideUrlLoading overloads go
 * through preloadRequest. For HTML loads the preload outcome is written into the JsNativeState,
 * and each preload check is posted to the status LiveData.
 */
package app.web.client;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.heytap.fennevex.view.UwsCheckWebView;
import com.heytap.webview.extension.fragment.WebExtFragment;

import org.json.JSONObject;

import app.preload2.PreloadResult;
import logging.Logger2;

public class BaseUwsWebViewClient extends UwsCheckWebView.CheckWebViewClient {
    private MutableLiveData<JSONObject> preloadData;
    private MutableLiveData<Boolean> preloadStatus;
    /**
     * Public and reset to System.nanoTime on each page start, so it is only useful for measuring
     * intervals.
     */
    public long pageStartNanos;
    private JsNativeState nativeState;

    public BaseUwsWebViewClient(@NonNull WebExtFragment webExtFragment) {
        super(webExtFragment);
    }

    protected WebResourceResponse interceptRequest(@NonNull WebView view, @NonNull WebResourceRequest request) {
        final String url = request.getUrl().toString();
        return interceptUrl(view, url);
    }

    /**
     * Returns the preloaded response, or null after logging the result's code and message. If the
     * result has a body, the HTML test uses it instead of the URL; for example, a null body and a
     * URL ending in "index.html" set nativePreload to whether a response exists.
     */
    protected WebResourceResponse interceptUrl(@NonNull WebView view, @NonNull String url) {
        PreloadResult result = PreloadManager.getPreloadResult(url);

        WebResourceResponse response = result.getWebResponse();
        boolean isUsePreloadApi = response != null;

        String body = result.getBody();
        String logUrl = body == null ? url : body;
        if (logUrl.contains(".html")) {
            // The native state is optional; nothing is recorded when none has been set.
            if (nativeState != null) {
                nativeState.setNativePreload(isUsePreloadApi);
            }
        }

        if (isUsePreloadApi) {
            return response;
        } else {
            int code = result.getCode();
            String msg = result.getMsg();
            Logger2.getInstance().w("BaseUwsWebViewClient", "interceptRequest code: %s, msg: %s, url: %s.", code, msg, url);
            return null;
        }
    }

    /**
     * postValue lets this run off the main thread; status is posted for every URL, preload or not.
     */
    protected void preloadRequest(String url) {
        boolean isPreload = PreloadManager.isPreloadUrl(url);
        Logger2.getInstance().d("BaseUwsWebViewClient", "preloadRequest url=%s, isPreload=%s", url, isPreload);
        if (isPreload) {
            // The preloadData currently set is passed along, even if setPreloadData was never
            // called.
            PreloadManager.preload(preloadData, url);
        }

        if (preloadStatus != null) {
            preloadStatus.postValue(isPreload);
        }
    }

    /**
     * 设置预加载数据.
     */
    public void setPreloadData(MutableLiveData<JSONObject> data) {
        preloadData = data;
    }

    /**
     * 设置预加载状态.
     */
    public void setPreloadStatus(MutableLiveData<Boolean> status) {
        preloadStatus = status;
    }

    public void setNativeState(JsNativeState state) {
        nativeState = state;
    }

    @Override
    public void onPageStarted(@NonNull WebView view, @NonNull String url, @Nullable Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageStartNanos = System.nanoTime();
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(@NonNull WebView view, @NonNull final WebResourceRequest request) {
        final WebResourceResponse result = interceptRequest(view, request);
        // The superclass is asked only when no preloaded response exists.
        return result != null ? result : super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(@NonNull WebView view, @Nullable String url) {
        preloadRequest(url);
        return super.shouldOverrideUrlLoading(view, url);
    }

    @SuppressWarnings("deprecation")
    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(@NonNull WebView view, @NonNull final String url) {
        final WebResourceResponse result = interceptUrl(view, url);
        return result == null ? super.shouldInterceptRequest(view, url) : result;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        preloadRequest(request.getUrl().toString());
        return super.shouldOverrideUrlLoading(view, request);
    }
}
