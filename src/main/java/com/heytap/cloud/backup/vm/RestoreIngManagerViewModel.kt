/*
 * Drives a restore task's screen: it publishes a top-notice tip, re-checks third-party app install
 * state after a restore, and restarts a restore through a manual restore config. A retry runs from
 * retryRecovery on a worker thread to startManualRestore, which builds a config and hands it to
 * BackupRestoreOperator. ManualRestoreCallback then resolves the third-party app lists and calls
 * BackupRestoreCoreManager.restore. The tip path runs from requestAdTipIfVisible through
 * shouldRequestAdTip to requestRestore4ADTip on a network thread. topNoticeEntity is shared across
 * these calls: loadFromIntent and dismissTopNotice clear it, and each background thread reports
 * through postValue.
 */
package com.heytap.cloud.backup.vm

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.context.GlobalContext
import app.callback.RestoreConfigCallback
import com.cloud.base.commonsdk.backup.data.bean.HandleThirdApkResult
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreLayoutModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.ThirdApkBackupRestoreApp
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.backup.bean.BackupRestoreListenerAnswerType
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backup.bean.RestoreTopNoticePreferenceEntity
import com.heytap.cloud.backup.bean.ThirdApkListAndAdInfo
import com.heytap.cloud.market.backup.AdSimpleResponseData
import com.heytap.cloud.backup.util.TokenInvalidHelper
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.BackupRestoreOperator
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfig
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfigExtra
import com.heytap.cloud.backuprestore.core.restore.RetryBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleAndTaskCreatorHelper
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper
import com.heytap.cloud.backuprestore.helper.ThirdAppsModuleMetaDataHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.operation.notice.ITopNoticeManager.NoticeType
import app.notice.model.TopNoticeEntity
import app.operation.OperationFacade
import app.backup.thirdapp.ThirdAppBeanDataOpt
import thread.ThreadUtils

class RestoreIngManagerViewModel : BackupRestoreManagerViewModel() {

    /**
     * Holds the current tip; a null value means any shown tip is removed. Callers only see it
     * through the read-only adTip.
     */
    private val mutableAdTip = MutableLiveData<RestoreTopNoticePreferenceEntity>()
    private val adTip: LiveData<RestoreTopNoticePreferenceEntity> = mutableAdTip
    /**
     * Non-null only while a tip entity has been received and not dismissed, so dismissTopNotice
     * posts null at most once per tip.
     */
    private var topNoticeEntity: TopNoticeEntity? = null

    override fun getBackupInfo(): BackupRestoreInfo? {
        return BackupRestoreCoreManager.getNextInfo()
    }

    override fun getAnswerType(): BackupRestoreListenerAnswerType {
        return BackupRestoreListenerAnswerType.RESTORE
    }

    /**
     * Clears the tracked tip before the base class loads, so a new intent never inherits a dismiss
     * from an older tip.
     */
    override fun loadFromIntent(activity: AppCompatActivity) {
        topNoticeEntity = null
        super.loadFromIntent(activity)
        val notificationType =
            activity.intent.getIntExtra("extra_notification_type", 0)
        BackupTrackUtil.trackNotificationClick(notificationType)
        // Only notification type 310 triggers the token-invalid toast and dialog; the intent's
        // default of 0 never does.
        if (notificationType == 310) {
            BackupRestoreLog.d("BackupRestoreManagerViewModel", "refresh old token")
            TokenInvalidHelper.showTokenInvalidToastAndDialog(false, false)
        }
    }

    /**
     * 请求当前恢复任务最新的ADTip
     */
    fun requestAdTipIfVisible(info: BackupRestoreInfo?) {
        BackupRestoreLog.w("BackupRestoreManagerViewModel", "pageVisibleRequestADtip task id: ${info?.packageID} pkl:${info?.moduleList}")
        // 只有中文环境生效
        if (!CloudDeviceInfo.isSimplifiedChinese()) {
            BackupRestoreLog.w("BackupRestoreManagerViewModel", "pageVisibleRequestADTip skip, not Chinese CN")
            dismissTopNotice()
            return
        }
        info ?: return
        if (shouldRequestAdTip(info)) {
            requestRestore4ADTip(info)
        }
    }

    private fun dismissTopNotice() {
        // Posts null only if an entity is tracked, so repeated calls do nothing after the first.
        topNoticeEntity?.let {
            BackupRestoreLog.w("BackupRestoreManagerViewModel", "dismissTopNoticeIfNeeded remove top notice entity")
            topNoticeEntity = null
            mutableAdTip.postValue(null)
        }
    }

