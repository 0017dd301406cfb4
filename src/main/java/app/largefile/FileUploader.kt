/*
 * Checks a transfer task's preconditions, then hands the task to either a single-request uploader
 * or a chunked uploader. run() stops early when the task is already at flowStatus 200, has an
 * empty spaceId, has no obtainable rule id, or has a non-positive size. Every failure sets
 * errorCode and errorMsg before calling onPaused. The delegate is created inside a lock on this,
 * and requestStop takes the same lock: it forwards the stop to the delegate if one exists, or
 * otherwise sets isStop so run() returns before starting. The permission check also sets
 * fileEntity.resumable before the delegate runs.
 */
package app.largefile

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import app.permission.RuntimePermissionUtils
import chunk.ChunkPlanner
import cloud.bralanix.CloudFileIOUtil
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.impl.TransferErrorCode
import com.cloud.framework.io.impl.database.SyncDatabase
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import com.cloud.framework.io.impl.scheduler.StopListener
import transfer4.TransferTask
import transfer4.TransferTaskListener
import utils.CloudLog

class FileUploader(
    private val context: Context,
    private val fileEntity: FileTransferTaskEntity,
    private val listener: TransferTaskListener
) : TransferTask {
    private val tag = "IOFileUploader"
    /**
     * Stays null until run() passes the size check. It is read and written under the lock on this,
     * so requestStop sees either no delegate or a fully built one.
     */
    private var mFileUploaderImpl: TransferTask? = null
    /**
     * Set only when a stop arrives before the delegate exists. run() reads it inside the same
     * lock, right after assigning the delegate.
     */
    private var isStop = false

    override val taskEntity: FileTransferTaskEntity
        get() = fileEntity

    /**
     * With no delegate yet, the stop completes at once through onStopped. Otherwise the listener
     * and action are passed to the delegate, which decides when the stop is finished.
     */
    override fun requestStop(listener: StopListener, action: Int) {
        synchronized(this) {
            if (mFileUploaderImpl == null) {
                isStop = true
                listener.onStopped()
                CloudIoLog.logWarning(tag, "stop upload == null stopActionType:$action $fileEntity")
                return
            }
            CloudIoLog.logWarning(
                tag, "stop upload  " + mFileUploaderImpl
                        + " stopActionType:" + action + " " + fileEntity
            )
            mFileUploaderImpl?.requestStop(listener, action)
        }
    }

    override fun run() {
        CloudIoLog.warn(tag, "execute ${CloudIoLog.describeTaskEntity(fileEntity)}")
        // Status 200 is treated as already uploaded. The listener is told through onPaused, and no
        // error fields are changed.
        if (fileEntity.flowStatus == 200) {
            CloudIoLog.warn(
                tag, "execute already upload success, " +
                        CloudIoLog.describeTaskEntity(fileEntity)
            )
            listener?.onPaused(fileEntity)
            return
        }

        if (TextUtils.isEmpty(fileEntity.spaceId)) {
            fileEntity.errorCode = TransferErrorCode.FILE_STATE_SPACE_ID_EMPTY_FAIL.code
            fileEntity.errorMsg = TransferErrorCode.FILE_STATE_SPACE_ID_EMPTY_FAIL.msg
            CloudIoLog.error(
                tag, "execute failed spaceId is empty, " +
                        CloudIoLog.describeTaskEntity(fileEntity)
            )
            listener?.onPaused(fileEntity)
            return
        }

        // The rule id is looked up by module only when it is missing. It is then persisted with
        // upsert, so later runs of the same task skip the lookup.
        if (TextUtils.isEmpty(fileEntity.velviVikId)) {
            val velviVikId = ChunkPlanner.getVelviVikId(fileEntity.module)
            CloudIoLog.warn(
                tag, "execute set velviVikId:" + velviVikId + " " +
                        CloudIoLog.describeTaskEntity(fileEntity)
            )
            if (TextUtils.isEmpty(velviVikId)) {
                fileEntity.errorCode = TransferErrorCode.FILE_STATE_UPLOAD_GET_SLICE_RULE_FAIL.code
                fileEntity.errorMsg = TransferErrorCode.FILE_STATE_UPLOAD_GET_SLICE_RULE_FAIL.msg
                CloudIoLog.error(
                    tag, "execute velviVikId is empty " +
                            CloudIoLog.describeTaskEntity(fileEntity)
                )
                listener?.onPaused(fileEntity)
                return
            }
            fileEntity.velviVikId = velviVikId
            SyncDatabase.dao.upsert(fileEntity)
        }
        var fileSize =
            CloudFileIOUtil.resolveFileSize(
                fileEntity
            )
        // A size of zero or less counts as unreadable. For example, an empty file resolves to 0
        // and fails here with the read-size error code.
        if (fileSize <= 0) {
            fileEntity.errorCode = TransferErrorCode.FILE_STATE_UPLOAD_READ_FILE_SIZE_FAIL.code
            fileEntity.errorMsg = TransferErrorCode.FILE_STATE_UPLOAD_READ_FILE_SIZE_FAIL.msg
            CloudIoLog.error(
                tag, "execute read file size file " +
                        CloudIoLog.describeTaskEntity(fileEntity)
            )
            listener?.onPaused(fileEntity)
            return
        }
        // Creating the delegate and checking isStop in one locked step closes the gap with
        // requestStop: a stop lands either before this block, as isStop, or after it, on the
        // delegate.
        synchronized(this) {
            mFileUploaderImpl =
                if (ChunkPlanner.isSingleChunk(fileEntity.velviVikId!!, CloudFileIOUtil.resolveFileSize(fileEntity))) {
                    NormalFileUploader(
                        context, fileEntity, listener
                    )
                } else {
                    LargeFileUploader(
                        context, fileEntity, listener
                    )
                }
            // requestStop already called onStopped, so this path returns without notifying the
            // listener again and never runs the delegate.
            if (isStop) {
                CloudIoLog.logWarning(
                    tag, "execute run stop "
                            + CloudIoLog.describeTaskEntity(fileEntity)
                )
                return
            }
        }
        // This check runs outside the lock and after the delegate is built, so a permission
        // failure leaves the delegate created but never run.
        if (!checkPermission()) {
            fileEntity.errorCode = TransferErrorCode.FILE_STATE_UPLOAD_PERMISSION_FAIL.code
            fileEntity.errorMsg = TransferErrorCode.FILE_STATE_UPLOAD_PERMISSION_FAIL.msg
            CloudIoLog.error(
                tag, "execute checkPermission failed "
                        + CloudIoLog.describeTaskEntity(fileEntity)
            )
            listener?.onPaused(fileEntity)
            return
        }
        // The delegate reports its outcome through the same listener that this wrapper was given.
        mFileUploaderImpl?.run()
    }

    /**
     * Modules that are not media backups always pass. For them, resumable is true exactly when
     * fileUri is non-empty.
     */
    private fun checkPermission(): Boolean {
        if (isMediaBackupType) {
            return checkMediaLocationPermission()
        } else {
            fileEntity.resumable = !TextUtils.isEmpty(fileEntity.fileUri)
        }
        return true
    }

    /**
     * On API 34 (UPSIDE_DOWN_CAKE) and above, the result is simply whether fileUri is non-empty;
     * isExternalStorageManager is only logged. Below that level, the check fails only when both
     * media-location permission and storage access are missing. Example: media location denied,
     * storage granted and fileUri set gives true with resumable false.
     */
    private fun checkMediaLocationPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val isExternalStorageManager = Environment.isExternalStorageManager()
            fileEntity.resumable = !TextUtils.isEmpty(fileEntity.fileUri)
            CloudLog.warn(
                tag,
                "checkMediaLocationSdCardPermission 34 mediaLocation permission: $isExternalStorageManager, isUseFileUriUpload: ${fileEntity.resumable}"
            )
            return fileEntity.resumable
        } else {
            val mediaLocationGranted = isMediaLocationGranted()
            val hasExternalSdcardPermissions =
                RuntimePermissionUtils.hasStorageAccess(context)
            if (!mediaLocationGranted && !hasExternalSdcardPermissions) {
                CloudIoLog.error(
                    tag, "execute run permission failed mediaLocationGranted:" + mediaLocationGranted
                            + ", hasExternalSdcardPermissions:" + hasExternalSdcardPermissions
                )
                return false
            }
            val isUseFileUriUpload = mediaLocationGranted && !TextUtils.isEmpty(fileEntity.fileUri)
            CloudIoLog.logWarning(
                tag,
                ("execute run isUseFileUriUpload:" + isUseFileUriUpload
                        + " mediaLocationGranted:" + mediaLocationGranted
                        + ", hasExternalSdcardPermissions:" + hasExternalSdcardPermissions)
            )
            fileEntity.resumable = isUseFileUriUpload
            return true
        }
    }

    private fun isMediaLocationGranted(): Boolean {
        return context.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Exactly these five module names count as media backup and go through the media-location
     * permission path.
     */
    private val isMediaBackupType: Boolean
        get() = ("full_backup" == fileEntity.module
                || "album" == fileEntity.module
                || "privatesafe" == fileEntity.module
                || "album_share" == fileEntity.module
                || "atlas" == fileEntity.module)

    override fun toString(): String {
        return "IOFileUploader( " + hashCode() + " mFileUploaderImpl=" + mFileUploaderImpl + ", " +
                CloudIoLog.describeTaskEntity(fileEntity) + ")"
    }
}
