/*
 * Talks to the recycle-bin endpoints of DalneTiaApi to list, restore or permanently delete files,
 * and returns one CloudAppBaseResponse per call. Restore and permanent delete share
 * recoverOrDeleteFiles. It splits the input into batches sized from the config, sends each batch
 * through requestRecoveryOrDelete and stops at the first failure. Listing loops over pages until
 * the server marks one as the last. The public methods block on network calls and are marked for
 * worker threads.
 */
package com.heytap.cloud.disk.model

import androidx.annotation.WorkerThread
import app.config4.ModuleConfigManager
import utils.CloudLog
import app.netrequest.RequestExecutor
import com.heytap.cloud.disk.model.net.bean.DeleteFileInfo
import com.heytap.cloud.disk.model.net.bean.DriveFileInfo
import com.heytap.cloud.disk.model.net.bean.DeleteFileRequestParams
import com.heytap.cloud.disk.model.net.bean.DeleteOrRecoveryFileResponseData
import com.heytap.cloud.disk.model.net.bean.ListResponseData
import com.heytap.cloud.disk.model.net.bean.RecoveryFileRequestParams
import com.heytap.cloud.disk.model.net.bean.RecycleBinListRequestParam
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import disk.network.DalneTiaApi
import disk.network.DalneTiaHttpProxy
import retrofit2.Response
import java.net.HttpURLConnection

class DalneTiaRestoreRepository {

    companion object {
        private const val TAG_RESTORE_REPOSITORY = "DalneTiaRestoreRepository"
    }

    /**
     * One service instance is created per repository and reused by every request it sends.
     */
    private val restoreApi: DalneTiaApi =
        RequestExecutor.createDefaultService(DalneTiaApi::class.java)

    /**
     * Restore and permanent delete read separate batch limits from the drive config. The caller
     * replaces a value of zero or below with 100.
     */
    private fun getBatchSize(isRecovery: Boolean): Int{
        return if (isRecovery){
            ModuleConfigManager.getDriveCommonConfig().batchRecoverySize
        } else {
            ModuleConfigManager.getDriveCommonConfig().batchForceDeleteSize
        }
    }

    private fun recoverOrDeleteFiles(isRecovery: Boolean,dataList: List<DeleteFileInfo>): CloudAppBaseResponse<DeleteOrRecoveryFileResponseData> {
        CloudLog.warn(TAG_RESTORE_REPOSITORY,"recoveryOrDeleteCompletelyFiles isRecovery:$isRecovery, dataList:$dataList")
        var removeCount = 0
        val batchSize = getBatchSize(isRecovery)
        CloudLog.warn(TAG_RESTORE_REPOSITORY,"recoveryOrDeleteCompletelyFiles batchCount:$batchSize")
        // Example: 250 items with a configured size of 100 give the ranges 0-100, 100-200 and
        // 200-250, so three requests are sent. A size of 0 or below falls back to 100.
        val batchCount = if (batchSize > 0) batchSize else 100
        var index = 0
        while (index < dataList.size) {
            var pageEndIndex = index + batchCount
            // Clamps the last batch so subList never reads past the end of the list.
            if (pageEndIndex > dataList.size) {
                pageEndIndex = dataList.size
            }
            CloudLog.warn(TAG_RESTORE_REPOSITORY,"recoveryOrDeleteCompletelyFiles pageEndIndex:$pageEndIndex" +
                    "batchCount:$batchCount")
            val rsp: Response<CloudAppBaseResponse<DeleteOrRecoveryFileResponseData>>? = requestRecoveryOrDelete(isRecovery,dataList.subList(index, pageEndIndex))
            CloudLog.warn(TAG_RESTORE_REPOSITORY,"recoveryOrDeleteCompletelyFiles rsp:${rsp.toString()}")
            val resultBase = rsp?.body()
            // A batch counts as done only when the HTTP call succeeded, a body exists and the body
            // reports success. Only then is its removed count added and the index moved forward.
            if (rsp != null && rsp.isSuccessful && resultBase != null && resultBase.isSucceed()) {
                removeCount += resultBase.data.removed
                index = pageEndIndex
            } else {
                // The first failed batch ends the loop. The server's own body is returned if there
                // is one, otherwise a generic unknown-error response. Batches already sent are not
                // undone here.
                return resultBase ?: CloudAppBaseResponse.getHttpUnknownErrorResponse()
            }
        }
        // Reached only when every batch succeeded. An empty input skips the loop and yields
        // HTTP_OK with a removed count of 0.
        val finalRsp = CloudAppBaseResponse<DeleteOrRecoveryFileResponseData>()
        finalRsp.code = HttpURLConnection.HTTP_OK
        finalRsp.data = DeleteOrRecoveryFileResponseData(true, 0, removeCount)
        return finalRsp
    }

