/*
 * Hosts a page in a WebView and wires up the JS bridge. onCreateView lets a subclass build its
 * views through a ViewReceiver. It then configures the WebView, installs the WebViewClient and
 * WebChromeClient, creates an optional state view adapter, and either restores saved WebView state
 * or loads the uri from the arguments. A page's call to JsApiBridge.invoke parses the JSON
 * arguments and hands them to JsApiRegister, whose callback posts the answer back through
 * evaluate. Lifecycle callbacks are forwarded to the WebView and the adapter, and onDestroyView
 * tears both down.
 */
package com.heytap.webview.extension.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.heytap.webview.extension.jsapi.JsApiRegister;
import com.heytap.webview.extension.protocol.JsApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page in the framework's WebView with the JS bridge: the page calls
 * {@code JsApiBridge.invoke("product.method", argsJson, callbackId)}, the registered executor runs,
 * and the answer comes back as {@code window.onJsApiResult(callbackId, {"code","msg","data"})}.
 * The page's uri is the argument "$webext_fragment_uri".
 */
public class WebExtFragment extends Fragment implements IJsApiFragmentInterface {
    public static final String BRIDGE_NAME = "JsApiBridge";
    public static final String KEY_URI = "$webext_fragment_uri";

    private WebView webView;
    /** The WebView built by the default onCreateView; only this one is destroyed here (a subclass's may be pooled). */
    private WebView ownWebView;
    private IStateViewAdapter stateViewAdapter;
    /**
     * Defaults to true. When false, onCreateView reloads the uri instead of restoring it, and
     * onSaveInstanceState stores no WebView state.
     */
    private boolean saveWebViewState = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This is the fallback root, returned only when the subclass's onCreateView sets no root
        // on the receiver.
        FrameLayout rootView = new FrameLayout(inflater.getContext());
        ViewReceiver receiver = new ViewReceiver();
        onCreateView(rootView, savedInstanceState, receiver);
        webView = receiver.webView;
        View root = receiver.root != null ? receiver.root : rootView;
        // With no WebView, nothing is configured or loaded and no adapter is created, so
        // getStateViewAdapter stays null.
        if (webView == null) {
            return root;
        }
        // Configuration runs before any load, so JavaScript and the bridge are already enabled for
        // the first page.
        onConfigWebView(webView);
        webView.setWebViewClient(onCreateWebViewClient());
        webView.setWebChromeClient(onCreateWebChromeClient());
        // The adapter is created after the clients are attached. Its onCreate gets the status
        // layer, which is null if the subclass supplied none.
        stateViewAdapter = onCreateStateViewAdapter();
        if (stateViewAdapter != null) {
            stateViewAdapter.onCreate(receiver.statusLayer, savedInstanceState);
        }
        // restoreState returns null when the bundle holds no WebView state, and the uri is then
        // loaded as on a first start. Restoring requires saveWebViewState to be true both here and
        // when the state was saved.
        if (savedInstanceState != null && saveWebViewState && webView.restoreState(savedInstanceState) != null) {
            return root;
        }
        Uri uri = getUri();
        // With no uri argument the WebView is left blank.
        if (uri != null) {
            webView.loadUrl(uri.toString());
        }
        return root;
    }

    /** Builds the page's views into rootView and hands them to receiver; the default is one full-size WebView. */
    protected void onCreateView(ViewGroup rootView, Bundle savedInstanceState, ViewReceiver receiver) {
        WebView view = new WebView(rootView.getContext());
        // This is remembered so that onDestroyView destroys only this WebView. A subclass that
        // overrides this method without calling it leaves ownWebView null.
        ownWebView = view;
        FrameLayout statusLayer = new FrameLayout(rootView.getContext());
        rootView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The status layer is added after the WebView so that it draws on top of it.
        rootView.addView(statusLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        receiver.receiveRoot(rootView).receiveStatusLayer(statusLayer).receiveWebView(view);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onConfigWebView(@NonNull WebView view) {
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        view.addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
    }

    protected WebViewClient onCreateWebViewClient() {
        return new WebViewClient(this);
    }

    protected WebChromeClient onCreateWebChromeClient() {
        return new WebChromeClient(this);
    }

    protected IStateViewAdapter onCreateStateViewAdapter() {
        return null;
    }

    public IStateViewAdapter getStateViewAdapter() {
        return stateViewAdapter;
    }

    /** A page with a certificate error is not shown. */
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
        // Cancelling stops the load of the resource with the certificate error; a subclass can
        // override this to decide differently.
        handler.cancel();
    }

    public void onReceivedTitle(String title) {
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    protected void setWebViewSaveInstanceState(boolean save) {
        saveWebViewState = save;
    }

    @Nullable
    public Uri getUri() {
        Bundle arguments = getArguments();
        return arguments == null ? null : arguments.getParcelable(KEY_URI);
    }

    @Override
    public <T> T getWebView(Class<T> type) {
        // This also returns null while webView is null, because isInstance(null) is false.
        return type.isInstance(webView) ? type.cast(webView) : null;
    }

    /** Calls window[name](data) in the page when the page defines it. */
    public void callJsFunction(String name, JSONObject data) {
        // Example: name onShow with data {"a":1} runs if(window.onShow){window.onShow({"a":1})}.
        // With null data the function is called with no argument.
        evaluate("if(window." + name + "){window." + name + "(" + (data == null ? "" : data.toString()) + ")}");
    }

    private void evaluate(String script) {
        WebView view = webView;
        if (view != null) {
            // Bridge calls and JsApiRegister workers arrive on other threads, so the script is
            // posted to the WebView's thread. The local copy keeps the posted task on the same
            // WebView even if the field is cleared first.
            view.post(() -> view.evaluateJavascript(script, null));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        if (stateViewAdapter != null) {
            stateViewAdapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        if (stateViewAdapter != null) {
            stateViewAdapter.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (saveWebViewState && webView != null) {
            webView.saveState(outState);
        }
        if (stateViewAdapter != null) {
            stateViewAdapter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is torn down and nulled first, so that client callbacks arriving later find
        // no adapter.
        if (stateViewAdapter != null) {
            stateViewAdapter.onDestroy();
            stateViewAdapter = null;
        }
        if (webView != null) {
            // The interface is removed from pooled WebViews as well, so a reused view can no
            // longer reach this fragment's bridge.
            webView.removeJavascriptInterface(BRIDGE_NAME);
            if (webView == ownWebView) {
                // The WebView is detached from its parent before being destroyed.
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
            }
            ownWebView = null;
            webView = null;
        }
        super.onDestroyView();
    }

    /** The object the page reaches as JsApiBridge. */
    private final class JsBridge {
        @JavascriptInterface
        public void invoke(String name, String args, String callbackId) {
            // Each call gets its own callback bound to its callbackId. The id is JSON-quoted so
            // that any string becomes a valid JS literal.
            IJsApiCallback callback = response -> evaluate("if(window.onJsApiResult){window.onJsApiResult("
                    + JSONObject.quote(callbackId) + "," + toJson(response) + ")}");
            JSONObject json;
            try {
                // Null or empty args become an empty object. Malformed JSON is answered with
                // ILLEGAL_ARGUMENT, and no executor runs.
                json = args == null || args.isEmpty() ? new JSONObject() : new JSONObject(args);
            } catch (JSONException e) {
                callback.invoke(JsApiResponse.ILLEGAL_ARGUMENT);
                return;
            }
            JsApiRegister.INSTANCE.execute(WebExtFragment.this, name, new JsApiObject(json), callback);
        }
    }

    /**
     * A JsApiResponse becomes its code/msg/data object and a JSONObject is passed as is. Anything
     * else becomes a quoted JSON string: 42 becomes "42", and null becomes "null".
     */
    private static String toJson(Object response) {
        if (response instanceof JsApiResponse) {
            return ((JsApiResponse) response).toJSONObject().toString();
        }
        if (response instanceof JSONObject) {
            return response.toString();
        }
        return JSONObject.quote(String.valueOf(response));
    }
}
