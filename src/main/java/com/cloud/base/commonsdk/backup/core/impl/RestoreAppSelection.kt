/*
 * Turns restored third-party app metadata into the two lists of the restore selection page.
 * splitByPackage groups the beans by package name and hands the groups to convertToUiData.
 * convertToUiData builds one item per package through buildAppItem and routes it to the app-store
 * list or the plain app list. The grouped map is returned with the UI data, so callers keep the
 * beans behind each item. There is no stored selection here; checked and enabled state come from
 * the bean findBaseApk picks and from the Android version check.
 */
package com.cloud.base.commonsdk.backup.core.impl

import com.heytap.cloud.R

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import app.backup.thirdapp.ThirdAppBeanAttachmentHelper
import app.backup.thirdapp.ThirdAppBeanDataOpt
import app.context.GlobalContext
import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean
import com.cloud.base.commonsdk.backup.data.bean.apkselection.AppSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionStatus
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.UnitConversionUtils

/**
 * 恢复模块选择
 */
class RestoreAppSelection {

    /**
     * Same placeholder icon as the backup pages, loaded from the global context on first read.
     */
    private val iconDrawableLazy = lazy {
        ContextCompat.getDrawable(GlobalContext.getContext(), R.drawable.module_backup_placeholder_app_icon)
    }

    /**
     * 占位图标
     */
    private val iconDrawable: Drawable?
        get() = iconDrawableLazy.value


    /**
     * Returns the routing flag together with the item, so convertToUiData can sort it without
     * recomputing.
     */
    private fun buildAppItem(
        packageName: String,
        originList: List<ThirdAppBean>
    ): Pair<Boolean, BackupRestoreAppSelectUiBean> {
        // Every flag below is read from this one bean that findBaseApk picks out of the group.
        val thirdAppBean = ThirdAppBeanDataOpt.findBaseApk(originList)
        val isInAppStore = ThirdAppBeanDataOpt.isAppInstalledState(thirdAppBean)
        val canDownloadByAppStore = ThirdAppBeanDataOpt.isAppInStoreState(thirdAppBean)
        // 老系统且不在商店状态，不可选
        val isChecked: Boolean
        // Only the combination of not downloadable from the store and a legacy Android version
        // unchecks the app; every other case is checked.
        if (!canDownloadByAppStore && ThirdAppBeanDataOpt.isLegacyAndroid()) {
            // 老系统，不可选
            isChecked = false
            BackupRestoreLog.delegate.debug(
                "RestoreAppSelectionViewModel",
                "packageName={$packageName} not in appStore,filter"
            )
        } else {
            isChecked = true
        }
        BackupRestoreLog.delegate.debug(
            "RestoreAppSelectionViewModel",
            "packageName={$packageName} isInAppStore: $isInAppStore，canDownloadByAppStore: $canDownloadByAppStore，isChecked: $isChecked，isEnabled: $isChecked"
        )
        // 大小
        var totalSize = 0L
        // The size sums every bean in the group, e.g. beans of 30 MB and 5 MB give 35 MB.
        originList.forEach { item ->
            totalSize += item.fileSize
        }

        // isEnable mirrors isChecked, so an item that starts unchecked is also disabled.
        val item = BackupRestoreAppSelectUiBean(
            pkg = packageName,
            icon = iconDrawable!!,
            appName = ThirdAppBeanAttachmentHelper.getAppName(thirdAppBean),
            appSize = totalSize,
            appSizeString = UnitConversionUtils.formatScaled(totalSize),
            isChecked = isChecked,
            isEnable = isChecked
        )
        return Pair(isInAppStore, item)
    }

    private fun convertToUiData(metaMap: Map<String, List<ThirdAppBean>>): SubpageSelectionData<AppSelectionData> {
        val appList = mutableListOf<BackupRestoreAppSelectUiBean>()
        val appStoreList = mutableListOf<BackupRestoreAppSelectUiBean>()
        // Iteration follows the map's order, so items appear in the order their packages first
        // occurred in the input.
        metaMap.forEach { (packageName, list) ->
            val (isInAppStore, item) = buildAppItem(packageName, list)
            if (isInAppStore) {
                appStoreList.add(item)
            } else {
                appList.add(item)
            }
        }
        return SubpageSelectionData(
            status = SubpageSelectionStatus.SUCCESS,
            data = AppSelectionData(appList, appStoreList)
        )
    }

    fun splitByPackage(metaList: List<ThirdAppBean>): Pair<SubpageSelectionData<AppSelectionData>, Map<String, MutableList<ThirdAppBean>>?> {
        // Empty input returns EMPTY with a null map, so callers must handle the missing groups.
        if (metaList.isEmpty()) {
            return Pair(
                SubpageSelectionData(
                    SubpageSelectionStatus.EMPTY,
                    AppSelectionData()
                ), null
            )
        }
        // 按照 packageName 分组
        val groupedData = mutableMapOf<String, MutableList<ThirdAppBean>>()
        // mutableMapOf keeps insertion order; e.g. beans for packages [a, b, a] give {a: [a1, a2],
        // b: [b1]}, with beans kept in input order.
        for (item in metaList) {
            groupedData.getOrPut(item.packageName) { mutableListOf() }.add(item)
        }
        // Both parts come from the same grouping, so each UI item's package is a key in the
        // returned map.
        return Pair(convertToUiData(groupedData), groupedData)
    }
}
