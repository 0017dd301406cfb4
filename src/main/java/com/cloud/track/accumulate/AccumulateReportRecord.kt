/*
 * Pairs a parameter string with how many times it occurred.
 */
package com.cloud.track.accumulate

import androidx.annotation.Keep

@Keep
class AccumulateReportRecord(
    // 参数
    var param: String,
    // 次数
    var count: Int
)
