/*
 * A resume-backup operation type. Its config is written inline through the config's own
 * writeToParcel, not as a nested Parcelable, and is followed by the Type name.
 */
package com.heytap.cloud.backuprestore.core.backup.data

import android.os.Parcel
import android.os.Parcelable

import com.heytap.cloud.backuprestore.core.backup.ResumeBackupConfig
import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType
import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType.Type

class ResumeBackupType(
    val config: ResumeBackupConfig,
    override val type: Type = Type.RESUME_BACKUP
) : BackupRestoreOperateType(type) {
    override fun writeToParcel(out: Parcel, flags: Int) {
        config.writeToParcel(out, flags)
        out.writeString(type.name)
    }

    companion object CREATOR : Parcelable.Creator<ResumeBackupType> {
        override fun createFromParcel(parcel: Parcel): ResumeBackupType {
            // Reads the config first, then maps the stored name back with Type.valueOf. valueOf
            // throws on a name that is not a Type constant, but decoding does not depend on
            // constant order.
            return ResumeBackupType(ResumeBackupConfig.CREATOR.createFromParcel(parcel), Type.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<ResumeBackupType?> {
            return arrayOfNulls(size)
        }
    }
}
