package kc

import account.manager.CloudAccountManager
import ac.ReportUtil
import aa.PageHelper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.netrequest.RequestExecutor
import app.support.AppContextHolder
import de.AtlasConstants
import com.cloud.base.commonsdk.atlas.AtlasSyncHelper
import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils
import com.heytap.cloud.domain.entity.MultiDeviceManagerBean
import com.heytap.cloud.verify.bean.CloseMultiDevicesResult
import com.heytap.cloud.verify.bean.GetMultiDevicesResult
import logging.Logger
import peldavan.SwitchManager
import thread.ThreadUtils

/**
 * One other device of the account: its row data, the phone's own album-share and slimming switches
 * (which stop working on a device whose cloud is turned off), and the request that turns it off.
 */
class MultiDeviceDetailViewModel : ViewModel() {
    private val deviceBean = MutableLiveData<MultiDeviceManagerBean>()
    private val loginState = MutableLiveData<Boolean>()
    private val switchState = MutableLiveData<BooleanArray>()
    private val closeResult = MutableLiveData<CloseMultiDevicesResult>()

    fun setDeviceBean(bean: MultiDeviceManagerBean) {
        deviceBean.value = bean
    }

    fun getDeviceBean(): LiveData<MultiDeviceManagerBean> = deviceBean

    fun getLoginState(): LiveData<Boolean> = loginState

    /** [album share on, slimming on]; an empty array means nothing to ask. */
    fun getSwitchState(): LiveData<BooleanArray> = switchState

    fun getCloseResult(): LiveData<CloseMultiDevicesResult> = closeResult

    fun checkLogin() {
        loginState.value = CloudAccountManager.getInstance().isLogin2()
    }

    fun loadSwitchState() {
        val context = AppContextHolder.getContext()
        val albumShare = AtlasSyncHelper.getSwitchState(context) == AtlasConstants.STATE_ENABLED
        val slimming = SwitchManager.getInstance().isSwitchOpen("album_slim")
        switchState.value = booleanArrayOf(albumShare, slimming)
    }

    fun clearSwitchState() {
        switchState.value = BooleanArray(0)
    }

    /** Re-reads the device from the server and posts it again only when its close state moved. */
    fun refreshCloseState(deviceSN: String) {
        ThreadUtils.runOnWorker {
            val sn = DeviceInfoUtils.getDeviceSn(AppContextHolder.getContext()) ?: ""
            val result = try {
                val body = RequestExecutor.createDefaultService(MultiDeviceApi::class.java)
                    .getMultiDevices(MultiDeviceRequest(sn)).execute().body()?.string()
                if (body == null) GetMultiDevicesResult() else GetMultiDevicesResult.fromJson(body)
            } catch (e: Exception) {
                Logger.error(TAG, "refreshCloseState failed: $e")
                return@runOnWorker
            }
            val device = result.getSafeMultiDeviceList().firstOrNull { it.deviceSN == deviceSN } ?: return@runOnWorker
            val current = deviceBean.value ?: return@runOnWorker
            if (device.switchCloseState != current.switchCloseState) {
                current.switchCloseState = device.switchCloseState
                current.showErrorToast = true
                deviceBean.postValue(current)
            }
        }
    }

    fun closeDevice() {
        val bean = deviceBean.value ?: return
        ThreadUtils.runOnWorker {
            val sn = DeviceInfoUtils.getDeviceSn(AppContextHolder.getContext()) ?: ""
            val result = try {
                val body = RequestExecutor.createDefaultService(MultiDeviceApi::class.java)
                    .closeMultiDevices(MultiDeviceRequest(sn, listOf(bean.deviceSN))).execute().body()?.string()
                if (body == null) CloseMultiDevicesResult() else CloseMultiDevicesResult.fromJson(body)
            } catch (e: Exception) {
                Logger.error(TAG, "closeMultiDevices failed: $e")
                CloseMultiDevicesResult()
            }
            closeResult.postValue(result)
        }
    }

    fun reportPageShow() = report("device_detail_page_show", "")

    fun reportCloseClick() = report("device_close_btn", "")

    fun reportDialogShow() = report("device_close_dialog_show", "")

    fun reportDialogClick(sync: Int) = report("device_close_dialog_click", sync.toString())

    fun reportCloseResult(success: Boolean) = report("device_close_result", success.toString())

    private fun report(eventId: String, value: String) {
        ReportUtil.reportEvent(eventId, "device_detail_page", value, PageHelper.instance.getPageSource())
    }

    companion object {
        private const val TAG = "MultiDeviceDetailViewModel"
    }
}
