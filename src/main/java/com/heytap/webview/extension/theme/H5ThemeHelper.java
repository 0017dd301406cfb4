package com.heytap.webview.extension.theme;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Keeps pages in the app's day or night theme: the night flag follows the last configuration seen,
 * and a page gets the WebView's own dark rendering only when it allows it.
 */
public final class H5ThemeHelper {
    private static volatile boolean nightMode;

    private H5ThemeHelper() {
    }

    public static boolean isNightMode() {
        return nightMode;
    }

    public static void notifyThemeChanged(Activity activity, Configuration configuration) {
        Configuration config = configuration != null ? configuration
                : activity != null ? activity.getResources().getConfiguration() : null;
        if (config != null) {
            nightMode = (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
    }

    @SuppressWarnings("deprecation")
    public static void initTheme(WebView webView, boolean allowForceDark) {
        if (webView == null) {
            return;
        }
        notifyThemeChanged(null, webView.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.getSettings().setForceDark(nightMode && allowForceDark
                    ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
    }
}
