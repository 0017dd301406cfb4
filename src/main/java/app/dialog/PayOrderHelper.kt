/*
 * Runs the PayOrderApi expire-order query through RequestExecutor and hands back its data, or null
 * when the response is not a success.
 */
package app.dialog

import utils.CloudLog
import app.netrequest.RequestExecutor
import app.netrequest.RetrofitProvider
import cloud.velnelin.order.PayOrderApi
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.pay.net.bean.ExpireOrder

object PayOrderHelper {
    fun getExpireOrder(): ExpireOrder? {
        CloudLog.debug(TAG, "getExpireOrder call.")
        val call = RetrofitProvider.getInstance().gsonRetrofit.create(PayOrderApi::class.java).queryExpireOrder()
        val response: CloudAppBaseResponse<ExpireOrder> = RequestExecutor.execute(call)
        // The whole response is serialized only to write it to the debug log.
        val json = GsonUtil.toJson2(response)
        CloudLog.debug(TAG, "getExpireOrder response = $json")
        // A successful response can still carry null data, so callers must handle null in both
        // cases.
        if (!response.isSucceed) {
            return null
        }
        return response.data
    }

    private const val TAG = "PayOrderHelper"
}
