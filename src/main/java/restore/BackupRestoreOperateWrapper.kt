/*
 * Prepares a manual restore by filling each backup module's info from a `ManualRestoreConfig`,
 * through `applyRestoreConfig`. It first stamps the package id and per-module server extras on
 * every module. If a "full_third_apps" module exists, it builds an app download exclusion list in
 * the shared `HandleThirdApkResult`, removes duplicates, and hands that list to the module. A
 * layout module then either skips app download or runs a simpler exclusion pass. When every listed
 * app ends up excluded, the module is removed from both the config's module list and the info
 * list.
 */
package restore

import com.cloud.base.commonsdk.backup.data.bean.HandleThirdApkResult
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreLayoutModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfig
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filter.ThirdDataModuleFilter
import app.backup.thirdapp.ThirdAppBeanDataOpt
import java.util.ArrayList

/**
 * 恢复操作包装类
 */
class BackupRestoreOperateWrapper {

    /**
     * 去重排除列表并更新结果对象
     */
    private fun dedupeExcludeList(result: HandleThirdApkResult) {
        // `distinct` keeps first occurrences in order, so [a, b, a] becomes [a, b]. The list is
        // refilled in place rather than replaced, because the module info is later given this same
        // list instance.
        val distinctList = result.excludeDownloadList.distinct()
        result.excludeDownloadList.clear()
        result.excludeDownloadList.addAll(distinctList)
    }

    /**
     * 处理第三方APP模块的恢复配置
     */
    private fun applyThirdApkExclusions(config: ManualRestoreConfig) {
        // This is computed before the null checks below, so the module lookup and its log run even
        // when the method returns early.
        val dataPkgs = collectThirdDataPkgs(config.moduleList)
        // A missing `extra` or a null flag counts as download allowed.
        val isAppDownloadEnable = config.extra?.enabled ?: true

        // 1. 安全校验：必须按照 extra -> thirdApkInfo -> result 逐级非空校验
        val thirdApkInfo = config.extra?.thirdApkInfo ?: return
        // Without a result object there is nowhere to record exclusions, so nothing changes.
        val result = thirdApkInfo.handleThirdApkResult ?: return

        // 2. 核心逻辑处理
        result.excludeDownloadList.addAll(dataPkgs)
        // With downloads disabled every app in `appList` is excluded, which makes
        // `isAllAppExcluded` true whenever that list is non-empty.
        if (!isAppDownloadEnable) {
            result.excludeDownloadList.addAll(result.appList)
        }

        // 3. 执行去重
        dedupeExcludeList(result)
    }

    /**
     * 处理应用商店的恢复配置
     */
    private fun applyAppStoreExclusions(config: ManualRestoreConfig) {
        val dataPkgs = collectThirdDataPkgs(config.moduleList)
        // A null block list adds nothing.
        val appStoreBlockList = config.extra?.packageNames ?: arrayListOf()
        val isLegacy = ThirdAppBeanDataOpt.isLegacyAndroid()
        val isAppDownloadEnable = config.extra?.enabled ?: true

        // 校验路径：必须完整确保 extra -> thirdApkInfo -> result 不可空
        val thirdApkInfo = config.extra?.thirdApkInfo ?: return
        val result = thirdApkInfo.handleThirdApkResult ?: return

        result.excludeDownloadList.addAll(dataPkgs)
        result.excludeDownloadList.addAll(appStoreBlockList)

        // On legacy Android, apps that are not in the app store are also excluded.
        if (isLegacy) {
            result.excludeDownloadList.addAll(result.notInAppStoreList)
        }

        // If both conditions hold, both the not-in-store and in-store lists are added.
        if (!isAppDownloadEnable) {
            result.excludeDownloadList.addAll(result.inAppStoreList)
        }

        // 去重
        dedupeExcludeList(result)
    }

    /**
     * 提取第三方数据模块包名列表
     */
    private fun collectThirdDataPkgs(list: List<String>): MutableList<String> {
        val resultList = mutableListOf<String>()
        // Only third-party data modules are kept. A module that `BackupOptMgr` can't find, or one
        // with a null `pkgList`, is skipped. Packages repeated across modules stay repeated here
        // and are removed later by `dedupeExcludeList`.
        for (module in list) {
            // 只处理第三方数据模块
            if (!ThirdDataModuleFilter.containsModule(module)) continue
            // 根据配置中的模块列表找到第三方模块
            val mo = BackupOptMgr.findModule(module)
            val pkgList = mo?.pkgList ?: continue
            // 使用 `addAll` 将 pkgList 中的所有元素添加到 resultList 中
            if (pkgList.isNotEmpty()) {
                resultList.addAll(pkgList)
            }
        }
        BackupRestoreLog.d(TAG, "getThirdDataModulePkgList =$resultList")
        return resultList
    }

