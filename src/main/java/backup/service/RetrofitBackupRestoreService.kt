/*
 * Wraps each backup and restore server call: a method builds or takes a request body, gets a
 * BackupApi service from RequestExecutor.createDefaultService, runs the call through
 * RequestExecutor.executeAndTrack and hands back the CloudAppBaseResponse. No state is kept
 * between calls; every method calls createDefaultService itself, so methods can be called in any
 * order. Some methods add extra steps around the call: request and response logging,
 * ServerResponseHooker.recordFailedResponse, or a BackupTrackUtil report in initBackup.
 * recoverListBackupOld is the one method that returns only the response data instead of the whole
 * response.
 */
package backup.service

import android.text.TextUtils
import app.backup.restore.ServerResponseHooker
import app.netrequest.RequestExecutor
import backup.rule.BackupPacketUnReportedRuleMgr
import com.cloud.base.commonsdk.backup.data.bean.CancelBackupData
import com.cloud.base.commonsdk.backup.data.bean.DeleteMetaDataData
import com.cloud.base.commonsdk.backup.data.bean.DeleteMetaDataRequest
import com.cloud.base.commonsdk.backup.data.bean.FinishBackupData
import com.cloud.base.commonsdk.backup.data.bean.FullBackupInfoData
import com.cloud.base.commonsdk.backup.data.bean.FullFileBackupVO
import com.cloud.base.commonsdk.backup.data.bean.MetaDataBackupData
import com.cloud.base.commonsdk.backup.data.bean.MetaDataBackupRequest
import com.cloud.base.commonsdk.backup.data.bean.PackageInfoData
import com.cloud.base.commonsdk.backup.data.bean.RecoverBackupData
import com.cloud.base.commonsdk.backup.data.bean.RecoverBackupRequest
import com.cloud.base.commonsdk.backup.data.bean.RecoverMetaData
import com.cloud.base.commonsdk.backup.data.bean.RecoveryListReq
import com.cloud.base.commonsdk.backup.data.bean.RecoveryMetaDataReq
import com.cloud.base.commonsdk.backup.data.bean.applyDefault
import com.cloud.base.commonsdk.backup.data.bean.req.FinishBackupReq
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backup.packetrule.BackupPacketUnReportedRule
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.net.request.ApkDownloadRspData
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
import com.heytap.cloud.backuprestore.net.request.ModuleDbInfoVo
import com.heytap.cloud.backuprestore.net.request.QpsLimitRequest
import com.heytap.cloud.backuprestore.net.request.Recovery
import com.heytap.cloud.backuprestore.net.request.RefreshApkDownloadRspData
import com.heytap.cloud.backuprestore.net.response.CheckSpaceResp
import com.heytap.cloud.backuprestore.net.response.QpsLimitRsp
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import utils.CloudLog

/**
 * logTag is the only field, so an instance carries nothing from one call to the next.
 */
class RetrofitBackupRestoreService {
    /**
     * Tag used for every BackupRestoreLog entry written by this class.
     */
    private val logTag: String = "RetrofitBackupRestoreService"

