/*
 * Holds the outcome of starting an upload: success and connection flags, code, message, key-mapped
 * file id, bucket and upload id.
 */
package com.cloud.framework.io.impl.transfer.uploder.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class InitUploadResult {


    var isSuccess: Boolean = false
    var isConnectException: Boolean = false
    var code: Int = -1
    var errorMsg: String = ""
    @SerializedName("key")
    var fileId: String = ""
    var bucket: String = ""
    var uploadId: String = ""

}
