/*
 * Holds backup and restore settings as an immutable data class where every property has a default,
 * so a partly filled config still gives usable values.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

@Keep
data class BackupCommonConfig @JvmOverloads constructor(
    val allowCellularDataBackup: Boolean = false,
    val installedAppListNoPermissionNotifyInterval: Long = 86400000L * 7,
    val isKeepSysAlive: Boolean = false,
    val alarmConfig: List<AlarmConfigItem>? = null,
    val limitResumeIntervalTimeWhenNoServerSpace: Long = 86400000L,
    /**
     * 备份前是否需要获取RDP路由并校验
     */
    val isNeedCheckBackupThirdData: Boolean = false,
    /**
     * 恢复拉取到第三方数据后，强制修正节点为RDP（用于验证）
     */
    val isForceCheckRecoveryThirdData: Boolean = false,
    /**
     * 提供给RDP自测的一些日志信息
     * RdpNodeLog
     */
    val thirdDataNodeLogList: String = "",
    /**
     * 提供给RDP自测的一些统计信息
     * RdpNodeStat
     */
    val thirdDataNodeStatList: String = "",
    val softDeleteExpiredTimeMillis: Long = 86400000L * 30,
    /**
     * 备份周期
     */
    val backupCycle: Int = 7,
    /**
     * 保留空间
     */
    val reservedSpace: Long = 4096L * 1024 * 1024,
    /**
     * 数据引导（数据勾选）
     */
    val dataTypeSwitch: Boolean = true,
    /**
     * 第三方数据引导
     */
    val guiding: Guiding = Guiding(),
    /**
     * 备份最大天数 天
     * 用来存储备份数据的最大天数
     */
    val backupMaxDay: Int = 7,
)
