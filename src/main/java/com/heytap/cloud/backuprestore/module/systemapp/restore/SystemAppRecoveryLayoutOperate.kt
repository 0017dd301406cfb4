/*
 * Restores an app layout from a gzip-compressed JSON cache file that an earlier sync step
 * downloaded. doExecute picks the cached file, reads it into a string and has a
 * BackupAppLayoutRecoveryManager parse it into a Bundle. The manager then recovers the layout and
 * downloads the apps, and the outcome is mapped to a BackupRestoreCode. Every exit from doExecute
 * that returns normally reports exactly one end result through onSyncEndData. The manager is
 * created only part way through doExecute, so onStart and onFinish can cancel or pause it only
 * after that point.
 */
package com.heytap.cloud.backuprestore.module.systemapp.restore

import android.content.Context
import android.os.Bundle
import app.backup.oaps.OapsOldRecovery
import backup.callback.ModuleSyncObserver
import backup.prepare.ModuleTransferOperate
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreLayoutModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SystemAppBean
import com.heytap.cloud.backuprestore.FileSyncStatus
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.callback.data.ModuleSyncEndData
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.applayout.BackupAppLayoutRecoveryManager
import com.heytap.cloud.backuprestore.module.applayout.BackupAppLayoutRecoveryManager.RecoverLayoutAndDownloadAppResult
import com.heytap.cloud.backuprestore.module.systemapp.repository.SystemAppRepository
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.market.backup.DownloadFailedApp
import com.heytap.cloud.market.backup.DownloadAppResult
import java.io.IOException

/**
 * restore system layout
 */
