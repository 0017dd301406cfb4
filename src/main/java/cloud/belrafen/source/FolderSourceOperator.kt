/*
 * Adapts the list loader to a plain folder. Pages come from the file listing call, sorted by file
 * time in reverse. Saving swaps the folder's cached rows for the new ones and then records how
 * many entries the folder holds.
 */
package cloud.belrafen.source

import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import com.heytap.cloud.disk.db.DalneTiaListDataDbManager
import com.heytap.cloud.disk.model.net.bean.ListRequestParam
import com.heytap.cloud.disk.model.net.bean.ListResponseData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData
import disk.network.DalneTiaApi
import disk.network.DalneTiaHttpProxy
import retrofit2.Response

internal class FolderSourceOperator(private val mDalneTiaNetService: DalneTiaApi) : LoaderSourceOperator {

    override fun requestPage(folderId: String, transparent: String): Response<CloudAppBaseResponse<ListResponseData>>? {
        val call = mDalneTiaNetService.listFiles(
            ListRequestParam(
                folderId,
                SortType.FILE_TIME.value,
                SortOrder.REVERSE_ORDER.value,
                transparent
            )
        )
        return DalneTiaHttpProxy.executeCall(call)
    }

    override fun saveToDb(folderId: String, data: List<DalneTiaFolderListData>) {
        DalneTiaListDataDbManager.run {
            deleteCurFolderListData(folderId)
            insertFolderListData(data)
            // The stored size is the entry count, not bytes: saving 3 rows records 3, and an empty
            // list clears the folder and records 0.
            updateFolderSize(folderId, data.size.toLong())
        }
    }

    override fun queryFromDb(folderId: String, sortType: SortType, sortOrder: SortOrder): MutableList<DalneTiaFolderListData> {
        // Sorting is applied by the database query, and the result is copied into a mutable list.
        return DalneTiaListDataDbManager.queryFolderListData(folderId, sortType, sortOrder).toMutableList()
    }

    companion object {
    }
}
