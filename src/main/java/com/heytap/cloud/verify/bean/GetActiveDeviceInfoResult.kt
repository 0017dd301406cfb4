/*
 * Holds one MultiDevice under data and a code that defaults to 100000, the success code.
 */
package com.heytap.cloud.verify.bean

import androidx.annotation.Keep

@Keep
class GetActiveDeviceInfoResult {
    var data: MultiDevice? = null
    var code: Int = 100000
}
