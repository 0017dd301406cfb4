/*
 * Provides a fallback module handler factory whose result ignores both the context and the module:
 * each call builds a new PreBackupSizeResult from zero, the default error code and false.
 */
package backup.module2

import android.content.Context
import app.module.ModuleHandlerFactory
import backup.presize.PreBackupSizeResult
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

class DefaultModuleCreator : ModuleHandlerFactory {
    override fun create(context: Context, moduleObj: ModuleObj): PreBackupSizeResult {
        return PreBackupSizeResult(
            0,
            BackupRestoreCode.CREATOR.defaultCode(),
            false
        )

    }

}
