/*
 * Parcelable device summary. writeToParcel writes its private fields, and the secondary
 * constructor reads them back; the CREATOR companion calls that constructor.
 */
package com.heytap.cloud.backup.bean

import android.os.Parcel
import android.os.Parcelable

data class BackupDeviceViewData(
    private val deviceSn: String? = "",
    private val deviceType: Int = 0,
    private val deviceModel: String? = "",
    private val totalSize: Long = 0,
    private val curDevice: Boolean = false
):Parcelable {
    /**
     * Read order must match writeToParcel exactly: string, int, string, long, byte. Any mismatch
     * shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceSn)
        dest.writeInt(deviceType)
        dest.writeString(deviceModel)
        dest.writeLong(totalSize)
        // The Boolean is stored as one byte, 1 or 0. The constructor maps any non-zero byte back
        // to true.
        dest.writeByte(if (curDevice) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BackupDeviceViewData> {
        override fun createFromParcel(parcel: Parcel): BackupDeviceViewData {
            return BackupDeviceViewData(parcel)
        }

        override fun newArray(size: Int): Array<BackupDeviceViewData?> {
            return arrayOfNulls(size)
        }
    }
}
