package com.cloud.base.commonsdk.backup.data.bean

/**
 * 在恢复引导场景下，保存备份条件满足后续要触发的静默恢复的参数信息
 * @param isForce 标识是否为强制恢复
 * @param enterFrom 当前恢复入口
 * @param canRestore 最终判定条件是否满足
 */
data class PendingRestoreInfo(
    val isForce: Boolean,
    val enterFrom: String?,
    val canRestore: Boolean
)
