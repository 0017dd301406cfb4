/*
 * Parcelable wrapper around one BackupRestoreExtSpaceInfo that writes no data of its own.
 * writeToParcel delegates to the space info, and the creator reads the value back through
 * BackupRestoreExtSpaceInfo.CREATOR, so both sides follow that class's field order.
 */
package com.heytap.cloud.backuprestore.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class BackupRestoreExtInfo(val spaceInfo:BackupRestoreExtSpaceInfo):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        spaceInfo.writeToParcel(out, flags)
    }

    @Keep
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, where the Parcelable framework looks it up
         * by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BackupRestoreExtInfo> = BackupRestoreExtInfoCreator()
    }

    class BackupRestoreExtInfoCreator : Parcelable.Creator<BackupRestoreExtInfo> {
        override fun createFromParcel(parcel: Parcel): BackupRestoreExtInfo {
            return BackupRestoreExtInfo(
                BackupRestoreExtSpaceInfo.CREATOR.createFromParcel(
                    parcel)
            )
        }

        override fun newArray(size: Int): Array<BackupRestoreExtInfo?> {
            return arrayOfNulls(size)
        }
    }
}
