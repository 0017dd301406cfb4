package kc

import androidx.annotation.Keep
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The account's devices that use the cloud, and turning the cloud off on some of them. */
interface MultiDeviceApi {
    @POST("/device/v1/getMultiDevices")
    fun getMultiDevices(@Body request: MultiDeviceRequest): Call<ResponseBody>

    @POST("/device/v1/closeMultiDevices")
    fun closeMultiDevices(@Body request: MultiDeviceRequest): Call<ResponseBody>
}

@Keep
class MultiDeviceRequest(val deviceSN: String, val closeDeviceSNs: List<String>? = null)
