/*
 * Wraps cloud backup, relay-strategy and image-info endpoints. Each method builds a request body,
 * creates a service for BackupApi, BackupDetailApi, RelayStrategyApi or DalneTiaApi through
 * RequestExecutor.createDefaultService, and passes the call to RequestExecutor.executeAndTrack.
 * The class holds no state beyond its log tag, so its methods can be called in any order. Most
 * methods return the CloudAppBaseResponse untouched and leave success checks to callers. Only
 * getBackupAppAds, getPacketCoverRule and getBackupSubSwitchInheritState turn failure into null,
 * uploadBackupOptionSwitch keeps only the code and message, and getPopups maps the reply to a
 * BackupRestoreCode.
 */
package backup.service

import account.manager.CloudAccountManager
import android.content.Context
import utils.CloudLog
import app.netrequest.RequestExecutor
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailData
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailResp
import com.heytap.cloud.backup.bean.BackupDeviceListResp
import com.heytap.cloud.backup.bean.DeleteFullPacketOrCloudBackupResp
import com.heytap.cloud.backup.packetrule.BackupPacketRuleResp
import com.heytap.cloud.backuprestore.bswitch.bean.BackupOptionSwitch
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.errorcode.CodeCategory
import com.heytap.cloud.backuprestore.errorcode.ColdStorageResultData
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.net.request.AppAdsReq
import com.heytap.cloud.backuprestore.net.request.BackupOptionSwitchUploadRequest
import com.heytap.cloud.backuprestore.net.request.BackupSubSwitchRequest
import com.heytap.cloud.backuprestore.net.request.DeleteFullPacketOrCloudBackupReq
import com.heytap.cloud.backuprestore.net.request.FullPacketDetail
import com.heytap.cloud.backuprestore.net.request.HasData
import com.heytap.cloud.backuprestore.net.request.OldBackupDetail
import com.heytap.cloud.backuprestore.net.request.PacketListWithAccurateSpace
import com.heytap.cloud.backuprestore.net.request.Strategy
import com.heytap.cloud.backuprestore.net.response.BackupHasDataData
import com.heytap.cloud.backuprestore.net.response.BackupOptionSwitchUploadRsp
import com.heytap.cloud.backuprestore.net.response.BackupRelayStrategyData
import com.heytap.cloud.backuprestore.net.response.OldBackupDetailsData
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.market.backup.AdSimpleResponseData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.cloud.base.commonsdk.backup.data.bean.ThumbnailData
import com.heytap.cloud.netrequest.comm.ThumbnailRequest
import com.heytap.cloud.netrequest.io.SpaceWindowInfo
import com.heytap.cloud.netrequest.io.SpaceWindowInfoParams
import netrequest.api.DalneTiaApi
import java.util.UUID

class DataPacketServer {

    private val tag = "RetrofitDataPacketServer"

