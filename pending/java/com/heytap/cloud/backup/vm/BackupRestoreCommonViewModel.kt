/*
 * Registered with AppCallbacks from construction until onCleared, and receives backup and restore
 * callbacks during that time. Only onProgress acts on its callback, posting the value to a private
 * LiveData; every other callback ignores its arguments.
 */
package com.heytap.cloud.backup.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import c7.ProgressListener
import com.heytap.cloud.account.CloudAccountViewModel
import z4.AppCallbacks

class BackupRestoreCommonViewModel(application : Application): CloudAccountViewModel(application),
    ProgressListener {
    private val progressData = MutableLiveData<Int>()

    init {
        AppCallbacks.get(getApplication<Application>()).register(this)
    }

    companion object {
    }

    override fun onStatus(status: Boolean, isBackup: Boolean) {

    }

    override fun onProgress(progress: Int, isBackup: Boolean) {
        // postValue may be called off the main thread; observers get the latest value later, so
        // rapid updates can merge into one.
        progressData.postValue(progress)
    }


    override fun onCount(count: Int, isBackup: Boolean) {
    }

    override fun onSpeed(KBSpeed: Float, isBackup: Boolean) {
    }

    override fun onSize(size: Double, isBackup: Boolean) {
    }

    override fun onPackage(pkgName: String, isBackup: Boolean, skipMsg: Boolean) {
    }

    override fun onResult(success: Boolean, isBackup: Boolean) {
    }

    override fun onCleared() {
        super.onCleared()
        AppCallbacks.get(getApplication<Application>()).unregister(this)
    }
}
