/*
 * Holds one shared instance whose single call passes the context on to COUIThemeOverlay's shared
 * instance, which lays the kit's style over the theme and keeps values already set.
 */
package com.garberex.appcompat.theme;

import android.content.Context;

/** A shortcut to the theme overlay: {@link COUIThemeOverlay}. */
public final class COUIThemeOverlayShortcut {

    private static final COUIThemeOverlayShortcut INSTANCE = new COUIThemeOverlayShortcut();

    private COUIThemeOverlayShortcut() {
    }

    public static COUIThemeOverlayShortcut getInstance() {
        return INSTANCE;
    }

    public void applyThemeOverlays(Context context) {
        COUIThemeOverlay.getInstance().applyThemeOverlays(context);
    }
}
