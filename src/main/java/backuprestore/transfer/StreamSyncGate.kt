package backuprestore.transfer

import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams

/**
 * Named as the transfer dispatcher calls it and the module agents implement it.
 */
interface StreamSyncGate {
    /**
     * 文件检查能否传输
     *
     * @param params 文件参数
     * @param type 传输类型
     */
    fun canTransfer(params: StreamSyncFileParams, type: IOTransferType): Boolean

    /**
     * 批量检查能否传输
     *
     * @param taskInfoList 参数列表
     * @param type 传输类型
     */
    fun canTransferBatch(taskInfoList: ArrayList<StreamSyncFileParams>, type: IOTransferType): Boolean
    /**
     * 单个进度
     *
     * @param params 文件参数
     * @param progress 进度
     * @param type 传输类型
     */
    fun onProgress(params: StreamSyncFileParams, progress: Double, type: IOTransferType)
}
