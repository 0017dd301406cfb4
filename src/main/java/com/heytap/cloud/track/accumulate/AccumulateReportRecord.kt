/*
 * Holds a report parameter with its count, and @Keep stops shrinking from removing or renaming it.
 */
package com.heytap.cloud.track.accumulate

import androidx.annotation.Keep

@Keep
class AccumulateReportRecord {
    var param: String
    var count = 0

    constructor(param: String, count: Int) {
        this.param = param
        this.count = count
    }
}
