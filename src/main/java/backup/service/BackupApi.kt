/*
 * Maps the backup module's full backup, restore, metadata, APK, space-check and flow-limit calls
 * onto HTTP endpoints through Retrofit. Each method only builds a Call wrapping
 * CloudAppBaseResponse around its payload type. No request goes out until the caller runs execute
 * or enqueue, and a Call runs once, so sending it again needs clone. Retrofit itself acts only on
 * the HTTP verb, Body and Path annotations. The Cloud annotations stay on the method for the
 * network layer to read.
 */
package backup.service

import com.cloud.base.commonsdk.backup.data.bean.CancelBackupData
import com.cloud.base.commonsdk.backup.data.bean.DeleteMetaDataData
import com.cloud.base.commonsdk.backup.data.bean.DeleteMetaDataRequest
import com.cloud.base.commonsdk.backup.data.bean.FinishBackupData
import com.cloud.base.commonsdk.backup.data.bean.FullBackupInfoData
import com.cloud.base.commonsdk.backup.data.bean.MetaDataBackupData
import com.cloud.base.commonsdk.backup.data.bean.MetaDataBackupRequest
import com.cloud.base.commonsdk.backup.data.bean.PackageInfoData
import com.cloud.base.commonsdk.backup.data.bean.RecoverBackupData
import com.cloud.base.commonsdk.backup.data.bean.RecoverBackupRequest
import com.cloud.base.commonsdk.backup.data.bean.RecoverMetaData
import com.cloud.base.commonsdk.backup.data.bean.RecoveryListReq
import com.cloud.base.commonsdk.backup.data.bean.RecoveryMetaDataReq
import com.cloud.base.commonsdk.backup.data.bean.req.FinishBackupReq
import com.heytap.cloud.backuprestore.net.request.ApkDownloadRspData
import com.heytap.cloud.backuprestore.net.request.AppAdsReq
import com.heytap.cloud.backuprestore.net.request.BackupOperateRequest
import com.heytap.cloud.backuprestore.net.request.CancelBackupInfo
import com.heytap.cloud.backuprestore.net.request.CheckPacketInfo
import com.heytap.cloud.backuprestore.net.request.CheckSpaceRequest
import com.heytap.cloud.backuprestore.net.request.FinishModuleBackupRequest
import com.heytap.cloud.backuprestore.net.request.FinishModuleBackupRspData
import com.heytap.cloud.backuprestore.net.request.GetApkDownloadInfoRequest
import com.heytap.cloud.backuprestore.net.request.GetNeedUploadApkReq
import com.heytap.cloud.backuprestore.net.request.GetNeedUploadApkResponseData
import com.heytap.cloud.backuprestore.net.request.InitBackup
import com.heytap.cloud.backuprestore.net.request.QpsLimitRequest
import com.heytap.cloud.backuprestore.net.request.Recovery
import com.heytap.cloud.backuprestore.net.request.RefreshApkDownloadRspData
import com.heytap.cloud.backuprestore.net.response.CheckSpaceResp
import com.heytap.cloud.backuprestore.net.response.QpsLimitRsp
import com.heytap.cloud.market.backup.AdSimpleResponseData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.annotation.CloudAppRetry
import com.heytap.cloud.netrequest.annotation.CloudHeaderDynamicHost
import com.heytap.cloud.netrequest.annotation.CloudHeaderEnvelopEncrypt
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import java.util.ArrayList

/**
 * No method in this interface declares its own host annotation, so this backup module name is the
 * only one in play for every call below.
 */
@CloudHeaderDynamicHost(moduleName = "backup")
interface BackupApi {
    /**
     * 获取apk下载地址信息
     */
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @POST("/full/apk/v1/getDownloadInfo")
    fun getApkDownloadInfo(
        @Body request: GetApkDownloadInfoRequest,
    ): Call<CloudAppBaseResponse<MutableMap<String, ApkDownloadRspData>>>

