package com.heytap.nearx.uikit.utils;

import android.content.Context;

import theme.ThemeUtils;

/** The older UI kit's theme attribute reader. */
public final class NearThemeUtil {

    private NearThemeUtil() {
    }

    public static int getAttrColor(Context context, int attr) {
        return ThemeUtils.getAttrColor(context, attr);
    }
}
