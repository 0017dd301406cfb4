/*
 * Fills the SystemInfoProvider contract with fixed values instead of reading the running system.
 * The Int members return small literal numbers and versionName is a literal. serial, packageName,
 * processName and abi are decoded from hex strings once, on first read.
 */
package app.platform.bridge

import app.device.compat.SystemInfoProvider
import com.heytap.cloud.pure.util.PureDeviceUtil

/**
 * 文件管理器常量。
 *
 * 对应：[SystemInfoProvider]
 */
internal class FileManagerConstants : SystemInfoProvider {
    // 此处返回未解码的原始十六进制串
    override val label: String get() = "593239744c6d3977634738755a6d6c735a573168626d466e5a584a6663484a6c5a6d56795a57356a5a584d3d0a"
    override val uid: Int get() = 1
    override val serial: String by lazy { PureDeviceUtil.decodeHexBase64("54304e4d543156454c554e505445395354314d3d0a") }
    override val versionName: String get() = "oplus_filemanager_openflag"
    /**
     * packageName and processName decode identical hex input, so they always yield equal strings,
     * though each lazy caches its own result.
     */
    override val packageName: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d75593278766457526663336c7559313970626d5a764c6e687462413d3d0a") }
    override val processName: String by lazy { PureDeviceUtil.decodeHexBase64("593239744c6d4e766247397962334d75593278766457526663336c7559313970626d5a764c6e687462413d3d0a") }
    override val pid: Int get() = 4
    override val versionCode: Int get() = 8
    override val targetSdk: Int get() = 2
    override val abi: String by lazy { PureDeviceUtil.decodeHexBase64("623342776231396a624739315a46397a5a584a3261574e6c583264686247786c636e6c666333647064474e6f0a") }
}
