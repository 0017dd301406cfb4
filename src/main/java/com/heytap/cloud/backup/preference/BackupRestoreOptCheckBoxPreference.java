/*
 * A checkbox row whose checked flag lives in this object and is pushed to the checkbox on each
 * bind; a tap anywhere on the row toggles it. Binding must come before any tap, since toggle
 * writes to the checkbox found while binding.
 */
package com.heytap.cloud.backup.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

public class BackupRestoreOptCheckBoxPreference extends BackupRestoreOptPreference {
    protected boolean checked = false;


    protected COUICheckBox checkBox;

    public BackupRestoreOptCheckBoxPreference(Context context) {
        super(context);
        setWidgetLayoutResource(2131492961);
        setDividerStartMode(1);
        setReserveIconSpace(true);
    }

    protected void toggle() {
        checked = !checked;
        checkBox.setChecked(checked);
        // Only taps reach the listener; setChecked changes the state without calling it.
        if(checkListener!=null) {
            checkListener.onCheckChanged();
        }
    }

    public void setCheckListener(OnCheckChangedListener checkListener) {
        this.checkListener = checkListener;
    }

    private OnCheckChangedListener checkListener;

    public boolean isChecked() {
        return checked;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The widget layout must contain android.R.id.checkbox, as the result is used without a
        // null check.
        checkBox = (COUICheckBox) holder.findViewById(android.R.id.checkbox);
        BackupRestoreLog.info("BackupRestoreOptSwitchPreference", "checkBox isChecked = " + checked);
        checkBox.setChecked(checked);
        holder.itemView.setOnClickListener(onClickListener);
    }

    public void setChecked(boolean data) {
        BackupRestoreLog.info("BackupRestoreOptSwitchPreference", "setChecked " + data);
        // Setting the same value again does nothing and avoids a needless rebind; a new value
        // reaches the checkbox through notifyChanged rather than directly.
        if (checked != data) {
            checked = data;
            notifyChanged();
        }
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggle();
        }
    };

    public interface OnCheckChangedListener {
        void onCheckChanged();
    }
}
