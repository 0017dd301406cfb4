/*
 * Customizes a switch preference row so that taps are passed to callbacks. On each bind it turns
 * off clicks on the switch widget, restyles the title and summary, and installs click handlers on
 * the whole row and on the summary. These handlers replace the click handler the base binding set
 * on the row. Row taps go to the item listener, and summary taps fall back to it.
 */
package com.heytap.cloud.backup.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;
import com.garberex.appcompat.preference.COUISwitchPreference;

import logging.Logger;

public class BackupSwitchPreference extends COUISwitchPreference {

    private SummaryClickListener summaryClickListener;

    private ItemClickListener itemClickListener;

    public BackupSwitchPreference(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BackupSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackupSwitchPreference(Context context) {
        super(context);
    }

    /**
     * The handlers read this field only when clicked, so a listener set after binding still takes
     * effect.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Must run first so the base class binds the views before the handlers below replace the
        // row's click handler.
        super.onBindViewHolder(holder);

        // The cast assumes the view with the switch_widget id implements Checkable.
        Checkable checkable = (Checkable) holder.findViewById(android.R.id.switch_widget);
        // With its clicks turned off, taps on the switch are handled by the row instead.
        holder.findViewById(android.R.id.switch_widget).setClickable(false);
        TextView switchTitle = holder.itemView.findViewById(android.R.id.title);
        switchTitle.setText(getTitle());
        switchTitle.setTextAppearance(R.style.textStyle);

        // Captured once at bind time, so the logged value is the state when the row was bound, not
        // when it is tapped.
        final boolean checked = checkable.isChecked();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("BackupSwitchPreference", "itemView:" + checked);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        });

        TextView summary = holder.itemView.findViewById(android.R.id.summary);
        summary.setTextAppearance(R.style.textStyleCategory);
        // The summary gets its own handler, so taps on it go to summaryClickListener when one is set,
        // and otherwise to the row listener.
        summary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("BackupSwitchPreference", "summaryView:" + checked);
                if (summaryClickListener != null) {
                    summaryClickListener.onSummaryClick();
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        });
    }

    /**
     * The handlers here ignore the boolean this returns.
     */
    public interface SummaryClickListener {
        boolean onSummaryClick();
    }

    public interface ItemClickListener {
        boolean onItemClick(View v);
    }

}
