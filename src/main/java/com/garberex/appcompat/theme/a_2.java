package com.garberex.appcompat.theme;

import android.content.Context;

/** The theme overlay under its short name: {@link COUIThemeOverlay}. */
public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 i() {
        return INSTANCE;
    }

    public void b(Context context) {
        COUIThemeOverlay.getInstance().applyThemeOverlays(context);
    }
}
