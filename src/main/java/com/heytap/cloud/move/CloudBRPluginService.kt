/*
 * Backup-and-restore plugin service that only logs a warning on creation and otherwise behaves as
 * BRPluginService.
 */
package com.heytap.cloud.move

import utils.CloudLog
import com.oplus.backup.sdk.component.BRPluginService

class CloudBRPluginService : BRPluginService() {

    override fun onCreate() {
        super.onCreate()
        CloudLog.warn("CloudBRPluginService", "onCreate()")
    }
}
