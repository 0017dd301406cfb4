/*
 * Forwards both calls unchanged to COUICardListHelper, so results and background rules are exactly
 * that class's.
 */
package com.garberex.appcompat.cardlist;

import android.view.View;

import androidx.preference.Preference;

/** A shortcut to the card list helper: {@link COUICardListHelper}. */
public final class COUICardListHelperShortcut {

    private COUICardListHelperShortcut() {
    }

    public static int getPositionInGroup(Preference preference) {
        return COUICardListHelper.getPositionInGroup(preference);
    }

    public static void setItemCardBackground(View view, int position) {
        COUICardListHelper.setItemCardBackground(view, position);
    }
}
