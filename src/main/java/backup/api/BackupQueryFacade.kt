/*
 * Collects the packet, device, switch and relay-strategy queries behind one object. Each method
 * delegates to a single shared DataPacketServer and returns its result as is. Some return types
 * are nullable or unwrapped, so callers must check each return type separately.
 */
package backup.api

import android.content.Context
import backup.service.DataPacketServer
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailData
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailResp
import com.heytap.cloud.backup.bean.BackupDeviceListResp
import com.heytap.cloud.backup.bean.DeleteFullPacketOrCloudBackupResp
import com.heytap.cloud.backup.packetrule.BackupPacketRuleResp
import com.heytap.cloud.backuprestore.bswitch.bean.BackupOptionSwitch
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.net.response.BackupHasDataData
import com.heytap.cloud.backuprestore.net.response.BackupOptionSwitchUploadRsp
import com.heytap.cloud.backuprestore.net.response.BackupRelayStrategyData
import com.heytap.cloud.backuprestore.net.response.OldBackupDetailsData
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.cloud.base.commonsdk.backup.data.bean.ThumbnailData
import com.heytap.cloud.netrequest.comm.ThumbnailRequest

object BackupQueryFacade {

    /**
     * One server instance is created on first use and reused by every call.
     */
    private val api = DataPacketServer()

    fun deleteFullPacket(
        packetId: String?,
        sn: String?,
        backupType: Int?
    ): CloudAppBaseResponse<DeleteFullPacketOrCloudBackupResp> {
        return api.deleteBackupData(packetId, sn, backupType)
    }

    fun getFullPacketDetail(packetId: String): CloudAppBaseResponse<FullPacketDetailData> {
        return api.getFullPacketDetail(packetId)
    }

    /**
     * Calls getBackupSubSwitchInheritState. The map may be null, so callers must handle a missing
     * result as well as an empty map.
     */
    fun getBackupOptionSwitches(): Map<String, Boolean>? {
        return api.getBackupSubSwitchInheritState()
    }

    fun getBackupDeviceList(): CloudAppBaseResponse<BackupDeviceListResp> {
        return api.getDevicePacketList()
    }

    /**
     * Takes no packet id; the service's getLatestPacketDetail decides which packet is returned.
     */
    fun getFullPacketDetailResp(): CloudAppBaseResponse<FullPacketDetailResp> {
        return api.getLatestPacketDetail()
    }

    fun getOldBackupDetails(deviceSn: String): CloudAppBaseResponse<OldBackupDetailsData> {
        return api.getOldBackupDetails(deviceSn)
    }

    /**
     * Calls getOriginalImageInfo with the request body unchanged.
     */
    fun getThumbnails(body: ThumbnailRequest): CloudAppBaseResponse<List<ThumbnailData>> {
        return api.getOriginalImageInfo(body)
    }

    /**
     * The packet cover rule may come back null.
     */
    fun getBackupPacketRule(): BackupPacketRuleResp? {
        return api.getPacketCoverRule()
    }

    fun getBackupRestoreCode(): BackupRestoreCode {
        // Calls getPopups and returns a BackupRestoreCode with no response wrapper.
        return api.getPopups()
    }

    fun getBackupHasData(context: Context?): CloudAppBaseResponse<BackupHasDataData> {
        // A null context is passed through to hasDataBackUp as is.
        return api.hasDataBackUp(context)
    }

    fun uploadBackupOptionSwitch(backupOptionSwitchList: List<BackupOptionSwitch>): BackupOptionSwitchUploadRsp {
        return api.uploadBackupOptionSwitch(backupOptionSwitchList)
    }

    fun getBackupRelayStrategy(): CloudAppBaseResponse<BackupRelayStrategyData> {
        return api.getRelayStrategy()
    }
}
