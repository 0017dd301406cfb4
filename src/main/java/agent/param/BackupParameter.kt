/*
 * Holds the inputs of a backup request as one immutable value: a PacketArray of JSON elements,
 * sync and space identifiers, an encryption type and two optional string maps.
 */
package agent.param

import com.cloud.framework.metadata.api.data.EncryptType
import com.google.gson.JsonElement
import com.cloud.base.commonsdk.basecore.data.PacketArray

/**
 * Each instance that relies on the defaults gets its own new empty HashMap, so such instances do
 * not share a map.
 */
data class BackupParameter(
    val requestSource: Int,
    val moduleName: String,
    val syncType: String,
    val spaceId: String,
    val last: Long,
    val packetArray: PacketArray<JsonElement>,
    val dataType: String,
    val path: String,
    val encryptType: EncryptType,
    val uniqueBodyJson: HashMap<String, String> = HashMap(),
    val uniqueHeader: HashMap<String, String> = HashMap()
)
