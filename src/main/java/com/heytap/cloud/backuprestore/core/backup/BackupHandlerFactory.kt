/*
 * Picks the ModuleHandlerFactory for a module by comparing the module's moduleType with
 * BackupRestoreType codes, and returns a new handler instance on every call.
 */
package com.heytap.cloud.backuprestore.core.backup

import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.module.systemapp.backup.SystemAppSizeProvider
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

import app.module.ModuleHandlerFactory

import backup.module2.DefaultModuleCreator

import backup.thirdapp4.ThirdAppDataPreBackup

import app.media.backup.MediaPreBackupFactory

object BackupHandlerFactory {

    /**
     * The checks run in order: MEDIA, then THIRD_DATA, then THIRD_APK. Any other moduleType,
     * including an unknown one, falls through to SystemAppSizeProvider.
     */
    fun createHandler(moduleObj: ModuleObj): ModuleHandlerFactory {
        return if (moduleObj.moduleType == BackupRestoreType.MEDIA.type) {
            MediaPreBackupFactory()
        } else if (moduleObj.moduleType == BackupRestoreType.THIRD_DATA.type) {
            ThirdAppDataPreBackup()
        } else if (moduleObj.moduleType == BackupRestoreType.THIRD_APK.type){
            DefaultModuleCreator()
        }else {
            SystemAppSizeProvider()
        }
    }
}
