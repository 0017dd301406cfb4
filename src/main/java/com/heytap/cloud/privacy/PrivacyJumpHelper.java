/*
 * Opens the user agreement or privacy policy web page. The URL is resolved on a background thread
 * from ModuleConfigManager, and the page opens through RouteHelper with the caller's context if it
 * is still reachable, otherwise with the global context.
 */
package com.heytap.cloud.privacy;

import android.content.Context;
import android.text.TextUtils;

import app.config4.ModuleConfigManager;
import app.context.GlobalContext;
import utils.CloudLog;
import com.heytap.cloud.server.config.module.url.WebUrlConstants;
import route.helper.RouteHelper;
import thread.ThreadUtils;

import java.lang.ref.WeakReference;

public class PrivacyJumpHelper {

    public static void openUserAgreement(Context context, String pkgId) {
        openUrl(context, WebUrlConstants.UrlType.USER_AGREEMENT, pkgId, true);
    }

    public static void openPrivacyPolicy(Context context, String pkgId) {
        openUrl(context, WebUrlConstants.UrlType.PRIVACY, pkgId, true);
    }

    /**
     * Both public entry points pass true for isLandscape, which is handed on unchanged; the
     * caller's context is held weakly during the lookup.
     */
    private static void openUrl(Context context, WebUrlConstants.UrlType urlType, String pkgId, boolean isLandscape) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        ThreadUtils.runInBackground(() -> loadAndOpenUrl(urlType, weakReference, pkgId, isLandscape));
    }

    private static void loadAndOpenUrl(WebUrlConstants.UrlType urlType, WeakReference<Context> weakReference, String pkgId,
                                       boolean isLandscape) {
        String url = ModuleConfigManager.INSTANCE.getWebUrl(urlType);
        // With no URL the failure is only logged; nothing opens and the caller is not told.
        if (TextUtils.isEmpty(url)) {
            CloudLog.error("License.PrivacyJumpHelper", "url is null or empty");
            return;
        }
        // Falls back to the global context once the caller's context has been cleared.
        Context context = weakReference.get() != null ? weakReference.get() : GlobalContext.getContext();
        RouteHelper.openWebPageWithFlags(context, url, pkgId, isLandscape, false, null);
    }
}
