/*
 * Shows a web page in a TimeoutCheckWebView and loads only URLs that pass a whitelist. initViews
 * reads the intent (target URL, JS bridge classes, back_refresh and interruptbackkey flags), then
 * builds and configures the WebView. Loading goes through loadPage, which uses the cached
 * whitelist or, when that is empty, fetches it on a worker thread and comes back to loadAllowedUrl
 * on the UI thread. A static WebViewClient routes page, error and link events into the activity,
 * and a lazily created DealHandler turns JS-bridge messages into loading, content, title and
 * finish actions.
 */
package com.heytap.clouddisk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import version.VersionUtils;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils;
import com.cloud.base.commonsdk.baseutils.ToastUtil;
import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.baseutils.AgreementUtils;
import com.cloud.base.commonsdk.baseutils.WeakHandler;
import com.cloud.base.commonsdk.baseutils.UrlWhiteListManager;
import com.heytap.cloud.R;
import com.heytap.clouddisk.template.activity.CloudBaseActivity;
import com.heytap.clouddisk.widget.webview.TimeoutCheckWebView;
import com.heytap.webview.extension.theme.H5ThemeHelper;
import com.nearme.dalnetia.manager.common.DalneTiaManager;
import com.nearme.dalnetia.module.webview.JsBridgeWebChromeClient;
import com.nearme.dalnetia.module.webview.JsCallJava;
import com.nearme.dalnetia.module.webview.NativeMethodInjectHelper;
import com.nearme.clouddisk.module.webview.RainbowBridge;
import com.nearme.dalnetia.util.DalneTiaUtil;

import dd.TransferDialogHelper;

import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import p4.ImmersiveUtils;

/**
 * webview
 */
public class DalneTiaWebActivity extends CloudBaseActivity {
    /**
     * True until the first onResume, so the back-refresh script runs only when returning to the
     * page, not when it first opens.
     */
    private boolean firstResume = true;
    /**
     * Set from the URL's back_refresh parameter; Uri.getBooleanQueryParameter treats "false" and
     * "0" as false and any other present value as true.
     */
    private boolean backRefresh = false;
    /**
     * Set only when the URL's interruptbackkey parameter equals "true", ignoring case; makes
     * onBackPressed hand the key to the page's script.
     */
    private boolean interruptBackKey = false;
    private String url;
    protected TimeoutCheckWebView webView;
    private TimeoutCheckWebView.CheckWebViewClient webViewClient;
    protected FrameLayout webContainer;
    /**
     * Class names from the intent extra; each is registered with the JS bridge, and the list is
     * also passed on when a link opens in a new page.
     */
    protected ArrayList<String> methodClassNames;

    /**
     * Static nested handler that receives the activity through its WeakHandler base; it is the
     * handler given to JsCallJava in onJsPrompt.
     */
    private static class DealHandler extends WeakHandler<DalneTiaWebActivity> {

        public DealHandler(DalneTiaWebActivity context) {
            super(context);
        }

        @Override
        protected void handleFragmentMessage(Message msg, @NonNull DalneTiaWebActivity fragment) {
            if (msg == null) {
                Logger.i("CloudWebActivity", "DealHandler msg == null");
                return;
            }
            Logger.i("CloudWebActivity", "DealHandler msg = " + msg.toString());
            DalneTiaWebActivity activity = fragment;
            // Messages can still arrive while the activity is going away, so they are dropped
            // unless checkActivityIsAlive passes.
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return;
            }

