/*
 * Carries a module name, a needRetry flag, path, encryption type and two string maps that default
 * to new empty HashMaps.
 */
package agent.param

import com.cloud.framework.metadata.api.data.EncryptType

data class DeviceHasBackupParameter(
    val moduleName: String,
    val needRetry: Boolean,
    val path: String,
    val encryptType: EncryptType,
    val uniqueBodyJson: HashMap<String, String> = HashMap(),
    val uniqueHeader: HashMap<String, String> = HashMap()
)
