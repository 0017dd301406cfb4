/*
 * Reports upgrade events (dialog shows and clicks, second-dialog shows and clicks, and download
 * and install status) by building a log with UpgradeTrackParams and passing it to
 * CloudTrackManagerV3.upload2. Every method follows the same order. First it rejects a null input,
 * or a blank buttonType or status, with an error log and returns. Then it takes versionName,
 * falling back to "unknown", and builds and uploads the log inside a try that logs any Exception
 * instead of throwing. So callers, including Java ones through @JvmStatic, can call these from UI
 * code without handling failures, and a missing argument means no event is sent.
 */
package upgrade3

import androidx.fragment.app.Fragment
import utils.CloudLog
import app.upgrade.UpgradeTrackParams
import app.upgrade3.UpgradeUtils
import com.heytap.upgrade.model.UpgradeInfo
import track.CloudTrackManagerV3

/**
 * 升级弹窗及下载、安装状态埋点上报
 */
object UpgradeTracker {

    /**
     * Tag for every CloudLog entry written here.
     */
    private const val TAG = "UpgradeTracker"

    /**
     * 页面弹窗点击事件
     */
    @JvmStatic
    fun trackDialogClick(
        upgradeInfo: UpgradeInfo?,
        fragment: Fragment?,
        buttonType: String?,
    ) {
        // The guards run in order, so when several arguments are bad, only the first is reported;
        // no event is built until all checks pass.
        if (null == upgradeInfo) {
            CloudLog.error(TAG, "trackDialogClick: upgradeInfo is null")
            return
        }
        if (null == fragment) {
            CloudLog.error(TAG, "trackDialogClick: fragment is null")
            return
        }
        // isNullOrBlank also rejects whitespace-only text: "  " stops the click event just as null
        // does.
        if (buttonType.isNullOrBlank()) {
            CloudLog.error(TAG, "trackDialogClick: buttonType is null or empty")
            return
        }
        // Despite its name, versionCode carries versionName, while the value from
        // UpgradeUtils.getUpgradeCode(upgradeInfo) is passed separately; a null versionName
        // becomes "unknown" so the event is still sent.
        val versionCode = upgradeInfo.versionName ?: "unknown"

        // The catch covers both building the log and the upload, so an Exception from either is
        // logged and the dialog flow carries on.
        try {
            CloudTrackManagerV3.getInstance().upload2(
                UpgradeTrackParams.buildUpgradeVersionClickLog(
                    UpgradeUtils.getUpgradeCode(upgradeInfo),
                    versionCode,
                    UpgradeUtils.getActivityName(fragment),
                    buttonType,
                )
            )
        } catch (e: Exception) {
            CloudLog.errorWithThrowable(TAG, "trackDialogClick error: ${e.message}", e)
        }
    }

    /**
     * 页面弹窗展现事件
     */
    @JvmStatic
    fun trackDialogShow(upgradeInfo: UpgradeInfo?, fragment: Fragment?) {
        // Show events need no buttonType, so only the two nulls are checked.
        if (null == upgradeInfo) {
            CloudLog.error(TAG, "trackDialogShow: upgradeInfo is null")
            return
        }
        if (null == fragment) {
            CloudLog.error(TAG, "trackDialogShow: fragment is null")
            return
        }
        val versionCode = upgradeInfo.versionName ?: "unknown"

        try {
            CloudTrackManagerV3.getInstance().upload2(
                UpgradeTrackParams.buildUpgradeVersionViewLog(
                    UpgradeUtils.getUpgradeCode(upgradeInfo),
                    versionCode,
                    UpgradeUtils.getActivityName(fragment),
                )
            )
        } catch (e: Exception) {
            CloudLog.errorWithThrowable(TAG, "trackDialogShow error: ${e.message}", e)
        }
    }

