/*
 * An option row with a tips widget that, when tapped, shows the stored tips text in a popup dialog
 * anchored to the tapped view.
 */
package com.heytap.cloud.backup.preference;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;
import com.heytap.cloud.ui.utils.LayoutDirectionDialog;

import ui.tooltip.BaseDialog;

public class BackupRestoreOptTipsPreference extends BackupRestoreOptPreference {

    private View tipsView;
    private String tipsText;

    public BackupRestoreOptTipsPreference(Context context) {
        super(context);
        setWidgetLayoutResource(2131492939);
    }

    private void showTips(View view) {
        // With no tips text, a tap does nothing, so the widget can be enabled and still show
        // nothing.
        if(tipsText==null) return;
        BaseDialog dialog = new LayoutDirectionDialog(view.getContext(), 1);
        dialog.setCancelable(true);
        dialog.setMessage(tipsText);
        dialog.showAt(view, 4);

    }

    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
        // Only re-enables the widget when it is already bound; text set before binding is read at
        // tap time anyway.
        if(this.tipsView!=null) {
            this.tipsView.setEnabled(true);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.tipsView = holder.findViewById(R.id.tips);
        if(this.tipsView!=null) {
            tipsView.setEnabled(true);
            // A fresh listener is set on each bind and reads tipsText only when clicked.
            this.tipsView.setOnClickListener(view -> onTipClicked(view));
        }
    }

    private void onTipClicked(View view) {
        showTips(view);
    }
}
