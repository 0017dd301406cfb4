/*
 * Packs an operation type and an integer origin into a Parcel so the pair can be passed between
 * components. The enum is sent by its constant name and rebuilt from that name, so the fields must
 * be read in the order they were written.
 */
package com.heytap.cloud.backuprestore.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType

@Keep
data class BackupRestoreExtraInfo(
    val operateType: BackupRestoreOperateType.Type,
    val from: Int
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The reader matches by name, not position, and valueOf throws IllegalArgumentException if
        // its enum has no constant with that name.
        out.writeString(operateType.name)
        out.writeInt(from)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BackupRestoreExtraInfo> = BackupRestoreExtraInfoCreator()
    }

    class BackupRestoreExtraInfoCreator : Parcelable.Creator<BackupRestoreExtraInfo> {
        override fun createFromParcel(parcel: Parcel): BackupRestoreExtraInfo =
            BackupRestoreExtraInfo(
                BackupRestoreOperateType.Type.valueOf(parcel.readString()!!),
                parcel.readInt()
            )

        override fun newArray(size: Int): Array<BackupRestoreExtraInfo?> {
            return arrayOfNulls(size)
        }
    }
}
