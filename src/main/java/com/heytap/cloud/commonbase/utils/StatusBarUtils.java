package com.heytap.cloud.commonbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Status and navigation bar helpers: transparent bars drawn over by the content, bar colours from
 * colour resources, dark (light-bar) or light icons, and the bars' sizes.
 */
public final class StatusBarUtils {

    /** Value of Settings.Secure "navigation_mode" for gesture navigation. */
    private static final int NAV_MODE_GESTURE = 2;
    /** Height to width ratio from which a phone counts as full screen (no chin, no bezel). */
    private static final float FULL_SCREEN_RATIO = 1.86f;

    private StatusBarUtils() {
    }

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtil.dp2px(dp);
    }

    private static int systemDimen(Context context, String name) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getTopInsetHeight(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    public static int getBottomOffset(Context context) {
        return getNavigationBarHeight(context);
    }

    public static boolean isGestureNavigation(Context context) {
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == NAV_MODE_GESTURE;
    }

    public static boolean isLargeScreen(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFullScreen(Context context) {
        if (context == null) {
            return false;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide >= FULL_SCREEN_RATIO;
    }

    /** The bottom bar takes the toolbar's height on full-screen phones and large screens. */
    public static boolean useToolbarHeight(Context context) {
        return isFullScreen(context) || isLargeScreen(context);
    }

    /** Lets the content draw under a transparent status bar. */
    public static void setTransparent(Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void initWindow(Window window) {
        setTransparent(window);
    }

    public static void setTranslucentStatus(Window window) {
        setTransparent(window);
    }

    public static void setTransparentStatusBar(Window window) {
        setTransparent(window);
    }

    public static void setStatusBarTransparent(Window window) {
        setTransparent(window);
    }

    public static void setTransparentStatus(Activity activity) {
        if (activity != null) {
            setTransparent(activity.getWindow());
        }
    }

    public static void setImmersive(Activity activity) {
        setTransparentStatus(activity);
    }

    /** Dark icons on a light status bar when true, light icons when false. */
    public static void setLightStatusBar(Activity activity, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(darkIcons);
    }

    private static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Dark icons when true, light icons when false; null follows the night mode (dark icons by day). */
    public static void setStatusBarStyle(Activity activity, Boolean darkIcons) {
        if (activity != null) {
            setLightStatusBar(activity, darkIcons != null ? darkIcons : !isNightMode(activity));
        }
    }

    public static void setStatusBarMode(Activity activity, Boolean darkIcons) {
        setStatusBarStyle(activity, darkIcons);
    }

    public static void applyStatusBarStyle(Activity activity, boolean darkIcons) {
        setStatusBarStyle(activity, darkIcons);
    }

    /** Colours the status bar with the colour resource and sets its icons dark when darkIcons. */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        setLightStatusBar(activity, darkIcons);
    }

    public static void setStatusBar(Activity activity, int colorRes, boolean darkIcons) {
        setStatusBarColor(activity, colorRes, darkIcons);
    }

    /** Colours the navigation bar (a colour value, not a resource). */
    public static void setNavigationBarColor(Window window, int color) {
        if (window != null) {
            window.setNavigationBarColor(color);
        }
    }

    /** Colours the navigation bar with the colour resource and sets its icons dark when darkIcons. */
    public static void setNavigationBarColor(Activity activity, int colorRes, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightNavigationBars(darkIcons);
    }

    /** Both bars in the colour resource, their icons dark when darkIcons. */
    public static void setBarColor(Activity activity, int colorRes, boolean darkIcons) {
        setStatusBarColor(activity, colorRes, darkIcons);
        setNavigationBarColor(activity, colorRes, darkIcons);
    }
}
