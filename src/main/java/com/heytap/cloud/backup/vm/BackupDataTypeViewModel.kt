/*
 * Backs the backup data-type screen. It loads per-option selections, turns them into
 * selected-of-total summaries, toggles option switches and reports page exposure. Work runs on
 * ThreadUtils workers, and results reach the UI through postValue. loadSelectionData stores the
 * third-app or system selection in this view model. updateSubpageOptSummary, which
 * refreshSubpageSummary also reaches, reads that stored selection back, so a refresh before any
 * load posts nothing, and so does a refresh after a first third-app load that came back empty.
 * getSelectionData and getSummaryLiveData route option keys, and every key other than the
 * system-setting key maps to the third-app summary.
 */
package com.heytap.cloud.backup.vm

import com.heytap.cloud.R

import android.content.Context
import analytics.events.BackupEventReport
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config4.ModuleConfigManager
import app.context.GlobalContext
import app.device.DeviceInfoProvider
import utils.CloudLog
import com.cloud.base.commonsdk.backup.core.impl.BackupAppSelection
import com.cloud.base.commonsdk.backup.core.impl.BackupSysSelection
import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean
import com.cloud.base.commonsdk.backup.data.bean.apkselection.AppSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfigStatus
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionStatus
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SystemSelectionData
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.server.config.module.backup.bean.category.BackupRestoreOpt
import com.heytap.cloud.server.config.module.url.WebUrlConstants
import track.CloudTrackManagerV3
import peldavan.SwitchManager
import thread.ThreadUtils
import kotlin.math.max

class BackupDataTypeViewModel : ViewModel() {

    companion object {
        private const val TAG = "BackupDataTypeViewModel"
    }

    /**
     * Written only by loadSelectionData on a worker thread. It keeps its previous value, null at
     * first, when a third-app load comes back EMPTY.
     */
    private var thirdAppSelection: SubpageSelectionData<AppSelectionData>? = null
    private var sysSelection: SubpageSelectionData<SystemSelectionData>? = null
    private val optLiveData = MutableLiveData<OptSelectDataWrapper>()
    private val thirdAppsSummary = MutableLiveData<String>()
    private val systemSettingSummary = MutableLiveData<String>()

    /**
     * Posts a loading text first, then loads the selection for optName. Any key other than
     * THIRD_APPS takes the system-setting path.
     */
    fun loadSelectionData(context: Context, optName: String) {
        ThreadUtils.execute {
            getSummaryLiveData(optName).postValue(context.getString(R.string.brx_main_third_app_summary_load_ing))

            if (optName == BackupSwitchKey.THIRD_APPS.key) {
                val selection = BackupAppSelection(context).loadAppSelection()

                // An empty app list ends with the empty summary and leaves thirdAppSelection
                // untouched, so no count summary follows.
                if (selection.status == SubpageSelectionStatus.EMPTY) {
                    getSummaryLiveData(optName).postValue(context.getString(R.string.brx_main_third_app_summary_empty))

                    return@execute
                }

                thirdAppSelection = selection

            } else {
                sysSelection = BackupSysSelection(context).loadSystemSelection()
            }
            updateSubpageOptSummary(context, optName)
        }
    }

    /**
     * Posts a pair of the device name, empty when none is found, and the next-auto-backup text.
     * That text stays empty unless the timing_backup_enabled switch is open and the stored alarm
     * time is above zero.
     */
    fun getDeviceInfo() : MutableLiveData<Pair<String, String>> {
        val liveData = MutableLiveData<Pair<String, String>>()
        ThreadUtils.execute {
            val deviceName = DeviceInfoProvider.getDeviceName(GlobalContext.getContext()) ?: ""
            var nextAutoBackupInfo = ""
            val alarmTime = BackupSharePrefUtil.getBackupAlarmDate()
            if (SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled") && alarmTime > 0) {
                val nextAutoBackupText = BackupRestoreModuleConfig.getNextBackupText(alarmTime)
                nextAutoBackupInfo = GlobalContext.getContext().getString(R.string.next_auto_backup_info, nextAutoBackupText)
            }
            CloudLog.debug(TAG, "deviceName=$deviceName, nextAutoBackupInfo: $nextAutoBackupInfo")
            liveData.postValue(Pair(deviceName, nextAutoBackupInfo))
        }
        return liveData
    }

    /**
     * Returns null for any key other than the two known ones, which makes updateSubpageOptSummary
     * return without posting.
     */
    private fun getSelectionData(optName: String): SubpageSelectionData<*>? {
        return if (optName == BackupSwitchKey.SYSTEM_SETTING.key) {
            sysSelection
        } else if (optName == BackupSwitchKey.THIRD_APPS.key) {
            thirdAppSelection
        } else null
    }

    private fun getSummaryLiveData(optName: String): MutableLiveData<String> {
        return if (optName == BackupSwitchKey.SYSTEM_SETTING.key) {
            systemSettingSummary
        } else thirdAppsSummary
    }

