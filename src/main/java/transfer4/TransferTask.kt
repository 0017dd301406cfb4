package transfer4

import com.cloud.framework.io.impl.scheduler.StopListener

import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

/**
 * 云文件传输任务接口.
 */
interface TransferTask : Runnable {

    /**
     * 获取该对象对应的实体对象.
     *
     * @return 实体对象.
     */
    val taskEntity: FileTransferTaskEntity

    /**
     * 请求停止该任务
     *
     * @param stopListener      停止监听器
     * @param stopActionCode   停止标识
     */
    fun requestStop(stopListener: StopListener, stopActionCode: Int)
}
