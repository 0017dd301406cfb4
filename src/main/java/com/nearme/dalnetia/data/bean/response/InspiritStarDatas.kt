/*
 * Pairs title and action elements; both must be passed, though either may be null.
 */
package com.nearme.dalnetia.data.bean.response

import androidx.annotation.Keep

@Keep
data class InspiritStarDatas(
        var title: InspiritStarData?,
        var action: InspiritStarData?
)
