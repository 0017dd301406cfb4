/*
 * Holds three long sizes that default to zero and makes them Parcelable by writing them as
 * consecutive longs. The creator reads them back by position, so the order totalSize, residueSize,
 * prepareSize must match on both sides.
 */
package com.heytap.cloud.backuprestore.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class BackupRestoreExtSpaceInfo(
    val totalSize: Long = 0,
    val residueSize: Long = 0,
    val prepareSize: Long = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(totalSize)
        out.writeLong(residueSize)
        out.writeLong(prepareSize)
    }

    @Keep
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BackupRestoreExtSpaceInfo> = BackupRestoreExtSpaceInfoCreator()
    }

    class BackupRestoreExtSpaceInfoCreator : Parcelable.Creator<BackupRestoreExtSpaceInfo> {
        override fun createFromParcel(parcel: Parcel): BackupRestoreExtSpaceInfo {
            // Arguments are matched by position, so a reading order that differs from
            // writeToParcel would swap values without any error.
            return BackupRestoreExtSpaceInfo(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<BackupRestoreExtSpaceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