    /**
     * Builds third-party app lists for a layout module. The `as` cast throws ClassCastException if
     * the converted module is not a layout module info. categoryList is always returned empty.
     */
    private fun buildLayoutThirdApkInfo(info: BackupRestoreModuleInfo): ThirdApkListAndAdInfo {
        val moduleInfo = BackupRestoreModuleAndTaskCreatorHelper.convertModuleInfo(info)
            as BackupRestoreLayoutModuleInfo

        val handleThirdApkResult: HandleThirdApkResult
        val categoryList: ArrayList<AdSimpleResponseData> = ArrayList()

        // For such backups the result is a success with no app lists at all.
        if (moduleInfo.isBackupAppVersionOver90740()) {
            return ThirdApkListAndAdInfo(HandleThirdApkResult(true), categoryList)
        }

        val needAppStoreDownloadPkgList = moduleInfo.needAppStoreDownloadPkgList ?: ArrayList()
        val downloadExcludePkgListPkgList = moduleInfo.downloadExcludePkgListPkgList ?: ArrayList()
        // The combined list keeps order: store-download packages first, then excluded ones; e.g.
        // [a] and [b] give [a, b], and [b] alone is copied into excludeDownloadList.
        val extraThirdApkList = mutableListOf<String>().apply {
            addAll(needAppStoreDownloadPkgList)
            addAll(downloadExcludePkgListPkgList)
        }

        handleThirdApkResult = HandleThirdApkResult(
            true,
            extraThirdApkList,
            needAppStoreDownloadPkgList,
            downloadExcludePkgListPkgList,
            excludeDownloadList = ArrayList(downloadExcludePkgListPkgList),
        )
        return ThirdApkListAndAdInfo(handleThirdApkResult, categoryList)
    }

    /**
     * Resolves app lists for the third-party app module. Server metadata is fetched only when some
     * metadata failed; otherwise the successful packages alone form the result.
     */
    private fun buildThirdAppModuleInfo(info: BackupRestoreModuleInfo): ThirdApkListAndAdInfo {
        val moduleInfo =
            BackupRestoreModuleAndTaskCreatorHelper.convertModuleInfo(info) as BackupRestoreThirdAppModuleInfo
        val handleThirdApkResult: HandleThirdApkResult
        val categoryList: ArrayList<AdSimpleResponseData> = ArrayList()

        val successPkgList = moduleInfo.backupRestoreAppsResult?.successPkgList?.map { it.pkg }?.toList() ?: ArrayList()
        val failPkgList = moduleInfo.backupRestoreAppsResult?.failPkgList?.map { it.pkg }?.toList() ?: ArrayList()
        if (moduleInfo.metaDataFailedCount > 0) {
            val metaDataResult = ThirdAppsModuleMetaDataHelper.getThirdAppListFromServer(info.packageId)
            // Any server error yields success = false, which ManualRestoreCallback turns into a
            // check-fail post instead of a restore.
            if (metaDataResult.errorCode != BackupRestoreCode.CREATOR.success()) {
                handleThirdApkResult = HandleThirdApkResult(success = false)
                return ThirdApkListAndAdInfo(handleThirdApkResult, categoryList)
            }

            val metaData = metaDataResult.metaList.filter { ThirdAppBeanDataOpt.isBaseApk(it) }.toList()
            val allThirdApkList = metaData.map { it.packageName }.toMutableList()
            val noAppList = metaData.filter { ThirdAppBeanDataOpt.isAppInStoreState(it) }.map { it.packageName }.toMutableList()
            val noAppNotInstall = metaData.filter { !ThirdAppBeanDataOpt.isAppInStoreState(it) }.map { it.packageName }.toMutableList()
            // Apps neither restored nor failed, e.g. base apks [a, b, c] with success [a] and fail
            // [b] give [c].
            val appInPhone = allThirdApkList.filter { !successPkgList.contains(it) && !failPkgList.contains(it) }.toMutableList()

            handleThirdApkResult = HandleThirdApkResult(
                true,
                allThirdApkList,
                noAppList,
                noAppNotInstall,
                appInPhone,
            )
            return ThirdApkListAndAdInfo(handleThirdApkResult, categoryList)
        }
        handleThirdApkResult = HandleThirdApkResult(
            true,
            appList = (moduleInfo.backupRestoreAppsResult.successPkgList?.map { it.pkg }?.toMutableList() ?: ArrayList()),
        )
        return ThirdApkListAndAdInfo(handleThirdApkResult, categoryList)
    }

