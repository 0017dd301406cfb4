/*
 * A jump preference that differs from its parent only in a smaller summary text: after the parent
 * binds the row, the TextView found by android.R.id.summary is set to 12sp.
 */
package com.heytap.cloud.atlas.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIJumpPreference;

public class AtlasNearJumpPreference extends COUIJumpPreference {
    public AtlasNearJumpPreference(Context context) {
        super(context);
    }

    public AtlasNearJumpPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AtlasNearJumpPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public AtlasNearJumpPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // Cast and used without a null check, so the bound layout must contain a summary view.
        // Setting the size after super.onBindViewHolder makes 12sp the final value.
        TextView textView = (TextView) preferenceViewHolder.itemView.findViewById(android.R.id.summary);
        // 12sp, reapplied on every bind.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
    }
}
