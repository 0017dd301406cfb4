/*
 * Works out which app package names a backup packet holds, by one of two routes chosen in
 * fetchAppPackages. The file route asks the backup API for the packet's full_sys_app_layout files
 * and turns them into FileMetaBean entries. It then downloads them through an AldaTor data source,
 * unzips each one and parses its JSON into package names. The meta route reads the packet's meta
 * and takes the app list of the first item that has one. Failures are logged and end in an empty
 * or partial list rather than an exception reaching the caller.
 */
package com.heytap.cloud.backuprestore.helper

import android.net.Uri
import androidx.core.net.toFile
import utils.CloudLog
import backup.api.BackupApiFacade
import aldator.module.AldaTorProvider
import com.cloud.base.commonsdk.backup.data.bean.AppData
import com.cloud.base.commonsdk.backup.data.bean.RecoverBackupData
import com.cloud.base.commonsdk.backup.data.bean.RecoverMetaData
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import download.FileDownloadData
import transfer.DownloadCallback

class FetchThirdApkHelper {

    val tag = "FetchThirdApkHelper"

    /**
     * Returns false when the request failed or gave a null or empty full file list, so callers
     * treat all three as nothing to fetch.
     */
    private fun hasFullFileList(response: CloudAppBaseResponse<RecoverBackupData>): Boolean {
        if (!response.isSucceed) {
            return false
        }
        val fullFileList = response.data?.fullFileList
        return !fullFileList.isNullOrEmpty()
    }

    /**
     * Reads each downloaded path as gzip text and appends its package names in path order. One try
     * wraps the whole loop, so a read failure on the second of three files keeps the first file's
     * names and skips the rest.
     */
    private fun parseAppListFiles(list: List<String>): List<String> {
        val result = mutableListOf<String>()
        try {
            list.forEach { file ->
                val fileString = FileUtil.readGzipFileToString(file)
                result.addAll(parseAppListJson(fileString))
            }
        } catch (e: Exception) {
            CloudLog.debug(tag, "fetchAppList filePath=$list")
            CloudLog.error(tag, "parse app array failed. error = ${e.message}")
        }
        CloudLog.warn(tag, "fetch App List result:size=${result.size},$result")
        return result
    }

    /**
     * Maps one finished download to its local path. Only a SUCCESS code yields a path, made by
     * converting the cache uri to a File, which needs a file-scheme uri. Any other code gives null
     * so the caller drops that file.
     */
    private fun handleSingleFileDownloadComplete(progressData: FileDownloadData): String? {
        CloudLog.debug(tag, "handleSingleFileDownloadComplete progressData=$progressData")
        val newFilePath = if (progressData.code == BackupRestoreCode.SUCCESS) {
            val uri = Uri.parse(progressData.downloadCacheUri)
            uri.toFile().path
        } else {
            null
        }
        val errorCode = progressData.code.errorCode
        BackupRestoreLog.d(
            tag, "handleSingleFileDownloadComplete plugin id="
                    + progressData.fileParam.itemId + ", download code = " + progressData.code
                    + ",cache uri=" + progressData.downloadCacheUri + ",errorCode=" + errorCode
                    + ", newFilePath=" + newFilePath
        )
        return newFilePath
    }

    /**
     * Downloads every listed file and returns the local paths of those that succeeded. Null or
     * empty input returns at once, without creating a data source.
     */
    fun fetchFiles(list: List<FileMetaBean>?): List<String> {
        CloudLog.debug(tag, "fetchFile paramsList=$list")
        if (list == null || list.isEmpty()) {
            return emptyList()
        }
        val aldaTorDataSource =
            AldaTorProvider.createAldaTorDataSource(AldaTorModule.NORMAL)
        val path = mutableListOf<String>()
        val downloadData = aldaTorDataSource.download(
            list.toMutableList(), object : DownloadCallback {
                override fun onProgress(progress: Double, fileParam: FileMetaBean) {}

                // Paths are gathered here, and the list is returned right after download returns,
                // so only completions delivered by then are counted.
                override fun onComplete(progressData: FileDownloadData) {
                    val newFilePath = handleSingleFileDownloadComplete(progressData)
                    if (newFilePath != null) {
                        path.add(newFilePath)
                    }
                }

                override fun onNoNeedUpdate(fileMetaBean: FileMetaBean) {
                    CloudLog.warn(tag, "ad no need update")
                }
            })
        CloudLog.debug(tag, "downloadData=$downloadData")
        // An overall failure code is only logged, so a partial path list can still come back.
        if (downloadData.code != BackupRestoreCode.SUCCESS) {
            CloudLog.warn(tag, "fetchFile failed code =$downloadData")
        }
        CloudLog.debug(tag, "fetchFile path=$path")

        return path
    }

