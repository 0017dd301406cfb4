/*
 * Adapts upgrade download callbacks into optional lambdas, logging each event and recording a
 * status code with UpgradeTracker. Each callback uses the upgradeInfo given to the constructor and
 * ignores the one passed in. A failure calls onFail with the reason and then onFinish(false). A
 * success calls onFinish(true), so onFinish runs for both outcomes.
 */
package upgrade2

import utils.CloudLog
import com.heytap.upgrade.UpgradeDownloadListener
import com.heytap.upgrade.model.UpgradeInfo
import upgrade3.UpgradeTracker
import java.io.File

class DownloadTask(
    private val upgradeInfo: UpgradeInfo,
    private val onProgress: ((Int) -> Unit)? = null,
    private val onFinish: ((Boolean) -> Unit)? = null,
    private val onStart: (() -> Unit)? = null,
    private val onFail: ((Int) -> Unit)? = null,
    private val onCancel: (() -> Unit)? = null,
    private val onPause: (() -> Unit)? = null
) : UpgradeDownloadListener {

    override fun onUpgradeCancel(upgradeInfo: UpgradeInfo?) {
        CloudLog.debug(TAG, "onUpgradeCancel: ${this.upgradeInfo.versionName}")
        // Status codes tracked here are 0 for success, 1 for pause, 2 for cancel and 3 for fail.
        // Start and progress record no status.
        UpgradeTracker.trackDownloadStatus(this.upgradeInfo, "2")
        onCancel?.invoke()
    }

    override fun onDownloadSuccess(result: File?) {
        CloudLog.debug(TAG, "onDownloadSuccess: ${this.upgradeInfo.versionName}")
        UpgradeTracker.trackDownloadStatus(this.upgradeInfo, "0")
        onFinish?.invoke(true)
    }

    override fun onDownloadFail(reason: Int) {
        CloudLog.error(TAG, "onDownloadFail: reason=$reason, version=${this.upgradeInfo.versionName}")

        UpgradeTracker.trackDownloadStatus(this.upgradeInfo, "3")
        onFail?.invoke(reason)
        // This runs after onFail, so a caller that listens only to onFinish still learns that the
        // download ended.
        onFinish?.invoke(false)
    }

    override fun onUpdateDownloadProgress(progress: Int, total: Long) {
        CloudLog.debug(TAG, "onUpdateDownloadProgress: $progress%")
        onProgress?.invoke(progress)
    }

    override fun onPauseDownload() {
        CloudLog.debug(TAG, "onPauseDownload: ${this.upgradeInfo.versionName}")
        UpgradeTracker.trackDownloadStatus(this.upgradeInfo, "1")
        onPause?.invoke()
    }

    override fun onStartDownload() {
        CloudLog.debug(TAG, "onStartDownload: ${this.upgradeInfo.versionName}")
        onStart?.invoke()
        // Progress is reported as 0 right after onStart, so a progress display begins from zero.
        onProgress?.invoke(0)
    }

    companion object {
        private const val TAG = "UpgradeDownloadListenerWrapper"
    }
}
