/*
 * Groups a PacketArray of JSON elements with a module name, path, encryption type and two optional
 * string maps.
 */
package agent.param

import com.cloud.framework.metadata.api.data.EncryptType
import com.google.gson.JsonElement
import com.cloud.base.commonsdk.basecore.data.PacketArray

/**
 * The generated equals and hashCode also compare data and the contents of both maps.
 */
data class ConfirmParameter(
    val moduleName: String,
    val data: PacketArray<JsonElement>,
    val path: String,
    val encryptType: EncryptType,
    val uniqueBodyJson: HashMap<String, String> = HashMap(),
    val uniqueHeader: HashMap<String, String> = HashMap()
)
