/*
 * Carries an optional list of module records through a Parcel. The list is written as a typed list
 * and rebuilt with BackupRestoreModuleInfo.CREATOR, so a null list is written as a null marker and
 * reads back as null rather than empty.
 */
package com.heytap.cloud.backuprestore.core.restore

import android.os.Parcel
import android.os.Parcelable

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo

class RetryBean : Parcelable {
    /**
     * Only the constructors assign it; outside code can read the list but not replace it.
     */
    var moduleList: ArrayList<BackupRestoreModuleInfo>? = null
        private set

    constructor()

    constructor(moduleList: ArrayList<BackupRestoreModuleInfo>?): this() {
        this.moduleList = moduleList
    }

    constructor(parcel: Parcel): this() {
        this.moduleList = parcel.createTypedArrayList(BackupRestoreModuleInfo.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(moduleList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RetryBean> {
        override fun createFromParcel(parcel: Parcel): RetryBean {
            return RetryBean(parcel)
        }

        override fun newArray(size: Int): Array<RetryBean?> {
            return arrayOfNulls(size)
        }
    }
}
