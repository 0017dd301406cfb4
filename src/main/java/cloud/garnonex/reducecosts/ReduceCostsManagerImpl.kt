/*
 * Runs the three reduce-costs endpoints synchronously and turns their responses into plain
 * results. Each method creates the service through RequestExecutor, runs the Call with
 * executeAndTrack, and maps unsuccessful responses or exceptions to false or null after logging
 * them. Apart from the log tag there is no state, so the methods are independent.
 */
package cloud.garnonex.reducecosts

import utils.CloudLog
import app.netrequest.RequestExecutor
import com.heytap.cloud.contract.ICleanUnActivateUser.DelayArchiveData
import com.heytap.cloud.contract.ICleanUnActivateUser.ReduceCostsTipEntity
import com.heytap.cloud.contract.request.TipsReq
import com.heytap.cloud.netrequest.CloudAppBaseResponse

class ReduceCostsManagerImpl {
    private val TAG: String? = "ReduceCostsManagerImpl"

    /**
     * Returns true only when the response reports success. Only execution sits inside the try, so
     * an exception while creating the service or the call reaches the caller.
     */
    fun reportTipOrPopupClose(params: Map<String, String>): Boolean {
        val call = RequestExecutor.createDefaultService(CleanUnActivateUserApi::class.java)
            .reportClickCallback(params)
        try {
            val response: CloudAppBaseResponse<List<ReduceCostsTipEntity>> = RequestExecutor.executeAndTrack(call)
            // Logs the full response at warn level even on success.
            CloudLog.warn(TAG, "reportTipOrPopupClose resp=" + response)
            return response.isSucceed
        } catch (e: Exception) {
            CloudLog.error(TAG, "reportTipOrPopupClose e=" + e)
            return false
        }
    }

    /**
     * Returns null for a failed response, an exception, or a successful response whose data is
     * null, so callers cannot tell these cases apart.
     */
    fun fetchDelayArchiveData(): DelayArchiveData? {
        val call = RequestExecutor.createDefaultService(CleanUnActivateUserApi::class.java)
            .postDelayArchive()
        try {
            val response: CloudAppBaseResponse<DelayArchiveData> = RequestExecutor.executeAndTrack(call)
            if (response.isSucceed) {
                return response.data
            } else {
                CloudLog.error(TAG, "delayArchive bodyString :" + response)
                return null
            }
        } catch (e: Exception) {
            CloudLog.error(TAG, "delayArchive e=" + e)
            return null
        }
    }

    /**
     * biz and page are the only request fields. A successful response may still yield null data,
     * the same as a failure.
     */
    fun fetchTipsList(biz: String, page: String): List<ReduceCostsTipEntity>? {
        val params = TipsReq(biz, page)
        val call = RequestExecutor.createDefaultService(CleanUnActivateUserApi::class.java)
            .fetchTips(params)
        try {
            val response: CloudAppBaseResponse<List<ReduceCostsTipEntity>> = RequestExecutor.executeAndTrack(call)
            if (response.isSucceed) {
                return response.data
            } else {
                CloudLog.error(TAG, "getTips fail=" + response)
                return null
            }
        } catch (e: Exception) {
            CloudLog.error(TAG, "getTips e=" + e)
            return null
        }
    }
}
