/*
 * Runs one check and returns its result code.
 */
package com.heytap.cloud.backuprestore.core.checker;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

public interface BackupChecker {
    BackupRestoreCode check();
}
