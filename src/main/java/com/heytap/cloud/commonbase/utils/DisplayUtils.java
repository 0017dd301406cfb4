/*
 * Screen and input helpers that mostly read the global application context's resources:
 * dp-to-pixel conversion, screen width, dark mode and its string flag, hiding the soft keyboard,
 * and right-to-left detection from the default locale.
 */
package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import app.context.GlobalContext;

import java.util.Locale;

/**
 * transform px & dp.
 */
public class DisplayUtils {

    /**
     * dpToPx.
     *
     * @param dp int arg.
     * @return int.
     */
    public static int dpToPx(int dp) {
        float density = GlobalContext.getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, so 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) ((float) dp * density + 0.5F);
    }

    /**
     * Width of the display in pixels, as the context's resources report it.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * is darkMode.
     *
     * @return boolean.
     */
    public static Boolean isDarkMode() {
        // Masks uiMode down to its night bits, so other uiMode flags do not affect the result.
        return (GlobalContext.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * get darkMode flag.
     *
     * @return boolean.
     */
    public static String getDarkModeFlag() {
        if (isDarkMode()) {
            // Dark mode maps to "2" and light mode to "1".
            return "2";
        } else {
            return "1";
        }
    }

    public static void hideSoftInput(View v) {
        InputMethodManager inputMethodManager =
            (InputMethodManager) GlobalContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // A flags value of 0 places no condition on hiding.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static boolean isRtlLayout() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
