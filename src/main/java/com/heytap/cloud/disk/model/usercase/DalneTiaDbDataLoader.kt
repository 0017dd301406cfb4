/*
 * Keeps the parent's timestamped network flow, stale-result checks and mapping, but routes all
 * three protected hooks to the category variants of the repository calls. Fetching, cancelling and
 * persisting pages therefore hit category data instead of drive data.
 */
package com.heytap.cloud.disk.model.usercase

import cloud.belrafen.source.PageDataLoader
import com.heytap.cloud.disk.model.bean.DalneTiaPageInfo
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData

class DalneTiaDbDataLoader : DalneTiaHomeViewDataLoader() {

    override fun cancelAction(actionFlag: String) {
        repository.cancelCategoryPageData(actionFlag)
    }

    override fun getPageData(
        pageInfo: DalneTiaPageInfo,
        loadType: Int,
        actionFlag: String
    ): PageDataLoader.ListDataResult {
        return repository.getCategoryPageData(
            pageInfo.dirId,
            loadType,
            pageInfo.sortType,
            pageInfo.sortOrder,
            actionFlag
        )
    }

    override fun saveFolderList(dirId: String, data: List<DalneTiaFolderListData>) {
        repository.updateCategoryAllDbPageData(dirId, data)
    }
}
