/*
 * Opens secure web pages through CloudRouter: openSecureWeb targets the secure web activity,
 * openCodeWebExt the web ext activity hosting the secure code fragment. Both log and return on a
 * null context or empty url, and both append common parameters plus the current enter id index to
 * the url.
 */
package app.ui2;

import track.EnterId;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.UrlUtils;

import cloud.fendarel.CloudRouter;
import cloud.fendarel.RouterRequest;

import java.io.Serializable;

import utils.CloudLog;

public class JumpHelper {

    public static void openSecureWeb(Context context, String password, String title, final boolean forResult, boolean finishCurrent, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            CloudLog.error("JumpHelper", "jumpWebActivity url is empty or context is null. url = " + url);
            return;
        }
        RouterRequest route = CloudRouter.getInstance().route("/secure/SecureWebActivity");
        route.withString("extra_url", UrlUtils.appendCommonParams(url,EnterId.getCurrentEnterIdIndex()));
        route.withString("extra_head_view_title", title);
        route.withString("extra_password", password);
        // Result mode needs an Activity; any other context falls back to plain navigation, and the
        // result arrives under request code 1000.
        if (forResult && (context instanceof Activity)) {
            route.navigateForResult((Activity) context, 1000);
        } else {
            route.navigateWith(context);
        }
        // Finishing happens after navigation starts and only for an Activity context.
        if (finishCurrent && (context instanceof Activity)) {
            ((Activity) context).finish();
        }
    }

    public static void openCodeWebExt(Activity activity, String url, String title, boolean withLicense, Serializable password) {
        if (activity == null || TextUtils.isEmpty(url)) {
            CloudLog.error("JumpHelper", "jumpWebActivity url is empty or context is null. url = " + url);
            return;
        }
        RouterRequest route = CloudRouter.getInstance().route("/web/CloudWebExtActivity");
        route.withString("extra_fragment_router_path", "/secure/SecureCodeWebFragment");
        route.withString("extra_url", UrlUtils.appendCommonParams(url,EnterId.getCurrentEnterIdIndex()));
        route.withString("extra_head_view_title", title);
        route.withSerializable("extra_password", password);
        // The license flag is added only when true, so its absence marks the off case.
        if (withLicense) {
            route.withBoolean("cloud_action_license", true);
        }
        route.navigateWith(activity);
        // Unlike openSecureWeb, the caller is finished on every successful call.
        activity.finish();
    }

}
