/*
 * Declares queries and updates on ThirdAppBean metadata records, grouped by group id. It covers
 * distinct group lookups by state, per-module and per-package counts and listings, status resets
 * and updates, batch fetches and removal of records older than an expiry time.
 */
package backup.thirdapp.dao

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean

interface ThirdAppMetadataDao {
    /**
     * Takes several states at once and returns group ids as plain strings.
     */
    fun getDistinctGroupIds(states: List<Int>): List<String>
    fun getMetadataListByGroupIds(groupIds: List<String>): List<ThirdAppBean>
    fun resetBySubModule(groupId: String)
    /**
     * The caller passes the update time as a Long, together with the new status.
     */
    fun updateStatusByGroupId(status: Int, groupId: String, updateTime: Long)

    /**
     * Returns a non-null String by its signature, not a number.
     */
    fun getMaxItemId(): String

    fun countMetaDataNotSyncedToCloudByModuleAndGroupId(module: String, groupId: String): Int

    fun getAllGroupIds(): List<String>
    fun countMetaDataByPackageName(module: String, groupId: String, packageName: String): Int
    fun queryMetaData(module: String, groupId: String, packageName: String): List<ThirdAppBean>
    fun queryMetaDetailData(module: String, groupId: String): List<ThirdAppBean>
    fun queryByMd5sAndPkgId(module: String, groupId: String): List<ThirdAppBean>
    fun queryPendingMetaData(packageName: String, groupId: String): List<ThirdAppBean>
    fun countMetaDataNotSyncedToCloudByModuleAndPkgId(packageName: String, groupId: String): Int
    fun countByGroupIdAndDiffFile(userId: String, groupId: String): Long
    fun countByFileType(module: String, type: Int, groupId: String): Long
    fun countByGroupId(module: String, groupId: String): Long
    fun countMetaData(module: String, groupId: String): Int
    fun getReusableMetadataBatch(limit: Int): List<ThirdAppBean>
    /**
     * Returns an Int, which callers can use as the number of removed records.
     */
    fun deleteExpiredRecord(expireTime: Long): Int
}
