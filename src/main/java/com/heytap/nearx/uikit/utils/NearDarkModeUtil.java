package com.heytap.nearx.uikit.utils;

import android.content.Context;

import ui.darkmode.DarkModeUtils;

/** The UI kit's dark-mode check: the app's {@link DarkModeUtils}. */
public class NearDarkModeUtil {

    public static boolean isNightMode(Context context) {
        return DarkModeUtils.isNightMode(context);
    }
}
