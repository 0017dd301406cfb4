/*
 * Carries a required category and optional order, desc (default 1) and transparent values.
 */
package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

@Keep
data class CategoryListRequestParam(
        val category: String,
        var order: String? = "",
        var desc: Int? = 1,
        var transparent: String? = "",
)
