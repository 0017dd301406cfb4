/*
 * Hosts a web page inside a fragment. It borrows a WebView from a shared pool and reads behaviour
 * flags from the launch URL's query. Lifecycle, configuration, zoom-window, account and download
 * events go to page JavaScript through callJsFunction, and the WebView goes back to the pool when
 * the view is destroyed. Requests from the page arrive as Messages on a handler, and
 * handleFragmentMessage sends them to the title, cover, loading, back, pay and download helpers.
 * The error flags set by the web view callbacks, together with the state adapter, decide in
 * onBackPressed whether back goes to the page or to native navigation.
 */
package com.heytap.cloud.webext;

import com.heytap.cloud.R;

import android.content.res.Configuration;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.DensityUtil;
import com.heytap.cloud.commonbase.utils.LanguageUtils;
import com.heytap.cloud.commonbase.utils.UrlUtils;
import com.heytap.cloud.market.ZendaLioCallback;
import com.heytap.cloud.market.ZendaLioManager;
import com.heytap.cloud.market.MarketAdInfo;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.cloud.pay.CloudPayRequest;
import com.heytap.cloud.pay.CloudPayResult;
import com.heytap.cloud.pay.CloudPreOrderRequest;
import com.heytap.cloud.pay.api.PayResultListener;
import com.heytap.cloud.privacyapi.PrivacyApi;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.utils.GestureUtils;
import com.heytap.cloud.webext.js.bean.CommonPageConfig;
import com.heytap.cloud.webext.widget.TimeoutCheckWebView;
import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.fennevex.view.BaseUwsWebExtFragment;
import com.heytap.webview.extension.fragment.IStateViewAdapter;
import com.heytap.webview.extension.fragment.ViewReceiver;
import com.heytap.webview.extension.fragment.WebChromeClient;
import com.heytap.webview.extension.theme.H5ThemeHelper;

import garlevex.PayReporter;

import webapi.WebExtHost;
import webhost.WebStateAdapter;

import app.web.client.BaseUwsWebViewClient;

import app.support.AppContextHolder;

import app.ralvelio.PageLoadTracker;
import app.ralvelio.WebPerformanceTracker;

import logging.Logger;

import cloud.gartania.ZoomWindowCallback;
import cloud.gartania.CloudZoomWindowManager;

import thread.ThreadUtils;
import com.cloud.base.commonsdk.baseutils.WeakHandler;

import router.CloudPageRouter;

import mp.PermissionResult;

import account.AccountState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import uws.core.WebViewPool;

/**
 * Pay results return through onPayResult because this fragment is the PayResultListener.
 * Zoom-window changes arrive through the ZoomWindowCallback methods and are passed on to the page.
 */
