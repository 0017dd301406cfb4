/*
 * Outcome of changing a module or app switch, each carrying an integer result code.
 */
package com.heytap.cloud.backuprestore.bswitch

/**
 * 模块&应用开关修改返回结果
 *
 */
enum class BackupSetSwitchResult(val result: Int) {
    SUCCESS(0),

    FAIL(1),

    AT_LEAST_ONE(2)
}
