/*
 * Declares per-module read queries for files, counts, size sums and a nullable statistics object;
 * queryByStatus alone returns a mutable list.
 */
package cloud.zenvevia.dao

import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleStatistics

interface StatisticsDao {
    fun queryFiles(moduleName: String): List<MediaFileBean>

    fun queryByStatus(status: Int, moduleName: String): MutableList<MediaFileBean>

    fun countSynced(moduleName: String): Int

    fun countLocalMedia(moduleName: String): Int

    fun getSizeSum(moduleName: String): Long

    fun getModuleStatistics(moduleName: String): ModuleStatistics?
}
