/*
 * Holds one transfer request: direction, file list, total size and processor config.
 */
package backuprestore.transfer

import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams

class TransferFileParams {
    /**
     * 传输类型  上传 or 下载
     */
    lateinit var type: IOTransferType

    /**
     * 文件参数列表
     */
    lateinit var fileList: List<StreamSyncFileParams>
    /**
     * 传输配置
     */
    val processorConfig: TransferFileProcessorConfig = UploadFileProcessorConfig()

    /**
     * 传输的文件大小
     */
    var size: Long = 0
    /**
     * type is lateinit, so calling this before type is set throws; fileList and size are left out.
     */
    override fun toString(): String {
        return "TransferFileParams(type=$type, transferFileProcessorConfig=$processorConfig)"
    }
}
