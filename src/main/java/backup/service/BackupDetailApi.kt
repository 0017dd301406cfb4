/*
 * Declares Retrofit calls for viewing and managing stored backups: deleting backup data, reading
 * packet details, device packet lists and cover rules, fetching sub-switch states and reporting
 * switch updates. As in BackupApi, each method yields a Call that sends nothing until it is
 * executed or enqueued. All calls carry the backup host annotation from the interface, and
 * fetchBackupSubSwitch also names the operate module.
 */
package backup.service

import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailData
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailResp
import com.heytap.cloud.backup.bean.BackupDeviceListResp
import com.heytap.cloud.backup.bean.DeleteFullPacketOrCloudBackupResp
import com.heytap.cloud.backup.packetrule.BackupPacketRuleResp
import com.heytap.cloud.backuprestore.net.request.BackupOptionSwitchUploadRequest
import com.heytap.cloud.backuprestore.net.request.BackupSubSwitchRequest
import com.heytap.cloud.backuprestore.net.request.DeleteFullPacketOrCloudBackupReq
import com.heytap.cloud.backuprestore.net.request.FullPacketDetail
import com.heytap.cloud.backuprestore.net.request.OldBackupDetail
import com.heytap.cloud.backuprestore.net.request.PacketListWithAccurateSpace
import com.heytap.cloud.backuprestore.net.response.OldBackupDetailsData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudAppRetry
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@CloudHeaderDynamicHost(moduleName = "backup")
interface BackupDetailApi {
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v4/deleteBackupData")
    fun deleteBackupData(
        @Body request: DeleteFullPacketOrCloudBackupReq,
    ): Call<CloudAppBaseResponse<DeleteFullPacketOrCloudBackupResp>>

    /**
     * Besides the interface's backup host annotation, this call names the operate module, and its
     * path has no leading slash. The result maps string keys to Boolean flags.
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @CloudHeaderDynamicHost(moduleName = "operate")
    @POST("operate-resource/v1/fetchBackupSubSwitch")
    fun fetchBackupSubSwitch(@Body request: BackupSubSwitchRequest): Call<
            CloudAppBaseResponse<Map<String, Boolean>>>

    /**
     * Takes no body; Retrofit still sends a POST, with an empty request body. Like
     * getPacketCoverRule, the path has no leading slash.
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("full/v4/getLatestPacketDetail")
    fun getLatestPacketDetail(): Call<CloudAppBaseResponse<FullPacketDetailResp>>

    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("full/v1/getPacketCoverRule")
    fun getPacketCoverRule(): Call<CloudAppBaseResponse<BackupPacketRuleResp>>

    /**
     * This call and getFullPacketDetail are the only ones in this interface marked with the retry
     * annotation.
     */
    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v2/oldBackupDetail")
    fun getOldBackupDetail(@Body request: OldBackupDetail): Call<CloudAppBaseResponse<OldBackupDetailsData>>

    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v4/fullPacketDetail")
    fun getFullPacketDetail(@Body request: FullPacketDetail): Call<CloudAppBaseResponse<FullPacketDetailData>>

    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v4/getDevicePacketList")
    fun getDevicePacketList(@Body request: PacketListWithAccurateSpace): Call<CloudAppBaseResponse<BackupDeviceListResp>>

    /**
     * Has no envelope annotation. Because the payload is Void, the data field can only be null, so
     * the outcome must be judged from the wrapper.
     */
    @POST("/switch/v3/reportSwitchUpdate")
    fun reportSwitchUpdate(@Body request: BackupOptionSwitchUploadRequest): Call<CloudAppBaseResponse<Void>>
}
