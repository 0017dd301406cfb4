/*
 * Describes one backup or restore task and carries it between components as a Parcelable: its
 * direction, progress status, error, module list, package and device identifiers, and finish time.
 * The secondary constructor reads thirteen values in exactly the order writeToParcel writes them,
 * and the creator delegates to that constructor. Small query helpers derive the task kind from
 * backup and isManual, and whether the task is still running from status.
 */
package com.heytap.cloud.backuprestore.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

@Keep
class BackupRestoreInfo(
    var backup: Boolean = true,
    var status: Int = 0,
    var taskError: BackupRestoreCode = BackupRestoreCode.defaultCode(),
    var moduleList: List<BackupRestoreModuleInfo>? = null,
    var packageID: String = "",
    var packageName: String? = null,
    var deviceSn: String? = null,
    var isManual: Boolean = true,
    var isFromOldVersion: Boolean = false,
    /**
     * 扩展信息
     */
    var extraInfo: BackupRestoreExtraInfo? = null,
    var finishTime: Long = 0,   //结束时间戳
    var isForce: Boolean = false,
    var ssoid: String = "",
) : Parcelable {

    /**
     * Booleans travel as single bytes, and any nonzero byte reads as true. The !! throws if
     * taskError arrives null, while a null extraInfo or module list stays null. Any string read as
     * null becomes an empty string here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readParcelable(BackupRestoreCode::class.java.classLoader)!!,
        parcel.createTypedArrayList(BackupRestoreModuleInfo.CREATOR),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(BackupRestoreExtraInfo::class.java.classLoader),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (backup) 1 else 0)
        parcel.writeInt(status)
        // Written as a nested Parcelable with the same flags; the constructor reads it back using
        // that class's class loader.
        parcel.writeParcelable(taskError, flags)
        // writeTypedList marks a null list distinctly, and createTypedArrayList turns that mark
        // back into null rather than an empty list.
        parcel.writeTypedList(moduleList)
        parcel.writeString(packageID)
        parcel.writeString(packageName)
        parcel.writeString(deviceSn)
        parcel.writeByte(if (isManual) 1 else 0)
        parcel.writeByte(if (isFromOldVersion) 1 else 0)
        parcel.writeParcelable(extraInfo, flags)
        parcel.writeLong(finishTime)
        parcel.writeByte(if (isForce) 1 else 0)
        parcel.writeString(ssoid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = BackupRestoreInfoCreator()
    }

    class BackupRestoreInfoCreator : Parcelable.Creator<BackupRestoreInfo> {
        override fun createFromParcel(parcel: Parcel): BackupRestoreInfo {
            return BackupRestoreInfo(parcel)
        }

        override fun newArray(size: Int): Array<BackupRestoreInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 表示当前任务信息是否为自动备份
     */
    fun isAutoBackup() = backup && !isManual

    /**
     * 表示当前任务信息是否为手动备份
     */
    fun isManualBackup() = backup && isManual

    /**
     * 表示当前任务信息是否为恢复
     */
    fun isRestore() = !backup

    /**
     * 表示当前任务信息是否为备份
     */
    fun isBackup() = backup

    /**
     * 备份还原是否正在进行中
     */
    fun isBackupRestoreIng(): Boolean =
        status != OperateStatus.NONE.status
                && status != OperateStatus.FAILED.status
                && status != OperateStatus.COMPLETE.status
                && status != OperateStatus.CANCEL.status


    /**
     * Lists the scalar fields only: moduleList and extraInfo are left out, and taskError is
     * printed under the label errorCode.
     */
    override fun toString(): String {
        return "BackupRestoreInfo(backup=$backup, status=$status, errorCode=$taskError," +
                " packageID='$packageID', packageName=$packageName, deviceSn=$deviceSn," +
                " isManual=$isManual, isFromOldVersion=$isFromOldVersion, finishTime=$finishTime," +
                " isForce=$isForce, ssoid=$ssoid)"
    }
}
