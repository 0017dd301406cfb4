/*
 * Backup checker that adds a check, given the execution parameters and category, before a task
 * starts.
 */
package backuprestore.limit

import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.server.config.module.backup.bean.category.FastStableEfficient

interface StartChecker : BackupChecker {
    /**
     * 执行前需要执行的检查。
     */
    fun checkBeforeStart(param: BRExecuteConfigParam, brConfig: FastStableEfficient)
}
