/*
 * Holds a file-info lookup result: success flag, code, message, size, hash, MIME type and put
 * time; @Keep stops shrinking from removing it.
 */
package com.cloud.framework.io.impl.transfer.download.net

import androidx.annotation.Keep

@Keep
class GetFileInfoResult {
    var code: Int = -1
    var errorMsg: String = ""
    var isSuccess: Boolean = false
    var fsize: Long = 0L
    var hash: String = ""
    var mimeType: String = ""
    var putTime: Long = 0L

    override fun toString(): String {
        // The code field is left out of this text.
        return "GetFileInfoResult(isSuccess=$isSuccess, errorMsg='$errorMsg', fsize=$fsize, hash='$hash', mimeType='$mimeType', putTime=$putTime)"
    }
}