    /**
     * 处理第三方APP模块的具体恢复逻辑
     */
    private fun handleThirdAppModule(
        dataList: MutableList<BackupRestoreModuleInfo>,
        thirdAppModuleInfo: BackupRestoreModuleInfo,
        config: ManualRestoreConfig
    ) {
        // Exclusions must be built before the update, because the update copies and tests the
        // finished list.
        applyAppStoreExclusions(config)
        updateThirdAppInfo(dataList, thirdAppModuleInfo, config)
    }

    /**
     * 处理系统APP布局模块的恢复逻辑
     */
    private fun handleLayoutModule(
        dataList: MutableList<BackupRestoreModuleInfo>,
        layoutModuleInfo: BackupRestoreModuleInfo,
        config: ManualRestoreConfig,
        hasThirdAppModule: Boolean
    ) {
        // The cast requires a layout module's info to be a `BackupRestoreLayoutModuleInfo`,
        // otherwise it throws `ClassCastException`.
        val isVersionOver90740 = (layoutModuleInfo as BackupRestoreLayoutModuleInfo).isBackupAppVersionOver90740

        BackupRestoreLog.d(
            TAG,
            "handleLayoutModule hasThirdAppModule: $hasThirdAppModule, isVersionOver90740: $isVersionOver90740"
        )

        // 存在第三方APP模块或备份应用版本高于 90740 时，布局模块跳过应用下载
        if (hasThirdAppModule || isVersionOver90740) {
            // Returning here skips both the exclusion pass and `updateLayoutInfo`, so this
            // module's exclude list is never assigned.
            layoutModuleInfo.isSkipDownloadApp = true
            return
        }

        // This runs only when no third-app module exists, so a single `applyRestoreConfig` call
        // never builds the shared exclusion list twice.
        applyThirdApkExclusions(config)
        updateLayoutInfo(dataList, layoutModuleInfo, config)
    }

    /**
     * 判断是否所有APP都被排除
     * @param config 恢复配置
     * @return 如果所有APP都被排除返回true，否则返回false
     */
    private fun isAllAppExcluded(config: ManualRestoreConfig): Boolean {
        // Returns false when `extra`, `thirdApkInfo` or the result is null, or when `appList` is
        // empty.
        var isAllAppExclude = false
        val thirdApkInfo = config.extra?.thirdApkInfo
        val handleThirdApkResult = thirdApkInfo?.handleThirdApkResult
        if (handleThirdApkResult != null) {
            val appList = handleThirdApkResult.appList
            if (appList.isNullOrEmpty()) {
                BackupRestoreLog.d(TAG, "isAllAppExclude false because appList is null or empty")
            } else {
                // For example, `appList` [a, b] with exclusions [a, b, c] gives true, while
                // exclusions [a] gives false.
                isAllAppExclude = handleThirdApkResult.excludeDownloadList.containsAll(
                    handleThirdApkResult.appList
                )
            }
        }
        return isAllAppExclude
    }

    /**
     * 更新系统APP布局模块信息
     */
    private fun updateLayoutInfo(
        dataList: MutableList<BackupRestoreModuleInfo>,
        recoveryInfo: BackupRestoreModuleInfo,
        config: ManualRestoreConfig
    ) {
        val adsDataList = config.extra?.thirdApkInfo?.adsDataList
        val handleThirdApkResult = config.extra?.thirdApkInfo?.handleThirdApkResult

        // 检查是否所有应用都被排除
        val isAllAppExclude = isAllAppExcluded(config)

        val layoutModuleInfo = recoveryInfo as BackupRestoreLayoutModuleInfo
        layoutModuleInfo.apply {
            this.adsDataList = adsDataList
            // The module receives the result's list instance itself, or a new empty list if there
            // is no result.
            downloadExcludePkgListPkgList = handleThirdApkResult?.excludeDownloadList ?: arrayListOf()
        }

        BackupRestoreLog.d(
            TAG,
            "updateLayoutInfo isAllAppExclude: $isAllAppExclude，" +
                " excludeList: ${layoutModuleInfo.downloadExcludePkgListPkgList}"
        )

        // The module name is removed from `config.moduleList` and the info from `dataList`, so the
        // layout module is dropped from the restore.
        if (isAllAppExclude) {
            // 所有应用都被排除时，移除该模块
            config.moduleList.remove(layoutModuleInfo.module)
            dataList.remove(recoveryInfo)
        }
    }

