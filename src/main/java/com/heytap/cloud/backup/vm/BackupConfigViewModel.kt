/*
 * Loads the shared backup common config from ModuleConfigManager on a worker thread and delivers
 * it through a new LiveData on each call.
 */
package com.heytap.cloud.backup.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config4.ModuleConfigManager
import com.heytap.cloud.server.config.module.backup.bean.category.BackupCommonConfig
import thread.ThreadUtils

class BackupConfigViewModel : ViewModel() {

    fun loadBackupConfig() : LiveData<BackupCommonConfig> {
        val liveData = MutableLiveData<BackupCommonConfig>()
        // The lookup runs off the main thread, and postValue hands the result back to observers.
        ThreadUtils.execute {
            liveData.postValue(ModuleConfigManager.getBackupCommonConfig())
        }
        return liveData
    }
}
