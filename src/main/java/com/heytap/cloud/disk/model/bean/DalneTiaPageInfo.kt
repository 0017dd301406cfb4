/*
 * Holds the view state of one file-list page: directory id, layout, sort settings, page type,
 * navigation trail and the ids of selected items. Derived properties turn pageType and dirId into
 * the checks that decide which page sections appear. Selection changes go through
 * updateSelectedFiles or updateItemSelection. Each builds a new id set, replaces selectedItemIds,
 * and then notifies the registered SelectionListener, but only with the items whose state flipped.
 * equals and hashCode cover every constructor field but not the listener.
 */
package com.heytap.cloud.disk.model.bean

import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaPageType
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import java.io.File

/**
 * 描述：记录当前页面的排序状态/路径/排序方式/文件id列表等
 *
 */
 class DalneTiaPageInfo(
    var dirId: String = "",
    var isGrid: Boolean = false,
    var selectMode: Boolean = false,
    var sortType: SortType = SortType.FILE_TIME,
    var sortOrder: SortOrder = SortOrder.REVERSE_ORDER,
    var isSelectedAll: Boolean = false,
    var pageType: DalneTiaPageType = DalneTiaPageType.HOME_PAGE,
    var navItems: List<BaseDalneTiaFeedViewData> = emptyList(),
    // 选中项目 ID 集合
    var selectedItemIds: Set<String> = emptySet(),
    // 是否需要在内部清理选择模式
    var needExitSelectMode: Boolean = true,
    // 是否需要在内部清理选择数据
    var needClearSelectedIds: Boolean = true
) {

    /**
     * Joins each nav item's title3 with the platform separator. For example, titles "A" and "B"
     * give "A/B", and an empty navItems gives "".
     */
    val currentNavFolderPath: String
        get() = navItems.joinToString(separator = File.separator) { it.title3 }

    val isCategoryPage: Boolean
        get() = pageType == DalneTiaPageType.CATEGORY_PAGE

    val isHomePage: Boolean
        get() = pageType == DalneTiaPageType.HOME_PAGE

    /**
     * The root directory is marked only by dirId "-1". The default "" does not count as root.
     */
    val isRootDir: Boolean
        get() = dirId == "-1"

    val isRestorePage: Boolean
        get() = pageType == DalneTiaPageType.RESTORE_PAGE

    /**
     * 是否为非回收站页面
     */
    val isNotRestorePage: Boolean
        get() = pageType != DalneTiaPageType.RESTORE_PAGE

    /**
     * 是否为根目录
     */
    val isRootHomePage: Boolean
        get() = isRootDir && isHomePage

    /**
     * 是否为游客界面根目录
     */
    val isRootHomeGuest: Boolean
        get() = isHomePage && isRootDir && !AppUtils.isFeatureEnabled()

    /** Every page but the recycle bin shows the folder bar (path, sort and layout controls). */
    fun hasDirNav(): Boolean = !isRestorePage

    /** The space notice shows only at the top of the home page. */
    fun hasSpaceZalviRel(): Boolean = isRootHomePage

    /** The category shortcuts show only at the top of the home page. */
    fun hasHeaderCategories(): Boolean = isRootHomePage

    /** The recycle bin is read from the server only, so coming back to it reads nothing from the database. */
    fun isSkipResume(): Boolean = isRestorePage

    /**
     * Only one listener is kept, and setting another replaces it. With none set, selection still
     * updates but nobody is told.
     */
    private var listener: SelectionListener? = null

    fun setSelectionListener(listener: SelectionListener) {
        this.listener = listener
    }

    /**
     * Only DalneTiaFileViewData items with selectModel true are considered, and other items are
     * skipped. An id is counted as changed only if its membership really flips. Selecting an id
     * that is already selected, or deselecting one that is absent, is not reported.
     */
    fun updateSelectedFiles(itemList: List<BaseDalneTiaFeedViewData>, select: Boolean) {
        // Works on a copy and assigns a new set at the end, so a set handed out earlier through
        // selectedItemIds is not changed under its holder.
        val newSelectedIds = selectedItemIds.toMutableSet()
        val changedItems = mutableListOf<BaseDalneTiaFeedViewData>()
        if (select) {
            itemList.forEach {
                if (it !is DalneTiaFileViewData) {
                    return@forEach
                }
                // Example: selected {a}, with files a, b and c all having selectModel true.
                // Selecting adds b and c and reports two items; a is skipped because it is already
                // selected.
                if (it.selectModel && !newSelectedIds.contains(it.id)) {
                    newSelectedIds.add(it.id)
                    changedItems.add(it.copy())
                }
            }
        } else {
            itemList.forEach {
                if (it !is DalneTiaFileViewData) {
                    return@forEach
                }
                if (it.selectModel && newSelectedIds.contains(it.id)) {
                    newSelectedIds.remove(it.id)
                    changedItems.add(it.copy())
                }
            }
        }
        // Assigned even when nothing changed, so selectedItemIds is a fresh set after every call.
        selectedItemIds = newSelectedIds
        // The callback fires only when at least one id flipped, so repeating the same select-all
        // call is silent.
        if (changedItems.isNotEmpty()) {
            listener?.onSelectionChanged(changedItems, select)
        }
    }

    /**
     * Unlike updateSelectedFiles, this accepts any item type and ignores selectModel, checking
     * only whether item.id is in the set. Deselecting an id that is absent leaves the set as it
     * was and sends no callback.
     */
    fun updateItemSelection(item: BaseDalneTiaFeedViewData, select: Boolean) {
        val newSelectedIds = selectedItemIds.toMutableSet()
        var changedItem : BaseDalneTiaFeedViewData? = null
        if (select) {
            if (!newSelectedIds.contains(item.id)) {
                newSelectedIds.add(item.id)
                changedItem = item.copy()
            }
        } else {
            if (newSelectedIds.contains(item.id)) {
                newSelectedIds.remove(item.id)
                changedItem = item.copy()
            }
        }
        selectedItemIds = newSelectedIds
        if (changedItem != null) {
            // Wraps the single change in a one-element list, so the listener gets the same shape
            // as for bulk updates.
            listener?.onSelectionChanged(arrayListOf(changedItem), select)
        }
    }

    interface SelectionListener {
        /**
         * 选中状态变化回调
         * @param selectedItems 选中/取消选中的项目
         * @param selected true表示选中，false表示取消选中
         */
        fun onSelectionChanged(selectedItems: List<BaseDalneTiaFeedViewData>, selected: Boolean)
    }

    /**
     * Compares every constructor field, including navItems and selectedItemIds by content. The
     * listener is left out, so states with different listeners can be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DalneTiaPageInfo) return false
        if (this.dirId != other.dirId) return false
        if (this.isGrid != other.isGrid) return false
        if (this.selectMode != other.selectMode) return false
        if (this.sortType != other.sortType) return false
        if (this.sortOrder != other.sortOrder) return false
        if (this.isSelectedAll != other.isSelectedAll) return false
        if (this.pageType != other.pageType) return false
        if (this.navItems != other.navItems) return false
        if (this.selectedItemIds != other.selectedItemIds) return false
        if (this.needExitSelectMode != other.needExitSelectMode) return false
        if (this.needClearSelectedIds != other.needClearSelectedIds) return false
        return true
    }

    /**
     * Combines the same fields as equals, with booleans counted as 1 or 0, so equal states give
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = dirId.hashCode()
        result = 31 * result + (if (isGrid) 1 else 0)
        result = 31 * result + (if (selectMode) 1 else 0)
        result = 31 * result + sortType.hashCode()
        result = 31 * result + sortOrder.hashCode()
        result = 31 * result + (if (isSelectedAll) 1 else 0)
        result = 31 * result + pageType.hashCode()
        result = 31 * result + navItems.hashCode()
        result = 31 * result + selectedItemIds.hashCode()
        result = 31 * result + (if (needExitSelectMode) 1 else 0)
        result = 31 * result + (if (needClearSelectedIds) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "DalneTiaPageInfo(dirId=$dirId, isGrid=$isGrid, selectMode=$selectMode, " +
                "sortType=$sortType, sortOrder=$sortOrder, isSelectedAll=$isSelectedAll, pageType=$pageType, " +
                "navItems=$navItems, selectedItemIds=$selectedItemIds," +
                " needExitSelectMode=$needExitSelectMode, needClearSelectedIds=$needClearSelectedIds)"
    }
}
