/*
 * Holds the same fields in the same order as ConfirmParameter: module name, data, path, encryption
 * type, then the two maps.
 */
package agent.param

import com.cloud.framework.metadata.api.data.EncryptType
import com.google.gson.JsonElement
import com.cloud.base.commonsdk.basecore.data.PacketArray

/**
 * Positional constructor calls and destructuring follow that field order.
 */
data class MatchIdParameter(
    val moduleName: String,
    val data: PacketArray<JsonElement>,
    val path: String,
    val encryptType: EncryptType,
    val uniqueBodyJson: HashMap<String, String> = HashMap(),
    val uniqueHeader: HashMap<String, String> = HashMap()
)
