/*
 * Fills the foot of a preference page with a row at least 24 dp high that takes no taps and stores
 * no value. After the parent bind it hides the title and icon, and it keeps the summary only when
 * one is set.
 */
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

/** The blank, unselectable space at the bottom of a preference page (shows its summary when set). */
public class COUIBottomPreference extends COUIPreference {

    private static final int HEIGHT_DP = 24;

    public COUIBottomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectable(false);
        setPersistent(false);
    }

    @Override
    public void onBindViewHolder(@javax.annotation.Nullable PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The dp height becomes pixels at each bind, for example round(24 × 2.75) = 66 px at
        // density 2.75.
        holder.itemView.setMinimumHeight(Math.round(HEIGHT_DP * getContext().getResources().getDisplayMetrics().density));
        hide(holder.findViewById(android.R.id.title));
        hide(holder.findViewById(android.R.id.icon));
        View summary = holder.findViewById(android.R.id.summary);
        // Only a null summary is hidden, so a summary that is set still shows in the blank row.
        if (summary != null && getSummary() == null) {
            summary.setVisibility(View.GONE);
        }
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
