/*
 * Downloads the files behind the system-app items of each module in moduleList. It reuses files
 * already on disk and reports a result for each module. doExecute handles the modules in order.
 * For each one it resets the progress counters, builds the list of items to fetch and runs a new
 * downloader. The downloader's callbacks update item status, module sizes and the repository. Two
 * maps are shared across the whole run. mSourcePathByFileId maps a fileId to its local path, so
 * items that share a file download it only once. mSyncSizeMap holds the in-flight bytes per
 * filePath and is cleared for each module. onStart and onFinish set resultCode to cancel or pause
 * and stop the current downloader, and doExecute checks resultCode around each download.
 */
package com.heytap.cloud.backuprestore.module.systemapp.restore

import android.content.Context
import android.net.Uri
import androidx.core.net.toFile
import backup.callback.ModuleSyncListener
import backup.prepare.ModuleResultOperate
import transfer.BackupDataSource
import transfer.DownloadCallback
import backup.util.BackupFileUtils
import app.context.GlobalContext
import aldator.module.AldaTorProvider
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean
import com.heytap.cloud.backuprestore.FileSyncStatus
import com.heytap.cloud.backuprestore.callback.data.ModuleSyncEndData
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.errorcode.CodeCategory
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule
import com.heytap.cloud.backuprestore.module.systemapp.repository.SystemAppRepository
import com.heytap.cloud.commonbase.utils.FileUtil
import download.DownloadResult
import download.FileDownloadData
import java.io.File

