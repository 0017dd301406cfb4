/*
 * A settings-list row for the device-restore selection page that inflates its own category layout
 * and, on each bind, copies the preference summary and a stored backup time into two text views of
 * that layout. Setting the backup time triggers a rebind, so the shown text follows the field.
 */
package com.cloud.base.commonsdk.backup.restore.preference;

import com.heytap.cloud.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;

public class CloudDeviceRestoreSelectionPagePreference extends COUIPreference {

    private CharSequence backupTime;

    /**
     * Each shorter constructor forwards null attributes or zero style values, so every path ends
     * in the four-argument constructor that sets the layout.
     */
    public CloudDeviceRestoreSelectionPagePreference(Context context) {
        this(context, null);
    }

    public CloudDeviceRestoreSelectionPagePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudDeviceRestoreSelectionPagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CloudDeviceRestoreSelectionPagePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The layout must contain both android.R.id.summary and cloud_data_time_category_title,
        // because onBindViewHolder casts both lookups to TextView and uses them without null
        // checks.
        setLayoutResource(R.layout.cloud_device_restore_selection_category_preference);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        summary.setText(getSummary());
        TextView title = (TextView) holder.findViewById(R.id.cloud_data_time_category_title);
        title.setText(getBackupTime());
    }

    /** The packet's backup time, shown as the category's title line. */
    public void setBackupTime(CharSequence backupTime) {
        this.backupTime = backupTime;
        // notifyChanged asks the hosting list to rebind this row, which reruns onBindViewHolder
        // and shows the new time.
        notifyChanged();
    }

    public CharSequence getBackupTime() {
        return backupTime;
    }
}
