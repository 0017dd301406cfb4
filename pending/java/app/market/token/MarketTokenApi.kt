package app.market.token

import com.heytap.cloud.market.backup.net.request.TokenReq
import com.heytap.cloud.market.backup.net.response.SimpleMarketPrivilegeRespData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudAppRetry
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import retrofit2.Call
import y30.a_2
import y30.o_2

@CloudHeaderDynamicHost(moduleName = "backup")
interface MarketTokenApi {

	/**
	 * The host is resolved for the backup module. Failed calls may be retried up to three times,
	 * only for retry type "1".
	 */
	@o_2("/ad/v1/getMarketToken")
	@CloudAppRetry(
		maxRetryCount = 3, // 最大重试次数
		retryTypes = ["1"]
	)
	fun getMarketToken(@a_2 tokenReq: TokenReq): Call<CloudAppBaseResponse<List<SimpleMarketPrivilegeRespData>>?>

}
