/*
 * An automatic-backup operation type that records where the backup came from and an optional
 * extra. It round-trips through a Parcel with its Type stored by ordinal.
 */
package com.heytap.cloud.backuprestore.core.backup.data

import android.os.Parcel
import android.os.Parcelable

import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType
import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType.Type

class AutoBackupType(
    val backupFrom: Int,
    val extra: BackupRestoreExtra?,
    type: Type = Type.AUTO_BACKUP
) : BackupRestoreOperateType(type) {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(backupFrom)
        dest.writeParcelable(extra, flags)
        // Storing the ordinal means the writer and reader must share the same order of Type
        // constants, or a parcel decodes to a different constant.
        dest.writeInt(type.ordinal)
    }

    /**
     * Reads fields in write order. extra may come back null, and an ordinal outside Type.values()
     * throws an index exception.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable(BackupRestoreExtra::class.java.classLoader),
        Type.values()[parcel.readInt()]
    )

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AutoBackupType> {
        override fun createFromParcel(parcel: Parcel): AutoBackupType {
            return AutoBackupType(parcel)
        }

        override fun newArray(size: Int): Array<AutoBackupType?> {
            return arrayOfNulls(size)
        }
    }
}
