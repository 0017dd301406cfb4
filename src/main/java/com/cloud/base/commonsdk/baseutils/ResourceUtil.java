/*
 * Reads strings, plurals, colours, dimensions and drawables from the app resources through
 * AppContextHolder's context, so callers need no Context of their own. Each call fetches that
 * context again.
 */
package com.cloud.base.commonsdk.baseutils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import app.support.AppContextHolder;

/**
 * Reads the app's resources through the application context.
 */
public class ResourceUtil {

    public static Resources getResources() {
        return AppContextHolder.getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Same as getFormattedString: the args fill the string's format placeholders.
     */
    public static String getStringWithArgs(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    public static String getQuantityString(int resId, int quantity, Object... args) {
        return getResources().getQuantityString(resId, quantity, args);
    }

    public static String getPluralString(int resId, int quantity, Object... args) {
        return getResources().getQuantityString(resId, quantity, args);
    }

    /**
     * ContextCompat picks the theme-aware lookup on platforms that offer it.
     */
    public static int getColor(int resId) {
        return ContextCompat.getColor(AppContextHolder.getContext(), resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppContextHolder.getContext(), resId);
    }

    public static int dp2px(float dp) {
        // applyDimension multiplies by the display density, then Math.round gives the nearest
        // pixel: 1.5 dp at density 3.0 is 4.5, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
