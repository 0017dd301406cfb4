package utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.heytap.cloud.commonbase.utils.StatusBarUtils;

/** Screen size classes and the window set-up of pages on large screens. */
public final class ScreenUtils {

    private static final int LARGE_SCREEN_MIN_DP = 600;

    private ScreenUtils() {
    }

    public static boolean isLargeScreen(Configuration config) {
        return config != null && config.smallestScreenWidthDp >= LARGE_SCREEN_MIN_DP;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Lets the page's content draw under a transparent status bar. */
    public static void adaptDecorView(View decorView, Activity activity) {
        StatusBarUtils.setTransparent(activity.getWindow());
    }

    public static void adaptStatusBar(View decorView, Activity activity) {
        StatusBarUtils.setTransparent(activity.getWindow());
    }

    /** Options for starting a page: the platform's default transition. */
    public static Bundle getStartOptions() {
        return ActivityOptions.makeBasic().toBundle();
    }
}
