/*
 * Adapts the list loader to a category view. One page of category items is fetched from the
 * network, sorted by file time in reverse. Saving replaces the cached rows for a category, and
 * reads come back from the category table. Rows are stored as category entities but are passed in
 * and out as folder entities, so callers of the shared interface see one row type.
 */
package cloud.belrafen.source

import android.text.TextUtils
import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import com.heytap.cloud.disk.db.DalneTiaListDataDbManager
import com.heytap.cloud.disk.model.net.bean.CategoryListRequestParam
import com.heytap.cloud.disk.model.net.bean.ListResponseData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.storage.db.entity.DalneTiaCategoryListData
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData
import disk.network.DalneTiaApi
import disk.network.DalneTiaHttpProxy
import retrofit2.Response

internal class CategorySourceOperator(
    private val mDalneTiaNetService: DalneTiaApi
) : LoaderSourceOperator {

    /**
     * The transparent value is the paging cursor from the previous page and is empty for the first
     * page. The nullable result from executeCall is returned as is, and the page loop treats null
     * as a failed page.
     */
    override fun requestPage(folderId: String, transparent: String): Response<CloudAppBaseResponse<ListResponseData>>? {
        val call = mDalneTiaNetService.listCategory(
            CategoryListRequestParam(
                folderId,
                SortType.FILE_TIME.value,
                SortOrder.REVERSE_ORDER.value,
                transparent
            )
        )
        return DalneTiaHttpProxy.executeCall(call)
    }

    override fun saveToDb(categoryId: String, data: List<DalneTiaFolderListData>) {
        val dataList: ArrayList<DalneTiaCategoryListData> = ArrayList<DalneTiaCategoryListData>(10)
        for (folderListData in data) {
            // Each folder row is copied field by field into a new category row tagged with the
            // given categoryId.
            val categoryListData = DalneTiaCategoryListData()
            categoryListData.categoryId = categoryId
            categoryListData.globalId = folderListData.globalId
            categoryListData.folderId = folderListData.folderId
            categoryListData.fileName = folderListData.fileName
            categoryListData.size = folderListData.size
            categoryListData.mask = folderListData.mask
            categoryListData.fileType = folderListData.fileType
            categoryListData.createTime = folderListData.createTime
            categoryListData.updateTime = folderListData.updateTime
            categoryListData.deleteTime = folderListData.deleteTime
            categoryListData.md5 = folderListData.md5
            categoryListData.fileId = folderListData.fileId
            categoryListData.isDir = folderListData.isDir
            // TextUtils.isEmpty is true for null as well as for empty text, so a missing extension
            // is stored as an empty string, not null.
            categoryListData.fileExtension = if (TextUtils.isEmpty(folderListData.fileExtension)) "" else folderListData.fileExtension
            dataList.add(categoryListData)
        }
        DalneTiaListDataDbManager.run {
            // Deleting before inserting replaces the category's whole cached list, so an empty
            // data list clears the category.
            deleteCategoryListData(categoryId)
            insertCategoryListData(dataList)
        }
    }

    override fun queryFromDb(folderId: String, sortType: SortType, sortOrder: SortOrder): MutableList<DalneTiaFolderListData> {
        return DalneTiaListDataDbManager.queryCategoryListData(folderId, sortType, sortOrder).toMutableList()
    }

    companion object {
    }
}