    /**
     * 解析三方应用(三方应用模块或应用布局模块)
     */
    private fun chooseThirdApkInfo(info: BackupRestoreInfo): ThirdApkListAndAdInfo {
        // When both kinds are present, the third-party app module wins over the layout module.
        // With neither, a success with empty lists is returned.
        val thirdAppModuleInfo = info.moduleList?.find { it.module == "full_third_apps" }
        val layoutInfo = info.moduleList?.find {
            it.module == "full_sys_app_layout" || it.module == "module_app_layout_list"
        }
        if (thirdAppModuleInfo != null) {
            return buildThirdAppModuleInfo(thirdAppModuleInfo)
        }

        if (layoutInfo != null) {
            return buildLayoutThirdApkInfo(layoutInfo)
        }
        return ThirdApkListAndAdInfo(HandleThirdApkResult(true), arrayListOf())
    }

    /**
     * Turns a finished task back into a manual restore config. Every module is listed for restore.
     * Fully clean modules go into the retry bean, and the totalSize of all others is summed into
     * backupTime.
     */
    private fun buildManualRestoreConfig(
        info: BackupRestoreInfo,
        packageID: String?,
    ): ManualRestoreConfig {
        var size: Long = 0
        val privilegeModuleList = arrayListOf<String>()
        val serverExtra = hashMapOf<String, String>()
        val serverAttachments = hashMapOf<String, String>()
        val attachments = hashMapOf<String, Long>()
        val restoreModuleList = arrayListOf<String>()
        val retryList = arrayListOf<BackupRestoreModuleInfo>()
        info.moduleList?.let {
            for (moduleInfo in it) {
                // A module counts as clean only with zero metadata failures, zero failed items and
                // a success error code. E.g. clean A (100) and B with 2 failed items (50) give
                // retryList [A], size 50 and moduleList [A, B].
                if (moduleInfo.metaDataFailedCount == 0L && moduleInfo.failItemCount == 0 &&
                    moduleInfo.moduleErrorCode == BackupRestoreCode.CREATOR.success()
                ) {
                    retryList.add(moduleInfo)
                } else {
                    size += moduleInfo.totalSize
                }
                moduleInfo.serverExtra?.let { extra ->
                    serverExtra[moduleInfo.module] = extra
                }
                moduleInfo.serverAttachments?.let { attachments ->
                    serverAttachments[moduleInfo.module] = attachments
                }
                // The "appVersion" attachment is read as a Long, and a missing value is stored as
                // 0. Modules without attachments get no entry at all.
                moduleInfo.attachments?.let { moduleAttachments ->
                    val time = BackupRestoreModuleHelper.getAttachmentValue<Long?>(
                        moduleInfo,
                        "appVersion",
                        (object : TypeToken<Long?>() {}).type
                    )
                    attachments[moduleInfo.module] = time ?: 0L
                }
                restoreModuleList.add(moduleInfo.module)
            }
        }

        // A null packageName becomes an empty name. deviceName takes the packageID argument,
        // not info.packageID.
        return ManualRestoreConfig(
            pkgID = info.packageID,
            pkgName = info.packageName ?: "",
            backupTime = size,
            device = info.deviceSn,
            moduleList = restoreModuleList,
            deviceName = packageID,
            autoRestore = false,
            extra = ManualRestoreConfigExtra(
                privilegeModuleList,
                serverExtra,
                null,
                isEnabled = true,
                retryBean = RetryBean(retryList),
                extraParams = serverAttachments,
                longExtras = attachments,
            ),
            retryCount = 26,
        )
    }

    /**
     * 启动本地恢复，用于恢复重试
     */
    private fun startManualRestore(
        info: BackupRestoreInfo,
        extraInfo: String?,
        activity: Activity,
    ) {
        // extraInfo becomes the config's deviceName, as buildManualRestoreConfig shows.
        val config = buildManualRestoreConfig(info, extraInfo)
        BackupRestoreOperator.manualRestore(
            activity,
            config,
            ManualRestoreCallback(this, info),
        )
    }

    /**
     * 确认恢复后解析三方应用并开始恢复
     */
    private class ManualRestoreCallback(
        private val model: RestoreIngManagerViewModel,
        private val info: BackupRestoreInfo,
    ) : RestoreConfigCallback {

        override fun onConfig(confirm: Boolean, config: ManualRestoreConfig) {
            if (confirm) {
                // The result flag is set true before the app lists are resolved; a resolution
                // failure then flips it back to false.
                model.getResultFlagLiveData().postValue(true)
                val thirdApkListAndAdInfo = model.chooseThirdApkInfo(info)
                if (!thirdApkListAndAdInfo.handleThirdApkResult.success) {
                    model.getResultFlagLiveData().postValue(false)
                    model.getCheckFailLiveData().postValue(Pair(info, BackupRestoreCode.CREATOR.thirdApkHandleFailed()))
                } else {
                    // Attaching the lists is skipped if config.extra is null, but the restore
                    // still starts.
                    config.extra?.thirdApkInfo = thirdApkListAndAdInfo
                    BackupRestoreCoreManager.restore(config, BackupRestoreExtra(""))
                }
            }
        }
    }

