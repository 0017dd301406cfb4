/*
 * Wraps CloudLog so every message carries a tag prefixed with "CloudIO_". It also builds one-line
 * text descriptions of stream sync parameters, transfer task entities and transfer types for those
 * messages. The logging methods are JvmStatic, so Java callers reach them without INSTANCE, and
 * the short aliases end in the same warn, error or debug calls. The describe helpers build on each
 * other: the combined forms join the transfer type and batch text to the matching field list with
 * a single space.
 */
package cloud.bralanix

import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import utils.CloudLog

object CloudIoLog {
    /**
     * Joined to each tag with an underscore, so a tag "Upload" is logged as "CloudIO_Upload".
     */
    private val tagPrefix = "CloudIO"
    /**
     * Fixed at false, so isDebug always returns false.
     */
    private val debug: Boolean = false

    /**
     * 打印日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    @JvmStatic
    fun info(tag: String, msg: String) {
        // info writes at CloudLog's debug level, so these messages are filtered like debug output.
        CloudLog.debug(tagPrefix + "_" + tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        CloudLog.error(tagPrefix + "_" + tag, msg)
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        CloudLog.warn(tagPrefix + "_" + tag, msg)
    }

    // Short forms the download code calls.
    @JvmStatic
    fun w(tag: String, msg: String) = warn(tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String) = error(tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) = info(tag, msg)

    /**
     * alert is another name for warn, and logWarning below repeats warn's body directly.
     */
    @JvmStatic
    fun alert(tag: String, msg: String) = warn(tag, msg)

    @JvmStatic
    fun logWarning(tag: String, msg: String) {
        CloudLog.warn(tagPrefix + "_" + tag, msg)
    }

    /**
     * Each value is joined with string concatenation, so a null field prints as "null". The text
     * ends with a trailing space, ready for more text to be appended.
     */
    fun describeStreamParams(streamSyncFileParams: StreamSyncFileParams): String {
        return "module:" + streamSyncFileParams.moduleName +
                " sceneType:" + streamSyncFileParams.sceneType +
                " filePath:" + streamSyncFileParams.filePath +
                " fileUri:" + streamSyncFileParams.fileUri +
                " fileMD5:" + streamSyncFileParams.fileMD5 +
                " fileId:" + streamSyncFileParams.fileId +
                " size:" + streamSyncFileParams.size +
                " priority:" + streamSyncFileParams.priority +
                " cachePath:" + streamSyncFileParams.cachePath +
                " cacheUri:" + streamSyncFileParams.cacheUri +
                " extraInfo:" + streamSyncFileParams.extraInfo +
                " errorCode:" + streamSyncFileParams.result +
                " subErrorCode:" + streamSyncFileParams.subErrorCode +
                " spaceId:" + streamSyncFileParams.spaceId + " "
    }

    /**
     * Uses the entity's own field names under the same labels as describeStreamParams: md5 is
     * labelled fileMD5 and extra2 is labelled extraInfo. It also adds realSize for
     * transferredSize.
     */
    fun describeTaskEntity(fileTransferTaskEntity: FileTransferTaskEntity): String {
        return "module:" + fileTransferTaskEntity.module +
                " sceneType:" + fileTransferTaskEntity.sceneType +
                " filePath:" + fileTransferTaskEntity.filePath +
                " fileUri:" + fileTransferTaskEntity.fileUri +
                " fileMD5:" + fileTransferTaskEntity.md5 +
                " fileId:" + fileTransferTaskEntity.fileId +
                " size:" + fileTransferTaskEntity.fileSize +
                " realSize:" + fileTransferTaskEntity.transferredSize +
                " priority:" + fileTransferTaskEntity.priority +
                " cachePath:" + fileTransferTaskEntity.cachePath +
                " cacheUri:" + fileTransferTaskEntity.cacheUri +
                " extraInfo:" + fileTransferTaskEntity.extra2 +
                " errorCode:" + fileTransferTaskEntity.errorCode +
                " subErrorCode:" + fileTransferTaskEntity.subErrorCode +
                " spaceId:" + fileTransferTaskEntity.spaceId + " "
    }

    /** The same description, called on the entity. */
    @JvmName("describeThisTaskEntity")
    fun FileTransferTaskEntity.describeTaskEntity(): String = describeTaskEntity(this)

    fun isDebug(): Boolean {
        return debug
    }

    /**
     * For example, transferType 2 and batch 15 give "transferType:2 batch:15".
     */
    fun describeTransfer(transferType: Int, batch: Long): String {
        return "transferType:$transferType batch:$batch"
    }

    /**
     * Passes the type value held by the IOTransferType on to describeTransfer.
     */
    fun describeTransferType(transferType: IOTransferType, batch: Long): String {
        return describeTransfer(transferType.type, batch)
    }

    fun describeTransferWithParams(transferType: IOTransferType, batch: Long, streamSyncFileParams: StreamSyncFileParams): String {
        return describeTransferType(transferType, batch) +
                " " +
                describeStreamParams(streamSyncFileParams)
    }

    /**
     * Builds the same transfer and batch text inline rather than through describeTransfer, then
     * appends the module.
     */
    fun describeTransferModule(transferType: IOTransferType, batch: Long, module: String): String {
        return "transferType:" + transferType.type +
                " batch:" + batch +
                " module:" + module
    }

    /**
     * The entity supplies the transfer type and batch for the prefix, and all of its fields for
     * the rest.
     */
    fun describeTaskEntityWithTransfer(fileTransferTaskEntity: FileTransferTaskEntity): String {
        return describeTransfer(fileTransferTaskEntity.transferType, fileTransferTaskEntity.batch) +
                " " +
                describeTaskEntity(fileTransferTaskEntity)
    }
}
