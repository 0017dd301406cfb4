package com.platform.usercenter.tech_support.visit.util;

import android.app.Activity;
import android.net.Uri;

/**
 * Finds which app started a page.
 */
public final class UcVisitPkgUtil {
    private UcVisitPkgUtil() {
    }

    /** The referrer's package (android-app://pkg), else the calling package, else "". */
    public static String getRefererCompat(Activity activity) {
        Uri referrer = activity.getReferrer();
        if (referrer != null && "android-app".equals(referrer.getScheme()) && referrer.getHost() != null) {
            return referrer.getHost();
        }
        String calling = activity.getCallingPackage();
        return calling == null ? "" : calling;
    }
}
