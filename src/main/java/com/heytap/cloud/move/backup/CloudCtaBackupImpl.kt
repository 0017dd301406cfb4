/*
 * Backs up the privacy state. It asks CloudPrivacyManager whether the user agreed and whether
 * consent was withdrawn, then writes both booleans as a two-key JSON object to its local config
 * file. A successful write sets maxCount to the key count and fileSize to the file length. A
 * failed write leaves both at 0 but still marks the item generated.
 */
package com.heytap.cloud.move.backup

import app.context.GlobalContext
import utils.CloudLog
import cloud.zenvevia.files.BackupFileUtils
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import java.io.File
import org.json.JSONObject

class CloudCtaBackupImpl : BackupImpl() {
    override fun getFileName() = "cloud_cat.config"

    override val logTag: String
        get() = "CloudBRBackupCta"

    override fun generateLocalData() {
        if (generated) {
            return
        }
        //生成本地文件
        val localFilePath = BackupFileUtils.getBackupFilePath(GlobalContext.getContext(), getFileName())
        // Without a path, generated stays false, so the next preview, prepare or backup tries
        // again.
        if (localFilePath != null) {
            val showLicense = CloudPrivacyManager.isAgreed(GlobalContext.getContext())
            val kShowNetworkConnectStatement = CloudPrivacyManager.isWithdrawn(GlobalContext.getContext())
            val json = JSONObject().apply {
                put("key_show_license", showLicense)
                put("key_show_network_connect_statement", kShowNetworkConnectStatement)
            }
            CloudLog.debug(logTag, "generateLocalData = $json")
            val backupJson = json.toString()
            val writeToLocalFileResult = BackupFileUtils.writeStringToFile(backupJson, localFilePath)
            if (writeToLocalFileResult) {
                // Two keys were put, so this sets maxCount to 2.
                maxCount = json.names().length()
                fileSize = File(localFilePath).length()
            }
            CloudLog.warn(logTag, "generateLocalData,mMaxCount = $itemCount, writeLocalFileResult = $writeToLocalFileResult, file size = $fileSize")
            generated = true
        } else {
            CloudLog.debug(logTag, "generateLocalData error file is empty")
        }
    }
}
