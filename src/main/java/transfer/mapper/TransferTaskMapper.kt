package transfer.mapper

import android.net.Uri
import android.text.TextUtils
import com.cloud.framework.io.api.TransferBizErrorType
import com.cloud.framework.io.impl.TransferErrorCode
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

object TransferTaskMapper {

    // Maps the stored error code to its business error type, SUCCESS when no code matches
    private fun toBizErrorType(fileTransferTaskEntity: FileTransferTaskEntity): Int {
        // The first matching code wins, so a code listed twice in TransferErrorCode resolves to
        // the earlier entry.
        TransferErrorCode.values().forEach {
            if (fileTransferTaskEntity.errorCode == it.code) {
                return it.bizErrorType
            }
        }
        return TransferBizErrorType.SUCCESS.type
    }

    fun toTransferTask(
        params: StreamSyncFileParams,
        streamSyncType: Int,
        completePosition: Long
    ): FileTransferTaskEntity {
        // Null module, scene, path, md5 and fileId become empty strings. Progress is stored as 100
        // and errorCode as 0 regardless of completePosition.
        return FileTransferTaskEntity(
            /*module*/ params.moduleName ?: "",
            /*sceneType*/ params.sceneType ?: "",
            /*fileUri*/ params.fileUri?.toString(),
            /*filePath*/ params.filePath ?: "",
            /*cachePath*/ params.cachePath,
            /*cacheUri*/ params.cacheUri?.toString(),
            /*md5*/ params.fileMD5 ?: "",
            /*fileId*/ params.fileId ?: "",
            /*fileSize*/ params.size,
            /*priority*/ params.priority,
            /*completedSize*/ completePosition,
            /*flowStatus*/ streamSyncType,
            /*progress*/ 100,
            /*resumeTime*/ 0,
            /*errorCode*/ 0,
            /*subErrorCode*/ "",
            /*sliceCount*/ null,
            /*userId*/ params.ssoid,
            /*groupId*/ params.groupid,
            /*fileDataType*/ null,
            /*spaceId*/ params.spaceId,
            /*plugged*/ params.force,
            /*extraInfo*/ params.extraInfo,
            /*extra1*/ null,
            /*extra2*/ null,
            /*extra3*/ null
        )
    }

    fun toSyncFileParams(fileTransferTaskEntity: FileTransferTaskEntity): StreamSyncFileParams {
        // A null or empty stored URI maps back to null rather than an empty Uri.
        val fileUri = if (TextUtils.isEmpty(fileTransferTaskEntity.fileUri)) null else Uri.parse(fileTransferTaskEntity.fileUri)
        val cacheUri = if (TextUtils.isEmpty(fileTransferTaskEntity.cacheUri)) null else Uri.parse(fileTransferTaskEntity.cacheUri)
        // cloudId comes from extra2 and serverErrorCode from sliceCount, and toTransferTask writes
        // null to both.
        return StreamSyncFileParams(
            /*module*/ fileTransferTaskEntity.module,
            /*filePath*/ fileTransferTaskEntity.filePath,
            /*cachePath*/ fileTransferTaskEntity.cachePath,
            /*fileSize*/ fileTransferTaskEntity.fileSize,
            /*fileId*/ fileTransferTaskEntity.fileId,
            /*priority*/ fileTransferTaskEntity.priority,
            /*result*/ fileTransferTaskEntity.errorCode,
            /*fileMD5*/ fileTransferTaskEntity.md5,
            /*cloudId*/ fileTransferTaskEntity.extra2,
            /*spaceId*/ fileTransferTaskEntity.spaceId,
            /*fileUri*/ fileUri?.toString(),
            /*cacheUri*/ cacheUri?.toString()
        ).apply {
            sceneType = fileTransferTaskEntity.sceneType
            groupid = fileTransferTaskEntity.groupId
            subErrorCode = fileTransferTaskEntity.subErrorCode
            // Replaces the raw errorCode passed to the constructor as result with its business
            // error type. The raw code stays in ioErrorCode.
            result = toBizErrorType(fileTransferTaskEntity)
            serverErrorCode = fileTransferTaskEntity.sliceCount
            ioErrorCode = fileTransferTaskEntity.errorCode
        }
    }

    fun isSameFile(file: FileTransferTaskEntity, fileTransferTaskEntity: FileTransferTaskEntity): Boolean {
        // Compares only module, scene, md5, path and priority. fileId, size, user, space and URIs
        // are ignored.
        return file.module == fileTransferTaskEntity.module &&
            file.sceneType == fileTransferTaskEntity.sceneType &&
            file.md5 == fileTransferTaskEntity.md5 &&
            file.filePath == fileTransferTaskEntity.filePath &&
            file.priority == fileTransferTaskEntity.priority
    }
}
