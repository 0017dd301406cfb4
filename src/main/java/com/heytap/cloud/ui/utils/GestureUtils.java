package com.heytap.cloud.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.heytap.cloud.commonbase.utils.StatusBarUtils;

/** System bar sizes and navigation mode, and fitting lists and pop-ups to them. */
public final class GestureUtils {

    private GestureUtils() {
    }

    public static boolean isGestureNavigation(Context context) {
        return StatusBarUtils.isGestureNavigation(context);
    }

    /** True when the navigation bar shows buttons (no gesture navigation). */
    public static boolean isVirtualKeyOpen(Context context) {
        return !isGestureNavigation(context) && getNavigationBarHeight(context) > 0;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return StatusBarUtils.getNavigationBarHeight(context);
    }

    public static void setNavigationBarColor(Window window, int color) {
        StatusBarUtils.setNavigationBarColor(window, color);
    }

    /**
     * Under gesture navigation a list scrolls under the gesture bar: its last row gets the bar's
     * height of room below it.
     */
    public static void configureGestures(Activity activity, View list) {
        if (list == null || !isGestureNavigation(activity)) {
            return;
        }
        if (list instanceof ViewGroup) {
            ((ViewGroup) list).setClipToPadding(false);
        }
        list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(),
                list.getPaddingBottom() + getNavigationBarHeight(activity));
    }

    /** Starts the pop-up's content below the bar it is anchored to. */
    public static void setActionBarAndContentTopPadding(View anchor, View popView) {
        if (anchor != null && popView != null) {
            popView.setPadding(popView.getPaddingLeft(), anchor.getHeight(), popView.getPaddingRight(),
                    popView.getPaddingBottom());
        }
    }
}