    /**
     * When BackupOptMgr.isOnlyOptSelected reports optName, posts true without touching the switch.
     * Otherwise it writes the switch and posts false, so true means the change was not applied.
     */
    fun setOptEnabled(optName: String, enabled: Boolean) : LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        ThreadUtils.execute {
            if (BackupOptMgr.isOnlyOptSelected(optName)) {
                liveData.postValue(true)
                return@execute
            }
            BackupOptMgr.setSwitch(optName, enabled)
            liveData.postValue(false)
        }
        return liveData
    }

    fun getKnowMoreUrl() : LiveData<String> {
        val liveData = MutableLiveData<String>()
        ThreadUtils.execute {
            // Any exception from the lookup is logged and turned into an empty string, so
            // observers still receive a value.
            try {
                liveData.postValue(ModuleConfigManager.getWebUrl(WebUrlConstants.UrlType.AUTO_BACKUP_KNOWN_MORE))
            } catch (e: Exception) {
                BackupRestoreLog.e(TAG, "loadAutoBackupKnowMoreUrl failed: ${e.message}")
                liveData.postValue("")
            }
        }
        return liveData
    }

    /**
     * Yields at most one tip: the combined text when both flags are set, the matching single text
     * when only one is set, and an empty list when neither is.
     */
    fun getOptTips(isTimeOpen: Boolean, isAutoOpen: Boolean, context: Context): MutableList<String> {
        val tipList = mutableListOf<String>()
        if (isTimeOpen && isAutoOpen) {
            tipList.add(context.getString(R.string.brx_open_time_backup_and_battery_tips))
        } else if (isAutoOpen) {
            tipList.add(context.getString(R.string.brx_open_battery_tips))
        } else if (isTimeOpen) {
            tipList.add(context.getString(R.string.brx_open_time_backup_tips))
        }
        return tipList
    }

    fun getOptLiveData(): MutableLiveData<OptSelectDataWrapper> {
        return optLiveData
    }

    fun getSystemSettingSummary() : LiveData<String> {
        return systemSettingSummary
    }

    fun getThirdAppsSummary() : LiveData<String> {
        return thirdAppsSummary
    }

    /**
     * Joins each option's module ids with ";" and sorts them into selected and unselected strings.
     * For example, selected A with modules m1 and m2 plus unselected B with m3 give "m1;m2" and
     * "m3".
     */
    fun trackPageExposure(list: List<BackupRestoreOpt>) {
        ThreadUtils.submit {
            val selectedOptions = StringBuilder()
            val unselectedOptions = StringBuffer()
            for (optInfo in list) {
                val opts = optInfo.moduleList.joinToString(";") { it.moduleId }
                if (optInfo.isSelect) {
                    // The separator is added only once the builder already holds text, so the
                    // result never starts with ";".
                    selectedOptions.append(if (selectedOptions.isNotEmpty()) ";" else "").append(opts)
                } else {
                    unselectedOptions.append(if (unselectedOptions.isNotEmpty()) ";" else "").append(opts)
                }
            }
            CloudTrackManagerV3.getInstance().upload2(BackupEventReport.setBackupPageView(selectedOptions.toString(), unselectedOptions.toString()))
        }
    }

    fun refreshSubpageSummary(context: Context, optName: String) {
        ThreadUtils.execute {
            updateSubpageOptSummary(context, optName)
        }
    }

    /**
     * Counts the installed items of the stored selection and, for SELECT_SOME, subtracts the
     * unselected packages that are still installed. For example, 10 installed apps with 4
     * unselected, 3 of them installed, give the arguments 7 and 10.
     */
    private fun updateSubpageOptSummary(context: Context, optName: String) {
        val selectionData = getSelectionData(optName) ?: return
        val unselectConfig = if (optName == BackupSwitchKey.THIRD_APPS.key) {
            BackupSharePrefUtil.getUnSelectThirdAppList()
        } else {
            BackupSharePrefUtil.getUnSelectSysSettingList()
        }

        // Only packages that are still installed are counted
        val allData = selectionData.allDataList.filter {
            // Every element must be a BackupRestoreAppSelectUiBean, for system settings too, or
            // the cast throws.
            ThirdAppInfoHelper.isPackageInstalled(GlobalContext.getContext(), (it as BackupRestoreAppSelectUiBean).pkg)
        }
        val allSize = allData.size

        val selectSize = when (unselectConfig.status) {
            SubpageSelectionConfigStatus.SELECT_ALL -> allSize
            SubpageSelectionConfigStatus.SELECT_SOME -> {
                // Packages in the saved unselect list that are no longer installed are dropped, so
                // they don't lower the count.
                val unSelectSize = unselectConfig.unSelectList.filter {
                    ThirdAppInfoHelper.isPackageInstalled(GlobalContext.getContext(), it)
                }.size
                allSize - unSelectSize
            }
            SubpageSelectionConfigStatus.SELECT_NONE -> 0
        }

        BackupRestoreLog.i(TAG, "updateExistSubpageOptSummary allSize:$allSize selectSize:$selectSize unselectSize${unselectConfig.unSelectList.size}")

        // The max call keeps a negative difference from being shown.
        val string = context.resources
            .getString(
                R.string.config_app_and_sys_setting_selected_num,
                max(0, selectSize).toString(),
                allSize.toString()
            )

        // A count of zero, as with SELECT_NONE or when every installed item is unselected, also
        // turns the option's switch off.
        if (selectSize == 0) {
            BackupOptMgr.setSwitch(optName, false)
        }
        val liveData = getSummaryLiveData(optName)
        liveData.postValue(string)
    }

    /**
     * Both lists go out in one wrapper, so observers receive them together.
     */
    fun loadOptLists() {
        ThreadUtils.execute {
            val optList = BackupOptMgr.getSupportedOptList()
            val syncOptList = BackupOptMgr.getSyncSupportedOpts()

            optLiveData.postValue(OptSelectDataWrapper(optList, syncOptList))
        }
    }

    data class OptSelectDataWrapper(val optList: List<BackupRestoreOpt>, val syncOptList: List<BackupRestoreOpt>)
}
