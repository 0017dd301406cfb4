/*
 * Contract that builds a PreBackupSizeResult from an Android context and a backup ModuleObj.
 */
package app.module

import android.content.Context
import backup.presize.PreBackupSizeResult
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

interface ModuleHandlerFactory {
    fun create(context: Context, module: ModuleObj): PreBackupSizeResult
}
