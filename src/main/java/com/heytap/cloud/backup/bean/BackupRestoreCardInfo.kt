package com.heytap.cloud.backup.bean

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

/**
 *
 *@Description : 备份恢复卡片信息类
 **/
data class BackupRestoreCardInfo(
    //按钮文案
    val buttonText: String = "",
    //状态码
    val errorCode: Int = BackupRestoreCode.defaultCode().errorCode,
    // 当前是否为备份
    val isBackup: Boolean = true,
    // 状态文本
    val statusText: String = "",
    // 提示文本列表
    val tipTexts: List<String> = emptyList(),
    // 按钮进度百分比
    val btnProgress: Int = 100,
    // 微信引导动画
    val wxGuideAnim: String = ""
)
