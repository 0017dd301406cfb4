/*
 * A jump-style preference whose constructors each chain down to the four-argument one, filling in
 * the cloudJumpPreferenceStyle attribute and a fixed style resource; that constructor then sets
 * its own layout resource.
 */
package com.heytap.cloud.backup.preference;

import com.heytap.cloud.R;
import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.preference.COUIPreference;

public class BackupRestoreIconCentralJumpPreference extends COUIPreference {
    public BackupRestoreIconCentralJumpPreference(Context context) {
        this(context, null);
    }

    public BackupRestoreIconCentralJumpPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.cloudJumpPreferenceStyle);
    }

    public BackupRestoreIconCentralJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 2131886698);
    }

    public BackupRestoreIconCentralJumpPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Set after super, so this layout replaces any layout chosen during the parent
        // constructor.
        setLayoutResource(2131492932);
    }


}
