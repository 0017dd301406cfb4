/*
 * Writes a one-record backup file that describes the device and the app. The record holds the
 * Android SDK level, the OS version from PureDeviceUtil, the app version code and the area flag,
 * all in a single JSON object. generateLocalData resolves the target path through BackupFileUtils,
 * builds the JSON and writes it. It then records maxCount and fileSize in state inherited from
 * BackupImpl, and the generated flag turns later calls into no-ops.
 */
package com.heytap.cloud.move.backup

import android.os.Build
import app.context.GlobalContext
import utils.CloudLog
import cloud.zenvevia.files.BackupFileUtils
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.AppVersionUtils
import com.heytap.cloud.move.BRArea
import com.heytap.cloud.pure.util.PureDeviceUtil
import java.io.File
import org.json.JSONObject

//主要是用户的共同数据，包含Android的sdkInt,coloros版本，area
internal class CommDataBackupTask : BackupImpl() {

    override fun generateLocalData() {
        // This guard stops repeated calls from rewriting the file. generated is set only after a
        // path was resolved, so a null path lets a later call try again.
        if (generated) {
            return
        }

        val context = GlobalContext.getContext()
        val filePath = BackupFileUtils.getBackupFilePath(
            context,
            getFileName(),
        )

        if (filePath != null) {
            val contentJson = JSONObject()
            //android sdkInt版本
            val osVersion = Build.VERSION.SDK_INT
            // A failure in any put skips the remaining puts, but the partial object is still
            // written below; for example, if getOsVersion throws, the file holds only os_version.
            try {
                contentJson.put("os_version", osVersion)
                //colorOS 版本
                val colorOsVersion = PureDeviceUtil.getOsVersion()
                contentJson.put("color_os_version", colorOsVersion)
                contentJson.put("cloud_version", AppVersionUtils.getAppVersionCode(GlobalContext.getContext()))
                //全球化
                contentJson.put("area", (if (AppUtils.isExp()) BRArea.EXP else BRArea.DOMESTIC).area)
            } catch (e: Exception) {
                CloudLog.error(logTag, "generateLocalData put json data error = ${e.message}")
            }
            val content = contentJson.toString()
            val writeToLocalFileResult = BackupFileUtils.writeStringToFile(content, filePath)
            // The whole file counts as one item, so maxCount becomes 1 only when the write
            // succeeds and is otherwise left unchanged.
            if (writeToLocalFileResult) {
                maxCount = 1
                fileSize = File(filePath).length()
            }
            CloudLog.warn(
                logTag,
                "generateLocalData mMaxCount = $maxCount, writeToLocalFileResult=$writeToLocalFileResult, file Size = $fileSize",
            )
            generated = true
        } else {
            CloudLog.error(logTag, "generateLocalData error...")
        }
    }

    override val logTag: String
        get() = "CloudBrBackupComm"

    override fun getFileName(): String {
        return "cloud_comm_data.config"
    }
}
