/*
 * Embeds a web page in a pooled WebView and connects it to the host activity and to the page's
 * scripts. The view-building onCreateView calls, in this order, initView to take a WebView from
 * the pool, initData to read the arguments and URL query flags, the zoom-window observer
 * registration, and the subclass's initContent. Lifecycle callbacks and zoom-window events reach
 * the page through callJsFunction. Load-error callbacks set flags that handleBackPress reads and
 * requestUrl clears. Messages posted to the handler are dispatched by their what code in
 * handleFragmentMessage, and onDestroyView hands the WebView back to the pool.
 */
package com.heytap.cloud.webcore.fragment;

import android.content.Context;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.LiveData;

import app.context.GlobalContext;
import app.agent.ipc.ServiceMessageHandler;
import thread.ThreadUtils;
import listener.AppEventListener;
import utils.CloudLog;
import mp.PermissionResult;
import route.helper.RouteHelper;
import cloudstate.CloudStateViewAdapter;
import app.ralvelio.PageLoadTracker;
import app.ralvelio.WebPerformanceTracker;
import app.web.client.BaseUwsWebViewClient;
import webview.client.CloudWebViewClient;
import uws.core.WebViewPool;
import cloud.gartania.CloudZoomWindowManager;
import cloud.gartania.ZoomWindowCallback;

import com.heytap.cloud.commonbase.utils.CloudDeviceInfo;
import com.heytap.cloud.commonbase.utils.DisplayUtils;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import com.heytap.cloud.commonbase.utils.UrlUtils;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.utils.GestureUtils;
import com.heytap.cloud.webcore.jsapi.bean.CommonPageConfig;
import com.heytap.cloud.webcore.widget.TimeoutCheckWebView;
import com.heytap.fennevex.view.BaseUwsWebExtFragment;
import com.heytap.webview.extension.fragment.IStateViewAdapter;
import com.heytap.webview.extension.fragment.ViewReceiver;
import com.heytap.webview.extension.fragment.WebChromeClient;
import com.heytap.webview.extension.theme.H5ThemeHelper;