            switch (msg.what) {
                case 1101:
                    if (Logger.DEBUG) {
                        Logger.i("CloudWebActivity", "handleFragmentMessage MSG_ID_SHOW_PROGRESS_DIALOG");
                    }
                    // obj must be a non-null Boolean: true shows the loading view and false shows
                    // the content view.
                    boolean show = (Boolean) msg.obj;
                    if (show) {
                        activity.showLoadingView();
                    } else {
                        activity.showContentView();
                    }
                    break;
                case 1102:
                    if (Logger.DEBUG) {
                        Logger.i("CloudWebActivity", "handleFragmentMessage MSG_ID_ON_FINISH");
                    }
                    activity.finish();
                    break;
                case 1103:
                    if (Logger.DEBUG) {
                        Logger.i("CloudWebActivity", "handleFragmentMessage MSG_ID_SET_TITLE");
                    }
                    String title = (String) msg.obj;
                    activity.setTitle(title);
                    break;
                case 1104:
                    if (Logger.DEBUG) {
                        Logger.i("CloudWebActivity", "handleFragmentMessage MSG_ID_DOM_LOAD_FINISH");
                    }
                    // Passes no view or URL; onPageFinishedShow ignores both arguments and checks
                    // only the activity's own WebView.
                    activity.onPageFinishedShow(null, null);
                    break;
            }
        }
    }

    /**
     * Created lazily by getDealHandler and cleared of pending work in onDestroy.
     */
    private Handler handler;
    /**
     * Time of the last accepted runJsMethod call; it starts at 0, so the first call is never
     * throttled.
     */
    private long lastJsCallTime;

    /**
     * Called from loadPage with a cached list or from LoadAllowedUrlRunnable after a fetch; a URL
     * outside the list finishes the activity, while a WebView that has already been nulled makes
     * it just return.
     */
    final void loadAllowedUrl(String url, Set<String> allowedUrls) {
        if (UrlWhiteListManager.getInstance().isUrlAllowed(url, allowedUrls)) {
            TimeoutCheckWebView view = this.webView;
            if (view == null) {
                return;
            }
            this.webView.loadWithTimeout(url, this.webViewClient);
        } else {
            this.finish();
        }
    }


    @NonNull
    private Handler getDealHandler() {
        if (handler == null) {
            handler = new DealHandler(this);
        }
        return this.handler;
    }

    private void loadData() {
        Logger.i("CloudWebActivity", "loadData  hasAgree = " + AgreementUtils.hasAgreed(this));
        this.loadPage(this.url);
    }

    /**
     * The whitelist fetch runs off the UI thread, and its result comes back through
     * LoadAllowedUrlRunnable or FinishActivityRunnable.
     */
    private void scheduleConfigCheck(String url) {
        HandlerUtils.runOnWorkThread(new CheckConfigRunnable(this, url));
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            this.initJsBridge(intent);
            this.url = intent.getStringExtra("extra_url");
            // The flags are parsed before the empty check; a null URL is parsed as an empty
            // string, so the lookup still works and back_refresh stays false.
            Uri uri = Uri.parse(url == null ? "" : url);
            this.backRefresh = uri.getBooleanQueryParameter("back_refresh", false);
            parseInterruptBackKey(url);
            if (TextUtils.isEmpty(this.url)) {
                Logger.e("CloudWebActivity", "mUrl is null, please check first");
                // Without a URL the activity finishes, but initViews still goes on to build the
                // WebView.
                finish();
            } else {
                String s = intent.getStringExtra("extra_head_view_title");
                if (!TextUtils.isEmpty(s)) {
                    this.setTitle(s);
                }
            }
        }
    }

    @Override
    protected void initPageData() {
        // Only the dialog is shown here; loading is triggered through onUserStateChanged and
        // loadData.
        if (!AgreementUtils.hasAgreed(this)) {
            showAgreementDialog(this);
        }
    }

    protected void onPageFinishedShow(WebView webView, String url) {
        // Posted through the handler instead of run directly, so the content view appears after
        // the current WebView callback returns; nothing happens once isStatusChecked reports true.
        if (!this.webView.isStatusChecked()) {
            this.getDealHandler().post(new Runnable() {
                @Override
                public void run() {
                    DalneTiaWebActivity.this.showContentView();
                }
            });
        }
    }

    protected void onPageLoading() {
        if (!this.webView.isStatusChecked()) {
            this.showLoadingView();
        }
    }

    protected void onCustomReceivedError(WebView webView, int errorCode, String failingUrl) {
        if (Logger.DEBUG) {
            Logger.e("CloudWebActivity", "customReceivedError failingUrl = " + failingUrl);
        }

        if (this.webView != null) {
            this.webView.stopLoading();
            this.showErrorView();
        }
    }

    protected void onCustomReceivedNetError(int errorCode, String failingUrl) {
        if (Logger.DEBUG) {
            Logger.e("CloudWebActivity", "customReceivedNetError failingUrl = " + failingUrl);
        }

        if (this.webView != null) {
            this.showErrorView();
            this.webView.stopLoading();
        }
    }

    protected void handleUrlOverride(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // new_open=true opens the link elsewhere through TransferDialogHelper and carries the
        // bridge class names along; otherwise the link stays in this WebView.
        boolean newOpen = uri.getBooleanQueryParameter("new_open", false);
        if (newOpen) {
            TransferDialogHelper.openUrl(this, url, "", this.methodClassNames);
        } else {
            Set<String> allowedUrls = UrlWhiteListManager.getInstance().getCachedWhiteList();
            // Without a cached list the URL goes through the same fetch as loadPage, so a link
            // that fails the fetched list finishes the activity, whereas with a cached list it is
            // only logged and ignored.
            if (CollectionUtil.isEmpty(allowedUrls)) {
                this.scheduleConfigCheck(url);
            } else if (UrlWhiteListManager.getInstance().isUrlAllowed(url, allowedUrls)) {
                webView.loadUrl(url);
            } else {
                Logger.e("CloudWebActivity", "handleUrlOverride url not allowed = " + url);
            }
        }
    }

    protected @Nullable
    WebChromeClient createWebChromeClient() {
        return new JsBridgeWebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The prompt is confirmed at once and true is returned, so the WebView shows no
                // dialog; the prompt message carries the JS-bridge call.
                result.confirm();
                JsCallJava.newInstance().call(view, DalneTiaWebActivity.this.getDealHandler(), message);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (Logger.DEBUG) {
                    Logger.i("CloudWebActivity", "onReceivedTitle title = " + title);
                }
                DalneTiaWebActivity.this.setTitle(title);
                super.onReceivedTitle(view, title);
            }
        };
    }

    protected boolean isBigFontUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                // Compares the isbigfont query value with "true", ignoring case; ?isbigfont=TRUE
                // gives true, while a missing value or a parse error gives false.
                UrlQuerySanitizer uri = new UrlQuerySanitizer(url);
                String isBigFont = uri.getValue("isbigfont");
                return "true".equalsIgnoreCase(isBigFont);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    protected void parseInterruptBackKey(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer uri = new UrlQuerySanitizer(url);
                String interruptbackkey = uri.getValue("interruptbackkey");
                // A parse error leaves the flag as it was.
                interruptBackKey = "true".equalsIgnoreCase(interruptbackkey);
            } catch (Exception ignored) {
            }
        }
    }


    protected void initJsBridge(Intent intent) {
        this.methodClassNames = intent.getStringArrayListExtra("method_class_names");
        if (this.methodClassNames != null && this.methodClassNames.size() != 0) {
            Iterator<String> iterator = this.methodClassNames.iterator();

            while (iterator.hasNext()) {
                String methodClassName = iterator.next();

                try {
                    // Each class is loaded by name and registered; a failure is logged and the
                    // remaining classes still register, then inject runs once after all of them.
                    Class<?> cls = Class.forName(methodClassName);
                    RainbowBridge.getInstance().clazz(cls);
                } catch (Exception e) {
                    Logger.e("CloudWebActivity", String.format("initJsBridge error = %s", String.valueOf(e)));
                }
            }

            NativeMethodInjectHelper.getInstance().inject();
        } else {
            Logger.i("CloudWebActivity", "mMethodClassNames is empty.");
        }
    }


    protected boolean isJavascriptUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("javascript:");
    }


    @Override
    public void onUserStateChanged() {
        super.onUserStateChanged();
        Logger.i("CloudWebActivity", "onUserAgreed");
        this.loadData();
    }


    protected void loadPage(String url) {
        // Returns early when checkNetwork reports no network, so nothing is loaded.
        if (!ToastUtil.checkNetwork(this, R.string.cd_no_network)) {
            return;
        }

        TimeoutCheckWebView view = this.webView;
        if (view == null) {
            finish();
        } else {
            // The loading view goes up before the whitelist is known, so it stays up for the whole
            // of a slow fetch.
            this.onPageLoading();
            Set<String> allowedUrls = UrlWhiteListManager.getInstance().getCachedWhiteList();
            if (!CollectionUtil.isEmpty(allowedUrls)) {
                this.loadAllowedUrl(url, allowedUrls);
            } else {
                this.scheduleConfigCheck(url);
            }
        }
    }

    protected void runJsMethod(String url) {
        long now = System.currentTimeMillis();
        // Allows one script call per 200ms: of calls at 1000 and 1150 ms only the first runs, and
        // a call at 1250 runs again. The time is recorded even when the URL is not javascript: or
        // the WebView is gone.
        if (now - this.lastJsCallTime < 200L) {
            return;
        }
        lastJsCallTime = now;
        if (isJavascriptUrl(url) && webView != null) {
            Logger.i("CloudWebActivity", "run js method = " + url);
            webView.loadUrl(url);
        }
    }


    @Override
    public void hideContent() {
        super.hideContent();
        webContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The page's back() handles the key only while the page is shown; if the page defines no
        // back function, the press does nothing.
        if (this.interruptBackKey && this.webContainer.getVisibility() == View.VISIBLE) {
            this.runJsMethod("javascript:if(window.back){back()}");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are dropped first, so none of them acts on a destroyed WebView.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (this.webView != null) {
            // The WebView is blanked, detached from its parent and destroyed, then nulled so that
            // client callbacks checking activity.webView return early.
            this.webView.loadUrl("about:blank");
            this.webView.removeAllViews();
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            this.webView.setTag(null);
            this.webView.clearHistory();
            this.webView.destroy();
            this.webView = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            // The first resume only clears firstResume; later resumes call the page's
            // backRefresh() when back_refresh was set, subject to the runJsMethod throttle.
            if (!this.firstResume && this.backRefresh) {
                this.runJsMethod("javascript:if(window.backRefresh){backRefresh()}");
            } else {
                this.firstResume = false;
            }

            this.webView.onResume();
            this.webView.requestFocus();
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        this.webContainer.setVisibility(View.VISIBLE);
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // initData runs first, so url and the flags are set before the view setup reads them.
        this.initData();
        this.webContainer = this.findViewById(R.id.wv_container);
        if (ImmersiveUtils.needBottomPadding()) {
            this.webContainer.setPadding(0, 0, 0, DensityUtils.dp2px(16));
        }

        this.webView = new TimeoutCheckWebView(this);
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.webContainer.addView(this.webView);
        // The container stays invisible until showContent makes it visible; hideContent sets it to
        // gone.
        this.webContainer.setVisibility(View.INVISIBLE);
        this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.webView.setFadingEdgeLength(0);
        WebSettings settings = this.webView.getSettings();
        this.webViewClient = new ActivityWebViewClient(this);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(this.createWebChromeClient());
        this.webView.setForceDarkAllow(false);
        H5ThemeHelper.initTheme(this.webView, false);
        // This reference is the activity itself; the remaining settings, JavaScript included, are
        // applied only if the activity is still alive.
        DalneTiaWebActivity activity = new WeakReference<>(this).get();
        if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
            return;
        }
        this.webView.notifyTheme(activity, this.getResources().getConfiguration());
        // Text zoom is pinned at 100 unless the URL asks for big font on a non-tablet; for
        // example, ?isbigfont=true on a phone leaves the WebView's own zoom.
        if (!this.isBigFontUrl(this.url) || DeviceInfoUtils.isTablet()) {
            settings.setTextZoom(100);
        }

        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(false);
        // Appends " cloud/" and the app's version name to the default user agent.
        settings.setUserAgentString(settings.getUserAgentString() + " cloud/" + VersionUtils.getVersionName(DalneTiaManager.getInstance().getContext()));
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(this.webView.getContext().getDir("database", 0).getPath());
        settings.setCacheMode(-1);
        // Consuming every long press stops the WebView's default long-press handling, such as text
        // selection.
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_web;
    }

    /**
     * Holds the activity only through a WeakReference, so the WebView's client does not keep it
     * alive; each callback first checks that the activity is still alive.
     */
    private static class ActivityWebViewClient extends TimeoutCheckWebView.CheckWebViewClient {
        private final WeakReference<DalneTiaWebActivity> activityRef;

        public ActivityWebViewClient(DalneTiaWebActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onNetStatus(final int status, final String failingUrl) {
            final DalneTiaWebActivity activity = this.activityRef.get();
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return;
            }
            // The error is handled on the UI thread, because the error view and stopLoading work
            // on views.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onCustomReceivedNetError(status, failingUrl);
                }
            });
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            DalneTiaWebActivity activity = this.activityRef.get();
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return;
            }
            if (activity.webView == null) {
                return;
            }
            activity.onPageFinishedShow(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            DalneTiaWebActivity activity = this.activityRef.get();
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return;
            }
            if (activity.webView == null) {
                return;
            }
            activity.onPageLoading();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            DalneTiaWebActivity activity = this.activityRef.get();
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return;
            }
            if (activity.webView == null) {
                return;
            }
            activity.onCustomReceivedError(webView, errorCode, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            DalneTiaWebActivity activity = this.activityRef.get();
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return;
            }
            super.onReceivedSslError(webView, handler, error);
            Logger.d("CloudWebActivity", "onReceivedSslError error = " + error.toString());
            // Primary error 4 is passed through as status 4; any other SSL error is reported as 3.
            activity.onCustomReceivedNetError(4 == error.getPrimaryError() ? 4 : 3, error.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            DalneTiaWebActivity activity = this.activityRef.get();
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return false;
            }
            activity.handleUrlOverride(webView, url);
            // Returning true stops the WebView from navigating on its own and leaves the choice to
            // handleUrlOverride; when the activity is gone, false is returned and the WebView
            // loads the URL itself.
            return true;
        }
    }
}
