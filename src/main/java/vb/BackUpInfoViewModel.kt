/*
 * Fetches the device packet list on a worker thread and posts one list of rows for the backup
 * screens: devices() builds the head and device rows, and backups() builds the head and backup
 * rows of one device. Devices whose hasBackup is false are dropped before either builder runs. The
 * rows reach the UI through the DataHolder's LiveData, and a failed or empty response posts
 * nothing, so observers keep their last list.
 */
package vb

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import backup.BackUpManager
import backup.service.DataPacketServer
import com.heytap.cloud.R
import com.heytap.cloud.backup.bean.BackupDeviceListResp
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.model.BackUpInfo
import app.context.GlobalContext
import thread.ThreadUtils
import java.text.DateFormat
import java.util.Date

/**
 * The backups in the user's space, from the server's device packet list: the devices that hold backups (type 0,
 * a head with the space they take and a row a device), or the backups of one device (type 1, a head and a row a backup).
 */
class BackUpInfoViewModel : ViewModel() {

    /**
     * Holds the LiveData that the screen observes; values are posted from the worker thread and
     * delivered on the main thread.
     */
    class DataHolder {
        val backupInfoLiveData = MutableLiveData<List<BackUpInfo>>()
    }

    private val dataHolder = DataHolder()

    fun getDataHolder(): DataHolder = dataHolder

    fun loadBackupInfo(type: Int, deviceSn: String?) {
        ThreadUtils.runOnWorker {
            val rsp = DataPacketServer().getDevicePacketList()
            val data = rsp.data
            if (!rsp.isSucceed || data == null) {
                return@runOnWorker
            }
            val devices = data.deviceList.orEmpty().filter { it.hasBackup }
            // Any type other than 0 gives the single-device view. If deviceSn is null or matches
            // no kept device, backups(null) still yields a head row with an empty model and a size
            // formatted from 0.
            dataHolder.backupInfoLiveData.postValue(
                if (type == 0) devices(data, devices) else backups(devices.firstOrNull { it.deviceSn == deviceSn })
            )
        }
    }

    private fun devices(data: BackupDeviceListResp, devices: List<BackupDeviceListResp.DeviceVO>): List<BackUpInfo> {
        // Records the number of devices that have backups, not the number of all devices in the
        // response.
        BackUpManager.setDeviceCount(devices.size)
        val list = mutableListOf<BackUpInfo>()
        list.add(
            BackUpInfo.DevicesHeadInfo(
                title = GlobalContext.getContext().getString(R.string.backup_info),
                totalSize = UnitConversionUtils.formatSize(data.usedSpaceSize)
            )
        )
        devices.forEach {
            list.add(
                BackUpInfo.DeviceItemInfo(
                    isCurDevice = it.curDevice,
                    deviceModel = it.deviceModel ?: "",
                    deviceSn = it.deviceSn ?: "",
                    totalSpace = UnitConversionUtils.formatSize(it.totalSpaceSize)
                )
            )
        }
        return list
    }

    private fun backups(device: BackupDeviceListResp.DeviceVO?): List<BackUpInfo> {
        val list = mutableListOf<BackUpInfo>()
        list.add(
            BackUpInfo.BackUpsHeadInfo(
                deviceModel = device?.deviceModel ?: "",
                totalSpace = UnitConversionUtils.formatSize(device?.totalSpaceSize ?: 0)
            )
        )
        // A device without a packet list gives only the head row.
        device?.fullPacketList.orEmpty().forEach {
            // Each row's time is the packet's endTime, which Date reads as epoch milliseconds,
            // formatted in the default locale's date-time style.
            list.add(
                BackUpInfo.BackUpItemInfo(
                    backUpTime = DateFormat.getDateTimeInstance().format(Date(it.endTime)),
                    isAutoBackup = "",
                    packageId = it.packetId,
                    isOldVersion = it.oldVersion,
                    packageSize = UnitConversionUtils.formatSize(it.packetSize)
                )
            )
        }
        return list
    }

    public override fun onCleared() {
        super.onCleared()
    }
}
