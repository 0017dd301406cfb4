/*
 * Rejects a module when the device's OTA version from DeviceInfoHelper exactly equals any entry in
 * its otaBlackList; a null or empty list passes.
 */
package app.permission2

import app.device.DeviceInfoHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

class OtaBlackListCheck : BackupSupportCheck {
    override fun isSupported(
        moduleObj: ModuleObj,
    ): Boolean {
        // 模块的 ota 黑名单
        if (moduleObj.otaBlackList.isNullOrEmpty()) {
            return true
        }

        moduleObj.otaBlackList?.forEach { otaBlackItem ->
            if (otaBlackItem == DeviceInfoHelper.getOtaVersion()) {
                BackupRestoreLog.d("BackupOptMgr", "not support by ota in blackList: $otaBlackItem")
                // Because forEach is inline, this return leaves isSupported itself, so the first
                // match ends the scan.
                return false
            }
        }

        return true
    }
}
