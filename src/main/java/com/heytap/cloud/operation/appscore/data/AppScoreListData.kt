/*
 * App score configuration: id, title, display flag and score items.
 */
package com.heytap.cloud.operation.appscore.data

import androidx.annotation.Keep

@Keep
data class AppScoreListData(
    var configId: Long?,
    var title: String?,
    var canShow: Boolean,
    var appScoreInfo: List<AppScoreItem>?
)
