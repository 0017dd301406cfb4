/*
 * Wraps network calls to two Retrofit services and turns failures into error responses.
 * querySpaceWindowInfo and reportSpaceWindow call execute() directly and replace a null body or
 * any exception with the generic unknown-error response. fetchThumbnails goes through
 * RequestExecutor.execute and builds its own response with code -100003 on an exception. saveMeta
 * hands its call to DalneTiaHttpProxy.executeCall and returns the raw, nullable Response.
 * Retrofit's execute() blocks the calling thread, so every method here blocks its caller.
 */
package com.heytap.cloud.disk.model

import utils.CloudLog
import app.netrequest.RequestExecutor
import netrequest.api.DalneTiaApi as CloudAppMainService
import com.heytap.cloud.disk.model.net.bean.SaveMetaRequestParams
import com.heytap.cloud.disk.model.net.bean.SaveMetaResponseData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.cloud.base.commonsdk.backup.data.bean.ThumbnailData
import com.heytap.cloud.netrequest.comm.ThumbnailRequest
import com.heytap.cloud.netrequest.io.SpaceWindowInfo
import com.heytap.cloud.netrequest.io.SpaceWindowInfoParams
import com.heytap.cloud.netrequest.io.SpaceWindowReportParams
import disk.network.DalneTiaApi
import disk.network.DalneTiaHttpProxy
import retrofit2.Response
import java.util.Objects

class DalneTiaCommonRepository {

    private val TAG = "DalneTiaCommonRepository"

    /**
     * CloudAppMainService is an import alias of netrequest.api.DalneTiaApi, a different interface
     * from the disk.network.DalneTiaApi used below. Each service is created once per repository
     * instance, on first use.
     */
    private val mCloudAppMainService by lazy {
        RequestExecutor.createDefaultService(CloudAppMainService::class.java)
    }

    private val mDalneTiaNetService by lazy {
        RequestExecutor.createDefaultService(DalneTiaApi::class.java)
    }


    fun querySpaceWindowInfo(param: SpaceWindowInfoParams): CloudAppBaseResponse<MutableList<SpaceWindowInfo>> {
        return try {
            // Retrofit leaves body() null for non-2xx responses, so HTTP errors also come back as
            // the unknown-error response.
            mCloudAppMainService.fetchPopups(param).execute().body() ?: CloudAppBaseResponse.getHttpUnknownErrorResponse()
        } catch (e: Exception) {
            CloudAppBaseResponse.getHttpUnknownErrorResponse()
        }
    }

    fun fetchThumbnails(body: ThumbnailRequest): CloudAppBaseResponse<MutableList<ThumbnailData>> {
        val call = mCloudAppMainService.checkThumbnailExist(body)
        try {
            val presponse: CloudAppBaseResponse<MutableList<ThumbnailData>> = RequestExecutor.execute(call)
            CloudLog.debug(TAG, "getOriginalImageInfo response=${presponse.code}")
            if (!presponse.isSucceed()) {
                CloudLog.error(TAG, "response is error, error msg: ${presponse.errmsg}")
            } else {
                CloudLog.error(TAG, "response is error, error msg: ${presponse.errmsg}")
            }
            // The parsed response is returned whether or not it succeeded; callers must check
            // isSucceed themselves.
            return presponse
        } catch (e: Exception) {
            CloudLog.error(TAG, "getOriginalImageInfo e=$e")
            val presponse = CloudAppBaseResponse<MutableList<ThumbnailData>>()
            // This code, together with the exception message in errmsg, marks a failure that
            // happened locally rather than an answer from the server.
            presponse.code = -100003
            presponse.errmsg = "getOriginalImageInfo net exception msg:${e.message}"
            return presponse
        }
    }

    fun reportSpaceWindow(param: SpaceWindowReportParams): CloudAppBaseResponse<Objects> {
        return try {
            mCloudAppMainService.reportClick(param).execute().body() ?:  CloudAppBaseResponse.getHttpUnknownErrorResponse()
        } catch (e: Exception) {
            CloudAppBaseResponse.getHttpUnknownErrorResponse()
        }
    }

    fun saveMeta(param: SaveMetaRequestParams): Response<CloudAppBaseResponse<SaveMetaResponseData>>? {
        val call = mDalneTiaNetService.saveMeta(param)
        // No exception handling here, so any failure handling belongs to executeCall, and callers
        // must handle a null result.
        return DalneTiaHttpProxy.executeCall(call, false)
    }

}
