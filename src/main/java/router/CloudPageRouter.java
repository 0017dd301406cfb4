package router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.cloud.router.service.WebProvider;

import cloud.fendarel.CloudRouter;
import utils.CloudLog;
import utils.LinkOpener;

/**
 * Opens the app's pages: route paths ("/group/Page") through the route tables, web links in the
 * app's web page.
 */
public class CloudPageRouter {
    private static final String TAG = "CloudPageRouter";
    private static final String PATH_HOME = "/homepage/CloudSettingsActivity2";
    /** The cloud space screen, where space is upgraded. */
    private static final String PATH_SPACE = "/homepage/StorageSettingsActivityV0";

    public static void openWebPage(Context context, String url, String fromEnterId) {
        LinkOpener.open(context, url, fromEnterId);
    }

    public static void openWebView(Context context, String url, String fromEnterId) {
        LinkOpener.open(context, url, fromEnterId);
    }

    /** A route path opens its page; anything else opens as a web link. */
    public static void openPage(Context context, String url) {
        if (url != null && url.startsWith("/")) {
            CloudRouter.getInstance().route(url).navigateWith(context);
        } else {
            LinkOpener.open(context, url, "");
        }
    }

    /**
     * {@code forceLegacyGlobalRule}: this build's web route has no legacy-rule switch, so the page
     * opens under its current rules either way.
     */
    public static void openPageWithOptions(Context context, String url, String fromEnterId,
            boolean forceLegacyGlobalRule, boolean clearTask) {
        WebProvider webProvider = CloudRouter.getInstance().getService(WebProvider.class);
        if (context == null || TextUtils.isEmpty(url) || webProvider == null) {
            CloudLog.warn(TAG, "openPageWithOptions: nothing to open");
            return;
        }
        webProvider.navigate(new WebProvider.RouteBuilder(context).setPath(url).setAction(fromEnterId)
                .setClearTask(clearTask));
    }

    /** In the app's web page, or in the phone's browser. */
    public static void openUrl(Context context, String url, boolean useInnerBrowser) {
        if (useInnerBrowser) {
            LinkOpener.open(context, url, "");
        } else {
            startView(context, url);
        }
    }

    public static void openQuickApp(Context context, String uri) {
        startView(context, uri);
    }

    private static void startView(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openCloudHome(Context context) {
        CloudRouter.getInstance().route(PATH_HOME).navigateWith(context);
    }

    public static void openFindPhonePrivacy(Context context) {
        LinkOpener.openFindPhonePrivacy(context);
    }

    public static void jumpStorageUpWithSource(Context context, String source) {
        CloudRouter.getInstance().route(PATH_SPACE).withString("enter_from", source).navigateWith(context);
    }

    public static void jumpStorageUp(Context context) {
        jumpStorageUpWithSource(context, "");
    }

    public static void openSpaceUpgrade(Context context) {
        jumpStorageUp(context);
    }

    public static void openUpgradePage(Context context) {
        jumpStorageUp(context);
    }
}
