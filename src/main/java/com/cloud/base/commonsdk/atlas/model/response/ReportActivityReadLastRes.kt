/*
 * Carries only the server's confirmation flag for this report, false until set.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

@Keep
class ReportActivityReadLastRes {
    var isFlag: Boolean = false
}
