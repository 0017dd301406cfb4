/*
 * Static checks of the platform SDK level, alone or combined with the OplusBuild SDK version.
 */
package com.heytap.cloud.pure.util;

import android.os.Build;

import com.oplus.os.OplusBuild;

public class BuildVersionUtils {

    /**
     * android 14+
     */
    public static boolean isAndroid14OrAbove() {
        // Greater than TIRAMISU (33) is the same as API 34 or above.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * android 13+ and oplus sdk >= 34
     */
    public static boolean isOplusAndroid14OrAbove() {
        // Android 13 passes this check, so a 13 device whose OplusBuild SDK version is 34 or more
        // also counts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }
        return OplusBuild.VERSION.SDK_VERSION >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /**
     * android 14+ and oplus sdk >= 30
     */
    public static boolean isAndroid14WithOplusAtLeast30() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU
                && OplusBuild.VERSION.SDK_VERSION >= Build.VERSION_CODES.R;
    }

}
