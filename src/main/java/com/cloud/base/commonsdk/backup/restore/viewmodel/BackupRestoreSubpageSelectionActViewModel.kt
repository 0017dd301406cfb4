/*
 * Holds the select-all state of a backup subpage and saves its selection config.
 * updateSelectStatus posts the status that isSelectAll and checkSelectAllIntercept later read.
 * saveSelectionConfig writes the option's switch and its unselected list on a worker thread. Only
 * THIRD_APPS and SYSTEM_SETTING have a list saved.
 */
package com.cloud.base.commonsdk.backup.restore.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfigStatus
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import thread.ThreadUtils

class BackupRestoreSubpageSelectionActViewModel(application: Application) :
    AndroidViewModel(application) {

    private val logTag = "BackupRestoreSubpageSelectionActViewModel"

    private val selectStatus = MutableLiveData<SubpageSelectionConfigStatus>()

    private fun queryOptState(optId: String, checkLiveData: MutableLiveData<Boolean>) {
        checkLiveData.postValue(BackupOptMgr.isOnlyOptSelected(optId))
    }

    /**
     * Returns a new LiveData on each call. It gets false straight away when the status is not
     * SELECT_ALL; otherwise it gets, from a worker thread, whether BackupOptMgr reports optId as
     * the only selected option.
     */
    fun checkSelectAllIntercept(optId: String): LiveData<Boolean> {
        val checkLiveData = MutableLiveData<Boolean>()
        if (!isSelectAll()) {
            checkLiveData.postValue(false)
            return checkLiveData
        }
        ThreadUtils.execute { queryOptState(optId, checkLiveData) }
        return checkLiveData
    }

    fun getSelectionConfigStatus(): LiveData<SubpageSelectionConfigStatus> {
        return selectStatus
    }

    /**
     * Reads the current value, so a status posted by updateSelectStatus counts only after the main
     * thread has delivered it; with no status yet the result is false.
     */
    fun isSelectAll(): Boolean {
        selectStatus.value?.let {
            return SubpageSelectionConfigStatus.SELECT_ALL == it
        }
        return false
    }

    fun saveSelectionConfig(selectionConfig: SubpageSelectionConfig, optName: String) {
        BackupRestoreLog.debug(logTag, "save config: $selectionConfig")
        ThreadUtils.execute { saveConfigInternal(selectionConfig, optName, this@BackupRestoreSubpageSelectionActViewModel) }
    }

    fun updateSelectStatus(checkSelectStatus: SubpageSelectionConfigStatus) {
        selectStatus.postValue(checkSelectStatus)
    }

    private fun saveConfigInternal(selectionConfig: SubpageSelectionConfig, optName: String, viewModel : BackupRestoreSubpageSelectionActViewModel) {
        // SELECT_NONE turns the option's switch off; any other status turns it on, but only if it
        // is not already selected.
        if (SubpageSelectionConfigStatus.SELECT_NONE == selectionConfig.status) {
            BackupOptMgr.setSwitch(optName, false)
        } else {
            if (!BackupOptMgr.isOptSelected(optName)) {
                BackupOptMgr.setSwitch(optName, true)
            }
        }

        // step2 保存数据
        if (BackupSwitchKey.THIRD_APPS.key == optName) {
            // 通用处理本地列表
            BackupSharePrefUtil.setUnSelectThirdAppList(selectionConfig)
        } else if (BackupSwitchKey.SYSTEM_SETTING.key == optName) {
            BackupSharePrefUtil.setUnSelectSysSettingList(selectionConfig)
        } else {
            // For any other option the switch has still been updated above, but no list is stored.
            BackupRestoreLog.error(viewModel.logTag, "saveBackupSelectionConfig but opt $optName is not exist subpage")
        }
    }
}
