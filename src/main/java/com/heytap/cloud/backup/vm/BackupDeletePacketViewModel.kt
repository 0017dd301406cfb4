/*
 * Hands out DeleteNormalPacketLiveData and DeleteOldPacketLiveData through lazy holders, resolving
 * each only when its getter is first called.
 */
package com.heytap.cloud.backup.vm

import androidx.lifecycle.ViewModel

class BackupDeletePacketViewModel : ViewModel() {

    companion object

    private val normalLiveData = lazy {
        DeleteNormalPacketLiveData
    }
    private val oldLiveData = lazy {
        DeleteOldPacketLiveData
    }

    fun getDeleteNormalLiveData() : DeleteNormalPacketLiveData = normalLiveData.value
    fun getDeleteOldLiveData() : DeleteOldPacketLiveData = oldLiveData.value
}
