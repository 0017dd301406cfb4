/*
 * Runs the module-list-empty, external-state and backup-space checks in that order.
 */
package com.heytap.cloud.backuprestore.core.checker

import backup.checker.BackupSpaceCheck
import backup.checker.ExternalStateCheck
import backup.checker.ModuleListEmptyCheck

/**

 * @ClassName DefaultChecker
 * @Description 默认operation 检查
 */
class DefaultChecker : CheckImpl() {

    init {
        checkList.add(ModuleListEmptyCheck())
        checkList.add(ExternalStateCheck())
        checkList.add(BackupSpaceCheck())
    }
}
