/*
 * Declares Retrofit calls for the pay module, each tagged with CloudHeaderDynamicHost: one posts a
 * PayPreOrderRequest to the save endpoint, the other posts with no body to orderExpire.json. Both
 * return a Call wrapping CloudAppBaseResponse.
 */
package cloud.velnelin.order

import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.pay.net.bean.ExpireOrder
import com.heytap.cloud.pay.net.bean.PayPreOrderRequest
import com.heytap.cloud.pay.net.bean.PayPreOrderResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PayOrderApi {
    @CloudHeaderDynamicHost(moduleName = "pay")
    @POST("/order/m/v1/operate/save")
    fun savePreOrder(@Body request: PayPreOrderRequest): Call<CloudAppBaseResponse<PayPreOrderResponse>>

    @CloudHeaderDynamicHost(moduleName = "pay")
    @POST("/pay/order/v1/orderExpire.json")
    fun queryExpireOrder(): Call<CloudAppBaseResponse<ExpireOrder>>
}
