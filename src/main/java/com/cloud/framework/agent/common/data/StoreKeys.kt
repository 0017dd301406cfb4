/*
 * Store names and key strings used with the datastore.
 */
package com.cloud.framework.agent.common.data

object StoreKeys {

    val anchorStoreName = "anchor_dataStore"
    val configStoreName = "config_dataStore"

    val anchorKey = "anchor"
    // 数据恢复完毕标识
    val recoveryDoneKey = "recovery_done"

    /**
     * Appended to a module name, giving each module its own cached config and fetch time.
     */
    val defaultConfigKey = "key_default_config"
    val defaultConfigTimeKey = "key_default_config_time"

    private val albumKey = "album"
}
