/*
 * Describes one element by id, type, field name, name and value, and may carry an InspiritLink.
 */
package com.nearme.dalnetia.data.bean.response

import androidx.annotation.Keep

@Keep
data class InspiritStarData(
        var elementType: String? = null,
        var fieldName: String? = null,
        var id: String? = null,
        var link: InspiritLink? = null,
        var name: String? = null,
        var value: String? = null
)
