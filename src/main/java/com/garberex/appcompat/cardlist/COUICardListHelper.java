/*
 * Works out where a preference sits among the visible rows of its group and paints a row
 * background with matching corners. Only the first row rounds its top, only the last rounds its
 * bottom, and a lone row rounds both. The position codes equal COUICardListSelectedItemLayout's,
 * which lets such views take a code directly.
 */
package com.garberex.appcompat.cardlist;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

/** Card positions of rows in a group: 1 first, 2 middle, 3 last, 4 alone; and their backgrounds. */
public final class COUICardListHelper {

    public static final int NONE = 0;
    public static final int HEAD = 1;
    public static final int MIDDLE = 2;
    public static final int TAIL = 3;
    public static final int FULL = 4;

    private COUICardListHelper() {
    }

    /** The preference's position among the visible preferences of its group. */
    public static int getPositionInGroup(Preference preference) {
        PreferenceGroup parent = preference.getParent();
        if (parent == null) {
            return FULL;
        }
        // index stays -1 unless the preference itself is a visible child of the group; hidden
        // siblings are skipped so they never count as first or last.
        int index = -1;
        int visible = 0;
        for (int i = 0; i < parent.getPreferenceCount(); i++) {
            Preference child = parent.getPreference(i);
            if (!child.isVisible()) {
                continue;
            }
            if (child == preference) {
                index = visible;
            }
            visible++;
        }
        // Example: four children, the third hidden, the target fourth, gives index 2 and visible
        // 3, so TAIL; a hidden target gives FULL.
        if (index < 0 || visible == 1) {
            return FULL;
        }
        if (index == 0) {
            return HEAD;
        }
        return index == visible - 1 ? TAIL : MIDDLE;
    }

    /** Rounds the row's card corners for its position. */
    public static void setItemCardBackground(View view, int position) {
        if (view == null) {
            return;
        }
        if (view instanceof COUICardListSelectedItemLayout) {
            ((COUICardListSelectedItemLayout) view).setPositionInGroup(position);
            return;
        }
        // 16 dp radius, for example 44 px at density 2.75.
        float r = 16 * view.getResources().getDisplayMetrics().density;
        float top = position == HEAD || position == FULL ? r : 0;
        float bottom = position == TAIL || position == FULL ? r : 0;
        GradientDrawable card = new GradientDrawable();
        card.setColor(0xFFFFFFFF);
        // GradientDrawable takes x/y radius pairs clockwise from top-left, so the first four
        // values round the top corners and the last four the bottom ones.
        card.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        view.setBackground(card);
    }
}