import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class BaseWebCoreFragment extends BaseUwsWebExtFragment implements ZoomWindowCallback {
    private static final String TAG = "BaseWebCoreFragment";

    /**
     * Matches the theme parameter followed by one digit only; initData swaps the first match for
     * the current dark-mode flag, so "OCLOUD-THEME-STYLE=0" becomes that parameter with
     * DisplayUtils.getDarkModeFlag() after it.
     */
    private static final Pattern THEME_STYLE_PATTERN = Pattern.compile("OCLOUD-THEME-STYLE=\\d");

    /**
     * Cleared by the first onResume that has a WebView; after that, resumes can trigger a language
     * reload or the backRefresh call.
     */
    protected boolean firstLoad = true;
    /**
     * This flag and the three flags below are read from the URL query in initData, and each
     * defaults to false when absent.
     */
    protected boolean backRefresh = false;
    protected boolean staticsEnabled = false;
    protected boolean backPressEnabled = false;
    protected boolean actionLicense;
    protected boolean interceptBack = false;

    protected String url;
    /**
     * Set by markLoadError for any error and by markHttpError for a 404 or 500 status; both flags
     * are reset by initData and requestUrl.
     */
    protected boolean loadError = false;
    /**
     * Set whenever the failing request belongs to the main frame, whatever its status code.
     */
    protected boolean mainFrameError = false;
    protected TimeoutCheckWebView webView;

    protected boolean isGesture;

    protected CloudStateViewAdapter stateViewAdapter;
    protected FrameLayout statusLayer;
    protected LinearLayout containerLayout;

    protected Handler handler;
    /**
     * Holds 1 after onStart, 3 after onResume, 4 after onPause and 2 after onStop, and each new
     * value is sent to the page as "pageState".
     */
    protected int lifecycleState;
    /**
     * Parsed from the "pageStyle" query parameter, falling back to 1 when it is missing or not an
     * integer.
     */
    protected int pageStyle;

    /**
     * Comes from a CommonPageConfig delivered by message 4102; when true, the default back action
     * walks the WebView history before finishing the activity.
     */
    protected boolean browserBackEnabled = false;

    protected final PageLoadTracker performanceTracker = new PageLoadTracker();
    protected final WebPerformanceTracker webViewTracker = new WebPerformanceTracker();
    /**
     * initView hands whatever is stored here to the WebView, so setScrollListener has an effect
     * only when called before initView.
     */
    protected TimeoutCheckWebView.OnScrollListener scrollListener;

    private void callZoomWindowHide(JSONObject data) {
        callJsFunction("onZoomWindowHide", data);
    }

    /**
     * Returns quietly where zoom windows are unsupported; any Throwable, including requireActivity
     * failing on a detached fragment, is logged rather than rethrown.
     */
    private void registerZoomWindowListener() {
        if (!CloudZoomWindowManager.isSupportZoomWindow()) {
            return;
        }
        try {
            CloudZoomWindowManager.registerObserver(requireActivity(), requireActivity(), this);
        } catch (Throwable e) {
            CloudLog.error(TAG, "registerZoomWindowStateChangeListener fail:" + e.getMessage());
        }
    }

    private void callZoomWindowShow(JSONObject data) {
        callJsFunction("onZoomWindowShow", data);
    }

    private void applyTitleBarStyle(String title, String bgColor, String textColor, boolean isLight) {
        AppEventListener hostCallback = getHostCallback();
        if (hostCallback != null) {
            hostCallback.onDetail(title, bgColor, textColor, isLight);
        }
    }

    /**
     * Resource timings go to webViewTracker, while recordTiming feeds performanceTracker; the two
     * trackers are kept separately.
     */
    public void recordTimingWithFlag(String eventName, long timestamp, boolean isMainRes) {
        webViewTracker.addResourceLoad(eventName, timestamp, isMainRes);
    }

    public void recordTiming(String eventName, long timestamp) {
        performanceTracker.recordEvent(eventName, timestamp);
    }

    public void recordWebViewEvent(String url, int code, String desc) {
        webViewTracker.setPageError(url, code, desc);
    }

    public void recordWebViewTiming(String eventName, long timestamp) {
        webViewTracker.recordEvent(eventName, timestamp);
    }

    /**
     * A failure in the JS call is logged and swallowed, so a configuration change never breaks on
     * the page side.
     */
    public void notifyConfigurationChanged() {
        CloudLog.debug(TAG, "call js: OnConfigurationChanged");
        try {
            callJsFunction("onConfigurationChanged", null);
        } catch (Exception e) {
            CloudLog.error(TAG, "call OnConfigurationChanged fail:" + e.getMessage());
        }
    }

    /**
     * Sends {"state": pageState} to the page's "pageState" function; JSON or call failures are
     * only logged.
     */
    public void notifyPageState(int pageState) {
        try {
            JSONObject json = new JSONObject();
            json.put("state", pageState);
            callJsFunction("pageState", json);
        } catch (Exception e) {
            CloudLog.error(TAG, "callPageState fail:" + e.getMessage());
        }
    }

    public void resetStateView() {
        if (stateViewAdapter != null) {
            stateViewAdapter.reset();
        }
    }

    /**
     * stateViewAdapter must be non-null here. Example: backPressEnabled and interceptBack true
     * with no main-frame error calls the page's "backPress"; with interceptBack false and the
     * adapter state not 2, handleDefaultBack runs instead.
     */
    public void handleBackPress() {
        // The page handles back itself only when it asked for it and its content did not fail to load
        boolean backupPress = backPressEnabled
                && ((interceptBack && !mainFrameError) || (stateViewAdapter.getState() == 2 && !loadError));
        if (backupPress) {
            CloudLog.info(TAG, "call js: backupPress");
            callJsFunction("backPress", null);
        } else {
            handleDefaultBack();
        }
    }

    /**
     * Goes one step back in the WebView history only when the page enabled browser back and
     * history exists; otherwise it closes the activity.
     */
    protected void handleDefaultBack() {
        if (browserBackEnabled && webView != null && webView.canGoBack()) {
            CloudLog.info(TAG, "doBackWithoutIntercept, webView goBack");
            webView.goBack();
        } else {
            finishActivity();
        }
    }

    /**
     * Read in onDestroyView: when it returns false, the WebView's cache is cleared before the view
     * goes back to the pool.
     */
    protected abstract boolean shouldRetainCache();

    protected CloudBaseActivity getCloudBaseActivity() {
        if (getActivity() instanceof CloudBaseActivity) {
            return (CloudBaseActivity) getActivity();
        } else {
            return null;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public int getLifecycleState() {
        return lifecycleState;
    }

    /**
     * Callbacks reach the host only if the activity implements AppEventListener; otherwise the
     * title bar, page style and cover layout calls do nothing.
     */
    protected AppEventListener getHostCallback() {
        if (getActivity() == null) {
            return null;
        }
        if (getActivity() instanceof AppEventListener) {
            return (AppEventListener) getActivity();
        }
        return null;
    }

    protected String getUrl() {
        return url;
    }

    public WebView getWebView2() {
        return webView;
    }

    /**
     * Runs on the handler created in initHandler. Cases 4101, 4102 and 1106 check the payload type
     * and ignore a mismatch, but 1101 unboxes msg.obj as a Boolean and 1104 needs stateViewAdapter
     * to exist. Unknown codes are ignored.
     */
    protected void handleFragmentMessage(Message msg) {
        CloudLog.info(TAG, "handleFragmentMessage msg = " + msg.toString());
        switch (msg.what) {
            case 1102:
                CloudLog.info(TAG, "handleFragmentMessage MSG_ID_ON_FINISH");
                if (getActivity() != null && isAdded()) {
                    getActivity().finish();
                }
                break;
            case 1101:
                CloudLog.info(TAG, "handleFragmentMessage MSG_ID_SHOW_PROGRESS_DIALOG");
                setProgressDialogVisible((Boolean) msg.obj);
                break;
            case 1103:
                CloudLog.info(TAG, "handleFragmentMessage MSG_ID_SET_TITLE");
                updateTitle((String) msg.obj);
                break;
            case 1104:
                CloudLog.info(TAG, "handleFragmentMessage MSG_ID_DOM_LOAD_FINISH");
                stateViewAdapter.onPageFinished();
                break;
            case 4101:
                if (msg.obj instanceof String) {
                    dispatchJsEvent((String) msg.obj);
                }
                break;
            case 4102:
                if (msg.obj instanceof CommonPageConfig) {
                    applyCommonPageConfig((CommonPageConfig) msg.obj);
                }
                break;
            case 1105:
                CloudLog.info(TAG, "handleFragmentMessage MSG_ID_SET_COVER_LAYOUT");
                // The cover colour and its visibility travel in the message's Bundle under "color"
                // and "show", not in msg.obj.
                setCoverLayout(msg.getData().getString("color"), msg.getData().getBoolean("show"));
                break;
            case 4103:
                handleDefaultBack();
                break;
            case 1106:
                CloudLog.info(TAG, "handleFragmentMessage MSG_ID_SET_TITLE_BAR");
                if (msg.obj instanceof JSONObject) {
                    JSONObject data = (JSONObject) msg.obj;
                    handleTitleBarMessage(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when the "isbigfont" query value equals "true" ignoring case; an empty URL or a
     * parse exception yields false.
     */
    protected boolean isBigFontUrl(String url) {
        boolean isBigFont = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                isBigFont = "true".equalsIgnoreCase(sanitizer.getValue("isbigfont"));
            } catch (Exception e) {
                CloudLog.error(TAG, "initBigTextSize:" + e.getMessage());
            }
        }
        return isBigFont;
    }

    protected abstract void initContent();

    /**
     * The handler exists only after initData runs, so getHandler returns null before then.
     */
    protected void initHandler() {
        handler = new FragmentMessageHandler(this);
    }

    protected void applyPageStyle(int pageStyle) {
        AppEventListener hostCallback = getHostCallback();
        if (hostCallback != null) {
            hostCallback.onCode(pageStyle);
        }
    }

    protected void onFragmentDestroy() {
    }

    /**
     * Binds the containerLayout and statusLayer views from the inflated root, points the state
     * adapter at the container, and adds a pooled WebView that fills it. The root, status layer
     * and WebView are then handed to the ViewReceiver.
     */
    protected void initView(View view, ViewReceiver receiver) {
        CloudLog.debug(TAG, "initView");
        containerLayout = view.findViewById(2131297666);
        statusLayer = view.findViewById(2131297650);
        if (stateViewAdapter != null) {
            stateViewAdapter.setContentView(containerLayout);
        }
        long startTime = System.currentTimeMillis();
        webView = (TimeoutCheckWebView) WebViewPool.getInstance().obtainWebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerLayout.addView(webView);
        CloudLog.info(TAG, "new webview waste time:" + (System.currentTimeMillis() - startTime));
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webView.setFadingEdgeLength(0);
        // Force dark is turned off so that the theme comes only from notifyThemeChanged and
        // H5ThemeHelper.
        webView.setForceDarkAllow(false);
        webView.notifyThemeChanged(getActivity(), getResources().getConfiguration());
        // The listener returns false, so the long click is not consumed and the WebView's own
        // handling still runs.
        webView.setOnLongClickListener(BaseWebCoreFragment::onWebViewLongClick);
        webView.setOnScrollListener(scrollListener);
        H5ThemeHelper.initTheme(webView, false);
        receiver.receiveRoot(view)
                .receiveStatusLayer(statusLayer)
                .receiveWebView(webView);
    }

    private static boolean onWebViewLongClick(View view) {
        return false;
    }

    public boolean isActionLicense() {
        return actionLicense;
    }

    public void openPage(String url) {
        if (getActivity() != null) {
            RouteHelper.jumpToBrowser(getActivity(), url, false);
        }
    }

    public void openPageWithLicense(String url) {
        if (getActivity() != null) {
            RouteHelper.openWebPageWithFlags(getActivity(), url, "", actionLicense, false, null);
        }
    }

    public void notifyTitleLayoutClick() {
        CloudLog.info(TAG, "call js:titleLayoutClick");
        callJsFunction("titleLayoutClick", null);
    }

    /**
     * Missing arguments, or a URL that is empty or does not start with "http" (which "https" also
     * starts with), finish the activity and return before any flag, handler or tracker URL is set.
     */
    protected void initData() {
        if (getArguments() == null) {
            CloudLog.error(TAG, "Arguments is null.");
            finishActivity();
            return;
        }
        url = getArguments().getString("extra_url", "");
        actionLicense = getArguments().getBoolean("cloud_action_license", false);
        firstLoad = true;
        loadError = false;
        mainFrameError = false;
        updateTitle(getArguments().getString("extra_head_view_title"));
        if (TextUtils.isEmpty(url) || !(url.startsWith("http") || url.startsWith("https"))) {
            CloudLog.error(TAG, "url is empty or not startsWith http.");
            finishActivity();
            return;
        }

        // Every later step parses this rewritten URL, not the one from the arguments.
        url = THEME_STYLE_PATTERN.matcher(url).replaceFirst("OCLOUD-THEME-STYLE=" + DisplayUtils.getDarkModeFlag());
        Uri uri = Uri.parse(url);
        backRefresh = UrlUtils.getBooleanQueryParam(uri, "back_refresh", false);
        staticsEnabled = UrlUtils.getBooleanQueryParam(uri, "statics", false);
        backPressEnabled = UrlUtils.getBooleanQueryParam(uri, "backPress", false);
        interceptBack = UrlUtils.getBooleanQueryParam(uri, "interceptBack", false);
        // Example: "pageStyle=2" gives 2; a missing parameter gives 1; "abc" throws inside
        // parseInt and also gives 1, with a log entry.
        try {
            String pageStyleString = UrlUtils.getQueryParam(uri, "pageStyle");
            if (TextUtils.isEmpty(pageStyleString)) {
                pageStyle = 1;
            } else {
                pageStyle = Integer.parseInt(pageStyleString);
            }
        } catch (Exception e) {
            pageStyle = 1;
            CloudLog.error(TAG, "get pageStyle fail:" + e.getMessage());
        }
        applyPageStyle(pageStyle);

        String oldLanguage = UrlUtils.getQueryParam(uri, "OCLOUD-LANG");
        String curLanguage = CloudDeviceInfo.getLocaleWithCountry();
        CloudLog.debug(TAG, "oldLanguage:" + oldLanguage + ", curLanguage:" + curLanguage);
        // String.replace swaps every occurrence of the old locale text anywhere in the URL, not
        // only inside the OCLOUD-LANG parameter.
        if (!TextUtils.isEmpty(oldLanguage) && !oldLanguage.equals(curLanguage)) {
            url = url.replace(oldLanguage, curLanguage);
            uri = Uri.parse(url);
            CloudLog.debug(TAG, "language change:" + url);
        }

        setHasOptionsMenu(true);
        initHandler();

        // Stores the final URI, with theme and language already rewritten, back into the arguments
        // under this key.
        getArguments().putParcelable("$webext_fragment_uri", uri);
        // The tracker is given the final URL, after the theme and language rewrites.
        webViewTracker.setPageUrl(url);
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Any failed request marks loadError; only a failed main-frame request also marks
     * mainFrameError.
     */
    public void markLoadError(WebView view, WebResourceRequest request, WebResourceError error) {
        loadError = true;
        if (request.isForMainFrame()) {
            mainFrameError = true;
        }
    }

    @Override
    public void onZoomStateChanged(String pkg, boolean isFullZoomWindow) {
        CloudLog.debug(TAG, "call js: onZoomWindowHide");
        try {
            JSONObject data = new JSONObject();
            data.put("packageName", pkg);
            data.put("isFull", isFullZoomWindow);
            ThreadUtils.runOnMainThread(() -> callZoomWindowHide(data));
        } catch (Exception e) {
            CloudLog.error(TAG, "call onZoomWindowHide fail:" + e.getMessage());
        }
    }

    /**
     * Example: a 403 on the main frame sets mainFrameError but leaves loadError false; a 404 on a
     * sub-resource sets loadError only.
     */
    public void markHttpError(WebView view, WebResourceRequest request,
                              WebResourceResponse errorResponse) {
        if (errorResponse.getStatusCode() == 404 || errorResponse.getStatusCode() == 500) {
            loadError = true;
        }
        if (request.isForMainFrame()) {
            mainFrameError = true;
        }
    }

    protected void dispatchJsEvent(String event) {
        performanceTracker.finishRender(event);
    }

    /**
     * Text zoom is pinned at 100 unless the URI is absent or asks for big font and the locale is
     * neither zh-CN nor zh-TW. The user agent then gains " cloud/<version> isGesture/<flag>",
     * where the flag is the negation of GestureUtils.isGestureNavigation.
     */
    @Override
    protected void onConfigWebView(WebView view) {
        super.onConfigWebView(view);
        CloudLog.debug(TAG, "onConfigWebView");
        WebSettings settings = view.getSettings();
        // The empty branch leaves the default text zoom alone, so system font scaling applies in
        // that case.
        if ((getUri() == null || isBigFontUrl(getUri().toString())) && !CloudDeviceInfo.isZhCnOrTw()) {
        } else {
            settings.setTextZoom(100);
        }
        settings.setSupportZoom(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setDatabasePath(view.getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        isGesture = !GestureUtils.isGestureNavigation(getContext());
        String userAgent = settings.getUserAgentString() +
                " cloud/" + ThirdAppInfoHelper.getCloudVersionName(GlobalContext.getContext()) +
                " isGesture/" + isGesture;
        settings.setUserAgentString(userAgent);
        CloudLog.debug(TAG, "UserAgent:" + settings.getUserAgentString());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isGestureNow = !GestureUtils.isGestureNavigation(getContext());
        if (isGesture == isGestureNow) {
            return;
        }

        isGesture = isGestureNow;
        CloudLog.error(TAG, "onConfigurationChanged isGesture = " + isGesture);
        TimeoutCheckWebView webView = this.webView;
        if (webView == null) {
            CloudLog.error(TAG, "onConfigurationChanged, mWebView is null");
        } else {
            WebSettings settings = webView.getSettings();
            String userAgent = settings.getUserAgentString();
            // replaceAll takes a regex, but the pattern here is plain text, " isGesture/true" or "
            // isGesture/false".
            userAgent = userAgent.replaceAll(" isGesture/" + !isGesture, " isGesture/" + isGesture);
            CloudLog.debug(TAG, "onConfigurationChanged UserAgent:" + userAgent);
            settings.setUserAgentString(userAgent);
            requestUrl(url);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes false to the base class's setWebViewSaveInstanceState before any view exists.
        setWebViewSaveInstanceState(false);
    }

    @Override
    protected IStateViewAdapter onCreateStateViewAdapter() {
        // Kept in a field because back handling, message handling and the SSL callback call this
        // adapter directly.
        stateViewAdapter = new CloudStateViewAdapter(this);
        return stateViewAdapter;
    }

    @Override
    protected BaseUwsWebViewClient onCreateUcWebViewClient() {
        return new CloudWebViewClient(this);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CloudLog.warn(TAG, "onCreateView start");
        long startTime = System.currentTimeMillis();
        recordTiming("onFragmentCreateViewStart", startTime);
        recordWebViewTiming("onFragmentCreateViewStart", startTime);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        startTime = System.currentTimeMillis();
        recordTiming("onFragmentCreateViewEnd", startTime);
        recordWebViewTiming("onFragmentCreateViewEnd", startTime);
        CloudLog.warn(TAG, "onCreateView end");
        return view;
    }

    @NonNull
    @Override
    protected WebChromeClient onCreateWebChromeClient() {
        // Exceptions from the base console handler are logged and swallowed. The page's console
        // message is logged at the matching level, and true is returned so the event counts as
        // handled.
        return new WebChromeClient(this) {
            @Override
            public boolean onConsoleMessage(@NonNull ConsoleMessage consoleMessage) {
                try {
                    super.onConsoleMessage(consoleMessage);
                } catch (Exception e) {
                    CloudLog.error(TAG, "onConsoleMessage error ----- BuildConfig.DEBUG = false");
                    CloudLog.error(TAG, e.getMessage());
                }
                switch (consoleMessage.messageLevel()) {
                    case WARNING:
                        CloudLog.warn(TAG, consoleMessage.message());
                        break;
                    case ERROR:
                        CloudLog.error(TAG, consoleMessage.message());
                        break;
                    case DEBUG:
                        CloudLog.debug(TAG, consoleMessage.message());
                        break;
                    case LOG:
                    case TIP:
                    default:
                        CloudLog.info(TAG, consoleMessage.message());
                        break;
                }
                return true;
            }

            @Override
            public void onProgressChanged(@NonNull WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Only progress at or above 80 is logged.
                if (newProgress >= 80) {
                    CloudLog.info(TAG, "newProgress:" + newProgress);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        recordWebViewTiming("onDestroy", System.currentTimeMillis());
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        onFragmentDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (null != webView) {
            webView.removeJavascriptInterface("preloadObj");
            if (!shouldRetainCache()) {
                webView.clearCache(true);
            }
            WebViewPool.getInstance().recycleWebView(webView);
            webView = null;
        }
        super.onDestroyView();
        this.containerLayout = null;
        this.statusLayer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleState = 4;
        notifyPageState(lifecycleState);
        if (null != webView) {
            // When the URL carried statics=true, the page's "statics" function is called on every
            // pause while a WebView exists.
            if (staticsEnabled) {
                callJsFunction("statics", null);
            }
        }
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(handler, error);
        // An expired or not-yet-valid certificate shows error message id 4; every other SSL error
        // shows id 3.
        int msgId = SslError.SSL_DATE_INVALID == error.getPrimaryError() ? 4 : 3;
        stateViewAdapter.showError(msgId, error.getUrl());
    }

    @Override
    public void onReceivedTitle(String title) {
        CloudLog.info(TAG, "onReceivedTitle title = " + title);
        updateTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleState = 3;
        notifyPageState(lifecycleState);
        if (webView != null && !TextUtils.isEmpty(url) && !firstLoad) {
            Uri uri = Uri.parse(url);
            String oldLanguage = UrlUtils.getQueryParam(uri, "OCLOUD-LANG");
            String curLanguage = CloudDeviceInfo.getLocaleWithCountry();
            CloudLog.debug(TAG, "oldLanguage:" + oldLanguage + ", curLanguage:" + curLanguage);
            String oldLangTag = UrlUtils.getQueryParam(uri, "OCLOUD-LANGTAG");
            String curLangTag = CloudDeviceInfo.getLanguageTag();
            CloudLog.debug(TAG, "oldLangTag:" + oldLangTag + ", curLangTag:" + curLangTag);
            if (!TextUtils.isEmpty(oldLanguage) && !TextUtils.isEmpty(oldLangTag) &&
                    !(oldLanguage.equals(curLanguage) && oldLangTag.equals(curLangTag))) {
                oldLanguage = "OCLOUD-LANG=" + oldLanguage;
                curLanguage = "OCLOUD-LANG=" + curLanguage;
                oldLangTag = "OCLOUD-LANGTAG=" + oldLangTag;
                curLangTag = "OCLOUD-LANGTAG=" + curLangTag;
                url = url.replace(oldLanguage, curLanguage).replace(oldLangTag, curLangTag);
                requestUrl(url);
                CloudLog.info(TAG, "language change, reLoadUrl:" + url);
                return;
            }
        }
        // The first resume only clears firstLoad; later ones call the page's "backRefresh" when
        // back_refresh=true.
        if (webView != null) {
            if (!firstLoad && backRefresh) {
                callJsFunction("backRefresh", null);
            } else {
                firstLoad = false;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleState = 1;
        notifyPageState(lifecycleState);
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleState = 2;
        notifyPageState(lifecycleState);
    }

    /**
     * Clears both error flags and resets the state view before loading, so errors from the
     * previous page don't affect back handling.
     */
    protected void requestUrl(String url) {
        if (webView == null) {
            CloudLog.error(TAG, "requestUrl, mWebView is null, url=" + url);
            return;
        }
        loadError = false;
        mainFrameError = false;
        resetStateView();
        webView.loadUrl(url);
    }

    /**
     * Skips the title when the URL is empty, the title is null, it contains "about:blank", or it
     * contains the URL's host. Otherwise it is applied only while attached to a CloudBaseActivity
     * that has a support action bar.
     */
    protected void updateTitle(String title) {
        if (TextUtils.isEmpty(url) || title == null || title.contains("about:blank")) {
            return;
        }
        Uri uri = Uri.parse(url);
        String urlDomain = uri.getHost();
        if (!TextUtils.isEmpty(urlDomain) && title.contains(urlDomain)) {
            return;
        }
        if (getCloudBaseActivity() != null && isAdded()) {
            ActionBar supportActionBar = getCloudBaseActivity().getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(title);
            }
        }
    }

    /**
     * Only the browser-back flag is taken from the config; a null config is just logged.
     */
    protected void applyCommonPageConfig(CommonPageConfig config) {
        if (config != null) {
            browserBackEnabled = config.isEnableBrowserBack();
            CloudLog.warn(TAG, "setCommonPageConfig, commonPageConfig = " + config);
        } else {
            CloudLog.error(TAG, "setCommonPageConfig, commonPageConfig is null");
        }
    }

    @Override
    public void onPackageChanged(String pkg) {
        CloudLog.debug(TAG, "call js: onZoomWindowShow");
        try {
            JSONObject data = new JSONObject();
            data.put("packageName", pkg);
            ThreadUtils.runOnMainThread(() -> callZoomWindowShow(data));
        } catch (Exception e) {
            CloudLog.error(TAG, "call onZoomWindowShow fail:" + e.getMessage());
        }
    }

    protected void setCoverLayout(String color, boolean isVisible) {
        AppEventListener hostCallback = getHostCallback();
        if (hostCallback != null) {
            hostCallback.onResult(color, isVisible);
        }
    }

    /**
     * Missing string keys arrive as empty strings through optString, and the "dark" value,
     * defaulting to true, is passed as the isLight argument.
     */
    protected void handleTitleBarMessage(JSONObject data) {
        String message = data.optString("message");
        String background = data.optString("background");
        String fontColor = data.optString("textColor");
        boolean isLightMode = data.optBoolean("dark", true);
        applyTitleBarStyle(message, background, fontColor, isLightMode);
    }

    public void setScrollListener(TimeoutCheckWebView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    protected void setProgressDialogVisible(boolean visible) {
        if (visible) {
            stateViewAdapter.showLoadingView(true);
        } else {
            stateViewAdapter.hideLoadingView(true);
        }
    }

    @Override
    protected void onCreateView(ViewGroup rootView, Bundle savedInstanceState, ViewReceiver rootReceiver) {
        CloudLog.debug(TAG, "onCreateView");
        if (getActivity() == null) {
            CloudLog.error(TAG, "getActivity is null");
            return;
        }
        View root = LayoutInflater.from(getActivity()).inflate(2131493205, null);
        initView(root, rootReceiver);
        initData();
        registerZoomWindowListener();
        initContent();
    }

    @Override
    public String getProductId() {
        return "ocloud";
    }

    @Override
    public LiveData<PermissionResult<JSONObject>> requestPermission(String[] permissions) {
        return null;
    }

    /**
     * Forwards each message to handleFragmentMessage on the fragment it was created for.
     */
    private static class FragmentMessageHandler extends ServiceMessageHandler<BaseWebCoreFragment> {
        public FragmentMessageHandler(BaseWebCoreFragment reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(Message msg, @NonNull BaseWebCoreFragment reference) {
            reference.handleFragmentMessage(msg);
        }
    }
}
