/*
 * Gates a backup on the cloud account being logged in, returning the no-login code when it is not
 * and success otherwise.
 */
package backup.checker

import account.manager.CloudAccountManager
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

class AccountLoginCheck : BackupChecker {
    override fun check(): BackupRestoreCode {
        if (!CloudAccountManager.getInstance().isLogin2) {
            return BackupRestoreCode.noLogin()
        }
        return BackupRestoreCode.success()
    }
}
