/*
 * Finds where each kind of item sits in a feed list. A forward scan records the first and last
 * header-category indices and the directory-navigation index, stopping at the first file item, and
 * a backward scan then finds the last file item. Call initPosition before reading the read-only
 * position properties; any kind that is absent stays at -1.
 */
package com.heytap.cloud.disk.util

import utils.CloudLog
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaFeedViewType

class DalneTiaFeedListPositionHelper {
    var headerCategoryStart = -1 // category的起始位置
        private set
    var headerCategoryEnd = -1 // category的结束位置
        private set
    var dirNavPosition = -1 // dir nav的位置
        private set
    var filePosition = -1 // 第一个文件item的位置
        private set
    var lastFilePosition = -1 // 最后一个文件item的位置
        private set

    /**
     * Every position is reset first, so a null or empty list leaves all of them at -1. For view
     * types [HEADER_CATEGORY, HEADER_CATEGORY, DIR_NAV, GRID_FILE, LINEAR_FILE] the result is
     * category 0 to 1, nav 2, first file 3 and last file 4.
     */
    fun initPosition(dataList: List<BaseDalneTiaFeedViewData>?) {
        headerCategoryStart = -1
        headerCategoryEnd = -1
        dirNavPosition = -1
        filePosition = -1
        lastFilePosition = -1
        if (dataList.isNullOrEmpty()) {
            return
        }
        val size = dataList.size
        for (i in 0 until size) {
            val viewData = dataList[i]
            when (viewData.getViewType()) {
                DalneTiaFeedViewType.HEADER_CATEGORY -> {
                    if (headerCategoryStart == -1) {
                        headerCategoryStart = i
                    }
                    headerCategoryEnd = i
                }
                DalneTiaFeedViewType.DIR_NAV -> {
                    dirNavPosition = i
                }
                DalneTiaFeedViewType.GRID_FILE,
                DalneTiaFeedViewType.LINEAR_FILE,
                DalneTiaFeedViewType.CATEGORY_GRID_FILE -> {
                    filePosition = i
                    // Stopping at the first file means header or nav items placed after it are
                    // never recorded.
                    break
                }
                else -> {}
            }
        }

        // 逆向遍历,找到最后一个文件item的位置
        if (filePosition != -1) {
            val iterator = dataList.listIterator(dataList.size)
            while (iterator.hasPrevious()) {
                val viewData = iterator.previous()
                if (viewData.getViewType() == DalneTiaFeedViewType.GRID_FILE
                    || viewData.getViewType() == DalneTiaFeedViewType.LINEAR_FILE
                    || viewData.getViewType() == DalneTiaFeedViewType.CATEGORY_GRID_FILE
                ) {
                    // After previous() the cursor sits before the returned element, so nextIndex()
                    // is that element's index, e.g. 4 for the last item of a five-item list.
                    lastFilePosition = iterator.nextIndex()
                    break
                }
            }
        }

        CloudLog.debug(TAG, "initPosition: headerCategoryPosition = $headerCategoryStart - $headerCategoryEnd")
        CloudLog.debug(TAG, "initPosition: filePosition = $filePosition - $lastFilePosition")
    }

    companion object {
        private const val TAG = "DalneTiaFeedListPositionHelper"
    }
}
