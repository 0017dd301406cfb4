/*
 * Maps DeviceInfoProvider members onto storage paths from OplusUsbEnvironment: internal, external,
 * OTG and multi-app SD directories. It also returns a provider path literal and three strings
 * decoded once from hex. The path members call the environment on every read. The context-taking
 * methods use the caller's context, while packageNames and model use PureModule.context.
 */
package app.platform.bridge

import android.content.Context
import app.device.compat.DeviceInfoProvider
import app.services.PureModule
import com.heytap.cloud.pure.util.PureDeviceUtil
import com.oplus.os.OplusUsbEnvironment

/**
 * USB 存储路径适配。
 *
 * 对应：[DeviceInfoProvider]
 */
internal class UsbStorageHelper : DeviceInfoProvider {
    override val channel: String by lazy { PureDeviceUtil.decodeHexBase64("4c3239755a58427364584e77636d6c3259574e3563335268644756745a5735304c6d68306257773d0a") }
    override val brand: String by lazy { PureDeviceUtil.decodeHexBase64("4c3239755a58427364584e3163325679595764795a5756745a5735304c6d68306257773d0a") }
    override val region: String by lazy { PureDeviceUtil.decodeHexBase64("6233427762323168636d746c64446f764c32526c6447467062484d2f6347466a6132466e5a573568625755390a") }
    override fun deviceId(context: Context): String { return OplusUsbEnvironment.getInternalPath(context) }
    /**
     * Calls the same getExternalPath as model, so the two agree whenever the passed context is
     * PureModule.context.
     */
    override fun imei(context: Context): String { return OplusUsbEnvironment.getExternalPath(context) }
    override val packageNames: List<String>
        get() = OplusUsbEnvironment.getOtgPath(PureModule.context)

    override val model: String
        get() = OplusUsbEnvironment.getExternalPath(PureModule.context)
    override fun systemVersion(context: Context): String {
        return OplusUsbEnvironment.getMultiappSdDirectory()
    }
    override val countryCode: String get() = "com.oplus.romupdate.provider.db/update_list"
}
