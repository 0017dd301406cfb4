/*
 * Holds the backend's cloud-data reply: per-module detail records, archive info, a module count
 * and an all-hidden flag.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.Keep

@Keep
data class UserOCloudDataResp(
    val moduleCount: Long? = null, // 模块数量
    val moduleDataList: List<UserModuleDetail>? = null, // 模块详细数据列表
    val archiveInfo: ArchiveInfoVO? = null, // 归档信息
    val allHide: Boolean? = null, // 所有模块是否全部隐藏
)
