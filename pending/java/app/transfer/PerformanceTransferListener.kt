/*
 * Ties a memory monitor to each transfer task's lifetime. Under the "disk" tag and the task id,
 * the monitor is started when a task starts and stopped when it stops or is updated. Progress
 * events do nothing.
 */
package app.transfer

import com.heytap.cloud.disk.transfer.task.TransferTaskListener
import com.heytap.cloud.performance.api.CloudPerformanceManager
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer

internal class PerformanceTransferListener : TransferTaskListener {

    public override fun onTaskProgress(task: DalneTiaTransfer) {
    }

    public override fun onTaskStarted(task: DalneTiaTransfer) {
        CloudPerformanceManager.memoryMonitor().startMonitor("disk", task.id)
    }

    public override fun onTaskStopped(task: DalneTiaTransfer) {
        CloudPerformanceManager.memoryMonitor().stopMonitor("disk", task.id)
    }

    public override fun onTaskUpdated(task: DalneTiaTransfer) {
        CloudPerformanceManager.memoryMonitor().stopMonitor("disk", task.id)
    }
}
