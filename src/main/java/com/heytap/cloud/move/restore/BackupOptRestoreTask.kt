/*
 * Restores backup-option flags from a JSON array whose entries carry switchKey and checked.
 * parseCount takes the array length as the item total. applyContent writes each flag through the
 * BackupProvider service obtained from CloudRouter and reports progress after each one.
 */
package com.heytap.cloud.move.restore

import cloud.zenvevia.files.BackupListener
import cloud.fendarel.CloudRouter
import com.heytap.cloud.router.service.backup.BackupProvider
import org.json.JSONArray

//备份项开关的恢复逻辑
internal class BackupOptRestoreTask : RestoreTask() {
    override fun parseCount(content: String): Int {
        val jsonArray = JSONArray(content)
        return jsonArray.length()
    }

    override fun applyContent(content: String, listener: BackupListener) {
        val jsonArray = JSONArray(content)
        val backupProvider: BackupProvider = CloudRouter.getInstance().getService(BackupProvider::class.java)
        // Entries that are not objects, or that lack a non-empty switchKey, are skipped without
        // being counted. The completed count can therefore end below the total from parseCount;
        // for example, 3 entries with one blank key finish at 2.
        jsonArray.let { data ->
            data.length().let { length ->
                (0 until length).forEach { position ->
                    data.optJSONObject(position)?.let { jsonObject ->
                        jsonObject.optString("switchKey").takeIf { it.isNotEmpty() }?.let { switchKey ->
                            val checked = jsonObject.optBoolean("checked")
                            backupProvider.putFlag(switchKey, checked)
                            //通知进度
                            setCompleteCount(getCompleteCount() + 1)
                            listener.onCodeReceived(getCompleteCount())
                        }
                    }
                }
            }
        }
    }

    override fun getConfigFileName(): String {
        return "cloud_zenvevia_opt.config"
    }

    override fun getTag(): String {
        return "CloudBRRestoreBackupOpt"
    }
}