    fun fetchFileMeta(packetId: String): List<FileMetaBean> {
        CloudLog.debug(tag, "fetchFileMeta packetId=$packetId")
        val fileMetaList = mutableListOf<FileMetaBean>()
        val filter = listOf("full_sys_app_layout")
        // Only the full_sys_app_layout module is requested, and each of its full files becomes a
        // FileMetaBean tagged with the packet id.
        val appAdsResp = BackupApiFacade.recoverBackupModules(packetId, filter)

        // A failed request or an empty list gives an empty result, not an error.
        if (!hasFullFileList(appAdsResp)) {
            return fileMetaList
        }
        appAdsResp.data?.fullFileList?.forEach { file ->
            val meta = file.toFileMetaBean(packetId)
            fileMetaList.add(meta)
        }
        CloudLog.debug(tag, "fetchFileMeta result=$fileMetaList")
        return fileMetaList
    }

    /**
     * File route: metadata, then download, then parse. Any exception from these steps is logged
     * and turned into an empty list.
     */
    fun fetchAppPackageNames(packetId: String): List<String> {
        return try {
            val metaList = fetchFileMeta(packetId)
            val filePath = fetchFiles(metaList)
            parseAppListFiles(filePath)
        } catch (e: Exception) {
            CloudLog.error(tag, "getAppAdsInfo error[packetId=$packetId]:${e.message}")
            ArrayList()
        }
    }

    /**
     * 通过meta接口获取应用的包名数组
     */
    fun fetchAppListFromMeta(packetId: String): List<String> {
        val result = arrayListOf<String>()
        try {
            val backupData: RecoverMetaData? =
                BackupApiFacade
                    .recoverMeta(packetId)//调用接口获取meta
            // first throws when no item has a non-empty app_list, and the catch then leaves result
            // empty. A null items list gives null here and also an empty result. Only the first
            // matching item is read, even if later items list more apps.
            val firstItem =
                backupData?.items?.first { item -> item.data.app_list.isNotEmpty() }
            firstItem?.data?.app_list?.forEach {
                result.add(it.app_packageName)
            }
            CloudLog.warn(tag, "fetch App List result:size=${result.size},$result")
        } catch (e: Exception) {
            CloudLog.error(tag, "fetch App List error[packetId=$packetId]:${e.message}")
        }
        return result
    }

    /**
     * True picks the meta route and false the download-and-parse route; both return an empty list
     * on failure.
     */
    fun fetchAppPackages(packetDd: String, enablePrefetchV2: Boolean): List<String> {
        return if (enablePrefetchV2) fetchAppListFromMeta(packetDd) else fetchAppPackageNames(
            packetDd
        )
    }

    /**
     * Accepts a JSON object, or a JSON array whose first element holds the app data; for
     * [{...},{...}] only the first object is read. An empty array or a primitive makes the index
     * or the cast throw, which is caught and logged, giving an empty list.
     */
    fun parseAppListJson(jsonString: String): List<String> {
        val result = mutableListOf<String>()
        try {
            val element = JsonParser.parseString(jsonString)
            val str = if (element.isJsonObject) {
                element.asJsonObject.toString()
            } else {
                element.asJsonArray[0].toString()
            }
            // A null parse result returns an empty list at once, before any names are added.
            val obj = GsonUtil.fromJsonWithType<AppData>(str, object : TypeToken<AppData?>() {}.type)
                ?: return emptyList()
            obj.app_list.forEach { app ->
                result.add(app.app_packageName)
            }
        } catch (e: Exception) {
            CloudLog.debug(tag, "handleFileJson jsonString=${jsonString}")
            CloudLog.error(tag, "parse app array failed.  error = ${e.message}")
        }
        CloudLog.debug(tag, "handleFileJson result:size=${result.size},$result")
        return result
    }

}