    /**
     * 处理恢复配置信息
     */
    private fun handleRestoreConfig(dataList: MutableList<BackupRestoreModuleInfo>, config: ManualRestoreConfig) {
        val extraStrings = config.extra?.extraStrings
        if (extraStrings != null) {
            // Each module looks up its own name in the map. A module missing from the map gets
            // null, which overwrites any earlier `serverExtra`.
            for (info in dataList) {
                info.serverExtra = extraStrings[info.module]
                BackupRestoreLog.d(TAG, "handleRestoreConfig ${info.module} attendInfo=${info.serverExtra}")
            }
        }

        val longExtras = config.extra?.longExtras
        if (longExtras != null) {
            for (info in dataList) {
                // The "appVersion" attachment is set from the long extras map, and the value may
                // be null for modules absent from it.
                BackupRestoreModuleHelper.setAttachment(
                    info,
                    "appVersion",
                    longExtras[info.module]
                )
                BackupRestoreLog.d(TAG, "handleRestoreConfig ${info.module} attachments=${info.attachments}")
            }
        }
    }

    /**
     * 更新第三方APP模块信息
     */
    private fun updateThirdAppInfo(
        dataList: MutableList<BackupRestoreModuleInfo>,
        recoveryInfo: BackupRestoreModuleInfo,
        config: ManualRestoreConfig
    ) {
        val adsDataList = config.extra?.thirdApkInfo?.adsDataList
        val handleThirdApkResult = config.extra?.thirdApkInfo?.handleThirdApkResult

        // 检查是否所有应用都被排除
        val isAllAppExclude = isAllAppExcluded(config)

        // The cast requires the "full_third_apps" entry to be a `BackupRestoreThirdAppModuleInfo`.
        val thirdAppModuleInfo = recoveryInfo as BackupRestoreThirdAppModuleInfo
        thirdAppModuleInfo.apply {
            this.adsDataList = adsDataList
            restoreExcludePkgList = handleThirdApkResult?.excludeDownloadList ?: ArrayList()

        }

        BackupRestoreLog.d(
            TAG,
            "updateThirdAppInfo isAllAppExclude: $isAllAppExclude, excludeList: ${thirdAppModuleInfo.restoreExcludePkgList}"
        )

        // Removes the literal "full_third_apps" from the config, matching the name the caller
        // searched for.
        if (isAllAppExclude) {
            // 所有应用都被排除时，移除第三方APP模块
            config.moduleList.remove("full_third_apps")
            dataList.remove(recoveryInfo)
        }

        // Server attachments are applied only to modules still in `dataList` after any removal.
        // They are set only when a third-app module exists, because this method is reached only
        // from `handleThirdAppModule`.
        val extraParams = config.extra?.extraParams
        if (extraParams != null) {
            for (info in dataList) {
                info.serverAttachments = extraParams[info.module]
                BackupRestoreLog.d(TAG, "setRecoveryInfo ${info.module} attendInfo=${info.serverAttachments}")
            }
        }
    }

    /**
     * Public entry point. It mutates both arguments in place: module infos get fields set, and
     * entries may be removed from `moduleInfoList` and `restoreConfig.moduleList`.
     */
    fun applyRestoreConfig(moduleInfoList: MutableList<BackupRestoreModuleInfo>, restoreConfig: ManualRestoreConfig) {
        moduleInfoList.forEach { it.packageId = restoreConfig.pkgID }
        handleRestoreConfig(moduleInfoList, restoreConfig)
        // `find` returns the first matching module, and any later duplicate is ignored.
        val thirdAppModule = moduleInfoList.find { it.module == "full_third_apps" }
        thirdAppModule?.run {
            handleThirdAppModule(moduleInfoList, this, restoreConfig)
        }

        // Either layout module name matches. The third-app step runs first so that its presence
        // decides whether layout downloads are skipped.
        val layoutModule = moduleInfoList.find { it.module == "full_sys_app_layout" || it.module == "module_app_layout_list" }
        layoutModule?.run {
            handleLayoutModule(moduleInfoList, this, restoreConfig, thirdAppModule != null)
        }
    }

    companion object {
        /**
         * Log tag used by every log call in this class.
         */
        private const val TAG = "BackupRestoreOperateWrapper"
    }
}
