/*
 * Links the home page dialog to the BackupProvider fetched from the ServiceLocator. The view model
 * registers itself as progress listener at construction and unregisters in onCleared, and
 * startBackup opens the provider's backup page. Each progress callback is logged and then
 * signalled to observers through statusLiveData.
 */
package com.heytap.cloud.homepage.viewmodel

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import router.ServiceLocator
import com.heytap.cloud.commonbase.utils.UnPeekLiveData
import com.heytap.cloud.router.service.BackupProvider
import logging.Logger

internal class HomePageDialogViewModel(application: Application) :
    AndroidViewModel(application), BackupProvider.ProgressListener {
    /**
     * Observers get only a signal. Each update posts a new bare object, and the status and error
     * code appear only in the log.
     */
    val statusLiveData: UnPeekLiveData<Any> = UnPeekLiveData<Any>()

    private val backupProvider: BackupProvider =
        ServiceLocator.getInstance().getService(
            BackupProvider::class.java
        )

    init {
        backupProvider.setProgressListener(this)
    }

    fun startBackup(activity: AppCompatActivity) {
        backupProvider.showBackupPage(activity)
    }

    override fun onCleared() {
        super.onCleared()
        backupProvider.removeProgressListener(this)
    }

    override fun onProgress(status: Int, errorCode: Int) {
        Logger.log(
            TAG,
            "onStatusChanged errorCode status: $status, errorCode: $errorCode"
        )
        statusLiveData.postValue(Any())
    }

    companion object {
        private const val TAG: String = "HomePageDialogViewModel"
    }
}
