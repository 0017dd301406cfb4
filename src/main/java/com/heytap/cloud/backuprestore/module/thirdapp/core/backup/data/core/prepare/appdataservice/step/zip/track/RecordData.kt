package com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.appdataservice.step.zip.track

import androidx.annotation.Keep

/**记录目录过去/当前的状态信息 */
@Keep
data class RecordData(
    /** 文件路径 */
    var path : String? = "",
    /** 开始记录时目录修改时间戳 */
    var beginModifyTime : Long = 0L,
    /** 开始记录时目录大小 */
    var beginSize : Long = 0L,
    /** 目录结束记录修改时间戳 */
    var endModifyTime : Long = 0L,
    /** 目录结束记录时大小 */
    var endSize : Long = 0L,
    /** 文件是否被修改 */
    var isChange : Boolean = false
)
