/*
 * Checks a chosen module list before a run: context, login and the config's limit checks come
 * first, then module selection, system app engine presence and restore local storage.
 */
package com.heytap.cloud.backuprestore.core.checker

import backup.checker.AccountLoginCheck
import backup.checker.ContextAvailableCheck
import backup.checker.ModuleSelectionCheck
import backup.checker.RestoreLocalStorageCheck
import backup.checker.SystemAppEngineCheck
import backuprestore.limit.BackupRestoreLimitConfig as BackupRestoreLimitConfig2

/**
 * @ClassName ModuleListChecker
 * @Description 模块列表检查
 */
class ModuleListChecker(
    private val manual: Boolean,
    private val time: Long,
    private val flag: Boolean,
    private val moduleList: List<String>,
    extraFlag: Boolean,
    extraFlag2: Boolean,
    backupRestoreExecutingLimitConfig: BackupRestoreLimitConfig2
) : CheckImpl() {
    init {
        checkList.add(ContextAvailableCheck())
        checkList.add(AccountLoginCheck())
        // A null limit list adds nothing. The two module checks that follow each get their own
        // mutable copy of moduleList, so neither check shares a list with the caller or with the
        // other.
        checkList.addAll(backupRestoreExecutingLimitConfig.getCheckers() ?: mutableListOf())
        //模块完整性（备份）
        checkList.add(ModuleSelectionCheck(moduleList.toMutableList()))
        //存在系统应用引擎
        checkList.add(SystemAppEngineCheck(manual, moduleList.toMutableList()))
        //本地存储空间
        checkList.add(RestoreLocalStorageCheck(time, flag))
    }
}
