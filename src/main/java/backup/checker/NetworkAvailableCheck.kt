/*
 * Returns the noNetwork code when NetworkUtil.isNetworkConnected reports false for the global
 * context, and success when it reports true.
 */
package backup.checker

import app.context.GlobalContext
import com.heytap.cloud.backuprestore.core.checker.BackupChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.commonbase.utils.NetworkUtil

class NetworkAvailableCheck : BackupChecker {
    override fun check(): BackupRestoreCode {
        if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
            return BackupRestoreCode.noNetwork()
        }
        return BackupRestoreCode.success()
    }
}
