/*
 * Mutable cache-file outcome: isSuccess with file on success, errorMsg on failure; defaults are
 * false, null and empty.
 */
package app.download.cache

import java.io.File

class GetCacheFileResult {
    var errorMsg: String = ""

    var file: File? = null

    var isSuccess = false

    public override fun toString(): String {
        return "GetCacheFileResult(isSuccess=" + this.isSuccess + ", errorMsg='" + this.errorMsg + '\'' + ", file=" + this.file + ')'
    }
}
