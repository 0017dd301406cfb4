/*
 * Holds the outcome of finishing an upload: a success flag, three error-kind flags, Gson-mapped
 * size and file id, and the part numbers reported missing.
 */
package com.cloud.framework.io.impl.transfer.uploder.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class FinishUploadResult {

    var isSuccess: Boolean = false

    var isMissingSlicesError: Boolean = false

    var isRestartUploadError: Boolean = false

    var isConnectException: Boolean = false

    /**
     * Gson reads the JSON name fsize into this field.
     */
    @SerializedName("fsize")
    var size: Long = 0L

    @SerializedName("key")
    var fileId: String = ""

    var hash: String = ""
    var bucket: String = ""
    var errorCode: Int = 0
    var errorMsg: String = ""
    var uploadId: String = ""

    /**
     * Starts empty; toString prints it, but leaves out errorCode and the restart and connection
     * flags.
     */
    var missingParts = ArrayList<Int>()
    override fun toString(): String {
        return "FinishUploadResult(isSuccess=$isSuccess, errorMsg='$errorMsg', isMissingSlicesError=$isMissingSlicesError, fileId='$fileId', hash='$hash', bucket='$bucket', size=$size, uploadId='$uploadId', missingParts=$missingParts)"
    }


}
