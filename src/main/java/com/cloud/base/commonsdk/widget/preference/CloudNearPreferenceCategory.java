/*
 * A preference category that restyles its title after the parent class has bound the view, giving
 * it the cloud secondary text appearance. The three constructors pass straight through to the
 * parent, for creation in code and from XML.
 */
package com.cloud.base.commonsdk.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.heytap.cloud.R;

/**
 * A preference group whose title has the secondary text look of the other cloud preferences.
 */
public class CloudNearPreferenceCategory extends COUIPreferenceCategory {

    public CloudNearPreferenceCategory(Context context) {
        super(context);
    }

    public CloudNearPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudNearPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The style is set after super, so it acts on the view the parent has just bound.
        super.onBindViewHolder(holder);
        View title = holder.findViewById(android.R.id.title);
        // The instanceof check also skips layouts without an android.R.id.title view, where
        // findViewById returns null.
        if (title instanceof TextView) {
            ((TextView) title).setTextAppearance(R.style.TextAppearance_Cloud_Secondary);
        }
    }
}
