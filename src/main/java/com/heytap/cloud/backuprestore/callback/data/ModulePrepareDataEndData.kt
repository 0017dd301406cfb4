/*
 * Carries the result code and module info from the end of a module's data preparation through a
 * Parcel. writeToParcel writes code and then moduleInfo, and the Parcel constructor reads them
 * back in that same order. Both reads are non-null asserted, so a parcel missing either value
 * throws instead of building a partial object.
 */
package com.heytap.cloud.backuprestore.callback.data

import android.os.Parcel
import android.os.Parcelable

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class ModulePrepareDataEndData(
    val code: BackupRestoreCode,
    val moduleInfo: BackupRestoreModuleInfo
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ModulePrepareDataEndData> {
        override fun newArray(size: Int): Array<ModulePrepareDataEndData?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): ModulePrepareDataEndData {
            return ModulePrepareDataEndData(source)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readParcelable(BackupRestoreCode::class.java.classLoader)!!,
        parcel.readParcelable(BackupRestoreModuleInfo::class.java.classLoader)!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(this.code, flags)
        parcel.writeParcelable(this.moduleInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
