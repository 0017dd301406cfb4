package com.heytap.cloud.commonbase.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** dp conversion, display size level and dark mode read from the system's resources. */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /** 1 when the display size is set smaller than the device's default, 2 at the default, 3 when larger. */
    public static int getDensityLevel() {
        int current = Resources.getSystem().getDisplayMetrics().densityDpi;
        int stable = DisplayMetrics.DENSITY_DEVICE_STABLE;
        if (current < stable) {
            return 1;
        }
        return current == stable ? 2 : 3;
    }

    public static boolean isDark() {
        int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
