/*
 * A preference row that shows a fixed upgrade layout in the device backup list. Each shorter
 * constructor fills in a null or zero default and forwards to the four-argument constructor, which
 * is where all setup happens.
 */
package com.cloud.base.commonsdk.backup.restore.preference

import android.content.Context
import android.util.AttributeSet

import com.heytap.cloud.R
import com.garberex.appcompat.preference.COUIPreference

class DeviceBackupListUpgradePreference : COUIPreference {

    companion object {}

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        layoutResource = R.layout.preference_backup_list_upgrade
        z(false)
    }

}
