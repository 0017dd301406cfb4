/*
 * Static pass-through to COUICardListHelper so callers can keep this class name; both methods
 * return or act exactly as that helper's statics do, and the private constructor prevents
 * instances.
 */
package com.heytap.nearx.uikit.widget.cardlist;

import android.view.View;

import androidx.preference.Preference;

import com.garberex.appcompat.cardlist.COUICardListHelper;

/** The older UI kit's name for {@link COUICardListHelper}. */
public final class NearCardListHelper {

    private NearCardListHelper() {
    }

    public static int getPositionInGroup(Preference preference) {
        return COUICardListHelper.getPositionInGroup(preference);
    }

    public static void setItemCardBackground(View view, int position) {
        COUICardListHelper.setItemCardBackground(view, position);
    }
}
