/*
 * Declares a Retrofit service that lists, recovers and deletes contact timeline points, each by
 * POSTing the same CloudHomePageContactRequest body. Every method returns an unexecuted Call that
 * the caller must execute or enqueue. All three carry the same envelope-encryption annotation and
 * dynamic-host annotation for the sync module.
 */
package contact

import com.cloud.module.contact.api.bean.CloudContactBackPoint
import com.cloud.module.contact.api.bean.CloudHomePageContactRequest
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ContactTimelineApi {
    @CloudHeaderEnvelopEncrypt(version = "")
    @CloudHeaderDynamicHost(
        moduleName = "sync"
    )
    @POST("contact/v4/timeline_list")
    fun listTimeline(
        @Body request: CloudHomePageContactRequest
    ): Call<CloudAppBaseResponse<List<CloudContactBackPoint>>>

    @CloudHeaderEnvelopEncrypt(version = "")
    @CloudHeaderDynamicHost(
        moduleName = "sync"
    )
    /**
     * The response data is typed Void?, so only the base response's status is meaningful here and
     * in deleteTimeline.
     */
    @POST("contact/v4/timeline_recovery")
    fun recoverTimeline(
        @Body request: CloudHomePageContactRequest
    ): Call<CloudAppBaseResponse<Void?>>

    @CloudHeaderEnvelopEncrypt(version = "")
    @CloudHeaderDynamicHost(
        moduleName = "sync"
    )
    @POST("contact/v4/timeline_del")
    fun deleteTimeline(
        @Body request: CloudHomePageContactRequest
    ): Call<CloudAppBaseResponse<Void?>>
}
