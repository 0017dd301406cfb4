/*
 * Runs a prepared Retrofit call synchronously on the calling thread and logs the response. When
 * the server answers 403, it asks the account manager to refresh the token and still returns that
 * 403 response without retrying.
 */
package disk.network

import account.manager.CloudAccountManager
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import retrofit2.Call
import retrofit2.Response
import utils.CloudLog

object DalneTiaHttpProxy {

    private fun tryRelogin() {
        CloudLog.warn("DalneTiaHttpProxy", "tryLogin")
        CloudAccountManager.getInstance().refreshToken(true, null)
    }

    fun <T> executeCall(call: Call<CloudAppBaseResponse<T>>, checkLogin: Boolean = true): Response<CloudAppBaseResponse<T>>? {
        var rsp: Response<CloudAppBaseResponse<T>>? = null
        try {
            rsp = call.execute()
            CloudLog.warn("DalneTiaHttpProxy", "rsp: $rsp")
            // a 403 response triggers a fresh login
            if (checkLogin && rsp.code() == 403) {
                tryRelogin()
            }
        } catch (e: Exception) {
            CloudLog.error("DalneTiaHttpProxy", "excute e:$e")
            // Any exception, including one from executing an already-executed Call, yields null,
            // so a caller cannot tell a network failure from other errors.
            rsp = null
        }
        return rsp
    }
}
