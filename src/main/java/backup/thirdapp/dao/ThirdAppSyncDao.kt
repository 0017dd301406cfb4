/*
 * Extends ThirdAppDao2 with reads of records still needing sync. Non-APK reads are by module and
 * group; APK reads are per package.
 */
package backup.thirdapp.dao

import backup.thirdapp.ThirdAppDao2
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean

interface ThirdAppSyncDao : ThirdAppDao2 {
    fun getDataListByModuleForNonApk(module: String, groupId: String): List<ThirdAppBean>

    fun getNeedSyncForNonApk(module: String, groupId: String, limit: Int): List<ThirdAppBean>

    fun getNeedSyncForApk(module: String, groupId: String, packageName: String): List<ThirdAppBean>
}
