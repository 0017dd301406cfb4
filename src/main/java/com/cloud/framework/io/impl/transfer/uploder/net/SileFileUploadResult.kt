/*
 * Holds one uploaded part's hash together with its part number.
 */
package com.cloud.framework.io.impl.transfer.uploder.net

import androidx.annotation.Keep

@Keep
class SileFileUploadResult {
    var hash: String = ""
    var partNumber: Int = 0
}
