package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks of the app's screens.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** True when every one of the permissions is granted to the app. */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The location data of photos (ACCESS_MEDIA_LOCATION) is not granted yet, so it is to be asked. */
    public static boolean shouldRequestMediaLocation(Context context) {
        return !hasPermissions(context, "android.permission.ACCESS_MEDIA_LOCATION");
    }

    public static boolean needRequestMediaLocation(Context context) {
        return shouldRequestMediaLocation(context);
    }
}
