/*
 * One score value with its optional list of content strings.
 */
package com.heytap.cloud.operation.appscore.data

import androidx.annotation.Keep

@Keep
data class AppScoreItem(
    var score: Int,
    var contents: List<String>?)
