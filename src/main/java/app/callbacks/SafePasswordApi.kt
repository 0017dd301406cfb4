/*
 * Declares Retrofit endpoints for verifying, updating, adding and rule-checking a safe password,
 * and for checking whether one exists. Each method sends its JsonObject as the POST body. It
 * returns a Call that has not run yet, so the caller must execute or enqueue it. The response is
 * wrapped in CloudAppBaseResponse of ResponseInfo. All five share the interface-level host
 * annotation and the same per-method envelope annotation.
 */
package app.callbacks

import com.google.gson.JsonObject
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt
import com.cloud.base.commonsdk.securepassword.network.ResponseInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@CloudHeaderDynamicHost(moduleName = "sync")
interface SafePasswordApi {

    /**
     * The body shape is left to the caller, since nothing here checks its fields.
     */
    @POST("/safe_password/client/v2/password-verify")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun verifyPassword(@Body data: JsonObject): Call<CloudAppBaseResponse<ResponseInfo>>

    @POST("/safe_password/client/v2/password-update")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun updatePassword(@Body data: JsonObject): Call<CloudAppBaseResponse<ResponseInfo>>

    @POST("/safe_password/client/v2/password-add")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun addPassword(@Body data: JsonObject): Call<CloudAppBaseResponse<ResponseInfo>>

    @POST("/safe_password/client/v2/password-rule-verify")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun verifyPasswordRule(@Body data: JsonObject): Call<CloudAppBaseResponse<ResponseInfo>>

    @POST("/safe_password/client/v2/password-has-exists")
    @CloudHeaderEnvelopEncrypt(version = "V4")
    fun checkPasswordExists(@Body data: JsonObject): Call<CloudAppBaseResponse<ResponseInfo>>
}
