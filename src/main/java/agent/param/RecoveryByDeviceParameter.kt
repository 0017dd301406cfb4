/*
 * Holds a module name, path and deviceSn, with no encryption type, plus two optional string maps.
 */
package agent.param

data class RecoveryByDeviceParameter(
    val moduleName: String,
    val path: String,
    val deviceSn: String,
    val uniqueBodyJson: HashMap<String, String> = HashMap(),
    val uniqueHeader: HashMap<String, String> = HashMap()
)
