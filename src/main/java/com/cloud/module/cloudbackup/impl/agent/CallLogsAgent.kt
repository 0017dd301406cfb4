/*
 * Resolves the call-log module's sync paths. Each URI type is looked up first in extras, falling
 * back to a built-in "call/v3/..." path. Backup chooses between the scheduled and manual path from
 * the request source. Interceptor chains and the sync flow come unchanged from ChildAgent.
 */
package com.cloud.module.cloudbackup.impl.agent

import cloud.dalvetec.request.CloudSyncRequest

internal class CallLogsAgent(childAgentRequest: CloudBackupAgent.ChildAgentRequest) : ChildAgent(childAgentRequest) {

    private var moduleKey = "calllogs"

    override fun resolveModuleKey(uriType: String): String {
        when (uriType) {
            "key_sync_recovery_by_device" -> {
                return extras.getString(
                    "key_sync_recovery_by_device",
                    "call/v3/recovery_by_device"
                )
            }
            "key_sync_recovery_url" -> {
                return extras.getString(
                    "key_sync_recovery_url",
                    "call/v3/recovery"
                )
            }
            "key_sync_recovery_hase_new_url" -> {
                return extras.getString(
                    "key_sync_recovery_hase_new_url",
                    "call/v3/has_backup_data"
                )
            }
            "key_sync_backup_url" -> {
                // An auto source reads "key_sync_backup_url" and defaults to "call/v3/backup". Any
                // other source reads the separate "key_sync_manual_backup_url" key and defaults to
                // "call/v3/manual_backup".
                return if (CloudSyncRequest.isAutoSource(request.requestSource)) {
                    extras.getString(
                        "key_sync_backup_url",
                        "call/v3/backup"
                    )
                } else extras.getString(
                    "key_sync_manual_backup_url",
                    "call/v3/manual_backup"
                )
            }
        }
        // Unrecognised URI types yield an empty string.
        return ""
    }

    override fun getModuleName(): String  = moduleKey
}