class SystemAppRecoveryLayoutOperate(context: Context,
                                     taskName: String,
                                     moduleList: List<BackupRestoreModuleInfo>
) : ModuleTransferOperate(context, taskName, moduleList) {
    /**
     * Stays null until doExecute has read a non-empty JSON string, so the safe calls in onStart
     * and onFinish do nothing before then.
     */
    private var mRecoveryManager: BackupAppLayoutRecoveryManager? = null

    /**
     * Cancels any layout recovery already in progress.
     */
    override fun onStart() {
        BackupRestoreLog.d(TAG, "cancelRecovery")
        mRecoveryManager?.cancel()
    }

    /**
     * Pauses the recovery rather than cancelling it.
     */
    override fun onFinish() {
        BackupRestoreLog.d(TAG, "pauseRecovery")
        mRecoveryManager?.pause()
    }

    override fun doExecute(pkgId : String, callBack: ModuleSyncObserver) {
        BackupRestoreLog.d(TAG, "recovery ${moduleInfo.module}, transfer type=${moduleInfo.transformType}")
   
        // Only a module whose transformType equals the SYNC_ING status is restored; any other
        // module is reported as skipped.
        if (moduleInfo.transformType != ModuleStatus.SYNC_ING.status) {
            callBack.onSyncEndData(ModuleSyncEndData(BackupRestoreCode.skipSync(), moduleInfo))
            return
        }
        callBack.onSyncFailed(moduleInfo)

        val allItemList: List<SystemAppBean> =
            SystemAppRepository.getDataListByModule(moduleInfo.module, moduleInfo.packageId)
        if (allItemList == null || allItemList.isEmpty()) {
            BackupRestoreLog.e(TAG, "recovery item list is null or empty...")
            callBack.onSyncEndData(ModuleSyncEndData(BackupRestoreCode.restoreMetaDataEmpty(), moduleInfo))
            return
        }

        // Only the first item that has SYNC_SUCCESS status and a non-empty cachePath is used, and
        // the other items are ignored.
        val recoveryFilePath: String? = getSuccessCachePath(allItemList)
        if (recoveryFilePath == null || recoveryFilePath.isEmpty()) {
            BackupRestoreLog.e(TAG, "recovery allItemList = " + allItemList.size
                + ", recoveryFilePath is null or empty"
            )
            callBack.onSyncEndData(
                ModuleSyncEndData(
                    BackupRestoreCode.restoreFilePathEmpty(),
                    moduleInfo
                )
            )
            return
        }
        // An IOException leaves jsonString null, so a failed read takes the same unzip-failure
        // exit as empty content.
        var jsonString: String? = null
        try {
            jsonString = FileUtil.readGzipFileToString(recoveryFilePath)
            BackupRestoreLog.w(TAG, "jsonString = $jsonString")
        } catch (e: IOException) {
            BackupRestoreLog.e(TAG, "FileUtil.unCompress $recoveryFilePath ,failed. error = ${e.message}")
        }

        if (jsonString == null || jsonString.isEmpty()) {
            BackupRestoreLog.e(TAG,"jsonString is null or empty")

            sendSyncEnd(
                callBack,
                BackupRestoreCode.restoreLayoutUnZipFail()
            )
            return
        }

        // A new manager is created on each run and stored in the field so that onStart and
        // onFinish can reach it.
        mRecoveryManager = BackupAppLayoutRecoveryManager()
        // A null Bundle from parsing ends the module with restoreLayoutPrepareResultNull before
        // any layout is changed.
        val recoveredAppsResult: Bundle = mRecoveryManager!!.handleJsString(jsonString) ?: run {
            BackupRestoreLog.e(TAG, "recovery recoveryBundle is null")
            sendSyncEnd(
                callBack,
                BackupRestoreCode.restoreLayoutPrepareResultNull()
            )
            return
        }

        // This starts as success and is replaced by the layout result; the catch block replaces it
        // if anything in the try throws.
        var allRecoveryRet: BackupRestoreCode = BackupRestoreCode.success()

        try {

            val recoverResult: RecoverLayoutAndDownloadAppResult
            // moduleInfo is cast to BackupRestoreLayoutModuleInfo. A ClassCastException here is
            // caught below and reported as restoreLayoutFail.
            recoverResult = mRecoveryManager!!.recoverLayoutAndDownloadApp(
                moduleInfo as BackupRestoreLayoutModuleInfo, recoveredAppsResult, OapsOldRecovery(
                    recoveredAppsResult, moduleInfo as BackupRestoreLayoutModuleInfo
                )
            )
            BackupRestoreLog.d(TAG, "recoverLayoutAndDownloadAppResult: $recoverResult")
            // The download results are examined only when the layout step itself succeeded; any
            // other layout code is passed through unchanged.
            allRecoveryRet = recoverResult.recoverLayoutResult.backupRestoreCode
            if (allRecoveryRet == BackupRestoreCode.success()) {
                val resultData: DownloadAppResult? = recoverResult.downloadAppResult
                (moduleInfo as BackupRestoreLayoutModuleInfo).downloadAppsResult = resultData
                // If the layout succeeded but there is no download result, the module ends with
                // restoreLayoutAppFail.
                if (resultData != null) {
                    if (!resultData.downloadFailedApps.isEmpty()) {
                        for (downloadFailedApp: DownloadFailedApp in resultData.downloadFailedApps) {
                            BackupRestoreLog.e(TAG, downloadFailedApp.packageName
                                + " recovery fail errorCode: " + downloadFailedApp.errorCode
                                + ", errorMsg:" + downloadFailedApp.errorMsg + ", isInstalled: " + downloadFailedApp.isInstalled
                            )
                        }
                    }
                    (moduleInfo as BackupRestoreLayoutModuleInfo).failItemCount = resultData.downloadFailedApps.size
                    // For example, code -4 with two failed apps gives restoreLayoutFailDeniedCta.
                    // Code -4 with no failed apps keeps success.
                    if (resultData.code == -4 && !resultData.downloadFailedApps.isEmpty()) {
                        allRecoveryRet = BackupRestoreCode.restoreLayoutFailDeniedCta()
                    }
                } else {
                    allRecoveryRet = BackupRestoreCode.restoreLayoutAppFail()
                }
            }
            // The cached file is deleted only when nothing earlier in the try block threw.
            FileUtil.deleteDirectoryByPath(recoveryFilePath)
            BackupRestoreLog.d(TAG, "recovery complete: $allRecoveryRet")
        } catch (e: java.lang.Exception) {
            val info = "recovery complete error = " + e.message
            val subError =
                BackupRestoreCode.SubError(-1, info, BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType)
            BackupRestoreLog.e(TAG, info)
            // The wrapped error carries sub-code -1, the exception message and the BR_SERVER biz
            // type.
            allRecoveryRet = BackupRestoreCode.copyWithSubError(
                BackupRestoreCode.restoreLayoutFail(),
                subError
            )
        }

        sendSyncEnd(callBack, allRecoveryRet)
    }

    /**
     * Returns null when no item qualifies; the caller treats null and an empty path the same way.
     */
    private fun getSuccessCachePath(allItemList: List<SystemAppBean>): String? {
        var recoveryFilePath: String? = null; 
        for (item: SystemAppBean in allItemList) {
            if (item.syncStatus == FileSyncStatus.SYNC_SUCCESS.status
                && !item.cachePath.isNullOrEmpty()
            ) {
                recoveryFilePath = item.cachePath
                break
            }
        }
        return recoveryFilePath
    }

    /**
     * Every end report is tied to the current moduleInfo.
     */
    private fun sendSyncEnd(
        moduleRestoreListener: ModuleSyncObserver, ret: BackupRestoreCode
    ) {
        moduleRestoreListener.onSyncEndData(ModuleSyncEndData(ret, moduleInfo))
    }

    companion object {
        private const val TAG: String = "SystemAppRecoveryLayoutOperate"
    }
}
