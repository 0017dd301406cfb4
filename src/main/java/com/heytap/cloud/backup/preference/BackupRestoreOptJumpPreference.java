/*
 * A concrete option row whose constructors chain to the four-argument one with the
 * cloudJumpPreferenceStyle attribute and a fixed style resource; it adds no behaviour of its own,
 * keeping the base class's layout and icon sizing.
 */
package com.heytap.cloud.backup.preference;

import com.heytap.cloud.R;
import android.content.Context;
import android.util.AttributeSet;

public class BackupRestoreOptJumpPreference extends BackupRestoreOptPreference {
    public BackupRestoreOptJumpPreference(Context context) {
        this(context, null);
    }

    public BackupRestoreOptJumpPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.cloudJumpPreferenceStyle);
    }

    public BackupRestoreOptJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 2131886698);
    }

    public BackupRestoreOptJumpPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
