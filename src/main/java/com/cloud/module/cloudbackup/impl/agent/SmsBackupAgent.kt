/*
 * Reports its module name as "sms" and maps each sync key name the backup framework asks for to an
 * endpoint path. Each path is read from extras under a key and falls back to a built-in default
 * when that key is absent.
 */
package com.cloud.module.cloudbackup.impl.agent

import cloud.dalvetec.request.CloudSyncRequest

class SmsBackupAgent(childAgentRequest: CloudBackupAgent.ChildAgentRequest) : ChildAgent(childAgentRequest) {
    private var moduleType = "sms"

    public override fun getModuleName(): String {
        return moduleType
    }

    /**
     * Returns an empty string for any key type not listed below.
     */
    public override fun resolveModuleKey(type: String): String {
        var result = ""
        when (type) {
            "key_sync_backup_url" -> {
                // Auto-sourced requests read the backup key itself. Every other source reads the
                // manual backup key and uses the manual default path.
                result = if (CloudSyncRequest.isAutoSource(request.requestSource)) {
                    extras.getString(type, "sms/v3/backup")
                } else {
                    extras.getString("key_sync_manual_backup_url", "sms/v3/manual_backup")
                }
            }
            "key_sync_recovery_url" -> {
                result = extras.getString(type, "sms/v3/recovery")
            }
            "key_sync_recovery_hase_new_url" -> {
                result = extras.getString(type, "sms/v3/has_backup_data")
            }
            "key_sync_recovery_by_device" -> {
                result = extras.getString(type, "sms/v3/recovery_by_device")
            }
            else -> {}
        }
        return result
    }
}
