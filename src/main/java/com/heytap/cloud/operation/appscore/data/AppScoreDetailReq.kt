/*
 * Request body carrying a position string for an app score detail query.
 */
package com.heytap.cloud.operation.appscore.data

import androidx.annotation.Keep

@Keep
data class AppScoreDetailReq(
    var position: String
)
