/*
 * Runs checks in list order and returns the first non-success code, or success if all of them pass
 * or the list is empty.
 */
package com.heytap.cloud.backuprestore.core.checker

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

/**
 * 按顺序执行检查列表，返回第一个非成功的检查结果
 */
open class CheckImpl : BackupChecker {

    /**
     * Starts empty; subclasses fill it in their init blocks, and SyncRecordChecker copies another
     * checker's list into its own.
     */
    val checkList: MutableList<BackupChecker> by lazy {
        mutableListOf()
    }

    override fun check(): BackupRestoreCode {
        checkList.forEach {
            val code = it.check()
            // Compares each code with a freshly obtained success() using equals, not identity.
            if (code != BackupRestoreCode.CREATOR.success()) {
                return code
            }
        }
        return BackupRestoreCode.CREATOR.success()
    }
}
