/*
 * Pairs a task description with one of its module records so both travel through a Parcel
 * together. Each part is written as a nested Parcelable and read back in the same order with its
 * own class loader.
 */
package com.heytap.cloud.backuprestore.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo

@Keep
data class ModuleTransData(
    val brInfo: BackupRestoreInfo,
    val moduleInfo: BackupRestoreModuleInfo
) : Parcelable {

    /**
     * Both reads are forced non-null, so a parcel that holds null for either part makes
     * construction throw a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(BackupRestoreInfo::class.java.classLoader)!!,
        parcel.readParcelable(BackupRestoreModuleInfo::class.java.classLoader)!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(brInfo, flags)
        parcel.writeParcelable(moduleInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = ModuleTransDataCreator()
    }

    class ModuleTransDataCreator : Parcelable.Creator<ModuleTransData> {
        override fun createFromParcel(parcel: Parcel): ModuleTransData {
            return ModuleTransData(parcel)
        }

        override fun newArray(size: Int): Array<ModuleTransData?> {
            return arrayOfNulls(size)
        }
    }
}
