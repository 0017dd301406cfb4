/*
 * Turns the list of system modules offered for restore into the selection data for the system-app
 * subpage. BackupOptMgr resolves each module name to a package, and each module that resolves
 * becomes a UI bean. All beans share one lazily loaded placeholder icon. An empty input list gives
 * an EMPTY status and no beans.
 */
package com.cloud.base.commonsdk.backup.core.impl

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.context.GlobalContext
import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean
import com.cloud.base.commonsdk.backup.data.bean.SubpageSelectTransparentData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionStatus
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SystemSelectionData
import com.heytap.cloud.backup.util.BackupResManager
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.UnitConversionUtils

class RestoreSysSelection {
    private val logTag = "RestoreSysSelection"
    /**
     * Loaded on first use and then reused for every bean, so the drawable lookup is not repeated
     * for each module.
     */
    private val placeholderIcon: Drawable? by lazy {
        ContextCompat.getDrawable(
            GlobalContext.getContext(), 2131232119
        )
    }

    fun buildSelectionData(allSysTransparentList: ArrayList<SubpageSelectTransparentData>): SubpageSelectionData<SystemSelectionData> {

        if (allSysTransparentList.isEmpty()) {
            return SubpageSelectionData(
                status = SubpageSelectionStatus.EMPTY,
                data = SystemSelectionData()
            )
        }

        val sysSelections = ArrayList<BackupRestoreAppSelectUiBean>()
        allSysTransparentList.forEach {
            val packageName = BackupOptMgr.getAvailablePkgName(it.moduleName)
            // An empty package name is only logged here. The let below skips only null, so a
            // module with an empty name still produces a bean.
            if (packageName.isNullOrEmpty()) {
                BackupRestoreLog.d(logTag, "get null pkgName by module: ${it.moduleName}")
            }
            packageName?.let { pkgName ->
                val uiBean = BackupRestoreAppSelectUiBean(
                    pkg = pkgName,
                    icon = getIconDrawable()!!,
                    appName = BackupResManager.getModuleDisplayName(it.moduleName, pkgName),
                    appSize = it.size,
                    appSizeString = UnitConversionUtils.formatScaled(it.size),
                    isChecked = it.isChecked,
                    isEnable = it.isEnable,
                    supportModuleRecovery = it.supportRecovery,
                    unSupportRecoveryType = it.unSupportRecoveryType
                )
                sysSelections.add(uiBean)
            }
        }

        // SUCCESS is returned for any non-empty input, even when every module was skipped and
        // sysSelections is empty.
        return SubpageSelectionData(
            status = SubpageSelectionStatus.SUCCESS,
            data = SystemSelectionData(sysSelections)
        )
    }

    private fun getIconDrawable(): Drawable? {
        return placeholderIcon
    }
}
