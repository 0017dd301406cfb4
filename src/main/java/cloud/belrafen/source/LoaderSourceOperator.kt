/*
 * Defines the source that a page loader drives: fetch one page by cursor, replace the cached rows
 * for an id, and read them back sorted.
 */
package cloud.belrafen.source

import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import com.heytap.cloud.disk.model.net.bean.ListResponseData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData
import retrofit2.Response

interface LoaderSourceOperator {

    fun requestPage(folderId: String, transparent: String): Response<CloudAppBaseResponse<ListResponseData>>?

    fun saveToDb(folderId: String, data: List<DalneTiaFolderListData>)

    fun queryFromDb(folderId: String, sortType: SortType, sortOrder: SortOrder): MutableList<DalneTiaFolderListData>
}
