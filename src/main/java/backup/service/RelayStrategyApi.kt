/*
 * Declares two Retrofit POST calls under the main module host annotation. One asks whether data
 * exists for a HasData request, and the other lists relay strategies for a Strategy request; each
 * returns an unsent Call.
 */
package backup.service

import com.heytap.cloud.backuprestore.net.request.HasData
import com.heytap.cloud.backuprestore.net.request.Strategy
import com.heytap.cloud.backuprestore.net.response.BackupHasDataData
import com.heytap.cloud.backuprestore.net.response.BackupRelayStrategyData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@CloudHeaderDynamicHost(moduleName = "main")
interface RelayStrategyApi {
    @CloudHeaderEnvelopEncrypt(version = "")
    @POST("/pub/v1/hasData")
    fun hasData(@Body hasData: HasData): Call<CloudAppBaseResponse<BackupHasDataData>>

    /**
     * Carries no envelope annotation, unlike hasData.
     */
    @POST("/relay/strategy/v1/list")
    fun getRelayStrategyList(@Body strategy: Strategy): Call<CloudAppBaseResponse<BackupRelayStrategyData>>
}
