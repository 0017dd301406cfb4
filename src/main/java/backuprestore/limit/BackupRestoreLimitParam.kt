package backuprestore.limit

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

/**
 * 备份恢复限制参数
 */
class BackupRestoreLimitParam(
    /**
     * 全局变化管理器
     */
    val brLimitGlobalChangeMgr: GlobalChangeManager,
    /**
     * 任务创建工厂
     */
    val limitProvider: LimitTaskFactory?,
    /**
     * 执行前需要执行的检查器
     */
    val brStartCheckerClass: Class<out StartChecker>,
    /**
     * 业务码
     */
    private val codes: Array<out BackupRestoreCode>?,
)
