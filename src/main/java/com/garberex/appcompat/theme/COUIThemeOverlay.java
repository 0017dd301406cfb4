package com.garberex.appcompat.theme;

import android.content.Context;
import android.util.TypedValue;

import com.heytap.cloud.R;

/**
 * Lays the UI kit's colour attributes (ThemeOverlay.COUI) over a context's theme; values the
 * theme already sets are kept.
 */
public class COUIThemeOverlay {

    private static final COUIThemeOverlay INSTANCE = new COUIThemeOverlay();

    protected COUIThemeOverlay() {
    }

    public static COUIThemeOverlay getInstance() {
        return INSTANCE;
    }

    public void applyThemeOverlays(Context context) {
        if (context != null) {
            context.getTheme().applyStyle(R.style.ThemeOverlay_COUI, false);
        }
    }

    /** True when the context's theme gives the UI kit's colours. */
    public boolean isColorTheme(Context context) {
        TypedValue value = new TypedValue();
        return context != null && context.getTheme().resolveAttribute(R.attr.couiColorPrimary, value, true);
    }
}
