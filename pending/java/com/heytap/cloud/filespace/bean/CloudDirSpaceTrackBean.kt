/*
 * Holds per-directory totals, a status message and file entries, nested inside the business bean's
 * dirList.
 */
package com.heytap.cloud.filespace.bean

import androidx.annotation.Keep

@Keep
class CloudDirSpaceTrackBean(val absolutePath: String) {
    var length = 0L
    var fileCount = 0
    var msg = "SUCCESS"
    var fileList: MutableList<CloudFileSpaceTrackBean> = arrayListOf()
}
