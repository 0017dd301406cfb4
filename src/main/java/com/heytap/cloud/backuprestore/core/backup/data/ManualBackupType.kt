/*
 * A manual-backup operation type that wraps a ManualBackupConfig. It writes the config as a nested
 * Parcelable followed by the Type ordinal, and its Parcel constructor reads them back in that
 * order.
 */
package com.heytap.cloud.backuprestore.core.backup.data

import android.os.Parcel
import android.os.Parcelable

import com.heytap.cloud.backuprestore.core.backup.ManualBackupConfig
import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType
import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType.Type

class ManualBackupType(
    val config: ManualBackupConfig,
    type: Type = Type.MANUAL_BACKUP
) : BackupRestoreOperateType(type) {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(config, flags)
        dest.writeInt(type.ordinal)
    }

    constructor(parcel: Parcel) : this(
        parcel.readParcelable<ManualBackupConfig>(ManualBackupConfig::class.java.classLoader)!!,
        Type.values()[parcel.readInt()]
    )

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ManualBackupType> {
        override fun createFromParcel(parcel: Parcel): ManualBackupType {
            return ManualBackupType(parcel)
        }

        override fun newArray(size: Int): Array<ManualBackupType?> {
            return arrayOfNulls(size)
        }
    }
}