    /**
     * 应用下载状态事件
     */
    @JvmStatic
    fun trackDownloadStatus(upgradeInfo: UpgradeInfo?, status: String?) {
        if (null == upgradeInfo) {
            CloudLog.error(TAG, "trackDownloadStatus: upgradeInfo is null")
            return
        }
        // Download and install events carry no Fragment, so no activity name is sent; status goes
        // to buildDownloadStatusLog unchanged.
        if (status.isNullOrBlank()) {
            CloudLog.error(TAG, "trackDownloadStatus: status is null or empty")
            return
        }

        val versionCode = upgradeInfo.versionName ?: "unknown"

        try {
            CloudTrackManagerV3.getInstance().upload2(
                UpgradeTrackParams.buildDownloadStatusLog(
                    UpgradeUtils.getUpgradeCode(upgradeInfo),
                    versionCode,
                    status,
                )
            )
        } catch (e: Exception) {
            CloudLog.errorWithThrowable(TAG, "trackDownloadStatus error: ${e.message}", e)
        }
    }

    /**
     * 应用安装状态事件
     */
    @JvmStatic
    fun trackInstallStatus(upgradeInfo: UpgradeInfo?, status: String?) {
        // Mirrors trackDownloadStatus, differing only in the builder used.
        if (null == upgradeInfo) {
            CloudLog.error(TAG, "trackInstallStatus: upgradeInfo is null")
            return
        }
        if (status.isNullOrBlank()) {
            CloudLog.error(TAG, "trackInstallStatus: status is null or empty")
            return
        }

        val versionCode = upgradeInfo.versionName ?: "unknown"

        try {
            CloudTrackManagerV3.getInstance().upload2(
                UpgradeTrackParams.buildInstallStatusLog(
                    UpgradeUtils.getUpgradeCode(upgradeInfo),
                    versionCode,
                    status,
                )
            )
        } catch (e: Exception) {
            CloudLog.errorWithThrowable(TAG, "trackInstallStatus error: ${e.message}", e)
        }
    }

    /**
     * 二次弹窗点击事件
     */
    @JvmStatic
    fun trackSecondDialogClick(
        upgradeInfo: UpgradeInfo?,
        fragment: Fragment?,
        buttonType: String?,
    ) {
        // Same checks as trackDialogClick, but the log comes from buildUpgradeSecClickLog, so
        // second-dialog clicks are reported as a separate event.
        if (null == upgradeInfo) {
            CloudLog.error(TAG, "trackSecondDialogClick: upgradeInfo is null")
            return
        }
        if (null == fragment) {
            CloudLog.error(TAG, "trackSecondDialogClick: fragment is null")
            return
        }
        if (buttonType.isNullOrBlank()) {
            CloudLog.error(TAG, "trackSecondDialogClick: buttonType is null or empty")
            return
        }
        val versionCode = upgradeInfo.versionName ?: "unknown"

        try {
            CloudTrackManagerV3.getInstance().upload2(
                UpgradeTrackParams.buildUpgradeSecClickLog(
                    UpgradeUtils.getUpgradeCode(upgradeInfo),
                    versionCode,
                    UpgradeUtils.getActivityName(fragment),
                    buttonType,
                )
            )
        } catch (e: Exception) {
            CloudLog.errorWithThrowable(TAG, "trackSecondDialogClick error: ${e.message}", e)
        }
    }

    /**
     * 二次弹窗展现事件
     */
    @JvmStatic
    fun trackSecondDialogShow(upgradeInfo: UpgradeInfo?, fragment: Fragment?) {
        // Mirrors trackDialogShow, using buildUpgradeSecViewLog.
        if (null == upgradeInfo) {
            CloudLog.error(TAG, "trackSecondDialogShow: upgradeInfo is null")
            return
        }
        if (null == fragment) {
            CloudLog.error(TAG, "trackSecondDialogShow: fragment is null")
            return
        }
        val versionCode = upgradeInfo.versionName ?: "unknown"

        try {
            CloudTrackManagerV3.getInstance().upload2(
                UpgradeTrackParams.buildUpgradeSecViewLog(
                    UpgradeUtils.getUpgradeCode(upgradeInfo),
                    versionCode,
                    UpgradeUtils.getActivityName(fragment),
                )
            )
        } catch (e: Exception) {
            CloudLog.errorWithThrowable(TAG, "trackSecondDialogShow error: ${e.message}", e)
        }
    }

}
