/*
 * Carries a required source string and an optional alarm text across a Parcel; writeToParcel and
 * the creator must handle the two strings in the same order, source first, then alarmInfo.
 */
package com.heytap.cloud.backuprestore.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class BackupRestoreExtra(
    val source: String,
    var alarmInfo: String? = null,
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(source)
        out.writeString(alarmInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BackupRestoreExtra> = BackupRestoreExtraCreator()
    }

    class BackupRestoreExtraCreator : Parcelable.Creator<BackupRestoreExtra> {
        /**
         * Rebuilding throws a NullPointerException if the first string read is null, while
         * alarmInfo may come back null.
         */
        override fun createFromParcel(parcel: Parcel): BackupRestoreExtra =
            BackupRestoreExtra(parcel.readString()!!, parcel.readString())

        override fun newArray(size: Int): Array<BackupRestoreExtra?> {
            return arrayOfNulls(size)
        }
    }
}
