/*
 * Contract for an extra processing step on transfer tasks: attach hands it the scheduler and
 * result dispatcher, and processExtra then works on the not-running and running tasks given for
 * one module and transfer id.
 */
package transfer3

import backuprestore.transfer.TransferFileProcessorConfig
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.impl.scheduler.IOTransferScheduler
import com.cloud.framework.io.impl.scheduler.TransferResultDispatcher
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

internal interface ExtraTransferProcessor {
    fun attach(transferScheduler: IOTransferScheduler, transferListenerHelper: TransferResultDispatcher)

    fun processExtra(
        type: IOTransferType,
        module: String,
        transferTaskId: Long,
        processorConfig: TransferFileProcessorConfig?,
        existNotRunningTaskList: ArrayList<FileTransferTaskEntity>,
        existRunningTaskList: ArrayList<FileTransferTaskEntity>,
    )
}
