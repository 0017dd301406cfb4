/*
 * Result codes for setting backup options: 0 for success, 1 for failure, 2 for at least one option
 * needed.
 */
package com.heytap.cloud.backuprestore.bswitch

enum class BackupSetOptResult(val result: Int) {

    SUCCESS(0),
    FAIL(1),

    /**
     * 至少要激活一个备份选项
     */
    AT_LEAST_ONE(2),
}
