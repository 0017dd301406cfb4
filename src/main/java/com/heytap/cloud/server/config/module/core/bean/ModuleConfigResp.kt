/*
 * Holds a Gson-mapped config response with category configs by key, an expiry time and a content
 * version. The getters turn missing fields into an empty map or 0. The Safely properties just
 * return those getters.
 */
package com.heytap.cloud.server.config.module.core.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ModuleConfigResp(
    @SerializedName("configs")
    private var _configs: Map<String, ModuleCategoryConfig>?,
    @SerializedName("expiredTimeMillis")
    private var _expiredTimeMillis: Long?,
    @SerializedName("contentVersion")
    var contentVersion: Long?
) {
    val configs: Map<String, ModuleCategoryConfig>
        get() {
            // The empty map is stored back into the field, so later reads share it. It is mutable
            // underneath but exposed as a read-only Map.
            if (_configs == null) {
                _configs = mutableMapOf()
            }
            return _configs!!
        }

    /**
     * The setter stores the value directly, and an unset field reads as 0.
     */
    var expiredTimeMillis: Long
        get() = _expiredTimeMillis ?: 0
        set(value) {
            _expiredTimeMillis = value
        }

    val configsSafely: Map<String, ModuleCategoryConfig>
        get() {
            return configs
        }
    val expiredTimeMillisSafely: Long
        get() {
            return expiredTimeMillis
        }
}
