/*
 * Remembers the row view it was most recently bound to and offers it as the view its divider
 * aligns to. Before the first bind, it falls back to the parent's choice.
 */
package com.heytap.cloud.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;

public class CloudWithDividerPreference extends COUIPreference {

    private View dividerAlignView;

    public CloudWithDividerPreference(Context context) {
        super(context);
    }

    public CloudWithDividerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudWithDividerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getDividerStartAlignView() {
        if(dividerAlignView != null){
            return dividerAlignView;
        }
        return super.getDividerStartAlignView();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // With recycled views, this is whichever row view this preference was last bound to, kept
        // until the next bind.
        this.dividerAlignView = holder.itemView;
    }
}
