/*
 * Wraps one category's Gson-mapped version and contents and exposes non-null views of them. A
 * missing version reads as 0, and missing contents become a plain placeholder object.
 */
package com.heytap.cloud.server.config.module.core.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ModuleCategoryConfig(
    @SerializedName("version")
    private val _version: Long?,
    @SerializedName("contents")
    private var _contents: Any?,
) {
    val version: Long
        get() = _version ?: 0L
    val contents: Any
        get() {
            // The placeholder is stored back into the field, so later reads return the same
            // instance.
            if (_contents == null) {
                _contents = Any()
            }
            return _contents!!
        }

    val versionSafely: Long
        get() = version
    val contentsSafely: Any
        get() = contents
}