    private fun requestRecoveryOrDelete(
        isRecovery: Boolean,
        dataList: List<DeleteFileInfo>
    ): Response<CloudAppBaseResponse<DeleteOrRecoveryFileResponseData>>? {
        // Restore wraps the list directly, while delete passes a mutable copy of it. The proxy
        // result may be null, and the caller treats null as a failure.
        val call = if (isRecovery) {
            restoreApi.recoverFiles(RecoveryFileRequestParams(dataList))
        } else {
            restoreApi.deleteRecycleBinFiles(DeleteFileRequestParams(dataList.toMutableList()))
        }
        return DalneTiaHttpProxy.executeCall(call)
    }

    /**
     * 回收站彻底删除
     */
    @WorkerThread
    fun deleteCompletely(dataList: List<DeleteFileInfo>): CloudAppBaseResponse<DeleteOrRecoveryFileResponseData> {
        // Shares the batching path with recoverFiles and differs only in the endpoint and the
        // batch size used.
        return recoverOrDeleteFiles(false,dataList)
    }

    /**
     * 加载回收站完整列表：按页循环请求，直到服务端返回最后一页
     */
    @WorkerThread
    fun loadRecycleBinList(): CloudAppBaseResponse<ListResponseData> {
        val subItemList: MutableList<DriveFileInfo> = ArrayList()
        // A single param object is reused for every page. Its pageIndex starts at 0 and rises by
        // one after each successful page.
        val param = RecycleBinListRequestParam(0)
        while (true) {
            val rsp: Response<CloudAppBaseResponse<ListResponseData>>? = DalneTiaHttpProxy.executeCall(restoreApi.listRecycleBin(param))
            CloudLog.warn(TAG_RESTORE_REPOSITORY, "recoveryOrDeleteCompletelyFiles rsp:$rsp")
            val resultBase = rsp?.body()
            // Any failing page aborts the whole load and drops the items gathered so far, so
            // callers get either the full list or an error.
            if (rsp == null || !rsp.isSuccessful || resultBase == null || !resultBase.isSucceed()) {
                return resultBase ?: CloudAppBaseResponse.getHttpUnknownErrorResponse()
            }
            val responseData = resultBase.data
            // itemList and final are force-unwrapped, so a successful page that lacks either one
            // throws instead of returning an error response.
            subItemList.addAll(responseData.itemList!!)
            param.pageIndex += 1
            if (responseData.final!!) {
                break
            }
        }
        val finalRsp: CloudAppBaseResponse<ListResponseData> = CloudAppBaseResponse<ListResponseData>()
        finalRsp.code = HttpURLConnection.HTTP_OK
        // All pages are merged into one ListResponseData marked final, so callers see the recycle
        // bin as a single page.
        finalRsp.data = ListResponseData(subItemList, final = true)
        return finalRsp
    }

    /**
     * 恢复文件.该方法为耗时操作，可能导致anr，请在子线程中调用
     * @param dataList 需要恢复的文件列表
     */
    @WorkerThread
    fun recoverFiles(dataList: List<DeleteFileInfo>): CloudAppBaseResponse<DeleteOrRecoveryFileResponseData> {
        return recoverOrDeleteFiles(true,dataList)
    }
}
