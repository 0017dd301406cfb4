/*
 * Reports the same pre-backup size, 1024 * 1024 = 1048576, for every module, ignoring both context
 * and moduleObj.
 */
package com.heytap.cloud.backuprestore.module.systemapp.backup

import android.content.Context
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import app.module.ModuleHandlerFactory
import backup.presize.PreBackupSizeResult

class SystemAppSizeProvider : ModuleHandlerFactory {

    override fun create(context: Context, moduleObj: ModuleObj): PreBackupSizeResult {
        return PreBackupSizeResult(1024 * 1024L)
    }
}
