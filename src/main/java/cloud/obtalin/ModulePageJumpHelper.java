/*
 * Checks and performs jumps to a page described by a numeric jump type and a string value. Type 1
 * opens a web page under a configured host, 2 a quick app, 3 the browser, 4 another app, 5 a deep
 * link and 6 a cloud app page. The support check probes installed handlers for types 4 and 5 only
 * and accepts every other type whenever the value is non-empty.
 */
package cloud.obtalin;

import track.EnterId;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.ActivityUtils;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigCenter;
import com.heytap.cloud.router.bridge.IntentInfo;

import router.handler.IntentHandler;

import java.lang.ref.WeakReference;

import route.helper.RouteHelper;

import utils.CloudLog;

import thread.ThreadUtils;

public final class ModulePageJumpHelper {

    /**
     * Type 4 parses the value as JSON into an IntentInfo and asks IntentHandler whether it can
     * resolve it, and type 5 builds an ACTION_VIEW intent with the value as a URI. For example,
     * type 3 with value "x" returns true without a check, while a null context or empty value
     * returns false for any type.
     */
    public static boolean isSupportJumpModulePage(Context context, int jumpType, String value) {
        CloudLog.info("ModulePageUrlJumpHelper", "isSupportJumpModulePage type = " + jumpType + ", value = " + value);
        if (context == null || TextUtils.isEmpty(value)) {
            return false;
        }
        if (jumpType == 4) {
            return new IntentHandler().canResolve(context, GsonUtil.fromJson2(value,
                    IntentInfo.class));
        } else if (jumpType == 5) {
            return ActivityUtils.isIntentResolvable(context, new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
        }
        return true;
    }

    public static void jumpToModulePage(Context context, int jumpType, String value) {
        CloudLog.info("ModulePageUrlJumpHelper", "jumpToModulePage type = " + jumpType + ", value = " + value);
        if (context == null || TextUtils.isEmpty(value)) {
            return;
        }
        switch (jumpType) {
            case 1:
                // The host lookup runs on a ThreadUtils worker, so the task captures only a weak
                // reference to the context. If the context is collected before the task runs, no
                // page opens.
                final WeakReference<Context> weakContext = new WeakReference<>(context);
                ThreadUtils.execute(() -> jumpWithHost(weakContext, value));
                break;
            case 2:
                RouteHelper.jumpToQuickApp(context, value, EnterId.getCurrentEnterIdIndex());
                break;
            case 3:
                RouteHelper.jumpToBrowser(context, value,
                        false);
                break;
            case 4:
                RouteHelper.jumpToOtherApp(context, value);
                break;
            case 5:
                RouteHelper.jumpToDeeplink(context, Uri.parse(value), null,
                        null);
                break;
            case 6:
                RouteHelper.jumpToCloudApp(context, value);
                break;
            default:
                break;
        }
    }

    /**
     * The URL is the host with the value appended as is, so host "h" and value "/p" give "h/p". An
     * empty host stops the jump after it is logged.
     */
    private static void jumpWithHost(final WeakReference<Context> weakContext, final String value) {
        final String host = CloudAppConfigCenter.getWebDataHost();
        CloudLog.info("ModulePageUrlJumpHelper", "jumpToModulePage host = " + host);
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (weakContext.get() == null) {
            return;
        }
        RouteHelper.openWebPage(weakContext.get(), host + value, "");
    }
}
