/*
 * Builds the system-settings list for the backup selection page. It finds the supported option
 * whose id equals the system-setting switch key. Each of that option's modules then becomes one UI
 * item, keyed by the first installed package in the module's package list. Modules with no package
 * list or no installed package are skipped, so the result can be SUCCESS with an empty list.
 * Checked state comes from a stored list of unselected entries, read once per instance.
 */
package com.cloud.base.commonsdk.backup.core.impl

import android.content.Context

import app.context.GlobalContext
import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionStatus
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SystemSelectionData
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backup.util.BackupResManager
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper

/**
 * 系统设置的选择
 */
class BackupSysSelection(
    context: Context
) : BackupSubpageSelection<SystemSelectionData>(context) {

    private val logTag = "BackupSysSelection"

    /**
     * Read from preferences on the first isChecked call and kept for the life of the instance.
     */
    private val selectionConfigLazy = lazy {
        BackupSharePrefUtil.getUnSelectSysSettingList()
    }

    /**
     * 记录未选的信息，只记录未选的列表
     */
    private val selectionConfig: SubpageSelectionConfig by selectionConfigLazy


    fun loadSystemSelection(): SubpageSelectionData<SystemSelectionData> {
        // 获取系统设置备份功能对象
        // SYSTEM_SETTING
        val sysSettingOpt =
            BackupOptMgr.getSupportedOptList().firstOrNull { opt -> opt.optId == BackupSwitchKey.SYSTEM_SETTING.key }
        // Without the option there is nothing to list, so the page gets GET_DATA_ERROR with an
        // empty list.
        if (sysSettingOpt == null) {
            BackupRestoreLog.delegate.error(logTag, "sysSettingOpt is null")
            return SubpageSelectionData(
                SubpageSelectionStatus.GET_DATA_ERROR,
                SystemSelectionData(emptyList())
            )
        }

        val dataList = ArrayList<BackupRestoreAppSelectUiBean>()
        sysSettingOpt.moduleList.forEach {
            val pkgList = it.pkgList
            if (pkgList.isNullOrEmpty()) {
                BackupRestoreLog.delegate.debug(
                    logTag,
                    "moduleObj ${it.moduleId} has no pkg list"
                )
                // return@forEach skips only this module; the loop continues with the next one.
                return@forEach
            }
            // 检测包是否存在,如果压根没安装包，此模块不可选
            val pkgName = pkgList.firstOrNull { pkg ->
                ThirdAppInfoHelper.isPackageInstalled(
                    GlobalContext.getContext(),
                    pkg
                )
            } ?: ""
            // Packages are tried in list order and the first installed one wins: with [a, b] where
            // only b is installed, the item uses b. The elvis fallback marks a module with none
            // installed.
            if (pkgName == "") {
                BackupRestoreLog.delegate.error(
                    logTag,
                    "sysSetting module package  is not installed, moduleName ${it.moduleId}"
                )
                return@forEach
            }
            // The display name is resolved from the module id and the chosen package. The size is
            // read from the installed package, but no size text is shown.
            val item = BackupRestoreAppSelectUiBean(
                pkg = pkgName,
                icon = iconDrawable!!,
                appName = BackupResManager.getModuleDisplayName(
                    it.moduleId,
                    pkgName
                ),
                appSize = ThirdAppInfoHelper.getApkSize(context, pkgName),
                appSizeString = "",
                isChecked = selectionConfig.isChecked(pkgName),
                isEnable = true
            )
            // Items keep the module order of the option's moduleList.
            dataList.add(item)
        }

        return SubpageSelectionData(
            SubpageSelectionStatus.SUCCESS,
            SystemSelectionData(dataList)
        )
    }

}
