/*
 * Keeps cached transfer counts: a total from the dispatcher, plus download and upload counts of
 * tasks in statuses 0 to 2. On first access the object registers one listener for both download
 * and upload events and schedules a refresh. Updates with status 4, deletions and queued tasks
 * each schedule another refresh. Every recount and every listener add or remove runs on one
 * single-thread executor, so the listener list is used from that thread only. The counts are kept
 * in atomics that any thread can read.
 */
package app.transfer

import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher
import com.heytap.cloud.disk.transfer.task.TransferTaskListener
import com.heytap.cloud.disk.util.ExecutorFactory
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicInteger

object TransferCountManager {

    private val totalCount = AtomicInteger(0)
    private val downloadCount = AtomicInteger(0)
    private val uploadCount = AtomicInteger(0)

    /**
     * Recounts and listener-list changes all run on this one thread, so they never overlap. That
     * lets the plain ArrayList be used without a lock.
     */
    private val executor: ExecutorService = ExecutorFactory.createSingleThreadExecutor("redDot")

    private val listeners: ArrayList<CountListener> = ArrayList()

    private val refreshListener = object : TransferTaskListener {
        override fun onTaskStarted(data: DalneTiaTransfer) {
        }

        override fun onTaskProgress(data: DalneTiaTransfer) {
        }

        override fun onTaskUpdated(data: DalneTiaTransfer) {
            if (data.transferStatus == 4) {
                refresh()
            }
        }

        override fun onTasksDeleted(dataList: List<DalneTiaTransfer>) {
            refresh()
        }

        override fun onTasksQueued(dataList: List<DalneTiaTransfer>) {
            refresh()
        }
    }

    /**
     * Runs on first access to the object. The getters return 0 until the queued first recount has
     * run.
     */
    init {
        TransferTypeDispatcher.registerListener(TransferType.TYPE_DOWNLOAD, refreshListener)
        TransferTypeDispatcher.registerListener(TransferType.TYPE_UPLOAD, refreshListener)
        refresh()
    }

    fun refresh() {
        executor.execute { recalculateCounts() }
    }

    /**
     * Clamps at zero, so a negative total from the dispatcher reads as 0. The per-type getters are
     * not clamped.
     */
    val totalCount2: Int
        get() = totalCount.get().coerceAtLeast(0)

    fun getDownloadCount(): Int = downloadCount.get()

    fun getUploadCount(): Int = uploadCount.get()

    /**
     * Adding is queued on the executor, and a duplicate is ignored, so registering the same
     * listener twice keeps one entry.
     */
    fun registerListener(listener: CountListener) {
        executor.execute { doAddListener(listener) }
    }

    private fun doAddListener(listener: CountListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    fun unregisterListener(listener: CountListener) {
        executor.execute { doRemoveListener(listener) }
    }

    private fun doRemoveListener(listener: CountListener) {
        listeners.remove(listener)
    }

    private fun recalculateCounts() {
        val total: Int = TransferTypeDispatcher.getTransferCount()
        totalCount.set(total)
        // Listeners receive only the total, before the per-type counts are updated. A
        // getDownloadCount call inside the callback can therefore still return the previous value.
        for (listener in listeners) {
            listener.onCountChanged(total)
        }

        var download = 0
        for (ct in TransferTypeDispatcher.listPendingTransfers(TransferType.TYPE_DOWNLOAD)) {
            // Only statuses 0, 1 and 2 are counted. For example, pending statuses [0, 2, 4, 1]
            // give a count of 3.
            if (ct.transferStatus == 0 || ct.transferStatus == 1 || ct.transferStatus == 2) {
                download++
            }
        }
        downloadCount.set(download)

        var upload = 0
        for (ct in TransferTypeDispatcher.listPendingTransfers(TransferType.TYPE_UPLOAD)) {
            if (ct.transferStatus == 0 || ct.transferStatus == 1 || ct.transferStatus == 2) {
                upload++
            }
        }
        uploadCount.set(upload)
    }

    interface CountListener {
        fun onCountChanged(count: Int)
    }
}
