/*
 * Retrofit interface that posts a TokenReq to the market token endpoint and is annotated for the
 * backup module's dynamic host.
 */
package app.market.token

import com.heytap.cloud.market.backup.net.request.TokenReq
import com.heytap.cloud.market.backup.net.response.SimpleMarketPrivilegeRespData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudAppRetry
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@CloudHeaderDynamicHost(moduleName = "backup")
interface MarketTokenApi {

	/**
	 * Retries up to three times, only for retry type "1". The response body is declared nullable.
	 */
	@POST("/ad/v1/getMarketToken")
	@CloudAppRetry(
		maxRetryCount = 3, // 最大重试次数
		retryTypes = ["1"]
	)
	fun getMarketToken(@Body tokenReq: TokenReq): Call<CloudAppBaseResponse<List<SimpleMarketPrivilegeRespData>>?>

}
