/*
 * Fetches market tokens for a list of package names through MarketTokenApi and RequestExecutor. It
 * flattens the outcome into an IMarketServer.GetTokenResult.
 */
package app.market.token

import android.util.Log
import com.heytap.cloud.market.backup.net.IMarketServer
import com.heytap.cloud.market.backup.net.request.TokenReq
import com.heytap.cloud.market.backup.net.response.SimpleMarketPrivilegeRespData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import app.netrequest.RequestExecutor

class MarketTokenRepository {

	fun fetchToken(pkgs:List<String>): IMarketServer.GetTokenResult {
		val tokenRequest = TokenReq(pkgs)
		val request = RequestExecutor.createDefaultService(MarketTokenApi::class.java).getMarketToken(tokenRequest)
		// Any exception thrown while executing the request becomes a failed result holding
		// ERROR_CODE and the exception message, so execution errors are not rethrown to the
		// caller.
		return  try {
			val rspData: CloudAppBaseResponse<List<SimpleMarketPrivilegeRespData>> = RequestExecutor.execute(request)
			IMarketServer.GetTokenResult(
				rspData.isSucceed(),
				rspData.code,
				rspData.errmsg,
				rspData.data
			)
		}catch (e:Exception){
			val errmsg = "get Market Token error =" + e.message
			Log.e(TAG, errmsg)
			IMarketServer.GetTokenResult(false, ERROR_CODE, errmsg,  null)
		}
	}
	companion object{
		private const val ERROR_CODE: Int = -10000
		private const val TAG: String = "MarketServer"
	}
}
