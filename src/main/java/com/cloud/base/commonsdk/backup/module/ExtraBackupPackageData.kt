/*
 * Carries one device's backup package details through an Android Parcel. writeToParcel emits the
 * six fields in a fixed order, and ExtraBackupPackageDataCreator reads them back in exactly that
 * order, so both sides must change together.
 */
package com.cloud.base.commonsdk.backup.module

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ExtraBackupPackageData(
    val deviceModel: String = "",
    val deviceSn: String = "",
    var lastBackupTime: Long = 0L,
    val packetSize: Long = 0L,
    val curDevice: Boolean = false,
    val enterId: String = "",
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceModel)
        dest.writeString(deviceSn)
        dest.writeLong(lastBackupTime)
        dest.writeLong(packetSize)
        // The Boolean travels as an int, 1 for true and 0 for false, and reading treats any
        // nonzero value as true.
        dest.writeInt(if (curDevice) 1 else 0)
        dest.writeString(enterId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExtraBackupPackageData> = ExtraBackupPackageDataCreator()
    }

    class ExtraBackupPackageDataCreator : Parcelable.Creator<ExtraBackupPackageData> {
        override fun createFromParcel(source: Parcel) =
            ExtraBackupPackageData(
                source.readString()!!,
                source.readString()!!,
                source.readLong(),
                source.readLong(),
                source.readInt() != 0,
                source.readString()!!,
            )

        override fun newArray(size: Int): Array<ExtraBackupPackageData?> {
            return arrayOfNulls(size)
        }
    }
}