    fun operateBackup(
        request: BackupOperateRequest,
    ): CloudAppBaseResponse<String> {
        // Response is returned unchanged, with no logging or failure recording, so the caller must
        // check whether it succeeded.
        val response = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).operateBackup(
                request
            )
        )
        return response
    }

    fun getApkDownloadInfo(
        getApkDownloadInfoRequest: GetApkDownloadInfoRequest,
    ): CloudAppBaseResponse<MutableMap<String, ApkDownloadRspData>> {
        // The result map is keyed by String and passed through as received; this method adds no
        // logging or checks.
        return RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).getApkDownloadInfo(
                getApkDownloadInfoRequest
            )
        )
    }

    fun getNeedUploadApk(
        getNeedUploadApkRequest: GetNeedUploadApkReq
    ): CloudAppBaseResponse<GetNeedUploadApkResponseData> {
        // The BackupApi method called here is named getNeedUploadApkInfo, not getNeedUploadApk;
        // the response goes back unchanged.
        return RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).getNeedUploadApkInfo(
                getNeedUploadApkRequest
            )
        )
    }

    /**
     * 获取云侧空间（手机）/查询备份包基本信息，备份场景
     */
    fun initBackup(isFullData: Boolean,
                          moveVersion: String?, moduleNameList: List<String>): CloudAppBaseResponse<PackageInfoData> {
        // operateType depends only on isFullData, so true gives 2 and false gives 1. For example,
        // initBackup(true, null, ["a", "b"]) sends operateType 2, leaves moveVersion at the
        // InitBackup default, and sends fullVersion 3 with two module entries.
        val backup = InitBackup()
        backup.operateType = if (isFullData) 2 else 1
        // moveVersion is set only when it is non-null and has non-whitespace text, so null, "" or
        // "  " keep the InitBackup default.
        if (!moveVersion.isNullOrBlank()) {
            backup.moveVersion = moveVersion
        }
        // fullVersion is fixed at 3 and supportDBSchemaVersion at 2; no argument changes them.
        backup.fullVersion = 3
        val moduleDbInfoVoList: MutableList<ModuleDbInfoVo> = ArrayList()
        // Adds one ModuleDbInfoVo per name, in list order. Duplicate names give duplicate entries,
        // and an empty list sends an empty packetModuleList.
        for (moduleName: String in moduleNameList) {
            val moduleDbInfoVo: ModuleDbInfoVo = ModuleDbInfoVo.newInstance(moduleName)
            moduleDbInfoVoList.add(moduleDbInfoVo)
        }
        backup.packetModuleList = moduleDbInfoVoList

        // packetCoverRuleVersion is set only when the manager has a rule whose inner
        // unReportedRule is non-null; otherwise it keeps its default.
        val unReportedRule: BackupPacketUnReportedRule? = BackupPacketUnReportedRuleMgr.getInstance().unReportedRule2
        if (unReportedRule != null && unReportedRule.unReportedRule != null) {
            backup.packetCoverRuleVersion = unReportedRule.unReportedRule!!.version
        }
        backup.supportDBSchemaVersion = 2

        val backupBaseResponse: CloudAppBaseResponse<PackageInfoData> = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).initBackup(
                backup
            )
        )

        // Tracking runs only after executeAndTrack returns, so nothing is tracked if the call
        // throws. The third argument is always null here.
        BackupTrackUtil.trackBackupInitResult(isFullData, backupBaseResponse, null)

        return backupBaseResponse
    }

    /**
     * 云侧存档/取消备份 备份过程中，功能取消
     */
    fun cancelBackup(cancelBackupInfo: CancelBackupInfo): CloudAppBaseResponse<CancelBackupData> {
        // The body is logged before the call and the response after it, so the two log lines
        // bracket the request.
        BackupRestoreLog.info(logTag, "cancelBackup=$cancelBackupInfo")
        val response = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).cancelBackup(
                cancelBackupInfo
            )
        )
        BackupRestoreLog.info(logTag, "cancelBackup response=$response")
        return response
    }

    /**
     * 云侧存档/查询备份包基本信息（全量）
     */
    fun checkPacketInfo(packetId: String): CloudAppBaseResponse<FullBackupInfoData> {
        // Only packetId goes in the body. The BackupApi method is getFullPacketInfo.
        val checkPacketInfo = CheckPacketInfo(packetId)
        BackupRestoreLog.info(logTag, "checkPacketInfo body=$checkPacketInfo")
        val response = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).getFullPacketInfo(
                checkPacketInfo
            )
        )
        BackupRestoreLog.info(logTag, "checkPacketInfo response=$response")
        return response
    }

    /**
     * 查询空间信息
     */
    @Throws(Exception::class)
    fun checkSpace(req: CheckSpaceRequest): CloudAppBaseResponse<CheckSpaceResp> {
        // No logging here. The @Throws annotation lets Java callers catch any exception from
        // executeAndTrack as a checked Exception.
        val response = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).checkSpace(req)
        )
        return response
    }

    /**
     * 云侧存档/删除元数据
     */
    fun deleteMetaData(packetId: String, moduleName: String, files: List<FileMetaBean>): CloudAppBaseResponse<DeleteMetaDataData> {
        // Each FileMetaBean is converted with toFileVO in list order, so the request keeps the
        // caller's file order.
        val fullFileBackupVOS = ArrayList<FullFileBackupVO>()
        for (fileVO: FileMetaBean in files) {
            fullFileBackupVOS.add(fileVO.toFileVO())
            // Each file is logged only when CloudLog.printLogEnabled is on, which keeps large
            // lists out of the log otherwise.
            if (CloudLog.printLogEnabled) {
                BackupRestoreLog.info(logTag, "fileVO: $fileVO")
            }
        }
        val request = DeleteMetaDataRequest(packetId, moduleName, fullFileBackupVOS)
        val response = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).deleteMetaData(request)
        )
        // A failed response is logged at error level with its errmsg but still returned, so the
        // caller decides what to do next.
        if (!response.isSucceed()) {
            BackupRestoreLog.error(logTag, "deleteMetaData HTTP_STATUS errorMsg:" + response.errmsg)
        }
        return response
    }

    /**
     * 云侧存档/完成存档API
     */
    fun finishBackup(packetId: String, applyIds: List<String>, records: List<BackupRestoreModuleInfo>): CloudAppBaseResponse<FinishBackupData> {
        // The three arguments are packed into FinishBackupReq as given; applyIds and records are
        // not checked or filtered.
        val finishBackupReq = FinishBackupReq(packetId, applyIds, records)
        val response = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).finishBackup(
                finishBackupReq
            )
        )
        BackupRestoreLog.info(logTag, "finishBackup response=$response")
        return response
    }

    /*
    每个模块备份完成接口
     */
    fun finishModuleBackup(request: FinishModuleBackupRequest) :CloudAppBaseResponse<FinishModuleBackupRspData>{
        // Passes the caller's request straight through, with no logging or failure recording.
        return RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).finishModuleBackup(
                request
            )
        )
    }

    /**
     * 云侧存档/结束恢复
     */
    fun finishRecovery(packetId: String): CloudAppBaseResponse<FinishBackupData> {
        // Wraps packetId in a Recovery body and logs both the body and the response.
        val recovery = Recovery(packetId)
        BackupRestoreLog.info(logTag, "finishRecovery body=$recovery")
        val response = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).finishRecovery(recovery)
        )
        BackupRestoreLog.info(logTag, "finishRecovery response=$response")
        return response
    }

    /**
     * Sends one page of file metadata; page and pageSize go into the request unchanged.
     */
    fun metaDataBackup(packetId: String, moduleName: String, files: List<FileMetaBean>,
                              page: Int, pageSize: Int): CloudAppBaseResponse<MetaDataBackupData> {
        // spaceId ends as the last non-empty spaceId among the files, or null if there is none.
        // For files with spaceIds s1, null, s2, the request carries s2.
        var spaceId: String? = null
        val fullFileBackupVOS = ArrayList<FullFileBackupVO>()
        for (fileVO: FileMetaBean in files) {
            if (!TextUtils.isEmpty(fileVO.spaceId)) {
                // Logs only when the value differs from the last non-empty one, so a run of files
                // sharing one spaceId logs it once.
                if (fileVO.spaceId != spaceId) {
                    BackupRestoreLog.debug(logTag, "metaDataBackup contains spaceId: " + fileVO.spaceId)
                }
                spaceId = fileVO.spaceId
            }
            fullFileBackupVOS.add(fileVO.toFileVO())
            if (CloudLog.printLogEnabled) {
                BackupRestoreLog.info(logTag, "fileVO: $fileVO")
            }
        }
        BackupRestoreLog.debug(logTag, "metaDataBackup: $spaceId")
        val request = MetaDataBackupRequest(packetId, moduleName, spaceId, fullFileBackupVOS, page, pageSize)
        val response = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).backupMetaData(request)
        )
        // Every response from this call is handed to ServerResponseHooker.recordFailedResponse
        // before it is returned, whatever its outcome.
        ServerResponseHooker.recordFailedResponse(response)
        return response
    }

    // 主要用于 按照模块或者应用进行恢复
    fun recoverBackup(packetId: String?, moduleName: String?, appName: String?): CloudAppBaseResponse<RecoverBackupData> {
        // All three arguments may be null and go into RecoverBackupRequest unchanged; this method
        // never checks them.
        val recoverBackupRequest = RecoverBackupRequest(packetId, moduleName, appName)
        BackupRestoreLog.info(logTag, "recoverBackup body=$recoverBackupRequest")
        val response = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).recoverBackup(recoverBackupRequest)
        )
        // Same response recording as metaDataBackup, done before the response is logged.
        ServerResponseHooker.recordFailedResponse(response)
        BackupRestoreLog.info(logTag, "recoverBackup response=$response")
        return response
    }

    /**
     * Returns only the data payload, not the response, and never inspects the response code.
     */
    fun recoverListBackupOld(packetId: String?): RecoverMetaData {
        val req = RecoveryMetaDataReq()
        // packetId!! throws NullPointerException for a null packetId before any request is made.
        val recoverAppLayoutReq = req.applyDefault(packetId!!)
        BackupRestoreLog.info(logTag, "recoverListBackupOld body=$recoverAppLayoutReq")
        val response = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).recoverAppLayout(
                recoverAppLayoutReq
            )
        )
        BackupRestoreLog.info(logTag, "recoverListBackupOld response=$response")
        // The non-null cast throws when data is null, so callers receive an exception instead of a
        // response to check.
        return response.data as RecoverMetaData
    }

    fun recoverListBackup(packetId: String?, moduleNames: MutableList<String>?): CloudAppBaseResponse<RecoverBackupData> {
        // Both packetId and moduleNames may be null and are passed into RecoveryListReq as given.
        // The BackupApi method is recoverySystemFile.
        val recoverySystemFileRequest = RecoveryListReq(packetId, moduleNames)
        BackupRestoreLog.info(logTag, "recoverListBackup body=$recoverySystemFileRequest")
        val response = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).recoverySystemFile(
                recoverySystemFileRequest
            )
        )
        ServerResponseHooker.recordFailedResponse(response)
        BackupRestoreLog.info(logTag, "recoverListBackup response=$response")
        return response
    }

    //刷新下载信息
    fun refreshApkDownload(ocloudId: String): CloudAppBaseResponse<RefreshApkDownloadRspData> {
        // The id string is sent as is through refreshApkDownloadInfo, and the response goes back
        // unchanged.
        return RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).refreshApkDownloadInfo(ocloudId)
        )
    }

    fun qpsLimit(qpsLimitRequest: QpsLimitRequest) : CloudAppBaseResponse<QpsLimitRsp>{
        // Forwards the request to dispatchQpsLimit and returns the QpsLimitRsp response without
        // logging.
        return RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupApi::class.java).dispatchQpsLimit(qpsLimitRequest)
        )
    }
}
