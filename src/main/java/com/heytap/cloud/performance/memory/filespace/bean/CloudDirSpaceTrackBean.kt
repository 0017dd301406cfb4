/*
 * Per-directory space record: byte total, file count, per-file entries, and a status message
 * starting as SUCCESS.
 */
package com.heytap.cloud.performance.memory.filespace.bean

import androidx.annotation.Keep

@Keep
class CloudDirSpaceTrackBean(
    val absolutePath: String
) {
    var length: Long = 0L
    var fileCount: Int = 0
    var fileList: MutableList<CloudFileSpaceTrackBean> = ArrayList()
    var msg: String = "SUCCESS"
}
