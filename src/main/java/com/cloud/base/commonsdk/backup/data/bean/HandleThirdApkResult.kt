package com.cloud.base.commonsdk.backup.data.bean

import androidx.annotation.Keep

/**
 * 处理下载urlTask后的结果
 */

@Keep
data class HandleThirdApkResult(
    val success: Boolean,
    val appList : MutableList<String> = mutableListOf(),
    val inAppStoreList : MutableList<String> = mutableListOf(),
    val notInAppStoreList : MutableList<String> = mutableListOf(),
    val excludeDownloadList : MutableList<String> = mutableListOf(),
)