    /**
     * The task comes from BackupRestoreCoreManager, not from the screen's current info. With no
     * task, the retry only logs.
     */
    fun retryRecovery(activity: Activity, packageID: String?) {
        val info = BackupRestoreCoreManager.getNextInfo()
        if (info == null) {
            BackupRestoreLog.e("BackupRestoreManagerViewModel", "BackupRestoreInfo is null, start retry recovery fail")
            return
        }
        // The config is built on a worker thread, because chooseThirdApkInfo may call the server
        // later in the callback chain.
        ThreadUtils.runOnWorker { startManualRestore(info, packageID, activity) }
    }

    fun retryRestore() {
        BackupRestoreCoreManager.cancelRestore(1, BackupRestoreExtra(""))
    }

    private fun requestRestore4ADTip(info: BackupRestoreInfo) {
        val packageId = info.packageID
        // The package id is checked first because the posted tip entity carries it.
        if (packageId.isNullOrEmpty()) {
            BackupRestoreLog.d("BackupRestoreManagerViewModel", "requestRestore4ADTip skip, packageId is null")
            return
        }
        // The notice request runs on the network thread, so the result is delivered with
        // postValue.
        ThreadUtils.runOnNetwork {
            val entity = OperationFacade.getTopNotice(NoticeType.RECOVERY_NOTICE)
            BackupRestoreLog.i("BackupRestoreManagerViewModel", "requestRestore4ADTip entity=$entity ")
            // A null result dismisses a tip posted earlier instead of tracking a new entity.
            if (entity == null) dismissTopNotice() else topNoticeEntity = entity
            entity?.let {
                mutableAdTip.postValue(RestoreTopNoticePreferenceEntity(it, packageId))
            }
        }
    }

    /**
     * 判断是否需要请求ADTip
     * 1. 非首次开机流程
     * 2. 恢复任务已完成
     * 3. 恢复任务包含有三方应用，并且没有恢复失败
     */
    private fun shouldRequestAdTip(info: BackupRestoreInfo): Boolean {
        if (BootGuideUtil.isNewOsNotProvisioned(GlobalContext.getContext())) {
            BackupRestoreLog.w("BackupRestoreManagerViewModel", "isFromBootGuide")
            return false
        }
        if (info.status != OperateStatus.COMPLETE.status) {
            return false
        }

        val moduleList = info.moduleList ?: return false
        if (moduleList.isEmpty()) {
            return false
        }
        // 没有恢复失败的应用
        return moduleList.any { it.module == "full_third_apps" && it.failItemCount == 0 && it.successItemCount > 0 }
    }

    /**
     * Re-checks install state on a worker thread and republishes the task only if something was
     * refreshed.
     */
    fun refreshRestoreState(context: Context) {
        ThreadUtils.runOnWorker {
            val info = getCurrentInfo()
            // Both refreshes are run into locals before the `||`, so the data refresh runs even
            // when the app refresh already returned true.
            val ret1 = refreshThirdAppFailInfo(context, info)
            val reg2 = refreshThirdDataInfo(context, info)
            if (ret1 || reg2) {
                val currentInfo = getCurrentInfo()
                // Publishes only if the current task still has the snapshot's finishTime, so a
                // task that changed meanwhile is not overwritten. Two null snapshots also compare
                // equal.
                if (currentInfo?.finishTime == info?.finishTime) {
                    getBrInfoLiveData().postValue(info)
                }
                if (info?.status == OperateStatus.COMPLETE.status) {
                    // Only completed tasks are saved as the last restore info, in JSON form.
                    BackupSharePrefUtil.setLastRestoreInfo(GsonUtil.toJson2(info))
                }
            }
        }
    }

