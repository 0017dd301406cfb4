/*
 * Shared base for a file-list screen: it keeps the current directory, navigation stack, sort,
 * layout and selection in one DalneTiaPageInfo and republishes them through LiveData. Each user
 * action (toggling an item, select all, select mode, sort or layout) changes pageInfo and then
 * calls updateDataList. updateDataList remaps and optionally sorts feedItems, then publishes
 * result, select mode, selected count and select-all in that order. Navigation goes through
 * enterDir, which rebuilds the nav stack, resets the selection and hands off to the subclass
 * through onDirEntered; back handling pops a level by re-entering the second-to-last nav entry.
 * updateDataList sets LiveData values directly, so it must run on the main thread.
 */
package com.heytap.cloud.disk.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import utils.CloudLog
import thread.ThreadUtils
import com.heytap.cloud.account.CloudAccountViewModel
import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaDirNavViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import com.heytap.cloud.disk.model.FeedState
import com.heytap.cloud.disk.model.bean.DalneTiaPageInfo
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.glide.LocalFileMd5Checker

abstract class DalneTiaBaseFeedListViewModel(application: Application) :
    CloudAccountViewModel(application) {
    companion object {
        /**
         * Runs on the background thread started by checkFileMd5, so it publishes with postValue
         * rather than setting the value directly; it posts the checker's exit flag for the item's
         * download path, md5 and size.
         */
        private fun postFileMd5(
            singleItem: DalneTiaFileViewData,
            liveData: MutableLiveData<Boolean>
        ) {
            val checkResult = LocalFileMd5Checker.checkFileExist(
                singleItem.downloadPath,
                singleItem.md5,
                singleItem.fileSize
            )
            liveData.postValue(checkResult.exit)
        }
    }

    protected val pageInfo = DalneTiaPageInfo()
    /**
     * Replaced, never mutated in place, by updateDataList, so selectedItems and areAllSelected
     * always read the last list that was published.
     */
    protected var feedItems: List<BaseDalneTiaFeedViewData> = emptyList()

    protected val mutableResult = MutableLiveData<FeedState>()
    val result: LiveData<FeedState> = mutableResult

    protected val mutableSelectMode = MutableLiveData<Boolean>()
    val selectMode: LiveData<Boolean> = mutableSelectMode

    protected val mutableSelectAll = MutableLiveData<Boolean>()
    val selectAll: LiveData<Boolean> = mutableSelectAll

    protected val mutableSelectedCount = MutableLiveData<Int>()
    val selectedCount: LiveData<Int> = mutableSelectedCount

    val isFirstPage: Boolean
        get() = pageInfo.isGrid

    val isSelectMode: Boolean
        get() = pageInfo.selectMode

    val isSelectingAll: Boolean
        get() = isSelectAllMode && isSelectMode

    /**
     * False until updateDataList has published a select-all value at least once.
     */
    val isSelectAllChecked: Boolean
        get() = mutableSelectAll.value ?: false

    /**
     * 是否有更多数据
     */
    val hasMore: Boolean
        get() = pageInfo.isRootDir

    /**
     * 选中的id
     */
    val selectedIds: List<String>
        get() = pageInfo.selectedItemIds.toList()

    private val isFlatMode: Boolean
        get() = pageInfo.needClearSelectedIds

    private val isSelectAllMode: Boolean
        get() = pageInfo.needExitSelectMode

    val feedItemsSnapshot: List<BaseDalneTiaFeedViewData>
        get() = feedItems

    /**
     * 获取当前页面选择模式选中的item
     */
    val selectedItems: List<BaseDalneTiaFeedViewData>
        get() {
            // Result follows the order of feedItems, not the order of selection; selected ids that
            // are not in the current list are left out.
            val selectedItems = mutableListOf<BaseDalneTiaFeedViewData>()
            for (item in feedItems) {
                if (pageInfo.selectedItemIds.contains(item.id)) {
                    selectedItems.add(item)
                }
            }
            return selectedItems
        }

    /** Whether handleBackPressed would consume a back press now. */
    fun shouldInterceptBackPressed(): Boolean {
        // Mirrors the branches of handleBackPressed (leave select mode, pop a nested level, leave
        // a single non-category level), so the two methods must change together.
        val size = pageInfo.navItems.size
        return (isSelectAllMode && isSelectMode) || size > 1 || (size == 1 && !pageInfo.isCategoryPage)
    }

    fun handleBackPressed(): Boolean {
        // Leaving select mode takes precedence over navigation, and setSelectMode(false) also
        // empties the selection.
        if (isSelectAllMode && isSelectMode) {
            setSelectMode(false)
            return true
        }
        CloudLog.debug(
            "DalneTiaBaseFeedListViewModel",
            "onBackPressed stack = [${pageInfo.currentNavFolderPath}]"
        )

        val size = pageInfo.navItems.size

        if (size == 0) return false

        // With a single level, back re-enters the item from createRootItem instead of leaving the
        // screen, except on a category page.
        if (size == 1) {
            if (pageInfo.isCategoryPage) {
                return false
            }
            // On this branch enterDir's empty default drops the selection; on the other branch the
            // current selected ids are carried into the directory being entered.
            if (isFlatMode) {
                enterDir()
            } else {
                enterDir(selectedItemIds = selectedIds)
            }
            return true
        }

        // Example: stack [A, B, C] has size 3, so navItems[1] = B is re-entered; for a plain item
        // enterDir finds B at index 1 and trims the stack to [A, B].
        if (isFlatMode) {
            enterDir(
                pageInfo.navItems[size - 2],    //取低一级目录作为父目录进入
            )
        } else {
            enterDir(
                pageInfo.navItems[size - 2],    //取低一级目录作为父目录进入
                selectedItemIds = selectedIds
            )
        }
        return true
    }

    fun setItemSelected(item: BaseDalneTiaFeedViewData, selected: Boolean) {
        CloudLog.debug(
            "DalneTiaBaseFeedListViewModel",
            "setItemSelected item = ${item.title3} selected = $selected"
        )
        pageInfo.updateItemSelection(item, selected)
        // Recomputed after every toggle so the select-all state follows manual selection; the list
        // is then republished without sorting.
        pageInfo.isSelectedAll = areAllSelected(feedItems, pageInfo.selectedItemIds.toList())
        updateDataList(FeedState.Success(feedItems, false))
    }

    fun setListSort(sortType: SortType, sortOrder: SortOrder) {
        CloudLog.debug(
            "DalneTiaBaseFeedListViewModel",
            "setListDataSort type=${sortType.value},order=${sortOrder.value}"
        )
        pageInfo.sortOrder = sortOrder
        pageInfo.sortType = sortType
        // The only caller here that sorts. The flag passed to Success is true once 100 or more
        // items are loaded, e.g. 99 items gives false.
        updateDataList(FeedState.Success(feedItems, feedItems.size >= 100), true)
    }

    fun setListLayoutStyle(isGrid: Boolean) {
        CloudLog.debug(
            "DalneTiaBaseFeedListViewModel",
            "setListLayoutStyle isGrid = $isGrid"
        )
        pageInfo.isGrid = isGrid
        updateDataList(FeedState.Success(feedItems, true))
    }

    fun setSelectAll(selected: Boolean) {
        CloudLog.debug("DalneTiaBaseFeedListViewModel", "setSelectAll selected = $selected")
        pageInfo.isSelectedAll = selected
        // Applies to the current items only; items that arrive later are picked up because
        // updateDataList re-applies the selection while isSelectedAll stays true.
        pageInfo.updateSelectedFiles(feedItemsSnapshot, selected)
        updateDataList(FeedState.Success(feedItems, false))
    }

    fun setSelectMode(selected: Boolean) {
        CloudLog.debug(
            "DalneTiaBaseFeedListViewModel",
            "setSelectMode selected = $selected"
        )
        pageInfo.selectMode = selected
        // Turning select mode on or off always starts from an empty selection.
        pageInfo.selectedItemIds = emptySet()
        pageInfo.isSelectedAll = false
        updateDataList(FeedState.Success(feedItems, false))
    }

    protected fun updateDataList(success: FeedState.Success, needSort: Boolean = false) {
        val dataList = success.data
        CloudLog.debug(
            "DalneTiaBaseFeedListViewModel",
            "updateDataList dataList size=${dataList.size}"
        )
        // An empty input skips mapping and sorting and simply clears feedItems.
        if (dataList.isNotEmpty()) {
            // 转换为新的数据格式
            val newDataList = DalneTiaUtils.mapOldList2NewList(dataList, pageInfo)
            feedItems = if (needSort) {
                DalneTiaUtils.sortList(pageInfo, newDataList)
            } else {
                newDataList
            }
        } else {
            feedItems = emptyList()
        }
        // Keeps the caller's other Success fields and swaps in the mapped list.
        this.mutableResult.value = success.copy(data = feedItems)
        this.mutableSelectMode.value = pageInfo.selectMode
        // Re-applied after remapping so the selected count published next covers the items in the
        // new list.
        if (pageInfo.isSelectedAll) {
            pageInfo.updateSelectedFiles(feedItemsSnapshot, true)
        }
        val selectedCount = pageInfo.selectedItemIds.size
        this.mutableSelectedCount.value = selectedCount
        val isSelectedAll = pageInfo.isSelectedAll
        this.mutableSelectAll.value = isSelectedAll
        CloudLog.debug(
            "DalneTiaBaseFeedListViewModel",
            "updateDataList selectMode=${pageInfo.selectMode},selectedCount=$selectedCount,isSelectedAll=$isSelectedAll"
        )
    }

    /**
     * 检查文件md5
     */
    fun checkFileMd5(singleItem: DalneTiaFileViewData): LiveData<Boolean> {
        // A new LiveData is created on every call, so each observer sees only the result for this
        // one file, delivered once from the background thread.
        val checkMd5 = MutableLiveData<Boolean>()
        ThreadUtils.runOnBackground {
            postFileMd5(singleItem, checkMd5)
        }
        return checkMd5
    }

    /**
     * 列表中的文件条目是否都已选中
     */
    protected fun areAllSelected(
        feedItems: List<BaseDalneTiaFeedViewData>?, selectedItemIds: List<String>
    ): Boolean {
        // A null or empty list counts as not all selected, so select-all stays unchecked in an
        // empty folder.
        if (feedItems.isNullOrEmpty()) {
            return false
        }
        for (item in feedItems) {
            // Only file items whose selectModel is true must be selected; directories and other
            // items never block a true result.
            if (item is DalneTiaFileViewData) {
                if (item.selectModel && !selectedItemIds.contains(item.id)) {
                    return false
                }
            }
        }
        return true
    }

    fun enterDir(
        data: BaseDalneTiaFeedViewData = createRootItem(),
        selectedItemIds: List<String> = emptyList()
    ) {
        CloudLog.debug("DalneTiaBaseFeedListViewModel", "enterDir title = ${data.title3}")
        val dirId: String
        val navItems: List<BaseDalneTiaFeedViewData>
        if (data is DalneTiaDirNavViewData) {
            navItems = data.navList
            dirId = data.rootId
        } else {
            dirId = data.id
            // An id of "-1" clears the navigation stack instead of pushing onto it.
            if (dirId == "-1") {
                navItems = emptyList()
            } else {
                val newStack = pageInfo.navItems.toMutableList()
                // Re-entering an id already on the stack trims everything after its last
                // occurrence instead of adding a duplicate; an id not found is appended.
                val index = newStack.indexOfLast { it.id == data.id }
                if (index >= 0) {
                    navItems = newStack.subList(0, index + 1)
                } else {
                    newStack.add(data)
                    navItems = newStack
                }
            }
        }
        // Read before pageInfo changes so onDirEntered receives both the previous and the new
        // directory id.
        val lastDirId = pageInfo.dirId
        pageInfo.pageType = data.pageType
        pageInfo.dirId = dirId
        pageInfo.navItems = navItems
        pageInfo.isSelectedAll = false
        pageInfo.selectedItemIds = selectedItemIds.toSet()
        // Called last, once pageInfo already holds the new directory, nav stack and selection.
        onDirEntered(data, dirId, lastDirId)
    }

    protected open fun createRootItem(): BaseDalneTiaFeedViewData {
        return DalneTiaUtils.createDirNav(pageInfo.pageType)
    }

    /**
     * Subclass hook run by every enterDir call with the entered item, its directory id and the id
     * that was current before.
     */
    abstract fun onDirEntered(data: BaseDalneTiaFeedViewData, dirId: String, lastDirId: String)
}
