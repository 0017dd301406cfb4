/*
 * Sets up the app's web layer once at startup, from the application, a headers provider and a JS
 * config. The steps run in a fixed order: give each non-main process its own WebView data
 * directory, initialise the web extension library with a URL interceptor, configure the shared
 * WebView pool to build TimeoutCheckWebView instances, build the UwsAgent, register the JavaScript
 * bridge APIs through JsApiRegistrar, and finally hand the headers provider and JS config to the
 * preload manager.
 */
package webcore;

import android.app.Application;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.context.GlobalContext;
import utils.CloudLog;
import app.preload.CloudPreloadManager;
import app.preload.HeadersProvider;

import com.heytap.cloud.webcore.widget.TimeoutCheckWebView;
import com.heytap.webview.extension.WebExtConfiguration;
import com.heytap.webview.extension.WebExtManager;
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface;

import jsconfig.JsConfig;

import uws.core.UwsAgent;
import uws.core.WebViewPool;

public class WebCoreManager {

    public static void init(Application application, HeadersProvider headersProvider, JsConfig jsConfig) {
        CloudLog.info("WebCoreManager", "init");
        // Application.getProcessName exists only from API 28, the same level that added
        // WebView.setDataDirectorySuffix, so older devices skip the directory split entirely.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = Application.getProcessName();
            if (processName != null) {
                boolean isMainProcess = application.getPackageName().equals(processName);
                // Android does not let two processes of one app share a WebView data directory, so
                // each secondary process uses its own process name as a suffix; this has to happen
                // before any WebView is used in the process, which is why it runs ahead of the
                // WebView setup below.
                if (!isMainProcess) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        }

        // The interceptor lambda only forwards its three arguments to shouldIntercept.
        WebExtConfiguration config = new WebExtConfiguration.Builder()
                .setUrlInterceptor((fragmentInterface, originalUri, fixedUri) -> shouldIntercept(fragmentInterface, originalUri, fixedUri))
                .build();
        WebExtManager.init(application, config);

        // Every WebView the pool builds goes through the factory below, receiving the pool's
        // MutableContextWrapper as its context.
        WebViewPool.newConfig((Application) GlobalContext.getContext())
                .setMaxSize(-1)
                .setPreloadCount(1)
                .setFactory(new WebViewPool.WebViewFactory() {
                    @NonNull
                    @Override
                    public WebView create(MutableContextWrapper contextWrapper) {
                        return new TimeoutCheckWebView(contextWrapper);
                    }
                })
                .build();

        new UwsAgent.Builder(application, "ocloud")
                .setDebug(false)
                .build();

        JsApiRegistrar.registerAll();

        CloudPreloadManager.getInstance().initPreloadResources(application, headersProvider, jsConfig);
    }

    /**
     * Ignores all three arguments and returns false for every call.
     */
    private static boolean shouldIntercept(IJsApiFragmentInterface fragmentInterface, Uri originalUri, Uri fixedUri) {
        return false;
    }
}
