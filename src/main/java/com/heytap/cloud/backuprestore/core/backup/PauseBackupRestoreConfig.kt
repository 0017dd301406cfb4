/*
 * Pairs where a pause came from with a BackupRestoreCode and moves both across a Parcel: the int
 * first, then the code as a nested Parcelable.
 */
package com.heytap.cloud.backuprestore.core.backup

import android.os.Parcel
import android.os.Parcelable

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class PauseBackupRestoreConfig(
    val pauseFrom: Int,
    val pauseCode: BackupRestoreCode
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(pauseFrom)
        out.writeParcelable(pauseCode, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PauseBackupRestoreConfig> {
        override fun createFromParcel(parcel: Parcel): PauseBackupRestoreConfig {
            return PauseBackupRestoreConfig(
                parcel.readInt(),
                parcel.readParcelable<BackupRestoreCode>(PauseBackupRestoreConfig::class.java.classLoader)!!,
            )
        }

        override fun newArray(size: Int): Array<PauseBackupRestoreConfig?> {
            return arrayOfNulls(size)
        }
    }
}
