package kc

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ac.ReportUtil
import aa.PageHelper
import app.netrequest.RequestExecutor
import app.support.AppContextHolder
import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils
import com.heytap.cloud.R
import com.heytap.cloud.domain.entity.MultiDeviceManagerBean
import com.heytap.cloud.verify.bean.GetMultiDevicesResult
import com.heytap.cloud.verify.bean.MultiDevice
import logging.Logger
import thread.ThreadUtils
import java.text.DateFormat
import java.util.Date

/** Loads the account's devices and turns them into the rows of the device manager screen. */
class MultiDeviceViewModel : ViewModel() {
    class DeviceShowData(val list: List<MultiDeviceManagerBean>?)

    private val deviceShowData = MutableLiveData<DeviceShowData>()
    private val closeEvent = MutableLiveData<Boolean>()

    fun getDeviceShowData(): LiveData<DeviceShowData> = deviceShowData

    /** True once the account is gone (the server no longer knows it): the screen closes. */
    fun getCloseEvent(): LiveData<Boolean> = closeEvent

    fun refreshDevices() {
        ThreadUtils.runOnWorker {
            val context = AppContextHolder.getContext()
            val sn = DeviceInfoUtils.getDeviceSn(context) ?: ""
            val result = try {
                val body = RequestExecutor.createDefaultService(MultiDeviceApi::class.java)
                    .getMultiDevices(MultiDeviceRequest(sn)).execute().body()?.string()
                if (body == null) GetMultiDevicesResult() else GetMultiDevicesResult.fromJson(body)
            } catch (e: Exception) {
                Logger.error(TAG, "getMultiDevices failed: $e")
                GetMultiDevicesResult()
            }
            if (!result.isSuccess) {
                if (result.code == CODE_NOT_LOGIN) closeEvent.postValue(true)
                return@runOnWorker
            }
            deviceShowData.postValue(DeviceShowData(toBeans(result.getSafeMultiDeviceList())))
        }
    }

    /** The current device first; then a header and the others, closable ones as rows, the rest inert. */
    private fun toBeans(devices: List<MultiDevice>): List<MultiDeviceManagerBean> {
        val context = AppContextHolder.getContext()
        val beans = ArrayList<MultiDeviceManagerBean>()
        devices.filter { it.isCurrentDevice }.forEach { beans.add(toBean(it, MultiDeviceManagerBean.ITEM)) }
        val others = devices.filter { !it.isCurrentDevice }
        if (others.isNotEmpty()) {
            beans.add(MultiDeviceManagerBean().apply {
                type = MultiDeviceManagerBean.HEADER
                title = context.getString(R.string.multi_device_other_devices)
            })
            others.forEach {
                beans.add(toBean(it, if (it.canClose) MultiDeviceManagerBean.ITEM else MultiDeviceManagerBean.ITEMOLD))
            }
        }
        return beans
    }

    private fun toBean(device: MultiDevice, rowType: Int): MultiDeviceManagerBean {
        val context = AppContextHolder.getContext()
        return MultiDeviceManagerBean().apply {
            type = rowType
            title = device.deviceName.ifEmpty { device.deviceModel }
            subTitle = if (device.lastSyncTime > 0) {
                context.getString(R.string.multi_device_last_sync, DateFormat.getDateTimeInstance().format(Date(device.lastSyncTime)))
            } else {
                context.getString(R.string.multi_device_never_synced)
            }
            isCurrent = device.isCurrentDevice
            isOld = rowType == MultiDeviceManagerBean.ITEMOLD
            deviceSN = device.deviceSN
            belongAldaTorDevice = device.belongAldaTorDevice
            switchCloseState = device.switchCloseState
        }
    }

    fun reportDeviceClick(title: String, isCurrent: Boolean) {
        ReportUtil.reportEvent(
            if (isCurrent) "current_device_click" else "other_device_click",
            "device_manage_page", title, PageHelper.instance.getPageSource()
        )
    }

    companion object {
        private const val TAG = "MultiDeviceViewModel"
        const val CODE_NOT_LOGIN = 101401
    }
}
