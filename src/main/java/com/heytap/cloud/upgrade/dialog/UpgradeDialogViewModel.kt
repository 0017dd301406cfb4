/*
 * Runs an upgrade download on a worker thread and exposes its progress and outcome as LiveData for
 * the upgrade dialog. The three DownloadTask callbacks use postValue, posting the progress value,
 * the success flag and a reset to zero progress, because they may not run on the main thread.
 */
package com.heytap.cloud.upgrade.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.heytap.upgrade.model.UpgradeInfo
import upgrade2.DownloadTask
import thread.ThreadUtils
import app.upgrade.UpgradeHelper

public class UpgradeDialogViewModel(application: Application) : AndroidViewModel(application) {
    public val downloadProgress: MutableLiveData<Int> = MutableLiveData()
    public val downloadSuccess: MutableLiveData<Boolean> = MutableLiveData()

    public fun startDownload(upgradeInfo: UpgradeInfo) {
        ThreadUtils.execute {
            UpgradeHelper.startDownload(upgradeInfo, DownloadTask(upgradeInfo, { progress: Int -> downloadProgress.postValue(progress) }, { ok: Boolean -> downloadSuccess.postValue(ok) }, { downloadProgress.postValue(0) }))
        }
    }
}
