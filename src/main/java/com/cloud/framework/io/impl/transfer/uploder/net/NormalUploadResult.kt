/*
 * Holds an upload reply's hash, bucket, key and file size.
 */
package com.cloud.framework.io.impl.transfer.uploder.net

import androidx.annotation.Keep

@Keep
class NormalUploadResult {
    var hash: String = ""
    var bucket: String = ""
    var key: String = ""
    var fsize: Long = 0L
}
