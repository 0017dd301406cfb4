/*
 * Loads the recycle bin list straight from the network, using pageInfo only for mapping, and
 * inherits the empty database load and no-op cancels.
 */
package com.heytap.cloud.disk.model.usercase

import com.heytap.cloud.disk.model.DalneTiaRestoreRepository
import com.heytap.cloud.disk.model.FeedState
import com.heytap.cloud.disk.model.bean.DalneTiaPageInfo
import com.heytap.cloud.disk.model.net.bean.ListResponseData
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.netrequest.CloudAppBaseResponse

class DalneTiaNetDataLoader : DalneTiaDataLoader() {
    private val dataSource: DalneTiaRestoreRepository = DalneTiaRestoreRepository()

    override fun loadFromNet(pageInfo: DalneTiaPageInfo): FeedState {
        val result: CloudAppBaseResponse<*> = dataSource.loadRecycleBinList()
        return if (result.isSucceed()) {
            // A null payload or null itemList becomes an empty list, so a successful call always
            // yields Success.
            val listData = (result.data as ListResponseData?)?.itemList ?: emptyList()
            val retList = DalneTiaUtils.mapDriveFileList2ViewData(pageInfo, listData)
            FeedState.Success(retList, isLoadDataFromNet = true)
        } else {
            // A null errmsg is passed on as an empty string.
            FeedState.Failure(result.code, result.errmsg ?: "")
        }
    }
}
