/*
 * Opens the page a URL points to, choosing browser, in-app web page or deeplink from an appType
 * string code. run() can be handed to another thread or a handler. It holds the caller's context
 * only weakly and uses the global context if that one has been collected. openNextPage can also be
 * called directly, with no Runnable.
 */
package com.heytap.cloud.operation.inspirit;

import android.content.Context;
import android.net.Uri;

import app.config3.AppConstants;
import app.context.GlobalContext;
import utils.CloudLog;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;
import route.helper.RouteHelper;

import java.lang.ref.WeakReference;

class SchemeLoginRunnable implements Runnable {
    private static final String TAG = "SchemeLoginRunnable";

    /**
     * Held weakly so a pending runnable does not keep an activity alive; run() uses the global
     * context instead once this is cleared.
     */
    private final WeakReference<Context> contextRef;

    private final String appType;

    private final String url;

    public SchemeLoginRunnable(Context context, String url, String appType) {
        this.contextRef = new WeakReference<>(context);
        this.appType = appType;
        this.url = url;
    }

    @Override
    public void run() {
        CloudLog.debug(TAG, " run called.");

        Context context = contextRef.get();
        if (context == null) {
            CloudLog.debug(TAG, " run doNothing on Context null use applicationContext instead.");
            context = GlobalContext.getContext();
        }

        openNextPage(context, url, appType);
    }

    public static void openNextPage(Context context, String url, String appType) {
        CloudLog.debug(TAG, "OpenNextPage: appType = " + appType + ", url = " + url);
        // 外部H5
        if ("2".equals(appType)) {
            try {
                boolean isSamlPlatformBrowserInstalled =
                        ThirdAppInfoHelper.isPackageInstalled(context, AppConstants.browserPackage);
                // The flag tells the route helper whether the browser package named in
                // AppConstants is installed.
                RouteHelper.jumpToBrowser(context, url, isSamlPlatformBrowserInstalled);
            } catch (Exception e) {
                CloudLog.error(TAG, "start browser h5 activity fail  " + e);
            }
        }
        // 内部h5
        else if ("1".equals(appType) || url.startsWith("http") || url.startsWith("https")) {
            try {
                RouteHelper.openWebPage(context, url, "");
            } catch (Exception e) {
                CloudLog.error(TAG, "start inner h5 activity fail!!" + e);
            }
        }

        // 端内跳转
        else if ("3".equals(appType) || "4".equals(appType)) {
            // 跳转deepLink
            try {
                RouteHelper.jumpToDeeplink(context, Uri.parse(url), null, null);
            } catch (Exception e) {
                CloudLog.error(TAG, "start deeplink activity fail!!" + e);
            }
        } else {
            // Reached for any appType other than "1" to "4", including null, when url does not
            // start with "http".
            CloudLog.error(TAG, "onViewClick appType is null!");
        }
    }
}
