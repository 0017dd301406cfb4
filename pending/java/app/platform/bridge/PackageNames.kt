/*
 * Answers CloudContactService with package and component names, choosing between variants where
 * devices differ. Some getters check whether a package is installed. Others ask
 * ActivityManagerProxy.instance whether it is available, supported or a legacy version, then pick
 * one of two hex strings to decode. These choices are recomputed on every read, while the
 * remaining names are literals and the dataKey values are decoded once and cached.
 */
package app.platform.bridge

import app.device.compat.CloudContactService
import app.proxy.ActivityManagerProxy
import com.heytap.cloud.pure.util.PureDeviceUtil

/**
 * 包名/组件名字符串常量桥接实现。
 *
 * 对应：[CloudContactService]
 */
internal class PackageNames : CloudContactService {
    /**
     * Not cached: every read repeats the isPackageInstalled call before choosing the literal or
     * the decoded fallback.
     */
    override val encryptionPackage: String get() {
        // 有些设备上没有com.oplus.encryption此包，有些设备上使用此包
        return if (PureDeviceUtil.isPackageInstalled("com.oplus.encryption")) "com.oplus.encryption"
        else PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d755a57356a636e6c7764476c7662673d3d0a")
    }
    override val batteryPackage: String get() = "com.oplus.battery"
    /**
     * The legacy-version flag picks which of two hex strings is decoded, and the decode is redone
     * on every read.
     */
    override val systemUiPackage: String get() { return if (ActivityManagerProxy.instance.isLegacyVersion()) PureDeviceUtil.decodeHexBase64("593239744c6d39755a58427364584d7563323931626d52795a574e76636d526c63673d3d0a") else PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d7563323931626d52795a574e76636d526c63673d3d0a") }
    override val marketPackage: String get() = "com.heytap.market"
    /**
     * Same pattern as encryptionPackage: the literal wins when that package is installed,
     * otherwise a decoded fallback is returned.
     */
    override val vipPackage: String get() {
        return if (PureDeviceUtil.isPackageInstalled("com.oplus.vip")) "com.oplus.vip"
        else PureDeviceUtil.decodeHexBase64("593239744c6d39776347387564584e6c636d4e6c626e526c63673d3d0a")
    }
    override val backupPackage: String get() {
        // The first string is returned only when both isAvailable and isSupportedFeature are true.
        // If either is false, the second string is decoded.
        return if (ActivityManagerProxy.instance.isAvailable() && ActivityManagerProxy.instance.isSupportedFeature()) PureDeviceUtil.decodeHexBase64("593239744c6d39755a58427364584d75626d39305a513d3d0a") else PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d75626d39305a513d3d0a")
    }
    override val wifiBackupPackage: String get() = "com.oplus.wifibackuprestore"
    override val oplusPlatformDataPackage: String get() {
        // Depends on isAvailable alone, unlike backupPackage, which also needs the feature check.
        // On the same device the two can therefore take different branches.
        return if (ActivityManagerProxy.instance.isAvailable()) PureDeviceUtil.decodeHexBase64("593239744c6d39755a58427364584d75596d466a61335677636d567a644739795a513d3d0a") else PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d75596d466a61335677636d567a644739795a513d3d0a")
    }
    override val athenaPackage: String get() = "com.oplus.athena"
    override val horaeServiceName: String get() = "com.oplus.horae.IHoraeService"
    override val launcherPackage: String get() = "com.android.launcher"
    override val dataKeyV: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d356c59584a745a53356a624739315a4752706332733d0a") }
    override val dataKeyJ: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d755932396b5a574a766232733d0a") }
    override val dataKeyL: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d686c6558526863433569636d3933633256790a") }
    override val dataKeyF: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d39776248567a4c6d4e68624756755a4746790a") }
    override val dataKeyP: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d755a6d6c755a48426f6232356c4c6d4e736157567564413d3d0a") }
    override val dataKeyG: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d356c59584a745a5335756233526c0a") }
    override val dataKeyR: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d39776347387562574679613256300a") }
    override val dataKeyM: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d755a6d6c755a47313563476876626d553d0a") }
    /**
     * dataKeyK and dataKeyO decode identical hex input, so they always return equal strings.
     */
    override val dataKeyK: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d7563476876626d5674595735685a3256790a") }
    override val dataKeyQ: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d3977634738756258567a61574d3d0a") }
    override val dataKeyO: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d7563476876626d5674595735685a3256790a") }
    override val dataKeyB: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d7559584e7a61584e305957353063324e795a5756750a") }
    /**
     * A getter rather than lazy, so the isAvailable branch is re-evaluated on each read; a lazy
     * would freeze the first result.
     */
    override val dataKeyD: String get() {
        return if (ActivityManagerProxy.instance.isAvailable()) PureDeviceUtil.decodeHexBase64("593239744c6d39755a58427364584d755a3246736247567965513d3d0a") else PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d755a3246736247567965544e6b0a")
    }
    override val dataKeyS: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d686c655852686343356a624739315a484e6b6132526c6257383d0a") }
}
