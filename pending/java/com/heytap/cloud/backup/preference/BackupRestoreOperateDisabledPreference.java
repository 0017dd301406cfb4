/*
 * A backup or restore operation row that cannot be operated. Each constructor sets a null operate
 * click listener and swaps in another widget layout. On each bind, the title, summary and value
 * texts are recoloured with one theme colour attribute. A tip anchor view opens a popup with
 * tipText when tapped.
 */
package com.heytap.cloud.backup.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import color.ColorUtils;

import popup.BasePopup;

import xm.TipPopup;

/**
 * 不可点击的备份或恢复操作项
 */
public class BackupRestoreOperateDisabledPreference extends BackupRestoreOperatePreference {

    /**
     * Text for the tip popup; while it is null, tapping the anchor shows nothing.
     */
    private String tipText;
    /**
     * Looked up again on every bind, so it always refers to the currently bound row's view.
     */
    private View tipAnchor;

    public BackupRestoreOperateDisabledPreference(Context context) {
        super(context);
        // All three constructors repeat these two steps, so the row looks the same however it is
        // inflated.
        setOnOperateClickListener(null);
        setWidgetLayoutResource(2131492954);
    }

    public BackupRestoreOperateDisabledPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnOperateClickListener(null);
        setWidgetLayoutResource(2131492954);
    }

    public BackupRestoreOperateDisabledPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnOperateClickListener(null);
        setWidgetLayoutResource(2131492954);


    }

    private void showTip(View v) {
        if (tipText == null) {
            return;
        }
        // The popup is created per tap, dismisses itself, and is anchored to the tapped view.
        BasePopup tipPopup = new TipPopup(v.getContext(), 1);
        tipPopup.setAutoDismiss(true);
        tipPopup.setContent(tipText);
        tipPopup.showAt(v, 4);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Each lookup is null-checked, so a layout lacking any of these views is simply left
        // unstyled.
        TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setTextColor(ColorUtils.getColor(getContext(), 2130969135));
        }
        TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
        if (summaryView != null) {
            summaryView.setTextColor(ColorUtils.getColor(getContext(), 2130969135));

        }
        TextView valueView = (TextView) holder.findViewById(2131296396);
        if (valueView != null) {
            valueView.setTextColor(ColorUtils.getColor(getContext(), 2130969135));
        }
        tipAnchor = holder.findViewById(2131296477);
        if (tipAnchor != null) {
            // The anchor is enabled explicitly, and its click listener is replaced on each bind,
            // so only one handler is attached.
            tipAnchor.setEnabled(true);
            tipAnchor.setOnClickListener(v -> showTip(v));
        }
    }
}
