/*
 * Pairs a Long last value with a module name, path, encryption type and two optional string maps.
 */
package agent.param

import com.cloud.framework.metadata.api.data.EncryptType

data class HasNewParameter(
    val last: Long,
    val moduleName: String,
    val path: String,
    val encryptType: EncryptType,
    val uniqueBodyJson: HashMap<String, String> = HashMap(),
    val uniqueHeader: HashMap<String, String> = HashMap()
)
