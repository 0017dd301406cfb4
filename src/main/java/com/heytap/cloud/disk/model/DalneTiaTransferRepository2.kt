/*
 * Holds an in-memory, id-keyed set of transfer view data for one transfer type and turns it into a
 * display list with headers for a listener. loadData fills the map, refreshItemsAsync and
 * markItemFailed rebind existing entries, and deleteItems removes them. Each of these then sends
 * the rebuilt list to the listener. All of this work runs on one single-thread executor, so the
 * map and the two header objects are only touched from that thread. clear drops only the listener,
 * so tasks already queued still run but notify no one.
 */
package com.heytap.cloud.disk.model

import utils.CloudLog
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferBaseViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferredHeaderViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferringHeaderViewData
import com.heytap.cloud.disk.feedview.viewdata.SortableItemComparator
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher
import com.heytap.cloud.disk.util.ExecutorFactory
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.nearme.dalnetia.module.notification.DalneTiaNotificationManager
import com.nearme.dalnetia.module.notification.bean.DalneTiaTransferDataBean
import java.util.Collections
import java.util.TreeMap

class DalneTiaTransferRepository2(
    private var listener: DalneTiaTransferRepository.DataUpdateCallback?,
    private val transferType: TransferType
) {
    /**
     * A single thread runs tasks in submission order, so updates apply in call order and the
     * unsynchronized TreeMap needs no locking.
     */
    private val executor = ExecutorFactory.createSingleThreadExecutor("repoCache")

    private val dataMap = TreeMap<String, DalneTiaTransferViewData>()

    /**
     * Both headers are created once and mutated on every rebuild, so each list handed to the
     * listener holds these same instances.
     */
    private val transferringHeader = DalneTiaTransferringHeaderViewData(transferType, 0, false)

    private val transferredHeader = DalneTiaTransferredHeaderViewData(transferType, 0, false)

    fun clear() {
        listener = null
        CloudLog.warn("DalneTiaTransferRepository", "clear")
    }

    /**
     * An empty list returns before scheduling anything, so no listener update or notification
     * clearing happens.
     */
    fun deleteItems(items: List<DalneTiaTransfer>) {
        if (items.isEmpty()) {
            return
        }
        executor.execute {
            for (item in items) {
                dataMap.remove(item.id)
            }
            CloudLog.warn("DalneTiaTransferRepository", "deleteItems items size:${items.size}")
            listener?.onDataUpdate(transferType, getShowDataList())
            // Once the map is empty, notification 12 is cleared for transfer type value 0 and
            // notification 13 for any other value.
            if (dataMap.size <= 0) {
                if (transferType.value == 0) {
                    DalneTiaNotificationManager.getInstance()
                        .clearDalneTiaNotification(12)
                } else {
                    DalneTiaNotificationManager.getInstance()
                        .clearDalneTiaNotification(13)
                }
            }
        }
    }

    /**
     * Must run on the executor. Example: statuses [4, 1, 3] give finishCount 1 and pendingCount 2,
     * and pauseStatus becomes false because a status 1 was seen. Both headers are added, and the
     * comparator fixes the final order.
     */
    private fun getShowDataList(): ArrayList<DalneTiaTransferBaseViewData> {
        val list = java.util.ArrayList<DalneTiaTransferBaseViewData>(dataMap.values)
        var pendingCount = 0
        var finishCount = 0
        // Starts true and turns false once any entry not in status 4 has status 0 or 1.
        var pauseStatus = true
        var fileSizeInsufficient: Boolean = false
        for (it in dataMap.values) {
            if (it.transferStatus == 4) {
                finishCount++
            } else {
                pendingCount++
                if (pauseStatus && (it.transferStatus == 1
                            || it.transferStatus == 0)
                ) {
                    pauseStatus = false
                }

                if (!fileSizeInsufficient && transferType == TransferType.TYPE_UPLOAD
                    && it.transferStatus == 3
                ) {
                    fileSizeInsufficient =
                        it.transfer.failReason == 2
                }
            }
        }
        var hasTransferringData = false
        if (pendingCount > 0) {
            hasTransferringData = true
        }
        // A header is added only when its count is above zero, so an empty map yields an empty
        // list.
        if (finishCount > 0) {
            transferredHeader.finishCount = finishCount
            transferredHeader.hasTransferringData = hasTransferringData
            list.add(transferredHeader)
        }
        if (hasTransferringData) {
            transferringHeader.transferringCount = pendingCount
            transferringHeader.pauseStatus = pauseStatus
            list.add(0, transferringHeader)
        }
        Collections.sort(list, SortableItemComparator())
        CloudLog.warn("DalneTiaTransferRepository", "getShowDataList size:${list.size}")
        return list
    }

    /**
     * Adds or replaces entries by id without removing entries absent from the new result. The
     * extra true argument is passed only here.
     */
    fun loadData() {
        executor.execute {
            val list = TransferTypeDispatcher.listPendingTransfers(transferType)
            list.forEach {
                val viewdata = DalneTiaTransferViewData.create(it)
                dataMap[viewdata.id] = viewdata
            }
            listener?.onDataUpdate(transferType, getShowDataList(), true)
        }
    }


    /**
     * Sets the caller's object to status 2, then reads a snapshot taken after the refresh.
     */
    fun markItemFailed(item: DalneTiaTransfer) {
        executor.execute {
            item.transferStatus = 2
            refreshItems(listOf(item))
            val list = ArrayList<DalneTiaTransferViewData>(dataMap.values)
            val hasNotFail = list.any {
                it.transferStatus != 4 &&
                            it.transferStatus != 2 &&
                            it.id != item.id
            }
            // The notification is dispatched only when every other entry is in status 4 or 2,
            // including when this is the only entry.
            if (!hasNotFail) {
                DalneTiaNotificationManager.getInstance()
                    .dispatchNotification(DalneTiaTransferDataBean(list, 2, transferType.value))
            }
        }
    }

    fun deleteItem(item: DalneTiaTransfer) {
        refreshItemsAsync(listOf(item))
    }

    fun refreshItemsAsync(items: List<DalneTiaTransfer>) {
        if (items.isEmpty()) {
            return
        }
        executor.execute {
            refreshItems(items)
        }
    }

    /**
     * Items whose id is not already in dataMap are skipped, but the listener is still notified.
     */
    private fun refreshItems(items: List<DalneTiaTransfer>) {
        items.forEach {
            dataMap[it.id]?.bindData(it)
        }
        CloudLog.warn("DalneTiaTransferRepository", "refreshItems items size:${items.size}")
        listener?.onDataUpdate(transferType, getShowDataList())
    }


}
