/*
 * Packs the resume origin, the cellular-data switch and an optional BackupRestoreExtra into a
 * Parcel, then rebuilds them in the same order.
 */
package com.heytap.cloud.backuprestore.core.backup

import android.os.Parcel
import android.os.Parcelable

import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra

/**
 * config of resuming backup.
 */
data class ResumeBackupConfig(
    val resumeFrom: Int,
    val runInCellularData: Boolean = false,
    val extra: BackupRestoreExtra? = null
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(resumeFrom)
        out.writeInt(if (runInCellularData) 1 else 0)
        // A 0 or 1 marker tells the reader whether extra follows. For example, a null extra writes
        // only three ints: resumeFrom, the switch, and 0.
        if (extra == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            extra.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ResumeBackupConfig> {
        override fun createFromParcel(parcel: Parcel): ResumeBackupConfig {
            return ResumeBackupConfig(
                parcel.readInt(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    BackupRestoreExtra.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<ResumeBackupConfig?> {
            return arrayOfNulls(size)
        }
    }
}