@Route(path = "/web/BaseWebExtFragment")
public class BaseWebExtFragment extends BaseUwsWebExtFragment
        implements PayResultListener, ZoomWindowCallback {
    private static final String TAG = "BaseWebExtFragment";
    /**
     * Matches the theme style query pair followed by a single digit. initData replaces the first
     * match with the current density level from DensityUtil. A URL without the pair is left
     * unchanged.
     */
    private static final Pattern THEME_STYLE_PATTERN = Pattern.compile("OCLOUD-THEME-STYLE=\\d");
    /**
     * Assigned in onCreateStateViewAdapter, and the same object is returned to the base class. Its
     * state value 2 is one of the conditions under which onBackPressed hands back to the page.
     */
    protected WebStateAdapter stateViewAdapter;

    /**
     * Created only by initHandler during initData, so it stays null if initData returns early;
     * onDestroy checks for that.
     */
    protected Handler handler;
    private FrameLayout statusLayer;
    private LinearLayout rootLayout;
    /**
     * Separates the first onResume after initData from later ones. Only later resumes may reload
     * for a language change or call the page's backRefresh.
     */
    private boolean firstResume = true;

    //页面是否可刷新，urlParam中back_refresh=true
    private boolean backRefresh = false;

    //是否开启页面曝光统计，urlParam中statics=true
    private boolean staticsEnabled = false;

    //硬件后退键，是否由前端控制，urlParam中backPress=true
    private boolean backPress = false;

    //backupPress统一处理硬件后退键，urlParam中interceptBack=true
    private boolean interceptBack = false;

    //加载错误
    private boolean loadError = false;

    //是否主界面加载错误
    private boolean mainFrameError = false;

    /**
     * Set to "1" by startPay and "2" by startPreOrder, and reported with each pay result in
     * onPayResult.
     */
    private String payType = "";

    /**
     * Read once by initView, so it must be set through setScrollListener before the view is
     * created to reach the WebView.
     */
    private TimeoutCheckWebView.OnScrollListener scrollListener;
    /**
     * Stored by startPay or startPreOrder and opened by onPayResult when the payment counts as
     * successful.
     */
    private String nextUrl;
    /**
     * A value of 1 makes onPayResult also finish the current activity after opening nextUrl; any
     * other value keeps it.
     */
    private int finishCurPage;
    /**
     * Receives the create-view events and the render tags from message 4101.
     */
    private final PageLoadTracker pageEventRecorder = new PageLoadTracker();

    /**
     * Holds the launch URL after initData's theme and language rewrites. onResume may rewrite it
     * again before a reload.
     */
    private String url;

    /**
     * Receives timestamps, step marks, resource load times and page errors, keyed to the URL set
     * at the end of initData.
     */
    private final WebPerformanceTracker pageTimeRecorder = new WebPerformanceTracker();

    //页面生命周期
    private int pageState;

    //是否支持浏览器后退
    private boolean enableBrowserBack = false;

    /**
     * Holds the negation of GestureUtils.isGestureNavigation, exactly as it is written after
     * "isGesture/" in the user agent. onConfigurationChanged compares against it to spot a change.
     */
    private boolean isGestureNav;

    //UriParam传入的pageStyle
    private int pageStyle;

    //cloudAction协议授权标志
    private boolean cloudActionLicense;

    /**
     * Obtained from WebViewPool in initView and handed back in onDestroyView. It is null before
     * initView, hence the null checks elsewhere.
     */
    private TimeoutCheckWebView webView;

    /**
     * Created lazily by initMarketListener and removed in onDestroy. All access goes through the
     * fragment's monitor.
     */
    private ZendaLioCallback marketListener;

    /**
     * Set under the lock in onDestroy. Afterwards a late download command on the background thread
     * cannot create and register a fresh listener.
     */
    private boolean marketListenerDestroyed;

    /**
     * 初始化webView
     *
     * @param view root view
     */
    protected void initView(View view, ViewReceiver receiver) {
        // Wires the inflated layout before initData runs. The state adapter gets the root, a
        // pooled WebView is added to fill the root, and the receiver chain at the end hands root,
        // status layer and WebView to the base class.
        Logger.d(TAG, "initView");
        rootLayout = view.findViewById(R.id.rl_root);
        statusLayer = view.findViewById(R.id.status_layer);
        if (stateViewAdapter != null) {
            stateViewAdapter.init(rootLayout);
        }
        long startTime = System.currentTimeMillis();
        // The cast expects the pool to hand out TimeoutCheckWebView instances; any other type
        // fails here with a ClassCastException.
        webView = (TimeoutCheckWebView) WebViewPool.getInstance().obtainWebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(webView);
        Logger.i(TAG, "new webview waste time:" + (System.currentTimeMillis() - startTime));
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webView.setFadingEdgeLength(0);
        // Automatic force-dark is turned off, and the theme is pushed explicitly from the current
        // configuration and again by H5ThemeHelper below.
        webView.setForceDarkAllow(false);
        webView.notifyThemeChanged(getActivity(), getResources().getConfiguration());
        webView.setOnLongClickListener(v -> onLongClickWebView(v));
        // The listener is copied at this point, so a later call to setScrollListener does not
        // reach this WebView.
        webView.setOnScrollListener(scrollListener);

        H5ThemeHelper.initTheme(webView, false);

        receiver.receiveRoot(view)
                .receiveStatusLayer(statusLayer)
                .receiveWebView(webView);
    }

    private static boolean onLongClickWebView(View view) {
        //长按不消费事件
        return false;
    }

    /**
     * Opens the URL through the router without passing this page's action license flag.
     */
    public void openPage(String url) {
        if (getActivity() != null) {
            CloudPageRouter.openPage(getActivity(), url);
        }
    }

    /**
     * Passes this page's cloudActionLicense flag to the router, so the opened web page gets the
     * same authorization flag this one was launched with.
     */
    public void openWebPage(String url) {
        if (getActivity() != null) {
            CloudPageRouter.openPageWithOptions(getActivity(), url, "", cloudActionLicense, false);
        }
    }

    public void onTitleLayoutClick() {
        Logger.i(TAG, "call js:titleLayoutClick");
        callJsFunction("titleLayoutClick", null);
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Any failed request sets loadError, and only a main-frame failure also sets mainFrameError.
     * Only reloadUrl and initData clear them, and both flags feed onBackPressed.
     */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        loadError = true;
        if (request.isForMainFrame()) {
            mainFrameError = true;
        }
    }

    /**
     * Only 404 and 500 count as load errors, but any HTTP error on the main frame marks
     * mainFrameError. For example, a 403 on the main document sets mainFrameError and leaves
     * loadError false.
     */
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (errorResponse.getStatusCode() == 404 || errorResponse.getStatusCode() == 500) {
            loadError = true;
        }
        if (request.isForMainFrame()) {
            mainFrameError = true;
        }
    }

    /**
     * Clears both error flags and the state view before loading, so errors from the previous load
     * do not affect back handling for the new one.
     */
    protected void reloadUrl(String url) {
        loadError = false;
        mainFrameError = false;
        resetStateView();
        webView.loadUrl(url);
    }

    protected void setTitle(String title) {
        //如果系统url为空，那么不设定提示
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //如果title为空或者获得结果为：about:blank,则不赋值
        if (null == title || title.contains("about:blank")) {
            return;
        }
        //如果title包含当前url域名，那么不设定提示
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host) && title.contains(host)) {
            return;
        }
        // The activity checks come after the cheap string checks. The title needs a
        // CloudBaseActivity for its support action bar, so any other host leaves the title
        // untouched.
        if (getCloudBaseActivity() == null || !isAdded())
            return;
        ActionBar actionBar = getCloudBaseActivity().getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(title);
    }

    /**
     * Returns null when the fragment is detached or its activity is not a CloudBaseActivity, so
     * callers must check the result.
     */
    protected CloudBaseActivity getCloudBaseActivity() {
        if (getActivity() instanceof CloudBaseActivity) {
            return (CloudBaseActivity) getActivity();
        }
        return null;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setScrollListener(TimeoutCheckWebView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void recordPageTime(String step, long time, boolean isSub) {
        pageTimeRecorder.addResourceLoad(step, time, isSub);
    }

    public void recordPageEvent(String event, long time) {
        pageEventRecorder.recordEvent(event, time);
    }

    /**
     * Records an event named key, a colon, then step, timed at the call. For example, key "load"
     * with step 2 becomes "load:2".
     */
    public void recordStep(final String key, final int step, final String logTag) {
        pageTimeRecorder.recordEvent(key + ":" + step, System.currentTimeMillis());
    }

    public void recordMark(String key, long timestamp) {
        pageTimeRecorder.recordEvent(key, timestamp);
    }

    /**
     * Passes a load failure for the given URL, with its code and description, to the performance
     * tracker.
     */
    public void recordWebViewEvent(String url, int code, String desc) {
        pageTimeRecorder.setPageError(url, code, desc);
    }

    /**
     * Reports every result first: a result string, the resolved order and the pay type, then SDK
     * version details. Only success or error code 50002 goes on to open nextUrl. It finishes the
     * activity afterwards when finishCurPage is 1.
     */
    @Override
    public void onPayResult(@NonNull CloudPayResult payResult) {
        Logger.d(TAG, "payResult: code = " + payResult.getErrCode()
                + ", nextUrl = " + nextUrl + ", isFinishPage=" + finishCurPage);
        Logger.d(TAG, "onPayResult: success = " + payResult.isSuccess());
        // Success is reported as "success", and a failure as the message built from its error code
        // and text.
        String result = payResult.isSuccess() ? "success" : PayReporter.buildErrorMessage(payResult.getErrCode(), payResult.getMsg());
        String order = CloudPayManager.INSTANCE.resolveOrder(payResult);
        PayReporter.report(result, order, payType);
        PayReporter.reportPayResult(CloudPayManager.getSdkVersion(),
                "" + CloudPayManager.getVersionCode(AppContextHolder.getContext()),
                order, payResult.isSuccess(), payResult.getErrCode() + "");
        boolean shouldJumpToNextUrl = payResult.isSuccess() || payResult.getErrCode() == 50002;
        if (shouldJumpToNextUrl) {
            if (!TextUtils.isEmpty(nextUrl)) {
                // A missing or destroyed activity skips the jump, so a result that arrives late
                // opens nothing.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    Logger.d(TAG, "onPayResult: jump to next url");
                    openWebPage(nextUrl);
                    if (finishCurPage == 1) {
                        requireActivity().finish();
                    }
                }
            } else {
                Logger.d(TAG, "before OpenWebActivity, nextUrl is empty.");
            }
        }
    }

    /**
     * 初始化参数信息
     */
    protected void initData() {
        // A missing arguments bundle or an unusable URL finishes the activity and returns early.
        // In that case no handler is created and no flags are parsed.
        Bundle arguments = getArguments();
        if (arguments == null) {
            Logger.e(TAG, "Arguments is null.");
            finishActivity();
            return;
        }
        url = arguments.getString("extra_url", "");
        cloudActionLicense = arguments.getBoolean("cloud_action_license", false);
        firstResume = true;
        loadError = false;
        mainFrameError = false;
        // The URL is already stored at this point, so setTitle's empty-url guard passes and the
        // supplied title can be shown.
        setTitle(getArguments().getString("extra_head_view_title"));
        // Only URLs starting with "http" are loaded; an empty URL and any other scheme finish the
        // activity.
        if (TextUtils.isEmpty(url) || (!url.startsWith("http") && !url.startsWith("https"))) {
            Logger.e(TAG, "url is empty or not startsWith http.");
            finishActivity();
            return;
        }
        Matcher matcher = THEME_STYLE_PATTERN.matcher(url);
        url = matcher.replaceFirst("OCLOUD-THEME-STYLE=" + DensityUtil.getDensityLevel());
        Uri uri = Uri.parse(url);
        // Each flag defaults to false when its query parameter is absent.
        backRefresh = UrlUtils.getBooleanQueryParam(uri, "back_refresh", false);
        staticsEnabled = UrlUtils.getBooleanQueryParam(uri, "statics", false);
        backPress = UrlUtils.getBooleanQueryParam(uri, "backPress", false);
        interceptBack = UrlUtils.getBooleanQueryParam(uri, "interceptBack", false);
        // A missing pageStyle gives 1. A non-numeric value such as "abc" makes parseInt throw, and
        // the catch also falls back to 1.
        try {
            String tempPageStyle = UrlUtils.getQueryParam(uri, "pageStyle");
            if (TextUtils.isEmpty(tempPageStyle)) {
                pageStyle = 1;
            } else {
                pageStyle = Integer.parseInt(tempPageStyle);
            }
        } catch (Exception e) {
            pageStyle = 1;
            Logger.e(TAG, "get pageStyle fail:" + e.getMessage());
        }
        // Forwards the style to the host's title bar; hosts that are not a WebExtHost ignore it.
        setPageStyle(pageStyle);
        //url中的语言与当前语言不同时，替换url中的语言
        String oldLanguage = UrlUtils.getQueryParam(uri, "OCLOUD-LANG");
        String curLanguage = LanguageUtils.getLanguage();
        Logger.d(TAG, "oldLanguage:" + oldLanguage + ", curLanguage:" + curLanguage);
        // Only the OCLOUD-LANG parameter value is swapped. The Uri is re-parsed so that what gets
        // stored below matches the new URL.
        if (!TextUtils.isEmpty(oldLanguage) && !oldLanguage.equals(curLanguage)) {
            // Replaces only the exact "OCLOUD-LANG=" pair with the old value. For example, a URL
            // with OCLOUD-LANG=en on a device whose current language differs gets that pair
            // replaced with the current language.
            url = url.replace("OCLOUD-LANG=" + oldLanguage, "OCLOUD-LANG=" + curLanguage);
            uri = Uri.parse(url);
            Logger.d(TAG, "language change:" + url);
        }
        setHasOptionsMenu(true);
        // This is the only place the handler is created, so page messages can be handled only
        // after a successful initData.
        initHandler();
        // Stored after the theme and language rewrites, so the saved Uri matches url.
        arguments.putParcelable("$webext_fragment_uri", uri);
        //开始记录页面请求耗时
        pageTimeRecorder.setPageUrl(url);
    }

    /**
     * An exception from the JavaScript call is logged and swallowed.
     */
    public void callOnConfigurationChanged() {
        Logger.d(TAG, "call js: OnConfigurationChanged");
        try {
            callJsFunction("onConfigurationChanged", null);
        } catch (Exception e) {
            Logger.e(TAG, "call OnConfigurationChanged fail:" + e.getMessage());
        }
    }

    /**
     * Every zoom state change is sent to the page as onZoomWindowHide with packageName and isFull.
     * The JSON is built on the calling thread and the JS call is posted to the UI thread.
     */
    @Override
    public void onZoomStateChanged(String packageName, boolean isFullWindow) {
        Logger.d(TAG, "call js: onZoomWindowHide");
        try {
            JSONObject params = new JSONObject();
            params.put("packageName", packageName);
            params.put("isFull", isFullWindow);
            ThreadUtils.runOnUiThread(() -> callOnZoomWindowHide(params));
        } catch (Exception e) {
            Logger.e(TAG, "call onZoomWindowHide fail:" + e.getMessage());
        }
    }

    /**
     * A package change is sent as onZoomWindowShow with only packageName, also posted to the UI
     * thread.
     */
    @Override
    public void onPackageChanged(String packageName) {
        Logger.d(TAG, "call js: onZoomWindowShow");
        try {
            JSONObject params = new JSONObject();
            params.put("packageName", packageName);
            ThreadUtils.runOnUiThread(() -> callOnZoomWindowShow(params));
        } catch (Exception e) {
            Logger.e(TAG, "call onZoomWindowShow fail:" + e.getMessage());
        }
    }

    private void callOnZoomWindowHide(JSONObject params) {
        callJsFunction("onZoomWindowHide", params);
    }

    private void callOnZoomWindowShow(JSONObject params) {
        callJsFunction("onZoomWindowShow", params);
    }

    /**
     * Does nothing where zoom windows are not supported. Catching Throwable means even an Error
     * during registration is only logged and view creation continues.
     */
    private void registerZoomWindowStateChangeListener() {
        if (!CloudZoomWindowManager.isSupportZoomWindow()) {
            return;
        }
        try {
            CloudZoomWindowManager.registerObserver(requireActivity(), requireActivity(), this);
        } catch (Throwable e) {
            Logger.e(TAG, "registerZoomWindowStateChangeListener fail:" + e.getMessage());
        }
    }

    /**
     * Sends {"state": state}. The lifecycle callbacks use 1 for start, 3 for resume, 4 for pause
     * and 2 for stop, matching pageState.
     */
    public void callPageState(int state) {
        try {
            JSONObject params = new JSONObject();
            params.put("state", state);
            callJsFunction("pageState", params);
        } catch (Exception e) {
            Logger.e(TAG, "callPageState fail:" + e.getMessage());
        }
    }

    public void resetStateView() {
        if (stateViewAdapter != null) {
            stateViewAdapter.reset();
        }
    }

    /**
     * Because && binds tighter than ||, the page gets back only when backPress is true and either
     * interceptBack holds with no main-frame error, or the adapter state is 2 with no load error.
     * For example, backPress true, interceptBack false, state 2 and loadError true goes to native
     * back. The method always returns true.
     */
    public boolean onBackPressed() {
        boolean isWebStateBack = backPress && (interceptBack && !mainFrameError
                || (stateViewAdapter.getState() == 2 && !loadError));
        if (isWebStateBack) {
            Logger.i(TAG, "call js: backupPress");
            callJsFunction("backPress", null);
        } else {
            doBackWithoutIntercept();
        }
        return true;
    }

    /**
     * Steps back in WebView history only when the page enabled browser back through
     * CommonPageConfig and history exists; otherwise the activity finishes.
     */
    private void doBackWithoutIntercept() {
        if (enableBrowserBack && webView != null && webView.canGoBack()) {
            Logger.i(TAG, "doBackWithoutIntercept, webView goBack");
            webView.goBack();
        } else {
            finishActivity();
        }
    }

    public int getPageState() {
        return pageState;
    }

    public boolean isActionLicense() {
        return cloudActionLicense;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Returns null when the host activity does not implement WebExtHost, which turns setPageStyle,
     * setCoverLayout and setTitleBar into no-ops.
     */
    protected WebExtHost getWebExtHost() {
        return (getActivity() instanceof WebExtHost) ? (WebExtHost) getActivity() : null;
    }

    protected String getUrl() {
        return url;
    }

    /**
     * Only an isbigfont value equal to "true", in any case, gives true. A missing value, an empty
     * url or a parse exception gives false.
     */
    protected boolean isBigFont(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                String isBigFontStr = sanitizer.getValue("isbigfont");
                return "true".equalsIgnoreCase(isBigFontStr);
            } catch (Exception e) {
                Logger.e(TAG, "initBigTextSize:" + e.getMessage());
            }
        }
        return false;
    }

    @Override
    protected void onConfigWebView(WebView view) {
        super.onConfigWebView(view);
        Logger.d(TAG, "onConfigWebView");
        WebSettings webSettings = view.getSettings();
        //设置界面大字体、标准字体、默认
        if (getUri() != null && !isBigFont(getUri().toString()) || LanguageUtils.isLargeFontEnabled()) {
            webSettings.setTextZoom(100);
        }
        webSettings.setSupportZoom(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // Mode 0 is Context.MODE_PRIVATE, so the database directory is private to the app.
        webSettings.setDatabasePath(view.getContext().getDir("database", 0).getPath());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        isGestureNav = !GestureUtils.isGestureNavigation(getContext());
        // Appends " cloud/" with the app version name and " isGesture/" with the negated
        // navigation flag, for example " isGesture/false".
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " cloud/" + AppUtils.getVersionName(AppContextHolder.getContext()) + " isGesture/" + isGestureNav);
        Logger.d(TAG, "UserAgent:" + webSettings.getUserAgentString());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A change in navigation mode swaps the isGesture suffix in the user agent and reloads the
        // page so it sees the new value. For example, flipping from false to true turns "
        // isGesture/false" into " isGesture/true".
        boolean newIsGesture = !GestureUtils.isGestureNavigation(getContext());
        if (isGestureNav != newIsGesture) {
            isGestureNav = newIsGesture;
            Logger.e(TAG, "onConfigurationChanged isGesture = " + isGestureNav);
            WebSettings webSettings = webView.getSettings();
            String userAgent = webSettings.getUserAgentString();
            userAgent = userAgent.replaceAll(" isGesture/" + !isGestureNav, " isGesture/" + isGestureNav);
            Logger.d(TAG, "onConfigurationChanged UserAgent:" + userAgent);
            webSettings.setUserAgentString(userAgent);
            reloadUrl(url);
        }
    }

    @NonNull
    @Override
    protected WebChromeClient onCreateWebChromeClient() {
        // Console messages go to Logger at the matching level. An exception from the base handler
        // is caught so logging still happens, and true reports each message as handled.
        return new WebChromeClient(this) {
            @Override
            public boolean onConsoleMessage(@NonNull ConsoleMessage consoleMessage) {
                try {
                    super.onConsoleMessage(consoleMessage);
                } catch (Exception e) {
                    Logger.e(TAG, "onConsoleMessage error ----- BuildConfig.DEBUG = false");
                    Logger.e(TAG, e.getMessage());
                }

                switch (consoleMessage.messageLevel()) {
                    case DEBUG:
                        Logger.d(TAG, consoleMessage.message());
                        break;
                    case ERROR:
                        Logger.e(TAG, consoleMessage.message());
                        break;
                    case WARNING:
                        Logger.w(TAG, consoleMessage.message());
                        break;
                    default:
                        Logger.i(TAG, consoleMessage.message());
                }
                return true;
            }

            @Override
            public void onProgressChanged(@NonNull WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is logged only from 80 percent upward, to limit log volume.
                if (newProgress >= 80) {
                    Logger.i(TAG, "newProgress:" + newProgress);
                }
            }
        };
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Wraps the base view creation with start and end timestamps recorded in both trackers.
        Logger.w(TAG, "onCreateView start");
        long startTime = System.currentTimeMillis();
        recordPageEvent("onFragmentCreateViewStart", startTime);
        recordMark("onFragmentCreateViewStart", startTime);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        long endTime = System.currentTimeMillis();
        recordPageEvent("onFragmentCreateViewEnd", endTime);
        recordMark("onFragmentCreateViewEnd", endTime);
        Logger.w(TAG, "onCreateView end");
        return view;
    }

    @Override
    protected void onCreateView(ViewGroup container, Bundle savedInstanceState, ViewReceiver receiver) {
        Logger.d(TAG, "onCreateView");
        // Without an activity nothing is inflated and the receiver gets no views.
        if (getActivity() == null) {
            Logger.e(TAG, "getActivity is null");
            return;
        }
        //2131493231为页面根布局
        initView(LayoutInflater.from(getActivity()).inflate(2131493231, null), receiver);
        initData();
        registerZoomWindowStateChangeListener();
        // The login-state observer is tied to the view lifecycle owner, so LiveData stops
        // delivering to it once the view is destroyed.
        new ViewModelProvider(this).get(CloudAccountViewModel.class).getLoginStateLiveData()
                .observe(getViewLifecycleOwner(), state -> onAccountStateChanged(state));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called right after super.onCreate, before any view or WebView exists.
        setWebViewSaveInstanceState(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // pageState mirrors the value sent to the page; here 1 marks start.
        pageState = 1;
        callPageState(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        pageState = 3;
        callPageState(3);
        // On a later resume, when the URL carries both language parameters and either differs from
        // the current settings, both are rewritten and the page reloads. That return skips the
        // backRefresh call for this resume.
        if (webView != null && !TextUtils.isEmpty(url) && !firstResume) {
            Uri uri = Uri.parse(url);
            String oldLanguage = UrlUtils.getQueryParam(uri, "OCLOUD-LANG");
            String curLanguage = LanguageUtils.getLanguage();
            Logger.d(TAG, "oldLanguage:" + oldLanguage + ", curLanguage:" + curLanguage);
            String oldLangTag = UrlUtils.getQueryParam(uri, "OCLOUD-LANGTAG");
            String curLangTag = LanguageUtils.getLanguageTag();
            Logger.d(TAG, "oldLangTag:" + oldLangTag + ", curLangTag:" + curLangTag);
            if (!TextUtils.isEmpty(oldLanguage) && !TextUtils.isEmpty(oldLangTag) && (!oldLanguage.equals(curLanguage) || !oldLangTag.equals(curLangTag))) {
                String find = "OCLOUD-LANG=" + oldLanguage;
                String replace = "OCLOUD-LANG=" + curLanguage;
                String oldLangTagPre = "OCLOUD-LANGTAG=" + oldLangTag;
                String curLangTagPre = "OCLOUD-LANGTAG=" + curLangTag;
                url = url.replace(find, replace).replace(oldLangTagPre, curLangTagPre);
                reloadUrl(url);
                Logger.i(TAG, "language change, reLoadUrl:" + url);
                return;
            }
        }
        if (webView != null) {
            // The first resume only clears firstResume. Each later one calls the page's
            // backRefresh when the URL enabled it.
            if (!firstResume && backRefresh) {
                callJsFunction("backRefresh", null);
            } else {
                firstResume = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pageState = 4;
        callPageState(4);
        // When statistics are enabled, the page's statics function is called on every pause.
        if (webView != null && staticsEnabled) {
            callJsFunction("statics", null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        pageState = 2;
        callPageState(2);
    }

    @Override
    public void onDestroy() {
        recordMark("onDestroy", System.currentTimeMillis());
        // Dropping queued messages keeps page requests from running on a destroyed fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Uses the same monitor as initMarketListener and handleDownloadCommand, so no listener
        // can be added after it has been removed here.
        synchronized (this) {
            marketListenerDestroyed = true;
            if (marketListener != null) {
                ZendaLioManager.INSTANCE.removeDownloadListener(marketListener);
                marketListener = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Removes the "preloadObj" JavaScript interface and clears the cache while privacy is not
        // agreed, then returns the WebView to the pool for reuse.
        if (webView != null) {
            webView.removeJavascriptInterface("preloadObj");
            if (!PrivacyApi.isPrivacyAgreed()) {
                webView.clearCache(true);
            }
            WebViewPool.getInstance().recycleWebView(webView);
        }
        super.onDestroyView();
    }

    @Override
    protected BaseUwsWebViewClient onCreateUcWebViewClient() {
        // The client gets this fragment. onAccountStateChanged later finds it through
        // getWebViewClient to change its reload and URL-check flags.
        return new WebExtViewClient(this);
    }

    @Override
    public LiveData<PermissionResult<JSONObject>> requestPermission(String[] methods) {
        return null;
    }

    @Override
    public void onReceivedTitle(String title) {
        Logger.i(TAG, "onReceivedTitle title = " + title);
        setTitle(title);
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(handler, error);
        // A date-invalid certificate is reported to the state adapter as type 4, and every other
        // SSL error as type 3, with the failing URL.
        int type = 3;
        if (SslError.SSL_DATE_INVALID == error.getPrimaryError()) {
            type = 4;
        }
        stateViewAdapter.onError(type, error.getUrl());
    }

    @Override
    public String getProductId() {
        return "ocloud";
    }

    @Override
    protected IStateViewAdapter onCreateStateViewAdapter() {
        // Keeps its own reference to the adapter that the base class receives, so both act on the
        // same state.
        stateViewAdapter = new WebStateAdapter(this);
        return stateViewAdapter;
    }

    protected void setPageStyle(int pageStyle) {
        WebExtHost webExtHost = getWebExtHost();
        if (webExtHost != null) {
            webExtHost.setTitleBarStyle(pageStyle);
        }
    }

    private void recordTag(String tag) {
        pageEventRecorder.finishRender(tag);
    }

    private void setCommonPageConfig(CommonPageConfig commonPageConfig) {
        // A null config is only logged, and enableBrowserBack keeps its previous value.
        if (commonPageConfig != null) {
            enableBrowserBack = commonPageConfig.isEnableBrowserBack();
            Logger.w(TAG, "setCommonPageConfig, commonPageConfig = " + commonPageConfig);
        } else {
            Logger.e(TAG, "setCommonPageConfig, commonPageConfig is null");
        }
    }

    private void setCoverLayout(String color, boolean show) {
        WebExtHost webExtHost = getWebExtHost();
        if (webExtHost != null) {
            webExtHost.onShowCover(color, show);
        }
    }

    private void setTitleBar(String message, String background, String textColor, boolean dark) {
        WebExtHost webExtHost = getWebExtHost();
        if (webExtHost != null) {
            webExtHost.setTitleBar(message, background, textColor, dark);
        }
    }

    private void setTitleBarFromJs(JSONObject data) {
        // Missing keys give empty strings, and dark defaults to true.
        setTitleBar(data.optString("message"),
                data.optString("background"), data.optString("textColor"), data.optBoolean("dark", true));
    }

    private void showProgressDialog(boolean show) {
        if (show) {
            stateViewAdapter.showLoading(true);
        } else {
            stateViewAdapter.hideLoading(true);
        }
    }

    /**
     * A null request is reported as a failure with pay type "1" and stores nothing. Otherwise
     * nextUrl, finishCurPage and payType are kept for onPayResult, so a second pay before the
     * first result overwrites them.
     */
    private void startPay(CloudPayRequest payRequest, String nextUrl, int isFinishPage) {
        if (payRequest == null) {
            PayReporter.report(PayReporter.buildErrorMessage(-1, "payRequest is null"), "", "1");
            return;
        }
        Logger.d(TAG, "startPay, nextUrl = " + nextUrl + ", isFinishPage = " + isFinishPage);
        this.nextUrl = nextUrl;
        finishCurPage = isFinishPage;
        payType = "1";
        CloudPayManager.INSTANCE.pay2(requireActivity(), payRequest, this, this);
    }

    /**
     * Same as startPay but for a pre-order with its order string. A null request is reported with
     * pay type "2".
     */
    private void startPreOrder(CloudPreOrderRequest request, String order, String nextUrl, int isFinishPage) {
        if (request == null) {
            PayReporter.report(PayReporter.buildErrorMessage(-1, "preOrderRequest is null"), "", "2");
            return;
        }
        Logger.d(TAG, "startPreOrder, nextUrl = " + nextUrl + ",isFinishPage = " + isFinishPage);
        this.nextUrl = nextUrl;
        finishCurPage = isFinishPage;
        payType = "2";
        CloudPayManager.INSTANCE.payPreOrder(requireActivity(), request, order, this, this);
    }

    /**
     * Runs on the handler for page requests. Values of what select the action, and unknown values
     * are ignored. Pay and pre-order data come from the message bundle, and most others from obj,
     * checked with instanceof where the type varies. 2101 is only logged.
     */
    protected void handleFragmentMessage(Message msg) {
        Logger.i(TAG, "handleFragmentMessage msg = " + msg.toString());
        switch (msg.what) {
            case 4101:
                if (msg.obj instanceof String) {
                    recordTag((String) msg.obj);
                }
                break;
            case 1101:
                Logger.i(TAG, "handleFragmentMessage MSG_ID_SHOW_PROGRESS_DIALOG");
                // Expects a Boolean in obj: true shows the loading state and false hides it.
                showProgressDialog((Boolean) msg.obj);
                break;
            case 1102:
                Logger.i(TAG, "handleFragmentMessage MSG_ID_ON_FINISH");
                if (getActivity() != null && isAdded()) {
                    getActivity().finish();
                }
                break;
            case 4102:
                if (msg.obj instanceof CommonPageConfig) {
                    setCommonPageConfig((CommonPageConfig) msg.obj);
                }
                break;
            case 2102:
                Logger.i(TAG, "handleFragmentMessage MSG_ID_START_PAY");
                Bundle bundle = msg.getData();
                // A missing nextUrl becomes empty and a missing finishCurPage becomes 0, so the
                // page stays open after payment.
                startPay((CloudPayRequest) bundle.getSerializable("payRequest"),
                        bundle.getString("nextUrl", ""), bundle.getInt("finishCurPage", 0));
                break;
            case 2101:
                Logger.i(TAG, "handleFragmentMessage MSG_ID_PAY_NEXT_URL");
                break;
            case 1103:
                Logger.i(TAG, "handleFragmentMessage MSG_ID_SET_TITLE");
                setTitle((String) msg.obj);
                break;
            case 1105:
                Logger.i(TAG, "handleFragmentMessage MSG_ID_SET_COVER_LAYOUT");
                setCoverLayout(msg.getData().getString("color"), msg.getData().getBoolean("show"));
                break;
            case 2103:
                Logger.i(TAG, "handleFragmentMessage MSG_ID_START_PRE_PAY");
                Bundle preOrderBundle = msg.getData();
                startPreOrder((CloudPreOrderRequest) preOrderBundle.getSerializable("preOrderRequest"),
                        preOrderBundle.getString("order", ""),
                        preOrderBundle.getString("nextUrl", ""),
                        preOrderBundle.getInt("finishCurPage", 0));
                break;
            case 3101:
                if (msg.obj instanceof JSONObject) {
                    JSONObject msgObj = (JSONObject) msg.obj;
                    // Download commands run on a background thread; status updates come back to
                    // the UI thread through the listener.
                    ThreadUtils.runOnBackgroundThread(() -> onDownloadCommand(msgObj));
                }
                break;
            case 4103:
                doBackWithoutIntercept();
                break;
            case 1104:
                Logger.i(TAG, "handleFragmentMessage MSG_ID_DOM_LOAD_FINISH");
                stateViewAdapter.onPageFinished();
                break;
            case 1106:
                Logger.i(TAG, "handleFragmentMessage MSG_ID_SET_TITLE_BAR");
                if (msg.obj instanceof JSONObject) {
                    setTitleBarFromJs((JSONObject) msg.obj);
                }
                break;
        }
    }

    private void onDownloadCommand(JSONObject params) {
        handleDownloadCommand(params);
    }

    /**
     * Marks the custom client for reload and re-enables URL checking, then reloads the page
     * currently in the WebView. Another client type is only reloaded.
     */
    private void onAccountStateChanged(AccountState state) {
        if (webView != null) {
            WebViewClient webViewClient = webView.getWebViewClient();
            if (webViewClient instanceof WebExtViewClient) {
                ((WebExtViewClient) webViewClient).setNeedReload(true);
                // 登录态变化，清空检测结果
                ((WebExtViewClient) webViewClient).setCheckUrlEnabled(true);
            }
            Logger.i(TAG, "login state changed reload url " + webView.getUrl());
            webView.reload();
        }
    }

    /**
     * The type field picks the action: 0 registers the status listener for the package, 1 starts a
     * download with the ad details, 2 cancels, and 3 opens the app. A missing type gives -1, which
     * is ignored. The listener is prepared before the switch whatever the type.
     */
    private void handleDownloadCommand(JSONObject params) {
        if (params == null) {
            return;
        }
        String packageName = params.optString("packageName");
        String token = params.optString("token");
        int apiKey = params.optInt("type", -1);
        long adId = params.optLong("adId");
        String adPos = params.optString("adPos");
        String adContent = params.optString("adContent");
        String enterMod = params.optString("enterMod");
        String traceId = params.optString("traceId");
        String channel = params.optString("channel");
        initMarketListener();
        switch (apiKey) {
            case 0:
                // The lock is shared with onDestroy, so registration cannot follow unregistration.
                // A null listener means the fragment was already destroyed.
                synchronized (this) {
                    if (marketListener != null) {
                        ZendaLioManager.INSTANCE.addDownloadListener(packageName, marketListener);
                    }
                }
                break;
            case 1:
                MarketAdInfo zendaLioParams = new MarketAdInfo(null, null,
                        channel, adId, adPos, adContent, null, traceId);
                ZendaLioManager.INSTANCE.startDownload(packageName, token, enterMod, traceId, zendaLioParams,
                        ZendaLioManager.DownloadSourceType.FROM_H5);
                break;
            case 2:
                ZendaLioManager.INSTANCE.cancelDownload(packageName, token);
                break;
            case 3:
                ZendaLioManager.INSTANCE.openApp(packageName, token);
                break;
            default:
        }
    }

    /**
     * Creates the listener at most once and never after onDestroy. Its callback posts each status
     * update to the UI thread.
     */
    private synchronized void initMarketListener() {
        if (marketListener == null && !marketListenerDestroyed) {
            marketListener = new ZendaLioCallback() {
                @Override
                public void onDownloadInfo(@NonNull MarketDownloadInfo downloadInfo) {
                    ThreadUtils.runOnUiThread(() -> callUpdatePackageStatus(downloadInfo));
                }
            };
        }
    }

    /**
     * Builds the status JSON from the download info's accessors and sends updatePackageStatus to
     * the page. A JSON or call failure is only logged.
     */
    private void callUpdatePackageStatus(@NonNull MarketDownloadInfo downloadInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", downloadInfo.g());
            json.put("status", downloadInfo.b().index());
            json.put("errorCode", downloadInfo.c());
            json.put("percent", downloadInfo.e());
            json.put("totalLength", downloadInfo.j());
            json.put("speed", downloadInfo.h());
            callJsFunction("updatePackageStatus", json);
            Logger.d(TAG, "callUpdatePackageStatus:" + json);
        } catch (Exception e) {
            Logger.e(TAG, "callUpdatePackageStatus fail:" + e.getMessage());
        }
    }

    /**
     * Forwards each message to handleFragmentMessage on the fragment given to the WeakHandler
     * base. Being a static nested class, it keeps no implicit reference to the fragment.
     */
    private static class FragmentHandler extends WeakHandler<BaseWebExtFragment> {
        public FragmentHandler(BaseWebExtFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onMessage(Message msg, @NonNull BaseWebExtFragment fragment) {
            fragment.handleFragmentMessage(msg);
        }
    }

    /**
     * Called from initData, and each call replaces the previous handler.
     */
    protected void initHandler() {
        handler = new FragmentHandler(this);
    }

}
