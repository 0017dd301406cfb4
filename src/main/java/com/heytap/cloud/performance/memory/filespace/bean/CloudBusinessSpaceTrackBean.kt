/*
 * Holds per-tag space totals (bytes, file count, per-directory breakdowns) and a status message
 * that starts as SUCCESS; toString returns GsonUtil.toJson2's rendering.
 */
package com.heytap.cloud.performance.memory.filespace.bean

import androidx.annotation.Keep
import com.heytap.cloud.commonbase.utils.GsonUtil

@Keep
class CloudBusinessSpaceTrackBean(
    val tag: String
) {
    var length: Long = 0L
    var fileCount: Int = 0
    var dirList: MutableList<CloudDirSpaceTrackBean> = ArrayList()
    var msg: String = "SUCCESS"

    override fun toString(): String {
        return GsonUtil.toJson2(this)
    }
}
