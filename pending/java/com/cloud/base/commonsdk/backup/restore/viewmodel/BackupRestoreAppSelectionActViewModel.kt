/*
 * Holds the selection state for the app-selection screen. The status is pushed in through
 * postSelectStatus and read either as LiveData or through isSelectAll. Separately, saveConfig logs
 * the config and stores it as the unselected third-party app list in shared preferences.
 */
package com.cloud.base.commonsdk.backup.restore.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cloud.base.commonsdk.backup.data.bean.apkselection.ApkSelectionConfig
import com.cloud.base.commonsdk.backup.data.bean.apkselection.ApkSelectionConfigStatus
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

class BackupRestoreAppSelectionActViewModel(application: Application) : AndroidViewModel(application) {
    private val tag = "BackupRestoreAppSelectionActViewModel"
    private val statusLiveData = MutableLiveData<ApkSelectionConfigStatus>()
    fun saveConfig(config: ApkSelectionConfig) {
        BackupRestoreLog.d(tag, "save config: $config")
        BackupSharePrefUtil.setUnSelectThirdAppList(config)
    }

    fun postSelectStatus(checkSelectStatus: ApkSelectionConfigStatus) {
        // postValue hands the value to the main thread later, so isSelectAll can still return the
        // previous status right after this call.
        statusLiveData.postValue(checkSelectStatus)
    }

    val isSelectAll: Boolean
        get() = statusLiveData.value == ApkSelectionConfigStatus.SELECT_ALL
    val selectStatus: LiveData<ApkSelectionConfigStatus>
        get() = statusLiveData
}
