/*
 * Builds the app list for the backup selection page. loadAppSelection looks up the full
 * third-party apps module and turns it into a module info. It then has the scanner check installed
 * apps, and maps each failure to a NOT_LOGIN, GET_DATA_ERROR or EMPTY status with empty lists. On
 * success, buildSelectionData splits the scanned packages into plain apps and apps the cloud marks
 * as app-store sourced. Checked state comes from a stored list of unselected packages, read once
 * per instance on first use.
 */
package com.cloud.base.commonsdk.backup.core.impl

import android.content.Context

import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean
import com.cloud.base.commonsdk.backup.data.bean.apkselection.AppSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionStatus
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleAndTaskCreatorHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.AppSourceType
import com.heytap.cloud.backuprestore.net.request.ExistApkInfo
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

import backup.apkupload.ApkNeedUploadResult
import thirdapp.ThirdAppApkScanner

/**
 * App 选择的
 */
class BackupAppSelection(
    context: Context
) : BackupSubpageSelection<AppSelectionData>(context) {

    private val logTag = "BackupAppSelection"

    /**
     * The scanner is created only when loadAppSelection first reaches the scan, so an instance
     * that returns early never builds one.
     */
    private val thirdApkLazy = lazy {
        ThirdAppApkScanner()
    }

    private val thirdApk: ThirdAppApkScanner by thirdApkLazy

    /**
     * Preferences are read once, on the first isChecked lookup; later changes to the stored list
     * are not seen by this instance.
     */
    private val selectionConfigLazy = lazy {
        BackupSharePrefUtil.getUnSelectThirdAppList()
    }

    /**
     * 记录未选的信息，只记录未选的列表
     */
    private val selectionConfig: SubpageSelectionConfig by selectionConfigLazy

    /**
     * Each early return carries empty app and app-store lists, so callers can act on the status
     * alone. Checks run in a fixed order: module lookup, module build, login, scan code, then the
     * installed-apps check.
     */
    fun loadAppSelection(): SubpageSelectionData<AppSelectionData> {
        // FULL_THIRD_APPS
        val moduleObj =
            BackupOptMgr.findModule("full_third_apps")
                ?: run {
                    BackupRestoreLog.delegate.error(logTag, "get module obj null")
                    return SubpageSelectionData(
                        SubpageSelectionStatus.GET_DATA_ERROR, AppSelectionData(emptyList(), emptyList())
                    )
                }

        // Wrapped in a one-element list because the helper takes a list of modules.
        val moduleList = ArrayList<ModuleObj>().apply {
            add(moduleObj)
        }
        val list = BackupRestoreModuleAndTaskCreatorHelper.buildDefaultModuleInfos(
            moduleList, true
        )
        if (list.isEmpty()) {
            BackupRestoreLog.delegate.error(logTag, "build module empty")
            return SubpageSelectionData(
                SubpageSelectionStatus.GET_DATA_ERROR, AppSelectionData(emptyList(), emptyList())
            )
        }
        // Only the first built info is used, and it is cast directly: a different info type throws
        // ClassCastException instead of producing an error status.
        val moduleInfo = list[0] as BackupRestoreThirdAppModuleInfo
        val apkNeedUploadResult = thirdApk.scanThirdApps(context, moduleInfo)
        // 未登录或登录失效
        if (BackupRestoreCode.CREATOR.isSubError403(apkNeedUploadResult.code)) {
            // The 403 sub-error is tested before the general success test, so an expired login is
            // reported as NOT_LOGIN and not as GET_DATA_ERROR.
            return SubpageSelectionData(
                SubpageSelectionStatus.NOT_LOGIN,
                AppSelectionData(emptyList(), emptyList())
            )
        } else if (apkNeedUploadResult.code != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.delegate.error(logTag, "get data error")
            return SubpageSelectionData(
                SubpageSelectionStatus.GET_DATA_ERROR,
                AppSelectionData(emptyList(), emptyList())
            )
        }
        // 未检测到应用
        if (apkNeedUploadResult.hasInstalledApks()) {
            return SubpageSelectionData(
                SubpageSelectionStatus.EMPTY,
                AppSelectionData(emptyList(), emptyList())
            )
        }
        // Reached only when the scan succeeded and hasInstalledApks() returned false.
        return buildSelectionData(apkNeedUploadResult)
    }

    private fun buildSelectionData(apkNeedUploadResult: ApkNeedUploadResult): SubpageSelectionData<AppSelectionData> {
        val appList = ArrayList<BackupRestoreAppSelectUiBean>()
        val appStoreList = ArrayList<BackupRestoreAppSelectUiBean>()
        // Keyed by package name; if the cloud lists a package twice, the later entry replaces the
        // earlier one. Scanned packages missing from this map count as non-store apps.
        val existApkInfoMap = apkNeedUploadResult.mExistApkList.associateByTo(
            LinkedHashMap()
        ) { it.appPkgName }
        // 优先用云端返回的名字，不存在使用扫描到的名字。
        val iterator = apkNeedUploadResult.successList?.iterator()
        // A null successList skips the loop and yields SUCCESS with two empty lists.
        while (iterator?.hasNext() == true) {
            val data = iterator.next()
            val apkSize = ThirdAppInfoHelper.getApkSize(context, data.packageName)
            val checked = selectionConfig.isChecked(data.packageName)
            // 当前状态
            val isAppStoreState =
                existApkInfoMap.containsKey(data.packageName) && AppSourceType.APP_STORE.type == existApkInfoMap[data.packageName]!!.appSource
            // app name
            val appName = if (isAppStoreState) {
                // A store-sourced entry with a null or empty cloud name falls back to the locally
                // resolved name; a null local name later becomes an empty appName.
                val existApk = existApkInfoMap[data.packageName]
                val name = existApk?.appName
                name?.takeIf { it.isNotEmpty() }
                    ?: ThirdAppInfoHelper.getAppName(data.packageName)
            } else {
                ThirdAppInfoHelper.getAppName(data.packageName)
            }

            // iconDrawable!! throws if the placeholder could not be loaded. Store-sourced items
            // show no size text, though appSize still holds the local apk size.
            val item = BackupRestoreAppSelectUiBean(
                pkg = data.packageName,
                icon = iconDrawable!!,
                appName = appName ?: "",
                appSize = apkSize,
                appSizeString = if (isAppStoreState) "" else UnitConversionUtils.formatScaled(
                    apkSize
                ),
                isChecked = checked,
                isEnable = true
            )
            // Each package lands in exactly one of the two lists, in successList order.
            if (isAppStoreState) {
                appStoreList.add(item)
            } else {
                appList.add(item)
            }
        }
        return SubpageSelectionData(SubpageSelectionStatus.SUCCESS, AppSelectionData(appList, appStoreList))
    }
}
