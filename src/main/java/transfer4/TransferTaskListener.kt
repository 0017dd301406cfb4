package transfer4

import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

/**
 * 文件任务执行监听器，用于回调执行状态
 *
 */
interface TransferTaskListener {
    /**
     * 文件传输实际开始（准备产生网络流传输）.
     *
     * @param taskEntity 当前传输任务信息实体.
     */
    fun onStarted(taskEntity: FileTransferTaskEntity)

    /**
     * 传输过程中进度变化回调，可能是预校验也可能是真实传输.
     *
     * @param taskEntity 当前传输任务信息实体.
     * @param done       已完成大小.
     * @param total      总共大小.
     */
    fun onProgress(taskEntity: FileTransferTaskEntity, done: Long, total: Long)

    /**
     * 传输过程中关键节点点变化回调，可能是预校验也可能是真实传输, 但还没签名.
     *
     * @param taskEntity 当前传输任务信息实体.
     */
    fun onPaused(taskEntity: FileTransferTaskEntity)

    /**
     * 速度变化回调
     *
     * @param taskEntity              当前任务信息实体.
     * @param averageSpeedBytePerSec  平均速度.
     * @param instantSpeedBytePerSec  瞬时速度.
     */
    fun onSpeedChanged(taskEntity: FileTransferTaskEntity, averageSpeedBytePerSec: Long, instantSpeedBytePerSec: Long)

    /**
     * 传输完成，这里不区分成功失败都是完整执行，成功失败由入参表示.
     *
     * @param  transferId      任务ID.
     * @param taskEntity 当前任务信息实体.
     */
    fun onCompleted(transferId: Long, taskEntity: FileTransferTaskEntity)

    /**
     * 传输任务失败
     *
     * @param taskEntity 当前任务信息实体
     */
    fun onFailed(taskEntity: FileTransferTaskEntity)
}
