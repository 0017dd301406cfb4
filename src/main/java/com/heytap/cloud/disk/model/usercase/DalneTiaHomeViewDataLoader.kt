/*
 * Loads a directory's feed from the repository, either from the local database or from the
 * network, then maps folder rows to view data and sorts them by the page's sort settings. Each
 * network load records a per-directory timestamp and passes dirId plus that timestamp as the
 * action flag. cancel and cancelAll rebuild the same flag from the map. A response is dropped as
 * Empty once a newer load or a cancel has replaced or removed its timestamp. Successful network
 * rows are written back through saveFolderList before being returned, and subclasses swap the
 * repository calls through the three protected hooks.
 */
package com.heytap.cloud.disk.model.usercase

import utils.CloudLog
import cloud.belrafen.source.PageDataLoader
import com.heytap.cloud.disk.model.DalneTiaListDataRepository
import com.heytap.cloud.disk.model.FeedState
import com.heytap.cloud.disk.model.bean.DalneTiaPageInfo
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData
import thread.ThreadUtils
import java.util.concurrent.ConcurrentHashMap

open class DalneTiaHomeViewDataLoader() : DalneTiaDataLoader() {
    companion object {
        private const val TAG = "DalneTiaHomeViewDataLoader"
    }

    protected val repository: DalneTiaListDataRepository by lazy {
        DalneTiaListDataRepository()
    }
    /**
     * Maps dirId to the start time of its latest network load; loadFromNet never removes its own
     * entry, only cancel and cancelAll do.
     */
    private val dirTimestamps = ConcurrentHashMap<String, Long>()

    override fun cancel(dirId: String) {
        // Builds the flag the same way as loadFromNet; nothing is cancelled when the dir has no
        // recorded load.
        // Once removed, a result still arriving for this dir fails the timestamp check and returns
        // Empty.
        dirTimestamps.remove(dirId)?.let { ts ->
            ThreadUtils.execute { cancelAction(dirId + ts) }
        }
        CloudLog.debug(TAG, "cancel dirId = $dirId")
    }

    override fun cancelAll() {
        CloudLog.debug(TAG, "cancelAll")
        // The snapshot is taken before clear() so the background task still sees every recorded
        // flag after the map is emptied.
        val tmpMap = ConcurrentHashMap(dirTimestamps)
        ThreadUtils.execute {
            tmpMap.forEach {
                cancelAction(it.key + it.value)
            }
        }
        dirTimestamps.clear()
    }

    override fun loadFromDb(pageInfo: DalneTiaPageInfo): FeedState {
        //2 表示从数据库加载
        val result = getPageData(pageInfo, 2)
        var retList: List<BaseDalneTiaFeedViewData> = emptyList()
        // A failed or empty database read still yields Success with an empty list, never Failure.
        if (result.isSuccess() && result.dataList.isNotEmpty()) {
            CloudLog.debug(TAG, "loadDataFromDB db success")
            retList =
                DalneTiaUtils.mapFolderData2ViewData(
                    (result.dataList as List<DalneTiaFolderListData>),
                    pageInfo
                )
        }
        val sortList = DalneTiaUtils.sortList(pageInfo, retList)
        return FeedState.Success(sortList)
    }

    override fun loadFromNet(pageInfo: DalneTiaPageInfo): FeedState {
        val curTimestamp = System.currentTimeMillis()
        // A later call for the same dir overwrites this value, e.g. loads at 100 and 200 for dir
        // A: the first returns with folderId A, but the map now holds 200, so it returns Empty.
        dirTimestamps[pageInfo.dirId] = curTimestamp
        CloudLog.debug(TAG, "loadDataFromNet start")
        //1 表示从网络加载
        val result = getPageData(pageInfo, 1, pageInfo.dirId + curTimestamp)
        // A result for a different folder is discarded as Empty rather than reported as Failure.
        if (pageInfo.dirId != result.folderId) {
            CloudLog.warn(TAG, "loadDataFromNet pageInfo.dirId != result.folderId")
            return FeedState.Empty
        }
        if (curTimestamp != dirTimestamps[result.folderId]) {
            CloudLog.warn(TAG, "loadDataFromNet ts != dirHttpCache[result.folderId]")
            return FeedState.Empty
        }
        return if (result.isSuccess()) {
            CloudLog.warn(TAG, "loadDataFromNet updateDB")
            // The raw rows are written back before being mapped, so the stored folder list is
            // replaced only on a successful, still-current response.
            saveFolderList(result.folderId, result.dataList as List<DalneTiaFolderListData>)
            val newList =
                DalneTiaUtils.mapFolderData2ViewData(
                    (result.dataList as List<DalneTiaFolderListData>),
                    pageInfo
                )
            CloudLog.warn(TAG, "loadDataFromNet success ${newList.size}")
            val sortList = DalneTiaUtils.sortList(pageInfo, newList)
            // isRefresh false and isLoadDataFromNet true set this apart from loadFromDb's plain
            // Success.
            FeedState.Success(sortList, isRefresh = false, isLoadDataFromNet = true)
        } else {
            CloudLog.warn(TAG, "loadDataFromNet error = ${result.code}")
            FeedState.Failure(
                result.code
            )
        }
    }

    protected open fun cancelAction(actionFlag: String) {
        repository.cancelDrivePageData(actionFlag)
    }

    /**
     * The call sites pass loadType 1 for network and 2 for database; the database path relies on
     * the empty default actionFlag.
     */
    protected open fun getPageData(
        pageInfo: DalneTiaPageInfo,
        loadType: Int,
        actionFlag: String = ""
    ): PageDataLoader.ListDataResult {
        return repository.getDrivePageData(
            pageInfo.dirId,
            loadType,
            pageInfo.sortType,
            pageInfo.sortOrder,
            actionFlag
        )
    }

    protected open fun saveFolderList(dirId: String, data: List<DalneTiaFolderListData>) {
        repository.updateFolderAllDbPageData(
            dirId, data
        )
    }
}
