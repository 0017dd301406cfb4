/*
 * Loads the list of backed-up devices on a worker thread and publishes it through deviceListData,
 * with the backup module's enabled flag published through backupEnabledData. Each load posts the
 * enabled flag first and then calls BackupQueryFacade. A successful response is mapped through
 * BackupItemDataMapper, and every outcome is reported to BackupTrackUtil with its elapsed time and
 * the caller's from tag. Every failure path posts null to deviceListData, so observers must treat
 * null as the error case.
 */
package com.cloud.base.commonsdk.backup.restore.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import backup.api.BackupQueryFacade
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData
import com.cloud.base.commonsdk.backup.data.bean.BackupItemDataMapper
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr
import utils.CloudLog
import thread.ThreadUtils

class BackUpDataRecordViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        private const val LOG_TAG = "BackUpDataRecordViewModel"
    }

    val deviceListData: MutableLiveData<List<BackupItemData>> = MutableLiveData()
    val backupEnabledData: MutableLiveData<Boolean> = MutableLiveData()

    fun loadDeviceList(from : String) {
        ThreadUtils.execute { fetchDeviceList(this, from) }
    }

    private fun fetchDeviceList(viewModel: BackUpDataRecordViewModel, from :String) {
        // Posted before the request and regardless of its outcome, with false as the fallback
        // argument to getCloudModuleEnable.
        viewModel.backupEnabledData.postValue(
            CloudModuleStateMgr.getCloudModuleEnable(
                "backup",
                false
            )
        )
        val fetchStartTime = System.currentTimeMillis()
        try {
            val resp = BackupQueryFacade.getBackupDeviceList()
            // A null response, a response with isSucceed false, and a succeeded response without
            // data all post null and track an empty list. The result code is "-1" for the first
            // and "-1+" followed by errmsg for the other two.
            if (null == resp) {
                viewModel.deviceListData.postValue(null)
                BackupTrackUtil.trackBackupItemList(
                    emptyList<BackupItemData>(),
                    System.currentTimeMillis() - fetchStartTime,
                    "-1",
                    from
                )
            } else if (!resp.isSucceed) {
                viewModel.deviceListData.postValue(null)
                BackupTrackUtil.trackBackupItemList(
                    emptyList<BackupItemData>(),
                    System.currentTimeMillis() - fetchStartTime,
                    "-1+" + resp.errmsg,
                    from
                )
            } else {
                val deviceListResponse = resp.data
                if (null == deviceListResponse) {
                    viewModel.deviceListData.postValue(null)
                    BackupTrackUtil.trackBackupItemList(
                        emptyList<BackupItemData>(),
                        System.currentTimeMillis() - fetchStartTime,
                        "-1+" + resp.errmsg,
                        from
                    )
                    CloudLog.warn(LOG_TAG, "fetchDeviceList resp?.data == null")
                } else {
                    val result = BackupItemDataMapper.map(deviceListResponse)
                    viewModel.deviceListData.postValue(result)
                    BackupTrackUtil.trackBackupItemList(
                        result.mapNotNull { it.takeIf { it.itemType == 3 } },
                        System.currentTimeMillis() - fetchStartTime,
                        "succeed",
                        from
                    )
                }
            }
        } catch (t: Throwable) {
            // Any Throwable, including one from the mapper, ends here with the same null post and
            // "-1" code as a null response.
            CloudLog.error(LOG_TAG, "fetchDeviceList msg = $t")
            viewModel.deviceListData.postValue(null)
            BackupTrackUtil.trackBackupItemList(
                emptyList<BackupItemData>(),
                System.currentTimeMillis() - fetchStartTime,
                "-1",
                from
            )
        }
    }

}
