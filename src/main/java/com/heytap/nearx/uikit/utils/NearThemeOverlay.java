package com.heytap.nearx.uikit.utils;

import com.garberex.appcompat.theme.COUIThemeOverlay;

/** The older UI kit's name for {@link COUIThemeOverlay}. */
public final class NearThemeOverlay extends COUIThemeOverlay {

    private static final NearThemeOverlay INSTANCE = new NearThemeOverlay();

    private NearThemeOverlay() {
    }

    public static NearThemeOverlay getInstance() {
        return INSTANCE;
    }
}
