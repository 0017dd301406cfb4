/*
 * Opens web pages for the router and prepares the web stack once a context is known. setup, also
 * reached through init, keeps the application context, and the web stack is set up only when that
 * context is an Application. navigate collects the route's URL, extras, action and flags into one
 * bundle. It then starts WebExtActivity for a result from the route's activity, or starts it
 * through WebExtRouter from the route's context, falling back to the stored one.
 */
package fc;

import android.app.Application;

import com.heytap.cloud.webext.BaseWebExtFragment;
import com.heytap.cloud.webext.widget.TimeoutCheckWebView;

import uws.core.UwsAgent;
import uws.core.WebViewPool;
import webcore.JsApiRegistrar;
import app.jsapi.JsApiRegistry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.webview.extension.activity.WebExtActivity;
import com.heytap.webview.extension.activity.WebExtRouter;

import utils.CloudLog;

/**
 * The router's web provider: opens a RouteBuilder's path (the URL) in the app's web page.
 */
public class WebProvider implements com.heytap.cloud.router.service.WebProvider {
    private static final String TAG = "WebProvider";
    /**
     * The request code given to startActivityForResult; the calling activity's onActivityResult
     * gets it back when the web page closes.
     */
    private static final int REQUEST_CODE_WEB = 0x3eb;

    /**
     * Null until setup receives a non-null context; navigate uses it only when the route brings no
     * context of its own.
     */
    private Context appContext;

    @Override
    public void init(Context context) {
        setup(context);
    }

    @Override
    public void setup(Context context) {
        if (context != null) {
            // When getApplicationContext returns null, the given context itself is kept.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // The web pages' WebViews come from the pool (BaseWebExtFragment takes a TimeoutCheckWebView from
        // it), and their JS APIs are registered with the uws agent and the cloud_common and business registrars.
        if (appContext instanceof Application) {
            WebViewPool.newConfig((Application) appContext)
                    .setFactory(wrapper -> new TimeoutCheckWebView(wrapper))
                    .apply();
            new UwsAgent.Builder(appContext, "ocloud").build();
            JsApiRegistrar.registerAll();
            JsApiRegistry.registerAll();
        }
    }

    @Override
    public void navigate(@NonNull RouteBuilder routeBuilder) {
        String url = routeBuilder.getPath();
        Context context = routeBuilder.getContext() != null ? routeBuilder.getContext() : appContext;
        if (context == null || TextUtils.isEmpty(url)) {
            CloudLog.warn(TAG, "navigate: no context or url");
            return;
        }
        Bundle ext = new Bundle();
        if (routeBuilder.getExtras() != null) {
            ext.putAll(routeBuilder.getExtras());
        }
        // Put after the route's extras are copied, so these two keys replace any extras of the
        // same name.
        ext.putString("extra_url", url);
        ext.putString("enter_from", routeBuilder.getAction());
        int flags = 0;
        if (routeBuilder.getFlags() != null) {
            for (Integer flag : routeBuilder.getFlags()) {
                // Null entries add nothing and the rest are OR-ed together, so [A, null, B] gives
                // A | B.
                flags |= flag == null ? 0 : flag;
            }
        }
        if (routeBuilder.isClearTask()) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        }
        Activity activity = routeBuilder.getActivity();
        if (activity == null) {
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one, so the
            // flag is added whenever the route has no activity.
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        // A for-result route without an activity is not dropped: it falls through to the plain
        // start below, and no result comes back.
        if (routeBuilder.isForResult() && activity != null) {
            Intent intent = new Intent(activity, WebExtActivity.class).putExtra("$webext_uri", Uri.parse(url))
                    .putExtra("$webext_fragment", BaseWebExtFragment.class).putExtra("$webext_ext_bundle", ext).addFlags(flags);
            activity.startActivityForResult(intent, REQUEST_CODE_WEB);
            return;
        }
        new WebExtRouter().setUrl(url).setFragment(BaseWebExtFragment.class).addExt(ext).addFlag(flags).start(context);
    }
}
