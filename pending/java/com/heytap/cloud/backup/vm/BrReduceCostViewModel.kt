/*
 * Exposes a reduce-costs tip for the no-free-space case as LiveData. When the space-check config
 * flag is on, creating the view model queries the tip once on AsyncTaskRunner and posts any
 * non-null entity.
 */
package com.heytap.cloud.backup.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.cloud.base.commonsdk.livedata.UnPeekLiveData
import com.heytap.cloud.backup.util.BackupReduceCostsHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.contract.ICleanUnActivateUser.ReduceCostsTipEntity
import com.cloud.base.commonsdk.cloudconfig.CloudConfig
import executor.AsyncTaskRunner

class BrReduceCostViewModel : ViewModel() {
    private val reduceCostsTipLiveData = UnPeekLiveData<ReduceCostsTipEntity>()

    init {
        checkNoFreeSpace()
    }

    /**
     * If the flag is off, nothing is queried and the LiveData never receives a value.
     */
    private fun checkNoFreeSpace() {
        if (!CloudConfig.isSpaceCheckEnabled()) {
            return
        }
        AsyncTaskRunner.execute { queryNoFreeSpaceTip() }
    }

    fun getReduceCostsTipLiveData(): LiveData<ReduceCostsTipEntity> {
        return reduceCostsTipLiveData
    }

    private fun queryNoFreeSpaceTip() {
        val entity = BackupReduceCostsHelper.getTipEntity(BackupReduceCostsHelper.ReduceCostsType.NO_FREE_SPACE_TYPE)
        if (entity != null) {
            BackupRestoreLog.i(TAG, "noFreeSpaceCheck entity :${entity}")
            // Uses postValue because it may be called from any thread, unlike setValue.
            reduceCostsTipLiveData.postValue(entity)
        } else {
            BackupRestoreLog.i(TAG, "noFreeSpaceCheck getPopups return null")
        }
    }

    companion object {
        private const val TAG = "BrReduceCostViewModel"
    }
}
