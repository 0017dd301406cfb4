/*
 * An option row with a switch that mirrors a checked flag held here; only setChecked changes the
 * flag, which reaches the switch on bind and, once bound, at once.
 */
package com.heytap.cloud.backup.preference;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.couiswitch.COUISwitch;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

public class BackupRestoreOptSwitchPreference extends BackupRestoreOptPreference {
    private boolean checked = false;
    private COUISwitch switchWidget;

    public BackupRestoreOptSwitchPreference(Context context) {
        super(context);
        setWidgetLayoutResource(2131493125);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        switchWidget = (COUISwitch)holder.findViewById(android.R.id.switch_widget);
        BackupRestoreLog.info("BackupRestoreOptSwitchPreference", "mSwitch="+ switchWidget +",isChecked = " + checked);
        if(switchWidget !=null) {
            // The switch ignores its own touches, so its state changes only through setChecked.
            switchWidget.setClickable(false);
            switchWidget.setChecked(checked);
        }
    }

    public void setChecked(boolean data) {
        BackupRestoreLog.info("BackupRestoreOptSwitchPreference", "setChecked " + data);
        // Before the first bind, switchWidget is null and the value waits for onBindViewHolder;
        // after that, it goes straight to the switch without a rebind.
        this.checked = data;
        if(switchWidget!=null) {
            switchWidget.setChecked(checked);
        }
    }
}
