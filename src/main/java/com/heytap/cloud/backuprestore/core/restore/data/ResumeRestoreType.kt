/*
 * Carries a resume restore config and its operation type as a Parcelable. The config writes its
 * own fields inline rather than as a nested parcelable, and the type name follows. CREATOR reads
 * both back in that order.
 */
package com.heytap.cloud.backuprestore.core.restore.data

import android.os.Parcel
import android.os.Parcelable

import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType
import com.heytap.cloud.backuprestore.core.restore.ResumeRestoreConfig

/**
 * Description :  resume restore type result
 */
class ResumeRestoreType(config: ResumeRestoreConfig,
                        override val type: Type = Type.RESUME_RESTORE) : BackupRestoreOperateType(type) {
    /**
     * Other classes can read this property, but only this class can reassign it.
     */
    var config: ResumeRestoreConfig = config
        private set

    override fun writeToParcel(out: Parcel, flags: Int) {
        config.writeToParcel(out, flags)
        out.writeString(type.name)
    }


    companion object CREATOR : Parcelable.Creator<ResumeRestoreType> {
        override fun createFromParcel(parcel: Parcel): ResumeRestoreType {
            // Type.valueOf throws if the name in the parcel matches no Type constant.
            return ResumeRestoreType(ResumeRestoreConfig.CREATOR.createFromParcel(parcel),
                    Type.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<ResumeRestoreType?> {
            return arrayOfNulls(size)
        }

    }

}
