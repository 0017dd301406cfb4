package backup.thirdapp.dao

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean

/**
 * Queries over ThirdAppBean records; most lookups are scoped by module and group id.
 */
interface ThirdAppMetadataDao {
    /**
     * Returns each group id once for records in any of the given states.
     */
    fun getDistinctGroupIds(states: List<Int>): List<String>
    fun getMetadataListByGroupIds(groupIds: List<String>): List<ThirdAppBean>
    fun deleteByGroupId(groupId: String)
    fun updateStatusByGroupId(status: Int, groupId: String, updateTime: Long)

    fun getMaxItemId(): String

    fun countByModuleAndGroup(module: String, groupId: String): Int

    fun getAllGroupIds(): List<String>
    fun countByPackage(module: String, groupId: String, packageName: String): Int
    fun queryByModuleAndGroup(module: String, groupId: String, packageName: String): List<ThirdAppBean>
    fun queryNeedSync(module: String, groupId: String): List<ThirdAppBean>
    fun queryPending(module: String, groupId: String): List<ThirdAppBean>
    fun queryByPackage(packageName: String, groupId: String): List<ThirdAppBean>
    fun countByPackageAndGroup(packageName: String, groupId: String): Int
    fun countByUser(userId: String, groupId: String): Long
    fun countByModuleAndType(module: String, type: Int, groupId: String): Long
    fun countByGroup(module: String, groupId: String): Long
    fun countNotSynced(module: String, groupId: String): Int
    fun getReusableMetadataBatch(limit: Int): List<ThirdAppBean>
    fun deleteExpiredRecord(expireTime: Long): Int
}