    /**
     * The version segment differs between neighbouring calls: v4 here, v2 for cancelBackup and
     * finishRecovery, v3 for initBackup. Each path string is used verbatim, so editing the segment
     * sends the call to a different URL.
     */
    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v4/finishBackup")
    fun finishBackup(
        @Body request: FinishBackupReq,
    ): Call<CloudAppBaseResponse<FinishBackupData>>

    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v2/cancelBackup")
    fun cancelBackup(
        @Body request: CancelBackupInfo,
    ): Call<CloudAppBaseResponse<CancelBackupData>>

    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/apk/v1/getNeedUploadApkInfo")
    fun getNeedUploadApkInfo(
        @Body request: GetNeedUploadApkReq,
    ): Call<CloudAppBaseResponse<GetNeedUploadApkResponseData>>

    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v2/fullPacketInfo")
    fun getFullPacketInfo(
        @Body checkPacketInfo: CheckPacketInfo,
    ): Call<CloudAppBaseResponse<FullBackupInfoData>>

    /**
     * Returns the same FinishBackupData type as finishBackup, so a field change in that class
     * affects how both responses are read.
     */
    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v2/finishRecovery")
    fun finishRecovery(
        @Body recovery: Recovery,
    ): Call<CloudAppBaseResponse<FinishBackupData>>

    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v3/initBackup")
    fun initBackup(
        @Body initBackup: InitBackup,
    ): Call<CloudAppBaseResponse<PackageInfoData>>

    /**
     * This is the only GET in this interface and the only call here with no body. The id goes into
     * the URL path, where Retrofit percent-encodes it by default. It also lacks the envelope
     * annotation that most calls here carry.
     */
    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @GET("/full/apk/v1/refreshDownloadInfo/{ocloudId}")
    fun refreshApkDownloadInfo(@Path("ocloudId") ocloudId: String): Call<CloudAppBaseResponse<RefreshApkDownloadRspData>>


    /**
     * Shares RecoverBackupData as its response type with recoverBackup below; the two differ in
     * path and request type.
     */
    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v3/recoverySystemFile")
    fun recoverySystemFile(@Body recoveryList: RecoveryListReq): Call<CloudAppBaseResponse<RecoverBackupData>>

    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v3/recovery")
    fun recoverBackup(@Body recoverPkgRequest: RecoverBackupRequest): Call<CloudAppBaseResponse<RecoverBackupData>>

    /**
     * Unlike every other POST in this interface, this call carries neither the retry nor the
     * envelope annotation, so whatever those annotations drive does not apply here.
     */
    @POST("/ad/v1/getBackupAppAds")
    fun getBackupAppAds(@Body appAdsReq: AppAdsReq): Call<CloudAppBaseResponse<ArrayList<AdSimpleResponseData>>>

    /**
     * recovery metadata
     */
    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/app_layout/v3/recovery")
    fun recoverAppLayout(@Body recoverRequest: RecoveryMetaDataReq): Call<CloudAppBaseResponse<RecoverMetaData>>

    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v4/backup")
    fun backupMetaData(@Body metaDataBackupRequest: MetaDataBackupRequest): Call<CloudAppBaseResponse<MetaDataBackupData>>

    /**
     * Like the /ad and /app_layout calls, this path sits outside the /full prefix, yet it still
     * falls under the interface's backup host annotation.
     */
    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/flow/v2/dispatcher")
    fun dispatchQpsLimit(@Body qpsLimitRequest: QpsLimitRequest): Call<CloudAppBaseResponse<QpsLimitRsp>>

    /**
     * Unlike the other paths here, this one has no leading slash. Retrofit therefore resolves it
     * against the base URL's path instead of the host root, and the two give the same URL only
     * when the base URL has no path.
     */
    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("full/v3/checkSpace")
    fun checkSpace(@Body checkSpaceRequest: CheckSpaceRequest): Call<CloudAppBaseResponse<CheckSpaceResp>>

    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v4/finishModuleBackup")
    fun finishModuleBackup(
        @Body finishModuleBackupRequest: FinishModuleBackupRequest
    ): Call<CloudAppBaseResponse<FinishModuleBackupRspData>>

    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v4/deleteMetaData")
    fun deleteMetaData(@Body deleteMetaDataRequest: DeleteMetaDataRequest): Call<
            CloudAppBaseResponse<DeleteMetaDataData>>

    /**
     * The response payload is typed as a bare String rather than a dedicated bean, so no
     * structured fields come back for callers to read.
     */
    @CloudAppRetry(maxRetryCount = 3, retryTypes = ["1"])
    @CloudHeaderEnvelopEncrypt(version = "V4")
    @POST("/full/v1/operate")
    fun operateBackup(@Body request: BackupOperateRequest): Call<CloudAppBaseResponse<String>>

}
