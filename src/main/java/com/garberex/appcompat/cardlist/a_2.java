package com.garberex.appcompat.cardlist;

import android.view.View;

import androidx.preference.Preference;

/** The card list helper under its short name: {@link COUICardListHelper}. */
public final class a_2 {

    private a_2() {
    }

    public static int b(Preference preference) {
        return COUICardListHelper.getPositionInGroup(preference);
    }

    public static void d(View view, int position) {
        COUICardListHelper.setItemCardBackground(view, position);
    }
}
