/*
 * Carries a manual restore config and its operation type between components as a Parcelable.
 * writeToParcel writes the config and then the type ordinal, and the Parcel constructor that
 * CREATOR calls reads them back in that same order.
 */
package com.heytap.cloud.backuprestore.core.restore.data

import android.os.Parcel
import android.os.Parcelable

import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfig

/**
 *  Description :  Manual recovery of different types of recovery interface.
 */
class ManualRestoreType(val config: ManualRestoreConfig, type: Type = Type.MANUAL_RESTORE) : BackupRestoreOperateType(type) {
    override fun describeContents(): Int {
        return 0

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(config, flags)
        dest.writeInt(type.ordinal)
    }

    /**
     * The ordinal indexes Type.values(), so writer and reader must share the same enum order, and
     * a null config fails at the !! check.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable(ManualRestoreConfig::class.java.classLoader)!!, Type.values()[parcel.readInt()])


    companion object CREATOR : Parcelable.Creator<ManualRestoreType> {
        override fun createFromParcel(parcel: Parcel): ManualRestoreType {
            return ManualRestoreType(parcel)
        }

        override fun newArray(size: Int): Array<ManualRestoreType?> {
            return arrayOfNulls(size)
        }
    }
}
