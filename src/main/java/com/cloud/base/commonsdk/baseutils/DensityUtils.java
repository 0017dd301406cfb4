/*
 * Converts between dp and pixels and reads system bar heights from the framework's dimension
 * resources. The float overloads and px2dp always use the system display metrics. The Context
 * overloads use that context's resources, and the system's when it is null. Nothing is cached, so
 * every call reads the metrics afresh.
 */
package com.cloud.base.commonsdk.baseutils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/** dp/px conversions and the system bar sizes. Without a context the system's display metrics serve. */
public final class DensityUtils {

    private DensityUtils() {
    }

    private static Resources res(Context context) {
        return context != null ? context.getResources() : Resources.getSystem();
    }

    private static int toPixels(Resources resources, float dp) {
        // Multiplies dp by the display density and rounds to nearest: at density 2.75, 10 dp is
        // 27.5 and becomes 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static int dp2px(float dp) {
        return toPixels(Resources.getSystem(), dp);
    }

    public static int dp2px(Context context, int dp) {
        return toPixels(res(context), dp);
    }

    public static int dpToPx(float dp) {
        return toPixels(Resources.getSystem(), dp);
    }

    public static int dpToPx(Context context, int dp) {
        return toPixels(res(context), dp);
    }

    public static int toPx(Context context, int dp) {
        return toPixels(res(context), dp);
    }

    public static int dp(float dp) {
        return toPixels(Resources.getSystem(), dp);
    }

    public static int px2dp(int px) {
        // Float division, then rounding: 28 px at density 2.75 is 10.18, giving 10.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private static int systemDimen(Context context, String name) {
        Resources resources = res(context);
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the framework has no such dimension, so the height reads as
        // 0 and nothing throws.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    /** The navigation bar's height, which content at the bottom keeps clear of. */
    public static int getBottomInset(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    public static int getBottomMargin(Context context) {
        // Reads the same resource as getBottomInset, so the two always return the same value.
        return systemDimen(context, "navigation_bar_height");
    }
}
