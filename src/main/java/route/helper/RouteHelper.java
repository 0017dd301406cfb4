/*
 * Static helpers that turn a URL, URI or JSON description into a navigation. The targets are an
 * ACTION_VIEW intent (browser, deep link or a fixed package), the system Wi-Fi settings, a
 * RouterHandler or IntentHandler run on parsed RouterInfo or IntentInfo, or a WebProvider route
 * built from a URL and an entry id. The class holds no state, and each method builds its request
 * and hands it on at once. The intent-based methods catch and log launch failures instead of
 * throwing; the JSON and web-page methods have no try block.
 */
package route.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import app.config3.AppConstants;
import utils.CloudLog;

import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.commonbase.utils.UrlUtils;
import com.heytap.cloud.router.bridge.IntentInfo;
import com.heytap.cloud.router.bridge.RouterInfo;
import com.heytap.cloud.router.service.WebProvider;

import cloud.fendarel.CloudRouter;

import router.handler.IntentHandler;
import router.handler.RouterHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteHelper {

    /**
     * Starting an activity from a Context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
     * so the flag is added only in that case. With usePackage true, the intent is limited to
     * AppConstants.browserPackage. If no activity in that package handles the URL, the start fails
     * and is only logged, and the caller gets no signal either way.
     */
    public static void jumpToBrowser(Context context, String url, boolean usePackage) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (usePackage) {
                intent.setPackage(AppConstants.browserPackage);
            }

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            CloudLog.error("CommonRouteHelper", "jumpToBrowser, e = " + e);
        }
    }

    /**
     * Returns false only when the JSON parses to null. True means the RouterHandler was started,
     * not that any screen opened.
     */
    public static boolean jumpToCloudApp(Context context, String routerInfoJson) {
        RouterInfo routerInfo = GsonUtil.fromJson2(routerInfoJson, RouterInfo.class);
        if (routerInfo == null) {
            CloudLog.error("CommonRouteHelper", "jumpToCloudApp, routerInfo is null");
            return false;
        }

        new RouterHandler().start(context, routerInfo);
        return true;
    }

    /**
     * A non-null type goes through setDataAndType because setting data and type one at a time
     * would clear the other. A null or empty extra bundle adds no extras.
     */
    public static void jumpToDeeplink(Context context, Uri uri, String type, Bundle extra) {
        try {
            Intent intent;
            if (type == null) {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, type);
            }
            if (extra != null && !extra.isEmpty()) {
                intent.putExtras(extra);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            CloudLog.error("CommonRouteHelper", "jumpToDeeplink, e = " + e);
        }
    }

    /**
     * Same contract as jumpToCloudApp, but the parsed IntentInfo goes to IntentHandler.
     */
    public static boolean jumpToOtherApp(Context context, String intentInfoJson) {
        IntentInfo intentInfo = GsonUtil.fromJson2(intentInfoJson, IntentInfo.class);
        if (intentInfo == null) {
            CloudLog.error("CommonRouteHelper", "jumpToOtherApp, intentInfo is null");
            return false;
        }

        new IntentHandler().start(context, intentInfo);
        return true;
    }

    public static void jumpToQuickApp(Context context, String url, String fromEnterId) {
        CloudLog.debug("CommonRouteHelper", "jumpToQuickApp, url: " + url);

        // A null or empty url returns after the debug log, with nothing started.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // fromEnterId is merged into the URL query as enter_id by UrlUtils.appendParams before
        // parsing.
        params.put("enter_id", fromEnterId);
        Uri uri = Uri.parse(UrlUtils.appendParams(url, params));

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.nearme.instant.platform");
        // NEW_TASK and CLEAR_TOP are set whatever the context type. Only the startActivity call
        // below sits inside the try, so only its failures are caught and logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CloudLog.error("CommonRouteHelper", "jumpToQuickApp, e = " + e);
        }
    }

    public static void jumpToWifiSetting(Context context) {
        if (context == null) {
            CloudLog.error("CommonRouteHelper", "jumpToWifiSetting, context is null");
            return;
        }
        // The flag is set once on this shared intent, so the fallback launch below reuses it with
        // only the action changed.
        Intent intent = new Intent();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            intent.setAction(Settings.ACTION_WIFI_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            CloudLog.error("CommonRouteHelper", "jumpToWifiSetting error, downgrade, e = " + e.getMessage());
            // If the Wi-Fi settings screen cannot be started, the broader wireless settings screen
            // is tried. A second failure is logged and dropped.
            try {
                intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(intent);
            } catch (Exception e2) {
                CloudLog.error("CommonRouteHelper", "jumpToWifiSetting error, e = " + e2.getMessage());
            }
        }
    }

    /**
     * The route is built before the service lookup, and fromEnterId is passed as the route action.
     * When CloudRouter returns no WebProvider, the call does nothing and logs nothing.
     */
    public static void openWebPage(Context context, String url, String fromEnterId) {
        WebProvider.RouteBuilder routeBuilder = new WebProvider.RouteBuilder(context)
                .setPath(url)
                .setAction(fromEnterId);
        WebProvider webProvider = CloudRouter.getInstance().getService(WebProvider.class);
        if (webProvider != null) {
            webProvider.navigate(routeBuilder);
        }
    }

    public static void openWebPageWithOptions(Context context, String url, String fromEnterId, boolean forceEnableGlobalRule, List<Integer> flags) {
        WebProvider.RouteBuilder routeBuilder = new WebProvider.RouteBuilder(context)
                .setPath(url)
                // this build's web route has no legacy global-rule switch: forceEnableGlobalRule is not passed on
                .setFlags(flags)
                .setAction(fromEnterId);
        WebProvider webProvider = CloudRouter.getInstance().getService(WebProvider.class);
        if (webProvider != null) {
            webProvider.navigate(routeBuilder);
        }
    }

    /**
     * Works like openWebPage, with clearTask, showLoading and data passed straight to the builder.
     */
    public static void openWebPageWithFlags(Context context, String url, String fromEnterId, boolean clearTask, boolean loading, String data) {
        WebProvider.RouteBuilder routeBuilder = new WebProvider.RouteBuilder(context)
                .setPath(url)
                .setAction(fromEnterId)
                .setClearTask(clearTask)
                .setShowLoading(loading)
                .setData(data);
        WebProvider webProvider = CloudRouter.getInstance().getService(WebProvider.class);
        if (webProvider != null) {
            webProvider.navigate(routeBuilder);
        }
    }
}
