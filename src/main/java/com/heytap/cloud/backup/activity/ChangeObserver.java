/*
 * Observes the Boolean result of one option change requested from BackUpDataTypeActivity, holding
 * the switch that was clicked and the checked state requested for it. Depending on the result, it
 * either shows a failure toast or sets the switch to that requested state.
 */
package com.heytap.cloud.backup.activity;

import com.heytap.cloud.R;

import androidx.lifecycle.Observer;

import com.heytap.cloud.backup.preference.BackupRestoreOptSwitchPreference;
import com.heytap.cloud.ui.utils.ToastUtils;

class ChangeObserver implements Observer<Boolean> {
    final BackUpDataTypeActivity activity;
    final BackupRestoreOptSwitchPreference preference;
    final boolean targetChecked;

    ChangeObserver(BackUpDataTypeActivity activity, BackupRestoreOptSwitchPreference preference, boolean targetChecked) {
        this.activity = activity;
        this.preference = preference;
        this.targetChecked = targetChecked;
    }

    @Override
    public void onChanged(Boolean success) {
        if (success) {
            ToastUtils.show(this.activity, this.activity.getString(R.string.backup_opt_modify_fail));
        } else {
            this.preference.setChecked(this.targetChecked);
        }
    }
}