class SystemAppRestoreSynOperator(
    context: Context, taskName: String, moduleList: List<BackupRestoreModuleInfo>) :
    ModuleResultOperate(context, taskName, moduleList) {
    /**
     * Replaced for each module that has something to download, so onStart and onFinish act on the
     * most recent one.
     */
    private var downloader: BackupDataSource? = null
    val TAG = "SystemAppRestoreSynOperator.${taskName}"

    /**
     * local file path
     */
    private val mSourcePathByFileId: MutableMap<String, String> = LinkedHashMap()
    /**
     * Maps filePath to the estimated bytes received so far; the sum of its values becomes the
     * module's syncingSize.
     */
    private val mSyncSizeMap: MutableMap<String, Long> = LinkedHashMap()

    /**
     * A non-success download code is passed through. On success, at least one item must have
     * SYNC_SUCCESS status. For example, if all three items failed the result is
     * restoreAllItemDownloadFail, but one item downloaded in an earlier run is enough for success.
     */
    private fun resolveModuleResultCode(downloadCode: BackupRestoreCode, allItemList: List<SystemAppBean>
    ): BackupRestoreCode {

        return if (downloadCode == BackupRestoreCode.success()) {
            var hasDownloadAppFile = false
            for (item: SystemAppBean in allItemList) {
                if (item.syncStatus == FileSyncStatus.SYNC_SUCCESS.status) {
                    hasDownloadAppFile = true
                    break
                }
            }

            if (!hasDownloadAppFile) {
                BackupRestoreCode.restoreAllItemDownloadFail()
            } else {
                BackupRestoreCode.success()
            }
        } else {
            downloadCode
        }
    }

    /**
     * Does a linear search and returns the first module with a matching name, or null if there is
     * none.
     */
    private fun getModuleInfo(module: String): BackupRestoreModuleInfo? {
        var moduleInfo: BackupRestoreModuleInfo? = null
        for (item: BackupRestoreModuleInfo in moduleList) {
            if (item.module == module) {
                moduleInfo = item
                break
            }
        }
        return moduleInfo
    }

    /**
     * Sorts each item into one of three cases. A complete item records its path in the map and is
     * skipped. An item whose fileId already maps to an existing file is marked SYNC_SUCCESS,
     * persisted and added to completeSize without a download. Any other item is returned for
     * download.
     */
    private fun getNeedDownloadList(systemAppList: List<SystemAppBean>,
        moduleInfo: BackupRestoreModuleInfo
    ): MutableList<FileMetaBean> {

        val mNeedDownloadAppList: MutableList<FileMetaBean> = ArrayList()
        for (appBean: SystemAppBean in systemAppList) {
            val hasDownload: Boolean = hasDownloadComplete(appBean)
            BackupRestoreLog.w(TAG, "getNeedDownloadList " + appBean.subModule + " id=" +
                    appBean.itemId + ", has download = " + hasDownload
                        + ",fail count=" + appBean.failCount)

            if (hasDownload) {
                appBean.cachePath?.let { mSourcePathByFileId[appBean.fileId] = it }
                continue
            }

            // The map can hold paths from earlier items in this list, earlier modules or earlier
            // downloads, because it is never cleared.
            val dpath = mSourcePathByFileId[appBean.fileId]
            if (BackupFileUtils.isFileExist(dpath)) {
                appBean.syncStatus = FileSyncStatus.SYNC_SUCCESS.status
                appBean.cachePath = dpath
                val updateAppBeanSuccess = SystemAppRepository.update(appBean)
                BackupRestoreLog.d(TAG, "getNeedDownloadList hasDownloadByOtherModule " +
                        appBean.subModule + ", id=" + appBean.itemId +
                        ",already download by other module.. updateResult=$updateAppBeanSuccess"
                )
                moduleInfo.completeSize += appBean.fileSize
            }
            else {
                mNeedDownloadAppList.add(appBean)
            }
        }
        return mNeedDownloadAppList;
    }

    /**
     * Several items can share one fileId, so a single downloaded file can update more than one
     * item.
     */
    private fun mFilterAppItemListByDownloadItem(
        fileId: String,
        allItemList : MutableList<SystemAppBean>,
    ): MutableList<SystemAppBean> {

        val pluginItemList = ArrayList<SystemAppBean>()
        for (item in allItemList) {
            if (item.fileId == fileId) {
                pluginItemList.add(item)
            }
        }
        return  pluginItemList
    }


    /**
     * The list is cast back to SystemAppBean, which works because getNeedDownloadList fills it
     * only with SystemAppBean items.
     */
    private fun handleFileDownloadProgress(fileParam: FileMetaBean,
        allItemList : MutableList<FileMetaBean>,
        downloadProgress: Double, moduleRestoreListener: ModuleSyncListener
    ) {
        BackupRestoreLog.i(TAG, "handleFileDownloadProgress..." + fileParam.filePath +
                "\uff0cprogress=" + downloadProgress)
        val pluginItemList = mFilterAppItemListByDownloadItem(fileParam.fileId,
            allItemList as MutableList<SystemAppBean>)
        
        for (item in pluginItemList) {
            // For example, fileSize 1000 at progress 0.25 records 250 bytes for that path.
            mSyncSizeMap[item.filePath] = (item.fileSize * downloadProgress).toLong()
        }

        // The module is looked up by the file's subModule, and the updated syncingSize is sent
        // through onSyncStart.
        val moduleInfo =  getModuleInfo(fileParam.subModule)
        if (moduleInfo != null) {
            moduleInfo.syncingSize = mSyncSizeMap.values.sum() 
            moduleRestoreListener.onSyncStart(moduleInfo)
        }
    }


    /**
     * On success, the cached download is moved to systemAppPath/taskName/fileName. A failed move
     * becomes fileRenameFail and a missing file name becomes fileNameEmpty. The outcome is then
     * applied to every item that shares the fileId.
     */
    private fun handleSingleFileDownloadComplete(downloadData: FileDownloadData,
        allItemList: List<FileMetaBean>) {

        val downloadResult: BackupRestoreCode = downloadData.code
        var errorCode: BackupRestoreCode
        var dstPath: String? = null
        val downloadSuccess: Boolean = downloadResult == BackupRestoreCode.success()
        errorCode = downloadData.code
        if (downloadSuccess) {
            val fileName: String? = BackupFileUtils.getFileNameFromPath(downloadData.fileParam.filePath)
            if (fileName != null) {
                val systemAppPath = BackupFileUtils.getSystemAppDownloadPath(GlobalContext.get())
                dstPath = systemAppPath + File.separator + taskName + File.separator + fileName
                FileUtil.createDirIfNotExists(File(dstPath).parentFile)
                // Also creates the parent directory first, so the move does not fail because the
                // task folder is missing.
                if (!FileUtil.moveFile(Uri.parse(downloadData.downloadCacheUri).toFile(), File(dstPath))) {
                    errorCode = BackupRestoreCode.fileRenameFail()
                }
            } else {
                errorCode = BackupRestoreCode.fileNameEmpty()
            }
        }

        BackupRestoreLog.d(TAG,
            "handleSingleFileDownloadComplete plugin id=" + downloadData.fileParam.itemId +
                    ", download code = " + downloadData.code+ ",cache uri=" +downloadData.downloadCacheUri +
                    ",errorCode=" + errorCode + ", newFilePath=" + dstPath
        )


        val pluginItemList = mFilterAppItemListByDownloadItem(downloadData.fileParam.fileId,
            allItemList as MutableList<SystemAppBean>)

        for (systemAppBean in pluginItemList) {
            systemAppBean.backupRestoreCode = errorCode
            systemAppBean.cachePath = dstPath
            // Success sets SYNC_SUCCESS. Error categories other than NOT_ERROR and PAUSE set
            // SYNC_FAIL. Any other code leaves syncStatus unchanged, so the item is fetched again
            // next time.
            if (errorCode == BackupRestoreCode.success()) {
                systemAppBean.syncStatus = FileSyncStatus.SYNC_SUCCESS.status
            } else if (errorCode.category !== CodeCategory.NOT_ERROR &&
                errorCode.category !== CodeCategory.PAUSE) {
                // stop, don not modify
                systemAppBean.syncStatus =
                    FileSyncStatus.SYNC_FAIL.status
                systemAppBean.backupRestoreCode = errorCode
            }

            if (errorCode == BackupRestoreCode.success()) {
                // dstPath is non-null here, because a success code survives only when a file name
                // was found and the move worked.
                mSourcePathByFileId[downloadData.fileParam.fileId] = dstPath!!
            }
            // Once the file has finished, its bytes are either counted in completeSize or not
            // counted at all, so they leave the in-flight map.
            mSyncSizeMap.remove(systemAppBean.filePath)
            val moduleInfo =  getModuleInfo(systemAppBean.subModule)
            if (moduleInfo != null) {
                if (errorCode == BackupRestoreCode.success()) {
                    moduleInfo.completeSize += systemAppBean.fileSize
                } else {
                    // On failure, failItemCount grows by the item's itemCount rather than by one.
                    moduleInfo.failItemCount += systemAppBean.itemCount
                }
                moduleInfo.syncingSize = mSyncSizeMap.values.sum() 
            }

            // The new status and path are persisted for each item, so a later run can skip files
            // it already has.
            val updateResult : Int = SystemAppRepository.update(systemAppBean)
            BackupRestoreLog.d(TAG, "handleSingleFileDownloadComplete download " + systemAppBean.itemId + " update result="
                        + updateResult
            )
        }

    }

    /**
     * An item marked SYNC_SUCCESS whose file has since disappeared counts as incomplete and is
     * downloaded or reused again.
     */
    private fun hasDownloadComplete(systemAppBean: SystemAppBean): Boolean {

        BackupRestoreLog.w(TAG, systemAppBean.subModule + " " + systemAppBean.itemId + " hasDownloadComplete..sync status="
                    + systemAppBean.syncStatus + ", source path=" + systemAppBean.cachePath)

        return systemAppBean.syncStatus == FileSyncStatus.SYNC_SUCCESS.status &&
                BackupFileUtils.isFileExist(systemAppBean.cachePath)
    }



    /**
     * resultCode is set before the downloader is stopped, so the cancel code is already in place
     * when download returns to doExecute.
     */
    override fun onStart() {
        BackupRestoreLog.w(TAG, "cancelSync")
        resultCode = BackupRestoreCode.returnByCancel()
        downloader?.cancel()
    }

    /**
     * Same as onStart, but with the pause code and a pause of the downloader.
     */
    override fun onFinish() {
        BackupRestoreLog.w(TAG, "pauseSync")
        resultCode = BackupRestoreCode.returnByPause()
        downloader?.pause()
    }

    override fun doExecute(pkgID: String, callBack: ModuleSyncListener) {
        for (moduleInfo: BackupRestoreModuleInfo in moduleList) {
            BackupRestoreLog.d(TAG,
                "sync download " + moduleInfo.module + ", pkgID=" + pkgID +
                        ", syncErrorCode=" + resultCode + ", module status=" + moduleInfo.transformType
            )
            // Once a failure is recorded, only the current module gets an end report, and the
            // remaining modules are not visited.
            if (hasFailure()) {
                callBack.onSyncEndData(ModuleSyncEndData(this.resultCode, moduleInfo))
                break
            }
            if (isFinished(moduleInfo)) {
                callBack.onSyncEndData(ModuleSyncEndData(BackupRestoreCode.skipSync(), moduleInfo))
                continue
            }

            SystemAppRepository.queryStatus(moduleInfo.module)
            val allItemList: List<SystemAppBean> = SystemAppRepository.getDataListByModule(
                moduleInfo.module, moduleInfo.packageId)
            BackupRestoreLog.w(TAG,
                "sync download " + moduleInfo.module + ", meta itemList count="+ allItemList.size)

            // computed already download complete data size
            var completedSize: Long = 0
            // For example, items of 100 and 200 bytes where only the first has SYNC_SUCCESS give a
            // completedSize of 100.
            for (appBean: SystemAppBean in allItemList) {
                if (appBean.syncStatus == FileSyncStatus.SYNC_SUCCESS.status) {
                    completedSize += appBean.fileSize
                }
            }

            // init first
            moduleInfo.syncingSize = 0
            moduleInfo.completeSize = completedSize
            moduleInfo.failItemCount = 0
            moduleInfo.metaDataFailedCount=0L
            // Clearing the map keeps progress left over from the previous module out of this
            // module's syncingSize.
            mSyncSizeMap.clear()

            val needDownloadList: MutableList<FileMetaBean> = getNeedDownloadList(allItemList, moduleInfo)
            BackupRestoreLog.w(TAG,
                "sync download allItemList = $allItemList" +
                    ",allItemList count = " + allItemList.size + ", need download list: " +
                        needDownloadList + ", need download list count is " + needDownloadList.size
            )

            // Called for every module that gets this far. A module with nothing to download then
            // continues without any end report.
            callBack.onSyncCancel(moduleInfo)
            if (needDownloadList.isEmpty()) {
                continue
            }
            
            // A new data source is created for each module that has files to download.
            downloader = AldaTorProvider.createAldaTorDataSource(AldaTorModule.NORMAL)

            // A cancel or pause that arrived before the download starts ends the whole run here.
            if (this.resultCode.isStopCode()) {
                callBack.onSyncEndData(ModuleSyncEndData(this.resultCode, moduleInfo))
                return
            }

            // The items in needDownloadList are the same objects as in allItemList, so the
            // callbacks' status changes are visible when allItemList is checked afterwards.
            val downloadData: DownloadResult = downloader!!.download(needDownloadList, object: DownloadCallback {
                override fun onProgress(progress : Double, fileParam: FileMetaBean) {
                    handleFileDownloadProgress(
                        fileParam, needDownloadList, progress, callBack
                    )
                }

                override fun onComplete(downloadData: FileDownloadData) {
                    handleSingleFileDownloadComplete(downloadData, needDownloadList)
                }

                override fun onNoUpdateNeeded(metaBean: FileMetaBean) {
                        BackupRestoreLog.d(TAG, "system no need update" )
                }
            })

            // This is checked again after the download because a cancel or pause can arrive while
            // the download is running.
            if (hasFailure()) {
                callBack.onSyncEndData(ModuleSyncEndData(this.resultCode, moduleInfo))
                return
            }

            val moduleResultCode: BackupRestoreCode = resolveModuleResultCode(
                downloadData.code, allItemList)
            BackupRestoreLog.d(TAG,
                "sync end downloadResult=" + downloadData.code.errorCode +
                        ",syncErrorCode=" + this.resultCode.errorCode +
                        ",moduleResultCode=" + moduleResultCode.errorCode
            )

            // Only a non-success result is reported here; a successful module gets no end report
            // from this method.
            if (moduleResultCode != BackupRestoreCode.success()) {
                callBack.onSyncEndData(ModuleSyncEndData(moduleResultCode, moduleInfo))
            }
        }
    }
}
