/*
 * Carries a protocol version, a content version and the list of requested config keys.
 */
package com.heytap.cloud.server.config.module.core.bean

import androidx.annotation.Keep

@Keep
data class ModuleConfigRequest(val protocolVersion: Int, val contentVersion: Long, val configKeys: List<ConfigKey>)
