package zalterel

import com.cloud.framework.agent.common.agent.NotFileAgentWitConfirm

/**
 * @Description Wifi 的协议配置
 */
class ZalteRelConfig : NotFileAgentWitConfirm() {
    private val moduleName = "wifi"

    /**
     * Maps a URL key to its path, preferring the value in extras over the built-in default; any
     * unknown key yields an empty string.
     */
    override fun resolveModuleKey(type: String): String =
        when (type) {
            "key_sync_recovery_url" -> {
                extras.getString("key_sync_recovery_url", "wifi/v4/recovery")
            }
            "key_sync_recovery_hase_new_url" -> {
                extras.getString("key_sync_recovery_hase_new_url", "wifi/v4/has-new")
            }
            "key_sync_recovery_confrim_url" -> {
                extras.getString("key_sync_recovery_confrim_url", "wifi/v4/confirm")
            }
            "key_sync_backup_url" -> {
                extras.getString("key_sync_backup_url", "wifi/v4/backup")
            }
            else -> ""
        }

    override fun getModuleName(): String = moduleName
}
