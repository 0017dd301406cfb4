/*
 * A preference that only inflates activity_open_card_item_layout and, on each bind, fills its
 * hint_text view with a fixed string resource. All three constructors set the same layout, so the
 * result is the same whichever one is used.
 */
package com.heytap.cloud.backup.preference;

import com.heytap.cloud.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * activity_open_card_item_layout.xml的preference，只用来显示layout
 */
public class OpenGuidePreference extends Preference {
    public OpenGuidePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.activity_open_card_item_layout);
    }

    public OpenGuidePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.activity_open_card_item_layout);
    }

    public OpenGuidePreference(Context context) {
        super(context);
        setLayoutResource(R.layout.activity_open_card_item_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The cast assumes hint_text is a TextView in that layout.
        TextView tv = (TextView) holder.findViewById(R.id.hint_text);
        tv.setText(R.string.can_open_cloud_zenvevia_restore);
    }
}
