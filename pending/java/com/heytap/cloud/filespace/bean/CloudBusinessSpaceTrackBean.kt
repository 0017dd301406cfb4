/*
 * Holds per-tag space totals, a status message and a list of directory beans; toString turns the
 * whole tree into text through GsonUtil.
 */
package com.heytap.cloud.filespace.bean

import androidx.annotation.Keep
import com.heytap.cloud.commonbase.utils.GsonUtil

@Keep
class CloudBusinessSpaceTrackBean(val tag: String) {
    var length = 0L
    var fileCount = 0
    var msg = "SUCCESS"
    var dirList: MutableList<CloudDirSpaceTrackBean> = arrayListOf()
    override fun toString(): String {
        return GsonUtil.toString(this)
    }
}
