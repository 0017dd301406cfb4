/*
 * Loads the item list of a folder or category through whichever source operator it wraps, either
 * from the local cache or by walking every network page. A network load registers its action flag
 * in a set shared by all instances and checks the flag before each page request. It stops with a
 * cancel response once cancelGetPageData removes the flag; otherwise it merges all pages into one
 * response. Results come back as ListDataResult with code 0 for success, and saving goes straight
 * to the operator.
 */
package cloud.belrafen.source

import androidx.annotation.WorkerThread
import utils.CloudLog
import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import com.heytap.cloud.disk.model.net.bean.DriveFileInfo
import com.heytap.cloud.disk.model.net.bean.ListResponseData
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData
import retrofit2.Response
import java.util.concurrent.ConcurrentSkipListSet

private const val TAG = "IPageDataLoader"
private const val ACTION_TYPE_NET_LOADING = 1
private const val ACTION_TYPE_LOCAL_LOADING = 2

/**
 * - Desc: 文件夹/分类 页面使用sourceOperator加载数据
 */
class PageDataLoader(private val mILoaderSourceOperator: LoaderSourceOperator) {

    companion object{
        /**
         * The set lives in the companion, so cancelling a flag through any loader stops the
         * matching load in every loader. Because it is a concurrent set, another thread can change
         * it while a load runs. Two loads that use the same flag share one entry, so the first to
         * finish removes it and the other then stops as cancelled.
         */
        private val runningFlags = ConcurrentSkipListSet<String>()
    }

    /**
     * 从本地加载文件夹/分类到本地列表信息
     * @param folderId String
     * @return ListDataResult
     */
    private fun queryLocal(folderId: String, sortType: SortType, sortOrder: SortOrder): ListDataResult {
        val folderList = mILoaderSourceOperator.queryFromDb(folderId, sortType, sortOrder)
        CloudLog.info(TAG, "query db end: ${folderList.size}")
        // Local reads always report code 0, even when the cache is empty.
        return ListDataResult(
            0,
            folderId,
            ArrayList(folderList)
        )
    }

    private fun loadFromNet(folderId: String, sortType: SortType, sortOrder: SortOrder, actionFlag: String): ListDataResult {
        val response = requestAllPages(folderId, actionFlag)
        CloudLog.warn(TAG, "net end, code: ${response.code}")
        if (response.isSucceed) {
            val datas: ArrayList<DalneTiaFolderListData> = ArrayList<DalneTiaFolderListData>()
            for (driveFileInfo in response.data.itemList) {
                datas.add(DalneTiaUtils.mapDriveFileInfo2FolderData(driveFileInfo))
            }
            return ListDataResult(
                0,
                folderId,
                datas
            )
        }
        // On failure the response code is kept and the data list is left empty.
        return ListDataResult(response.code, folderId)
    }

    private fun requestAllPages(folderId: String, actionFlag: String): CloudAppBaseResponse<ListResponseData> {
        // 循环请求分页直到最后一页，actionFlag 被取消时停止请求
        var response: CloudAppBaseResponse<ListResponseData>? = null
        var rsp : Response<CloudAppBaseResponse<ListResponseData>>?

        CloudLog.warn(TAG, "requestAllPageDataUntilLastTime actionFlag : $actionFlag")
        runningFlags.add(actionFlag)
        // An empty cursor asks for the first page, and each page's transparent value is sent to
        // get the next one.
        var transparent: String = ""
        val allDatas: ArrayList<DriveFileInfo> = ArrayList()
        while (true) {
            // Cancellation is checked only between pages, so a request already in flight finishes
            // before the loop stops.
            if (!runningFlags.contains(actionFlag)) {
                CloudLog.warn(TAG, "requestAllPageDataUntilLastTime not containFlag $actionFlag")
                return CloudAppBaseResponse.getHttpCancelErrorResponse()
            }

            rsp = mILoaderSourceOperator.requestPage(folderId, transparent)
            CloudLog.warn(TAG, "requestAllPageDataUntilLastTime rsp end : $rsp")
            response = rsp?.body()
            // Any failure ends the loop. Retrofit gives no body for a non-2xx reply, so a null or
            // non-2xx result leaves a null response, which becomes the unknown error below. A body
            // with a failing code is returned as is.
            if (rsp == null || !rsp.isSuccessful || response == null || !response.isSucceed) {
                break
            }

            allDatas.addAll(response.data.itemList)
            transparent = response.data.transparent
            // Pages are merged in order: pages of 50, 50 and 20 items give one response of 120
            // items with code 200.
            if (response.data.final) {
                runningFlags.remove(actionFlag)
                CloudLog.warn(TAG, "requestAllPageDataUntilLastTime end, data list size: " + allDatas.size);
                return CloudAppBaseResponse<ListResponseData>().also {
                    it.code = 200
                    it.data = ListResponseData(
                        allDatas,
                        final = true
                    )
                }
            }
        }
        runningFlags.remove(actionFlag)
        return response ?: CloudAppBaseResponse.getHttpUnknownErrorResponse<ListResponseData>()
    }

    /**
     * 取消遍历加载分页数据
     */
    @WorkerThread
    fun cancelGetPageData(actionFlag: String) {
        CloudLog.warn(TAG, "cancelGetPageData")
        runningFlags.remove(actionFlag)
    }

    /**
     * 执行具体的标签页模块的数据操作
     */
    @WorkerThread
    fun loadPage(
        folderId: String,
        actionType: Int,
        sortType: SortType,
        sortOrder: SortOrder,
        actionFlag: String
    ): ListDataResult {
        CloudLog.info(TAG, "folderId:$folderId, actionType:$actionType")
        val listInfo: ListDataResult =
            when (actionType) {
                ACTION_TYPE_NET_LOADING -> {
                    loadFromNet(folderId, sortType, sortOrder, actionFlag)
                }

                ACTION_TYPE_LOCAL_LOADING -> {
                    queryLocal(folderId, sortType, sortOrder)
                }

                else -> {
                    CloudLog.warn(TAG, "not match actionType")
                    ListDataResult(-1, folderId)
                }
            }
        return listInfo
    }

    @WorkerThread
    fun updateDb(folderId: String, data: List<DalneTiaFolderListData>) {
        CloudLog.info(
            TAG,
            "updateAllDbPageDataByViewModel, folderId:$folderId, data:" + data.size
        )
       mILoaderSourceOperator.saveToDb(folderId, data)
    }

    /**
     * 列表信息 封装成Data类接收
     * @property folderId String
     * @property code Int
     * @property dataList ArrayList<DalneTiaFolderListData>
     */
    data class ListDataResult(
        var code: Int = 0,
        val folderId: String,
        var dataList: ArrayList<DalneTiaFolderListData> = arrayListOf()
    ) {
        fun isSuccess() = code == 0
    }
}
