/*
 * Pairs a config key string with a version number, and both fields take part in equality.
 */
package com.heytap.cloud.server.config.module.core.bean

import androidx.annotation.Keep

@Keep
data class ConfigKey(val key: String, val version: Long)
