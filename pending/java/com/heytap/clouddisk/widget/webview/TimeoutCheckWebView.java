/*
 * Starts a page load and at the same time fetches the URL's HTTP status code through NetCheckTask
 * on the disk-IO executor. When a status comes back, the task reports it to the given
 * CheckWebViewClient's onNetStatus and sets statusChecked, which isStatusChecked exposes. Each
 * loadWithTimeout resets the flag first. The view also forwards scroll changes to an optional
 * ScrollListener, applies force-dark only from API 29, and logs any exception from
 * setOverScrollMode instead of letting it escape.
 */
package com.heytap.clouddisk.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;
import com.heytap.webview.extension.theme.H5ThemeHelper;
import com.nearme.dalnetia.manager.common.DalneTiaManager;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;

import logging.Logger;

public class TimeoutCheckWebView extends WebView {

    private static String logTag = "TimeoutCheckWebView";

    private ScrollListener scrollListener;

    public static class CheckWebViewClient extends WebViewClient {
        /**
         * 当网页开始加载时被调用
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIconLabel) {
            super.onPageStarted(view, url, facIconLabel);

        }

        /**
         * 获取到网络状态码时被调用，子类需重写
         *
         * @param status 状态码
         * @param url    请求的url
         */
        protected void onNetStatus(int status, String url) {
            throw null;
        }
    }

    public interface ScrollListener {

        void onScroll(int l, int t, int oldl, int oldt);
    }

    /**
     * Volatile because the executor task writes it while other code reads it through
     * isStatusChecked.
     */
    private volatile boolean statusChecked = false;

    private static class NetCheckTask extends WeakActivityTask<TimeoutCheckWebView> {
        private String url;
        private CheckWebViewClient callback;

        public NetCheckTask(TimeoutCheckWebView weakReference, String tmpUrl, CheckWebViewClient tmpCallback) {
            super(weakReference);
            this.url = tmpUrl;
            this.callback = tmpCallback;
        }

        @Override
        public void execute(TimeoutCheckWebView timeoutCheckWebView) {
            int statusCode =
                    NetworkUtil.getNetStatusCode(DalneTiaManager.getInstance().getContext(), url);
            // A code of -1 counts as no status: the callback is not called and statusChecked stays
            // false.
            if (-1 != statusCode) {
                if (null != callback) {
                    callback.onNetStatus(statusCode, url);
                }
                // Set after the callback returns, so a reader who sees true knows onNetStatus has
                // already run for this URL.
                timeoutCheckWebView.statusChecked = true;
            }
            // Logged for every result, including -1.
            Logger.i(getLogTag(), "getNetStatusCode = " + statusCode);
        }
    }


    public TimeoutCheckWebView(Context context) {
        super(context);
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void loadWithTimeout(String url, CheckWebViewClient callback) {
        loadAndCheck(url, callback);
    }

    private void loadAndCheck(String url, CheckWebViewClient callback) {
        // Cleared before the new load so that a status from an earlier URL cannot make this load
        // look already checked.
        statusChecked = false;
        loadUrl(url);
        DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new NetCheckTask(this, url, callback));
    }

    public boolean isStatusChecked() {
        return statusChecked;
    }

    public void notifyTheme(Activity activity, Configuration configuration) {
        H5ThemeHelper.notifyThemeChanged(activity, configuration);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setForceDarkAllow(boolean mIsForceDarkAllow) {
        // setForceDarkAllowed exists only from API 29. On older devices the call does nothing.
        if (Build.VERSION.SDK_INT >= 29) {
            setForceDarkAllowed(mIsForceDarkAllow);
        }
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            // The exception is logged at debug level and dropped, so callers never see a failure
            // from this setter.
            Logger.d(logTag, String.valueOf(e));
        }
    }

    static String getLogTag() {
        return logTag;
    }
}
