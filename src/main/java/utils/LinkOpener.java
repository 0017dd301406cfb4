package utils;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloud.router.service.WebProvider;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cloud.fendarel.CloudRouter;

/**
 * Opens links in the app's web page (through the router's {@link WebProvider}).
 */
public class LinkOpener {
    private static final String TAG = "LinkOpener";
    private static final String FIND_PHONE_PRIVACY_URL = "https://cloud.example/findphone/privacy.html";

    /**
     * @param fromEnterId where the page was opened from (kept as the route's action)
     */
    public static void open(Context context, String url, String fromEnterId) {
        if (context == null || TextUtils.isEmpty(url)) {
            CloudLog.warn(TAG, "open: no context or url");
            return;
        }
        WebProvider webProvider = CloudRouter.getInstance().getService(WebProvider.class);
        if (webProvider == null) {
            CloudLog.error(TAG, "open: no web provider");
            return;
        }
        webProvider.navigate(new WebProvider.RouteBuilder(context).setPath(url).setAction(fromEnterId));
    }

    public static void openUrl(Context context, String url) {
        open(context, url, "");
    }

    public static void openUrl(Context context, String url, String fromEnterId) {
        open(context, url, fromEnterId);
    }

    public static void openFindPhonePrivacy(Context context) {
        open(context, FIND_PHONE_PRIVACY_URL, "");
    }

    /** The URL as one query parameter value (UTF-8). */
    public static String encode(String url) {
        return url == null ? "" : URLEncoder.encode(url, StandardCharsets.UTF_8);
    }
}
