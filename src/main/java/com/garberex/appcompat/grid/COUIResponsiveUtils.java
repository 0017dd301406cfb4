package com.garberex.appcompat.grid;

import android.content.Context;

/**
 * The responsive grid: a window narrower than 600 dp is small (4 columns), one narrower than
 * 840 dp medium (8 columns), a wider one large (12 columns).
 */
public final class COUIResponsiveUtils {

    public static final int SMALL_MAX_DP = 600;
    public static final int MEDIUM_MAX_DP = 840;

    private COUIResponsiveUtils() {
    }

    public static boolean isSmallScreenDp(int widthDp) {
        return widthDp < SMALL_MAX_DP;
    }

    public static boolean isSmallScreen(Context context, int widthPx) {
        return isSmallScreenDp(toDp(context, widthPx));
    }

    /** A large window on a tablet: wide (840 dp or more) and not narrower than tall. */
    public static boolean isLargePadWindow(Context context, int widthDp, int heightDp) {
        return widthDp >= MEDIUM_MAX_DP && widthDp >= heightDp;
    }

    /** The number of grid columns across a window this wide. */
    public static int columnCount(int widthDp) {
        if (widthDp < SMALL_MAX_DP) {
            return 4;
        }
        return widthDp < MEDIUM_MAX_DP ? 8 : 12;
    }

    public static int toDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
