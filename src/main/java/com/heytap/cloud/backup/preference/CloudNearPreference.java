/*
 * A plain Preference that takes cloudNearPreferenceStyle as its default style attribute. On every
 * bind it sets the summary's text appearance and shows or hides a status icon according to
 * statusVisibility, which starts as GONE. Failures while finding or casting those views are caught
 * and logged instead of thrown.
 */
package com.heytap.cloud.backup.preference;

import com.heytap.cloud.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import logging.Logger;

public class CloudNearPreference extends Preference {
    /**
     * 定义上下文对象
     */
    private Context context;
    /**
     * 控制状态图标的显示
     */
    private int statusVisibility = View.GONE;

    public CloudNearPreference(Context context) {
        // Delegates to the two-argument constructor, so the context field is stored on this path
        // as well.
        this(context, null);
    }

    public CloudNearPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.cloudNearPreferenceStyle);
        // Only the one- and two-argument constructors store context; the three-argument
        // constructor leaves the field null.
        this.context = context;
    }

    public CloudNearPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The summary is styled before the status icon is looked up, so if the icon is missing the
        // summary keeps its appearance and only a log entry is written.
        try {
            ((TextView) holder.itemView.findViewById(android.R.id.summary)).setTextAppearance(2131887850);
            ((ImageView) holder.itemView.findViewById(2131296678)).setVisibility(statusVisibility);
        } catch (Exception e) {
            Logger.e("NearJumpPreference", "statusView not Find");
        }
    }
}
