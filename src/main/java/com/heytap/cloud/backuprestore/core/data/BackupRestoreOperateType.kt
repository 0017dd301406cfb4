/*
 * Wraps one backup or restore operation kind so it can be passed as a Parcelable. The kind is
 * written as its enum ordinal and read back by indexing Type.values(), so both sides must use the
 * same order of Type entries.
 */
package com.heytap.cloud.backuprestore.core.data

import android.os.Parcel
import android.os.Parcelable

/**
 * @description 备份恢复操作类型
 */
open class BackupRestoreOperateType(open val type: Type) : Parcelable {

    enum class Type {
        UN_SET, AUTO_BACKUP, MANUAL_BACKUP, RESUME_BACKUP, MANUAL_RESTORE, RESUME_RESTORE
    }

    /**
     * An ordinal outside the range of Type throws here, and reordering or inserting entries
     * changes which kind a given integer decodes to.
     */
    constructor(parcel: Parcel) : this(Type.values()[parcel.readInt()])

    override fun toString(): String {
        return "BackupRestoreOperateType(type=$type)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type.ordinal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BackupRestoreOperateType> {
        override fun createFromParcel(parcel: Parcel): BackupRestoreOperateType {
            return BackupRestoreOperateType(parcel)
        }

        override fun newArray(size: Int): Array<BackupRestoreOperateType?> {
            return arrayOfNulls(size)
        }
    }
}
