/*
 * Bundles a module name, path, encryption type and two optional string maps into one immutable
 * value.
 */
package agent.param

import com.cloud.framework.metadata.api.data.EncryptType

data class ConfigInfoParameter(
    val moduleName: String,
    val path: String,
    val encryptType: EncryptType,
    val uniqueBodyJson: HashMap<String, String> = HashMap(),
    val uniqueHeader: HashMap<String, String> = HashMap()
)
