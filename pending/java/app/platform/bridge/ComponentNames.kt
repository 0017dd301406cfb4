/*
 * Implements CloudBackupService with fixed component, service and action names. Literals come
 * straight from getters, and the dataKey values are decoded once from hex strings on first read
 * and then cached.
 */
package app.platform.bridge

import app.device.compat.CloudBackupService
import com.heytap.cloud.pure.util.PureDeviceUtil

/**
 * ComponentName 字符串常量桥接。
 *
 * 对应：[CloudBackupService]
 */
internal class ComponentNames : CloudBackupService {
    override val oifaceServiceName: String get() = "com.oplus.oiface.IOIfaceService"
    override val oifaceServiceTag: String get() = "oplusoiface"
    override val dataKeyC: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d356c59584a745a53356a624739315a475270633273755a6d6c735a58427962335a705a4756790a") }
    override val mediaReceiverName: String get() = "com.android.providers.media.MediaReceiver"
    override val dataKeyF: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d39776347387562334d75543342776231567a596b5675646d6c79623235745a5735300a") }
    /**
     * ActionConstants.clearMainActivityAction returns the same literal, and neither refers to the
     * other, so the two must be kept equal by hand.
     */
    override val clearMainActivityAction: String get() = "oplus.intent.action.CLEAR_MAIN_ACTIVITY"
    override val dataKeyG: String by lazy { PureDeviceUtil.decodeHexBase64("6233427762793574645778306157316c5a476c684c6e4e766457356b636d566a62334a6b5a58497551327876645752515a584a7461584e7a6157397551574e3061585a7064486b3d0a") }
}
