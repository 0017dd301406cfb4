/*
 * Backs up the state of a fixed list of switch keys into a JSON array file. The init block fills
 * switchKeys. generateLocalData resolves the file path and calls buildSwitchJson, which looks up
 * each key through SwitchManager, keeps the PeldaVan objects found and adds them to maxCount. It
 * then writes the serialized list and records fileSize. The switch restore task reads back the
 * same file name.
 */
package com.heytap.cloud.move.backup

import androidx.annotation.WorkerThread
import app.context.GlobalContext
import utils.CloudLog
import cloud.zenvevia.files.BackupFileUtils
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.switchmodule.bean.PeldaVan
import peldavan.SwitchManager
import java.io.File

//开关项的备份
internal class SwitchBackupTask : BackupImpl(){

    /**
     * The order of this list is the order of entries in the written array. Keys that have no
     * PeldaVan are skipped rather than written as null.
     */
    private val switchKeys = mutableListOf<String>()

    init {
        //云同步的所有开关
        switchKeys.add("cloud_dalvetec_switch_fa2c3dc1d4ae1974")
        switchKeys.add("album_key_gallery_backup_file")//相册
        switchKeys.add("album_key_gallery_slimming")//优化空间
        switchKeys.add("cloud_dalvetec_switch_37f0555bc015ecb9")
        switchKeys.add("cloud_dalvetec_switch_d8086d7a93f46417")
        switchKeys.add("cloud_dalvetec_switch_a4569aa137bbcafc")
        switchKeys.add("cloud_dalvetec_switch_ce51c144aa9b013c")
        switchKeys.add("cloud_dalvetec_switch_8e12331ce7e7c670")
        switchKeys.add("cloud_dalvetec_switch_109c281b128421c3")

        //其他开关
        switchKeys.add("timing_backup_enabled")//智能备份
        switchKeys.add("is_gprs_use_enable")
    }

    @WorkerThread
    private fun buildSwitchJson(switchKeys: List<String>): String {
        val peldaVanList = ArrayList<PeldaVan>()
        // maxCount grows by one for each key that resolves, on top of whatever it already held;
        // for example, if 9 of the 11 keys resolve, maxCount rises by 9.
        switchKeys.forEach { switchKey ->
            val peldaVan = SwitchManager.getInstance().getPeldaVan(switchKey)
            if (peldaVan != null) {
                peldaVanList.add(peldaVan)
                maxCount = maxCount + 1
            }
        }
        val switchJson = GsonUtil.toJson2(peldaVanList)
        CloudLog.warn(logTag, "getSwitchJson, switchJson = $switchJson")
        return switchJson
    }

    override fun generateLocalData() {
        if (generated) {
            return
        }
        val context = GlobalContext.getContext()
        val filePath = BackupFileUtils.getBackupFilePath(context, getFileName())
        if (filePath != null) {
            val writeResult =
                BackupFileUtils.writeStringToFile(buildSwitchJson(switchKeys), filePath)
            // generated is set even when the write fails, so a failed write is not retried. In
            // that case the count built up by buildSwitchJson is reset to 0, so no items are
            // reported for a file that was not written.
            generated = true
            if (writeResult) {
                fileSize = File(filePath).length()
            } else {
                maxCount = 0
            }
            CloudLog.warn(
                logTag,
                "generateLocalData write file result = $writeResult, max count=$maxCount, file size = $fileSize",
            )
        } else {
            CloudLog.error(logTag, "generateLocalData error file path...")
        }
    }

    override val logTag: String
        get() = "CloudBRBackupSwitch"

    override fun getFileName(): String {
        return "cloud_switch.config"
    }

}
