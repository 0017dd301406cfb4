/*
 * Backs up a list of switch states. It fetches a JSON array string from the routed
 * BackupProvider's getToken, keeps only the switchKey and checked fields of each entry, and writes
 * the reduced array to its local config file. maxCount counts the entries and fileSize measures
 * the written file; both are read through BackupImpl.
 */
package com.heytap.cloud.move.backup

import app.context.GlobalContext
import utils.CloudLog
import cloud.zenvevia.files.BackupFileUtils
import cloud.fendarel.CloudRouter
import com.heytap.cloud.router.service.backup.BackupProvider
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class BackupOptImpl : BackupImpl() {
    override fun getFileName() = "cloud_zenvevia_opt.config"

    override val logTag: String
        get() = "CloudBRBackupBackupOpt"

    override fun generateLocalData() {
        if (generated) {
            return
        }
        //生成本地文件
        val localFilePath = BackupFileUtils.getBackupFilePath(GlobalContext.getContext(), getFileName())
        if (localFilePath != null) {
            val backupService: BackupProvider = CloudRouter.getInstance().getService(BackupProvider::class.java)
            val localSwitchJsonStr = backupService.getToken()
            // A null or empty string counts as generated with nothing to back up, leaving maxCount
            // and fileSize at 0.
            if (localSwitchJsonStr.isNullOrEmpty()) {
                generated = true
                return
            }
            try {
                val switchJsonArray = JSONArray(localSwitchJsonStr)
                val writeJsonArray = JSONArray()
                for (i in 0 until switchJsonArray.length()) {
                    // optJSONObject gives null for a non-object element, so the next call throws
                    // and lands in the catch below.
                    val json = switchJsonArray.optJSONObject(i)
                    val switchKey = json.optString("switchKey")
                    val checked = json.optBoolean("checked")
                    val item = JSONObject().apply {
                        put("switchKey", switchKey)
                        put("checked", checked)
                    }
                    writeJsonArray.put(item)
                    // Three valid entries give maxCount 3; if the second of three throws, maxCount
                    // stays 1.
                    maxCount = maxCount + 1
                }
                val backupJson = writeJsonArray.toString()
                val writeToLocalFileResult = BackupFileUtils.writeStringToFile(backupJson, localFilePath)
                if (writeToLocalFileResult) {
                    fileSize = File(localFilePath).length()
                    CloudLog.warn(logTag, "generateLocalData, $writeJsonArray")
                } else {
                    // Resets the count so a failed local write reports no items.
                    maxCount = 0
                }

                CloudLog.warn(logTag, "generateLocalData, writeToLocalFileResult = $writeToLocalFileResult, max count=$itemCount, file size = $fileSize")
            } catch (e: Exception) {
                CloudLog.error(logTag, "generateLocalData convert to json array error = ${e.message}")
            }
            // Set even after a parse error, so the same string is not parsed again.
            generated = true
        } else {
            CloudLog.error(logTag, "generateLocalData getBackupFilePath is null ")
        }
    }
}
