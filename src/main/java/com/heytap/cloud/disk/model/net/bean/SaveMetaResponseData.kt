package com.heytap.cloud.disk.model.net.bean

import androidx.annotation.Keep

/**
 * 创建数据
 */
@Keep
data class SaveMetaResponseData(
    val globalId: String,
    //创建时间
    val createTime: Long,
    //更新时间
    val updateTime: Long,
    val fileMD5: String,
    val fileName: String
) {
}
