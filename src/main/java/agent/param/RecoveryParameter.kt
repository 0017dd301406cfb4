/*
 * Gathers sync type, request source, last, path, module name and encryption type together with
 * itemIndex, totalItemCount, sessionId and pageIsFinal in one value.
 */
package agent.param

import com.cloud.framework.metadata.api.data.EncryptType

/**
 * The constructor order differs from BackupParameter, so named arguments keep positional calls
 * from mixing up fields.
 */
data class RecoveryParameter(
    val syncType: String,
    val requestSource: Int,
    val last: Long,
    val path: String,
    val moduleName: String,
    val encryptType: EncryptType,
    val itemIndex: Int,
    val totalItemCount: Int,
    val sessionId: String,
    val pageIsFinal: Boolean,
    val uniqueBodyJson: HashMap<String, String> = HashMap(),
    val uniqueHeader: HashMap<String, String> = HashMap()
)
