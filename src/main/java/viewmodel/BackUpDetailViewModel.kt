package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import backup.BackUpManager
import backup.service.DataPacketServer
import com.heytap.cloud.backup.bean.BackupDeviceListResp
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.model.BackUpInfo
import com.heytap.cloud.model.BooleanRespEvent
import com.heytap.cloud.model.NetEventData
import com.heytap.cloud.model.StringRespEvent
import thread.ThreadUtils
import java.text.DateFormat
import java.util.Date

/**
 * One backup of the user's space: its modules from the server's packet detail (a head with the device and the
 * time, a row a module), the size a delete frees, and the delete itself.
 */
class BackUpDetailViewModel : ViewModel() {

    class DataHolder {
        val backupList = MutableLiveData<List<BackUpInfo>>()
        val netEvent = MutableLiveData<NetEventData>()
    }

    private val dataHolder = DataHolder()
    private val server = DataPacketServer()

    fun getDataHolder(): DataHolder = dataHolder

    /** The packet and the device holding it, from the device packet list. */
    private fun find(packetId: String?): Pair<BackupDeviceListResp.DeviceVO, BackupDeviceListResp.FullPacketVO>? {
        server.getDevicePacketList().data?.deviceList.orEmpty().forEach { device ->
            device.fullPacketList.orEmpty().firstOrNull { it.packetId == packetId }?.let { return device to it }
        }
        return null
    }

    fun loadBackupDetail(packageId: String?) {
        if (packageId.isNullOrEmpty()) {
            return
        }
        ThreadUtils.runOnWorker {
            val rsp = server.getFullPacketDetail(packageId)
            val detail = rsp.data
            if (!rsp.isSucceed || detail == null) {
                return@runOnWorker
            }
            val list = mutableListOf<BackUpInfo>()
            val found = find(packageId)
            list.add(
                BackUpInfo.BackUpDetailHeadInfo(
                    deviceModel = found?.first?.deviceModel ?: "",
                    time = found?.let { DateFormat.getDateTimeInstance().format(Date(it.second.endTime)) } ?: ""
                )
            )
            detail.fullPacketModuleList.orEmpty().forEach {
                list.add(BackUpInfo.BackUpDetailItemInfo(moduleName = it.moduleName ?: "", count = it.itemCount.toString()))
            }
            dataHolder.backupList.postValue(list)
        }
    }

    /** The space the backup takes, which its delete frees (an empty text when the server no longer has it). */
    fun deletePackage(packageId: String?, token: String?) {
        ThreadUtils.runOnWorker {
            val size = find(packageId)?.takeIf { token == null || it.first.deviceSn == token }?.second?.packetSize
            dataHolder.netEvent.postValue(
                StringRespEvent(NetEventData.TYPE_ESTIMATE_DELETE_BACKUP_DATA, size?.let { UnitConversionUtils.formatSize(it) } ?: "")
            )
        }
    }

    fun deleteBackup(packageId: String?) {
        ThreadUtils.runOnWorker {
            val old = BackUpManager.currentItem()?.isOldVersion == true
            val rsp = server.deleteBackupData(packageId, BackUpManager.getCurrentToken(), if (old) 3 else 1)
            dataHolder.netEvent.postValue(
                BooleanRespEvent(NetEventData.TYPE_DELETE_BACKUP_DATA, rsp.isSucceed && rsp.data?.success == true)
            )
        }
    }

    public override fun onCleared() {
        super.onCleared()
    }
}
