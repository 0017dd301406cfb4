/*
 * Estimates a third-party app's data size before backup. The first package of the module is
 * measured through storage stats, and error codes -1 and -2 are sent to tracking under separate
 * IDs. Data bytes minus cache bytes is returned in a PreBackupSizeResult. A null or empty package
 * list yields 0 and an error log.
 */
package backup.thirdapp4

import analytics.events.BackupEventReport
import android.content.Context
import app.backup.thirdapp.ApkSizeUtils
import app.module.ModuleHandlerFactory
import appops.StorageStatsHelper
import backup.presize.PreBackupSizeResult
import com.cloud.base.commonsdk.backup.util.track.ModuleOtherTrackID
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import track.CloudTrackManagerV3

class ThirdAppDataPreBackup : ModuleHandlerFactory {
    private val tag = "ThirdAppDataPreBackup"
    override fun create(
        context: Context,
        moduleObj: ModuleObj
    ): PreBackupSizeResult {
        var result = 0L
        val pkgList = moduleObj.pkgList
        val isPkgEmpty = pkgList == null || pkgList.isEmpty()
        if (!isPkgEmpty) {
            // With several packages only the first is measured, and the rest are ignored.
            val packageName = moduleObj.pkgList!![0]
            // apkSize feeds only the debug log below and does not affect the result.
            val apkSize = ApkSizeUtils.getPackageTotalSize(packageName)

            val storage = StorageStatsHelper.queryStorageStats(context, packageName)
            if (storage != null) {
                // Other error codes upload nothing, and the stats are still read below whatever
                // the code was.
                if (storage.errorCode == -1) {
                    CloudTrackManagerV3.getInstance().upload2(
                        BackupEventReport.moduleOthersTrack(
                            ModuleOtherTrackID.UsageStatsNoAllow.key,
                            storage.errorMsg
                        )
                    )
                } else if (storage.errorCode == -2) {
                    CloudTrackManagerV3.getInstance().upload2(
                        BackupEventReport.moduleOthersTrack(
                            ModuleOtherTrackID.UsageStatsException.key,
                            storage.errorMsg
                        )
                    )
                }
            }
            // These stay 0 when the query returns null or carries no storageStats, so the result
            // is then 0.
            var appSize = 0L
            var dataSize = 0L
            var cacheSize = 0L
            if (storage != null) {
                storage.storageStats?.let {
                    appSize = it.appBytes
                    dataSize = it.dataBytes
                    cacheSize = it.cacheBytes
                }
            }
            // appBytes is left out; for example, 500 data bytes and 120 cache bytes give 380.
            // Nothing clamps the difference at zero.
            result = dataSize - cacheSize
            BackupRestoreLog.debug(
                tag,
                "apkSize:" + apkSize + "-" + UnitConversionUtils.formatScaled(apkSize) +
                        ", appSize:" + appSize + "-" + UnitConversionUtils.formatScaled(appSize) +
                        ", dataSize:" + dataSize + "-" + UnitConversionUtils.formatScaled(dataSize) +
                        ", cacheSize:" + cacheSize + "-" + UnitConversionUtils.formatScaled(cacheSize)
            )
        } else {
            BackupRestoreLog.error(
                tag,
                "third data pkgList empty"
            )
        }
        return PreBackupSizeResult(result)
    }
}
