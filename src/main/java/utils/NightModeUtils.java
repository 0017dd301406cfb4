package utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.heytap.cloud.commonbase.utils.StatusBarUtils;

/** Night mode and the window style of pages in it. */
public final class NightModeUtils {

    private NightModeUtils() {
    }

    public static boolean isNightMode(Configuration config) {
        return config != null && (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isNightMode() {
        return isNightMode(Resources.getSystem().getConfiguration());
    }

    /** Transparent status bar with light icons over the page's dark content. */
    public static void applyWindowStyle(View decorView, Activity activity) {
        StatusBarUtils.setTransparent(activity.getWindow());
        StatusBarUtils.setLightStatusBar(activity, false);
    }
}
