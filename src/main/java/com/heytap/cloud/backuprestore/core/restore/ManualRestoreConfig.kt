/*
 * Carries the settings for one manual restore as a Parcelable: the backup package source and time,
 * the original device, the modules to restore, and flags for auto-restore and resumable restore,
 * plus an optional extra block. The parcel constructor must read fields in exactly the order that
 * writeToParcel writes them, or every later field is misread.
 */
package com.heytap.cloud.backuprestore.core.restore

import android.os.Parcel
import android.os.Parcelable

data class ManualRestoreConfig(
    /**
     * 备份存在来源，本机为自己设备ID，旧设备为对应旧设备ID，OSS为枚举常量ID
     */
    val pkgID: String,
    val pkgName: String?,
    val backupTime: Long,

    /**
     * 原设备ID
     */
    val device: String?,
    val moduleList: ArrayList<String>,
    val deviceName: String?,
    var autoRestore: Boolean,
    val extra: ManualRestoreConfigExtra? = null,

    /**
     * 是否可断点
     */
    var resumable: Boolean = false,

    /**
     * 断点重试次数
     */
    val retryCount: Int,
) : Parcelable {

    /**
     * A null string reads back as "", so a null pkgName, device or deviceName becomes "" after a
     * round trip. The !! relies on moduleList being non-null when it is written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.createStringArrayList()!!,
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readTypedObject(ManualRestoreConfigExtra.CREATOR),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pkgID)
        parcel.writeString(pkgName)
        parcel.writeLong(backupTime)
        parcel.writeString(device)
        parcel.writeStringList(moduleList)
        parcel.writeString(deviceName)
        // Booleans travel as one byte, 1 or 0. Any non-zero byte reads back as true.
        parcel.writeByte(if (autoRestore) 1 else 0)
        // writeTypedObject marks whether extra is null, so readTypedObject in the constructor
        // returns null for a missing extra.
        parcel.writeTypedObject(extra, flags)
        parcel.writeByte(if (resumable) 1 else 0)
        parcel.writeInt(retryCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "device: $device, module: $moduleList"
    }

    companion object CREATOR : Parcelable.Creator<ManualRestoreConfig> {
        override fun createFromParcel(parcel: Parcel): ManualRestoreConfig {
            return ManualRestoreConfig(parcel)
        }

        override fun newArray(size: Int): Array<ManualRestoreConfig?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * True only when the package source ID equals the original device ID; for example, "d1" and
     * "d1". A null or "" device never matches a non-empty pkgID.
     */
    fun isSameDevice(): Boolean {
        return pkgID == device
    }
}
