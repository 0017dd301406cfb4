/*
 * Parcelable pair of a result code and module info, reported when a module's sync ends.
 * createFromParcel reads code first and moduleInfo second, matching the write order in
 * writeToParcel, and a null in either slot fails the non-null assertion. code is a var and can be
 * replaced after construction, and data-class equality compares both fields.
 */
package com.heytap.cloud.backuprestore.callback.data

import android.os.Parcel
import android.os.Parcelable

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class ModuleSyncEndData(
    var code: BackupRestoreCode,
    val moduleInfo: BackupRestoreModuleInfo
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ModuleSyncEndData> {
        override fun newArray(size: Int): Array<ModuleSyncEndData?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): ModuleSyncEndData {
            val code: BackupRestoreCode = source.readParcelable(BackupRestoreCode::class.java.classLoader)!!
            return ModuleSyncEndData(code, source.readParcelable(BackupRestoreModuleInfo::class.java.classLoader)!!)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(this.code, flags)
        parcel.writeParcelable(this.moduleInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