    /**
     * Returns null when the response is not marked succeeded. On success the data is cast to
     * ArrayList and may still be null.
     */
    fun getBackupAppAds(pkgs: List<String>): ArrayList<AdSimpleResponseData>? {
        val backupAppAdsReq = AppAdsReq(pkgs)
        BackupRestoreLog.info(tag, "getBackupAppAds start")
        val rsp = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(BackupApi::class.java).getBackupAppAds(backupAppAdsReq))
        BackupRestoreLog.info(tag, "getBackupAppAds rsp=$rsp")
        if (!rsp.isSucceed) {
            return null
        }
        return rsp.data as ArrayList<AdSimpleResponseData>?
    }

    /**
     * Delete backup data
     *
     * @param packetId backup packet id
     * @param deviceSn deviceSn
     * @param delType delType
     * @return response from backup packet delete
     */
    fun deleteBackupData(packetId: String?, deviceSn: String?, delType: Int?): CloudAppBaseResponse<DeleteFullPacketOrCloudBackupResp> {
        // All three arguments go into the body unchanged, nulls included.
        val deleteFullPacketOrCloudBackupReq = DeleteFullPacketOrCloudBackupReq(packetId, deviceSn, delType)
        BackupRestoreLog.info(tag, "deleteBackupData, packetId=$packetId, deviceSn=$deviceSn, delType=$delType, body=$deleteFullPacketOrCloudBackupReq")
        val rsp = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(BackupDetailApi::class.java).deleteBackupData(deleteFullPacketOrCloudBackupReq))
        BackupRestoreLog.info(tag, "deleteBackupData rsp=$rsp")
        // The response is returned whether or not it succeeded, so the caller must check it.
        return rsp
    }

    /**
     * Get full packet detail
     *
     * @param packetId packet id
     * @return response from full packet detail
     */
    fun getFullPacketDetail(packetId: String): CloudAppBaseResponse<FullPacketDetailData> {
        val fullPacketDetail = FullPacketDetail(packetId)
        BackupRestoreLog.info(tag, "fullPacketDetail body=$fullPacketDetail")
        // The body carries only the packet id. The reply is logged in full and then returned
        // without a check.
        val rsp = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(BackupDetailApi::class.java).getFullPacketDetail(fullPacketDetail))
        BackupRestoreLog.info(tag, "fullPacketDetail response=$rsp")
        return rsp
    }

    /**
     * Get old version backup details
     *
     * @param deviceSn deviceSn
     * @return response from old version backup detail
     */
    fun getOldBackupDetails(deviceSn: String): CloudAppBaseResponse<OldBackupDetailsData> {
        val oldBackupDetail = OldBackupDetail(deviceSn)
        BackupRestoreLog.info(tag, "getOldBackupDetails body=$oldBackupDetail")
        // The body carries only the device serial. As with the other detail calls, the reply is
        // logged and returned without a check.
        val rsp = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(BackupDetailApi::class.java).getOldBackupDetail(oldBackupDetail))
        BackupRestoreLog.info(tag, "getOldBackupDetails rsp=$rsp")
        return rsp
    }

    /**
     * Get devices backup packets
     *
     * @return response from devices backup packets
     */
    fun getDevicePacketList(): CloudAppBaseResponse<BackupDeviceListResp> {
        // Built with no constructor arguments. The reply is logged and returned without a check.
        val packetListWithAccurateSpace = PacketListWithAccurateSpace()
        BackupRestoreLog.info(tag, "getDevicePacketList body=$packetListWithAccurateSpace")
        val rsp = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(BackupDetailApi::class.java).getDevicePacketList(packetListWithAccurateSpace))
        BackupRestoreLog.info(tag, "getDevicePacketList rsp=$rsp")
        return rsp
    }

    /**
     * Get the latest packet detail
     *
     * @return response from latest packet detail
     */
    fun getLatestPacketDetail(): CloudAppBaseResponse<FullPacketDetailResp> {
        // No request body is sent. The log serializes only rsp.data with GsonUtil, not the whole
        // response.
        val rsp = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(BackupDetailApi::class.java).getLatestPacketDetail())
        BackupRestoreLog.info(tag, "getLatestPacketDetail ${GsonUtil.toJson(rsp.data)}")
        return rsp
    }

    /**
     * 是否有数据可以备份
     */
    fun hasDataBackUp(context: Context?): CloudAppBaseResponse<BackupHasDataData> {
        // The body carries token2 from the CloudAccountManager singleton.
        val hasData = HasData(CloudAccountManager.getInstance().token2)
        BackupRestoreLog.info(tag, "hasDataBackUp body=$hasData")
        val rsp =  RequestExecutor.executeAndTrack(RequestExecutor
            .createDefaultService(RelayStrategyApi::class.java).hasData(hasData))
        BackupRestoreLog.info(tag, "hasDataBackUp rsp=$rsp")
        return rsp
    }

    /**
     * 获取中转策略
     */
    fun getRelayStrategy(): CloudAppBaseResponse<BackupRelayStrategyData> {
        // Strategy is built with no arguments and sent to RelayStrategyApi.getRelayStrategyList.
        val strategy = Strategy()
        BackupRestoreLog.info(tag, "relayStrategy body=$strategy")
        val rsp = RequestExecutor.executeAndTrack(RequestExecutor
            .createDefaultService(RelayStrategyApi::class.java).getRelayStrategyList(strategy))
        BackupRestoreLog.info(tag, "relayStrategy rsp=$rsp")
        return rsp
    }

    /**
     * Upload options switch
     *
     * @param backupOptionSwitchList 上传的备份项
     */
    fun uploadBackupOptionSwitch(backupOptionSwitchList: List<BackupOptionSwitch>): BackupOptionSwitchUploadRsp {
        // The list is copied into a new mutable list for the request body.
        val backupOptionSwitchUploadRequest = BackupOptionSwitchUploadRequest(backupOptionSwitchList.toMutableList())
        val rsp = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(BackupDetailApi::class.java).reportSwitchUpdate(backupOptionSwitchUploadRequest))
        // Only code and errmsg are kept. The data is dropped and nothing is logged, so the caller
        // must judge success from the code.
        val code = rsp.code
        val errMsg = rsp.errmsg
        return BackupOptionSwitchUploadRsp(code, errMsg)
    }

    /**
     * 查询图片原图状态以及预览图
     *
     * @param thumbnailRequest 调用接口的入参
     */
    fun getOriginalImageInfo(thumbnailRequest: ThumbnailRequest): CloudAppBaseResponse<List<ThumbnailData>> {
        // The caller-built request is sent as it is to DalneTiaApi.checkThumbnailExist. The reply
        // is logged and returned without a check.
        val rsp = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(DalneTiaApi::class.java).checkThumbnailExist(thumbnailRequest))
        BackupRestoreLog.info(tag, "getOriginalImageInfo rsp=$rsp")
        return rsp
    }

    /**
     * 获取包覆盖规则
     * @return null when fail
     */
    fun getPacketCoverRule(): BackupPacketRuleResp? {
        val rsp = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupDetailApi::class.java).getPacketCoverRule()
        )
        // On failure the code and message are logged at warn level and null is returned. On
        // success rsp.data is returned, and it may itself be null.
        if (!rsp.isSucceed) {
            CloudLog.warn(tag, "getPacketCoverRule errorCode: ${rsp.code}, msg: ${rsp.errmsg}")
            return null
        }
        return rsp.data
    }

    /**
     * 获取云空间弹窗信息
     */
    fun getPopups(): BackupRestoreCode {
        // The same two fixed parameters are sent on every call.
        val spaceWindowInfoParams = SpaceWindowInfoParams("archive", "full_home")
        val rsp = RequestExecutor.executeAndTrack(RequestExecutor.createDefaultService(DalneTiaApi::class.java).fetchPopups(spaceWindowInfoParams))
        return if (rsp.isSucceed) {
            val spaceWindowInfo: SpaceWindowInfo? =
                rsp.data?.firstOrNull()
            // When there is no window, or the window is not displayable, the result is
            // BackupRestoreCode.success().
            val code = if (spaceWindowInfo == null || !spaceWindowInfo.displayable) {
                BackupRestoreLog.debug(tag, "getPopups displayable false")
                BackupRestoreCode.success()
            } else {
                BackupRestoreLog.debug(tag, "getPopups displayable true")
                // A displayable window becomes a PAUSE-category result. It carries the
                // data-cold-storage error code, an empty message and the window itself.
                ColdStorageResultData(
                    category = CodeCategory.PAUSE,
                    code = BackupRestoreCode.dataColdStorage().errorCode,
                    msg = "",
                    spaceWindowInfo = spaceWindowInfo
                )
            }
            code
        } else {
            BackupRestoreLog.error(tag, "getPopups unSuccess: $rsp")
            // The server's code and message are wrapped as a BR_SERVER sub-error and attached to a
            // copy of serverErrorColdStorage, so the raw server failure travels with the generic
            // code.
            val subError = BackupRestoreCode.SubError(
                rsp.code,
                rsp.errmsg,
                BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
            )
            BackupRestoreCode.copyWithSubError(
                BackupRestoreCode.serverErrorColdStorage(),
                subError
            )
        }
    }

    /**
     * 备份项开关状态继承
     * @return null when fail
     */
    fun getBackupSubSwitchInheritState(): Map<String, Boolean>? {
        // Each call stamps the request with System.currentTimeMillis and a new random UUID, so
        // every request gets its own operId.
        val currentTimeSeconds = System.currentTimeMillis()
        val operId = UUID.randomUUID().toString()
        val request = BackupSubSwitchRequest(currentTimeSeconds, operId)
        val rsp = RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(BackupDetailApi::class.java)
                .fetchBackupSubSwitch(request)
        )

        // A succeeded response with null data still counts as failure. Both failure cases log the
        // full response and return null.
        if (rsp.isSucceed && rsp.data != null) {
            return rsp.data
        }

        BackupRestoreLog.error(tag, "getBackupSubSwitchInheritState failed, rsp=$rsp")
        return null
    }
}
