/*
 * Gives callers one entry point for backup and restore server calls. Every method passes its
 * arguments straight to a single shared RetrofitBackupRestoreService and returns its result
 * unchanged, with no caching, retry or error mapping here. Several methods reach a service method
 * with a different name: getFullBackupInfo goes to checkPacketInfo, queryFinishBackup to
 * finishRecovery, getPackageInfo to initBackup, and recoverMeta to recoverListBackupOld.
 */
package backup.api

import backup.service.RetrofitBackupRestoreService
import com.cloud.base.commonsdk.backup.data.bean.CancelBackupData
import com.cloud.base.commonsdk.backup.data.bean.DeleteMetaDataData
import com.cloud.base.commonsdk.backup.data.bean.FinishBackupData
import com.cloud.base.commonsdk.backup.data.bean.FullBackupInfoData
import com.cloud.base.commonsdk.backup.data.bean.MetaDataBackupData
import com.cloud.base.commonsdk.backup.data.bean.PackageInfoData
import com.cloud.base.commonsdk.backup.data.bean.RecoverBackupData
import com.cloud.base.commonsdk.backup.data.bean.RecoverMetaData
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.net.request.ApkDownloadRspData
import com.heytap.cloud.backuprestore.net.request.BackupOperateRequest
import com.heytap.cloud.backuprestore.net.request.CancelBackupInfo
import com.heytap.cloud.backuprestore.net.request.CheckSpaceRequest
import com.heytap.cloud.backuprestore.net.request.FinishModuleBackupRequest
import com.heytap.cloud.backuprestore.net.request.FinishModuleBackupRspData
import com.heytap.cloud.backuprestore.net.request.GetApkDownloadInfoRequest
import com.heytap.cloud.backuprestore.net.request.GetNeedUploadApkReq
import com.heytap.cloud.backuprestore.net.request.GetNeedUploadApkResponseData
import com.heytap.cloud.backuprestore.net.request.QpsLimitRequest
import com.heytap.cloud.backuprestore.net.request.RefreshApkDownloadRspData
import com.heytap.cloud.backuprestore.net.response.CheckSpaceResp
import com.heytap.cloud.backuprestore.net.response.QpsLimitRsp
import com.heytap.cloud.netrequest.CloudAppBaseResponse

object BackupApiFacade {

    /**
     * Built once, when the object is first used, and shared by every method and every caller. Any
     * state the service keeps is therefore shared too.
     */
    private val api = RetrofitBackupRestoreService()

    fun operateBackup(request: BackupOperateRequest): CloudAppBaseResponse<String> {
        return api.operateBackup(request)
    }

    fun cancelBackup(cancelBackupInfo: CancelBackupInfo): CloudAppBaseResponse<CancelBackupData> {
        return api.cancelBackup(cancelBackupInfo)
    }

    /**
     * Only the packet id is sent; the facade name and the service name differ.
     */
    fun getFullBackupInfo(packetId: String): CloudAppBaseResponse<FullBackupInfoData> {
        return api.checkPacketInfo(packetId)
    }

    /**
     * Declares Exception so that Java callers must handle it. It is the only method here with this
     * declaration.
     */
    @Throws(Exception::class)
    fun checkSpace(req: CheckSpaceRequest): CloudAppBaseResponse<CheckSpaceResp> {
        return api.checkSpace(req)
    }

    fun deleteMetaData(
        packetId: String,
        moduleName: String,
        files: List<FileMetaBean>
    ): CloudAppBaseResponse<DeleteMetaDataData> {
        return api.deleteMetaData(packetId, moduleName, files)
    }

    fun finishBackup(
        packetId: String,
        applyIds: List<String>,
        records: List<BackupRestoreModuleInfo>
    ): CloudAppBaseResponse<FinishBackupData> {
        // Both lists reach the service as given; an empty applyIds or records list is not checked
        // or filtered here.
        return api.finishBackup(packetId, applyIds, records)
    }

    fun finishModuleBackup(request: FinishModuleBackupRequest): CloudAppBaseResponse<FinishModuleBackupRspData> {
        return api.finishModuleBackup(request = request)
    }

     /**
      * Despite the name, this calls finishRecovery rather than finishBackup. It shares the
      * FinishBackupData result type with finishBackup.
      */
     fun queryFinishBackup(packetId: String): CloudAppBaseResponse<FinishBackupData>{
        return api.finishRecovery(packetId)
    }

    fun getApkDownloadInfo(getApkDownloadInfoRequest: GetApkDownloadInfoRequest): CloudAppBaseResponse<MutableMap<String, ApkDownloadRspData>> {
        return api.getApkDownloadInfo(getApkDownloadInfoRequest = getApkDownloadInfoRequest)
    }

    fun getNeedUploadApk(getNeedUploadApkRequest: GetNeedUploadApkReq): CloudAppBaseResponse<GetNeedUploadApkResponseData>{
        return api.getNeedUploadApk(getNeedUploadApkRequest = getNeedUploadApkRequest)
    }

    fun getPackageInfo(
        isGuide: Boolean,
        deviceId: String?,
        moduleNameList: List<String>
    ): CloudAppBaseResponse<PackageInfoData> {
        // Calls initBackup. The guide flag, the nullable device id and the module list pass
        // through unchanged.
        return api.initBackup(isGuide, deviceId, moduleNameList)
    }

    fun getMetaDataBackup(
        packetId: String,
        moduleName: String,
        files: List<FileMetaBean>,
        pageNum: Int,
        limit: Int
    ): CloudAppBaseResponse<MetaDataBackupData> {
        // pageNum and limit are forwarded without range checks. Zero or negative values reach the
        // service as they are.
        return api.metaDataBackup(packetId, moduleName, files, pageNum, limit)
    }

    fun recoverBackup(
        packetId: String?,
        appId: String?,
        localPacketId: String?
    ): CloudAppBaseResponse<RecoverBackupData> {
        return api.recoverBackup(packetId, appId, localPacketId)
    }

    /**
     * Unlike its neighbours, this returns a bare RecoverMetaData rather than a
     * CloudAppBaseResponse wrapper, so there is no response envelope for callers to check.
     */
    fun recoverMeta(packetId: String?): RecoverMetaData {
        return api.recoverListBackupOld(packetId)
    }

    fun recoverBackupModules(
        packetId: String?,
        modules: List<String>?
    ): CloudAppBaseResponse<RecoverBackupData> {
        // A null module list stays null through the safe call. Otherwise toMutableList copies it
        // into a new list, so changes the service makes to that list never reach the caller's
        // list.
        return api.recoverListBackup(packetId, modules?.toMutableList())
    }

    fun refreshApkDownload(ocloudId: String): CloudAppBaseResponse<RefreshApkDownloadRspData> {
        return api.refreshApkDownload(ocloudId)
    }

    fun getQpsLimit(qpsLimitRequest: QpsLimitRequest): CloudAppBaseResponse<QpsLimitRsp> {
        return api.qpsLimit(qpsLimitRequest)
    }
}
