/*
 * Shows a page's closing note as a row that takes no taps and stores no value. After the parent
 * bind it hides the title and icon, so only the summary stays.
 */
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

/** The unselectable text at the bottom of a preference page: its summary alone (no title, no icon). */
public class COUIPagerFooterPreference extends COUIPreference {

    public COUIPagerFooterPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectable(false);
        setPersistent(false);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Each view is checked for null, so a layout without a title or icon view binds without
        // error.
        View title = holder.findViewById(android.R.id.title);
        if (title != null) {
            title.setVisibility(View.GONE);
        }
        View icon = holder.findViewById(android.R.id.icon);
        if (icon != null) {
            icon.setVisibility(View.GONE);
        }
    }
}
