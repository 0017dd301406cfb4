/*
 * Holds three space figures (total, available, and what a backup needs) and moves them through a
 * Parcel as three longs. Each defaults to 0, and the creator reads them back in the same order
 * writeToParcel writes them.
 */
package com.heytap.cloud.backuprestore.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class BackupRestoreExtraSpaceInfo(
    val quota: Long = 0,                    // 总空间大小
    val availableAmount: Long = 0,          // 可用空间大小
    val backupRequireSpace: Long = 0,       // 备份所需空间
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(quota)
        out.writeLong(availableAmount)
        out.writeLong(backupRequireSpace)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BackupRestoreExtraSpaceInfo> = BackupRestoreExtraSpaceInfoCreator()
    }

    class BackupRestoreExtraSpaceInfoCreator : Parcelable.Creator<BackupRestoreExtraSpaceInfo> {
        /**
         * Reads are positional, so swapping any two writes or reads would silently swap values,
         * for example quota and availableAmount. All three are Long, so nothing would catch the
         * mix-up.
         */
        override fun createFromParcel(parcel: Parcel): BackupRestoreExtraSpaceInfo =
            BackupRestoreExtraSpaceInfo(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong()
            )

        override fun newArray(size: Int): Array<BackupRestoreExtraSpaceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
