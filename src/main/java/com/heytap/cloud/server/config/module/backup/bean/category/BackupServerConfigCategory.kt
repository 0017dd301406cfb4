/*
 * Enumerates the server config sections, each key string matching its constant name.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

enum class BackupServerConfigCategory(val key: String) {

    commonConfig("commonConfig"),

    optionConfig("optionConfig"),

    fastStableEfficientConfig("fastStableEfficientConfig"),

    flowDispatchConfig("flowDispatchConfig")

}
