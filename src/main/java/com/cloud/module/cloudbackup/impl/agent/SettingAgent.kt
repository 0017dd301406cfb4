/*
 * Resolves the settings module's sync paths. Each URI type is read from extras first, with
 * "setting/v3/..." defaults. Backup switches between the scheduled and manual path by request
 * source. Everything else comes from ChildAgent.
 */
package com.cloud.module.cloudbackup.impl.agent

import cloud.dalvetec.request.CloudSyncRequest

internal class SettingAgent(childAgentRequest: CloudBackupAgent.ChildAgentRequest) :
    ChildAgent(childAgentRequest) {

    private var moduleKey = "setting"

    override fun getModuleName(): String = moduleKey

    override fun resolveModuleKey(uriType: String): String {
        when (uriType) {
            "key_sync_recovery_by_device" -> {
                return extras.getString(
                    "key_sync_recovery_by_device",
                    "setting/v3/recovery_by_device"
                )
            }
            "key_sync_recovery_url" -> {
                return extras.getString(
                    "key_sync_recovery_url",
                    "setting/v3/recovery"
                )
            }
            "key_sync_recovery_hase_new_url" -> {
                // With no extras entry, the has-new-data lookup returns an empty string rather
                // than a path.
                return extras.getString(
                    "key_sync_recovery_hase_new_url","")
            }
            "key_sync_backup_url" -> {
                // An auto source uses "key_sync_backup_url" or "setting/v3/backup"; any other
                // source uses "key_sync_manual_backup_url" or "setting/v3/manual_backup".
                return if (CloudSyncRequest.isAutoSource(request.requestSource)) {
                    extras.getString(
                        "key_sync_backup_url",
                        "setting/v3/backup"
                    )
                } else extras.getString(
                    "key_sync_manual_backup_url",
                    "setting/v3/manual_backup"
                )
            }
        }
        // URI types not matched above return an empty string.
        return ""
    }
}
