package com.garberex.appcompat.panel;

import android.content.Context;
import android.content.res.Resources;

/**
 * The UI kit's navigation-bar helpers for panels: whether the system shows a navigation bar, and
 * its height.
 */
public final class COUINavigationBarUtil {

    private COUINavigationBarUtil() {
    }

    /** Whether the system shows a navigation bar. */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** The navigation bar's height in pixels, 0 when the system defines none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