    /**
     * 如有失败的三方应用，重新探测是否安装或被删除，已经侧载安装的应用从失败列表里移除
     */
    private fun refreshThirdAppFailInfo(context: Context, info: BackupRestoreInfo?): Boolean {
        if (info != null) {
            info.moduleList?.let { moduleList ->
                val findThirdAppInfo =
                    moduleList.find { it.module == "full_third_apps" }
                if (findThirdAppInfo == null) {
                    return false
                }
                // 只有当前状态是完成或同步失败时才刷新失败列表
                if (findThirdAppInfo.transformType == ModuleStatus.COMPLETE.status ||
                    findThirdAppInfo.transformType == ModuleStatus.SYNC_FAILED.status
                ) {
                    val toThirdAppModuleInfo =
                        BackupRestoreModuleConfig.toThirdAppModuleInfo(findThirdAppInfo)
                    // The converted module replaces the original in the task before the fail list
                    // is checked, so the swap stays even when this returns false.
                    replaceModuleInfo(info, findThirdAppInfo, toThirdAppModuleInfo)
                    val failPkgList = toThirdAppModuleInfo?.backupRestoreAppsResult?.failPkgList
                    if (failPkgList.isNullOrEmpty()) {
                        return false
                    }
                    BackupRestoreLog.i(
                        "BackupRestoreManagerViewModel",
                        "refreshAppFailInfo before:failPkgList:${failPkgList.joinToString { "${it.appName}=${it.apkFailType}" }}",
                    )
                    // Installed packages are gathered first and removed afterwards, so the list is
                    // not changed while forEach walks it.
                    val removeItemList = arrayListOf<ThirdApkBackupRestoreApp>()
                    failPkgList.forEach {
                        // 应用已安装
                        if (ThirdAppInfoHelper.isPackageInstalled(context, it.pkg)) {
                            removeItemList.add(it)
                        }
                    }
                    removeItemList.forEach {
                        // The stored file of each app now installed is deleted.
                        FileUtil.deletePath(it.filePath)
                    }
                    failPkgList.removeAll(removeItemList)
                    BackupRestoreLog.i(
                        "BackupRestoreManagerViewModel",
                        "refreshAppFailInfo after:failPkgList:${failPkgList.joinToString { "${it.appName}=${it.apkFailType}" }}",
                    )
                    // The module is updated from the remaining failures only, e.g. failures [a, b]
                    // with a installed leave [b].
                    toThirdAppModuleInfo.updateInfoByCheckInstalled(failPkgList)
                    return true
                }
            }
        }
        return false
    }

    /**
     * 三方数据类型安装状态重新探测
     */
    private fun refreshThirdDataInfo(context: Context, info: BackupRestoreInfo?): Boolean {
        // Only the first module of the third-party data type is checked.
        var thirdDataInfo = info?.moduleList?.find { it is BackupRestoreThirdDataModuleInfo }
        if (thirdDataInfo is BackupRestoreThirdDataModuleInfo) {
            if (thirdDataInfo.transformType == ModuleStatus.COMPLETE.status ||
                thirdDataInfo.transformType == ModuleStatus.SYNC_FAILED.status
            ) {
                // 应用已安装
                if (ThirdAppInfoHelper.isPackageInstalled(context, thirdDataInfo.pkgName)) {
                    val filePath = thirdDataInfo.apkRestoreFailInfo?.filePath
                    FileUtil.deletePath(filePath)
                    thirdDataInfo.updateInfoByCheckInstalled()
                }
                // Returns true for any completed or sync-failed data module, whether or not the
                // package is installed now.
                return true
            }
        } else {
            return false
        }
        return false
    }

    /**
     * 替换moduleList
     */
    private fun replaceModuleInfo(
        task: BackupRestoreInfo?,
        oldModuleInfo: BackupRestoreModuleInfo,
        newModuleInfo: BackupRestoreModuleInfo?,
    ) {
        val moduleList = task?.moduleList
        if (task == null || moduleList.isNullOrEmpty()) {
            return
        }
        val mutableModuleList = ArrayList<BackupRestoreModuleInfo?>(moduleList)
        // indexOf compares with equals, so oldModuleInfo must be in the list. In the only caller
        // it was just found there.
        val index = mutableModuleList.indexOf(oldModuleInfo)
        mutableModuleList[index] = newModuleInfo
        // The cast is unchecked because the copy's element type allows null, and newModuleInfo may
        // be null.
        @Suppress("UNCHECKED_CAST")
        task.moduleList = mutableModuleList as List<BackupRestoreModuleInfo>
    }

    fun getAdTipLiveData(): LiveData<RestoreTopNoticePreferenceEntity> = adTip

    /**
     * Each call returns a fresh LiveData. It turns true only after the cancel-dialog event has
     * been tracked on the track thread, so observers can wait for that before acting.
     */
    fun trackCancelNotification(reason: Int): LiveData<Boolean> {
        val canTriggerLiveData = MutableLiveData<Boolean>()
        ThreadUtils.runOnTrack {
            BackupTrackUtil.trackRestoreCancelDialog(reason.toString())
            canTriggerLiveData.postValue(true)
        }
        return canTriggerLiveData
    }
}
