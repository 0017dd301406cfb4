/*
 * Reports the data an installed app uses minus its cache, in bytes, as given by
 * StorageStatsHelper.
 */
package backup.util

import android.content.Context
import appops.StorageStatsHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog

object ThirdAppDataSizeUtil {

    /**
     *  获取三方应用的数据目录大小，不包括缓存
     *  @param pkgName 包名
     *  @return 单位为byte，查询出错时返回-1
     */
    fun getThirdAppDataSize(context: Context, pkgName: String): Long {
        val result = StorageStatsHelper.queryStorageStats(context, pkgName)
        // Error codes -1 and -2 both return -1; a null result is not caught here and falls through
        // to a size of 0.
        if (result?.errorCode == -1 ||
            result?.errorCode == -2
        ) {
            return -1L
        }

        val storageStats = result?.storageStats

        val dataBytes = storageStats?.dataBytes ?: 0L
        val cacheBytes = storageStats?.cacheBytes ?: 0L
        // For example, 5000 data bytes with 1200 cache bytes gives 3800.
        val pureDataSize = dataBytes - cacheBytes

        BackupRestoreLog.w(
            TAG, "third app data size:${pureDataSize}"
        )
        return pureDataSize
    }

    private const val TAG = "ThirdAppDataSizeUtil"
}
