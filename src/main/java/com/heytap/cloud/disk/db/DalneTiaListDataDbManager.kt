/*
 * Wraps the shared main database's folder and category DAOs so that list data for a cloud-disk
 * item stays in step across both tables. Most writes apply the same change to the folder table and
 * then the category table, log both counts, and return either the folder count or the larger of
 * the two. Queries pick one of six DAO sort methods from a sort type and an ascending flag. Stored
 * folder counts are clamped so they never drop below zero. Subtree deletes first collect every
 * descendant folder id by recursion, then delete.
 */
package com.heytap.cloud.disk.db

import utils.CloudLog
import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import com.heytap.cloud.storage.db.database.DalneTiaMainDatabase
import com.heytap.cloud.storage.db.entity.DalneTiaCategoryListData
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData
import kotlin.ranges.coerceAtLeast

object DalneTiaListDataDbManager {

    /**
     * Both DAOs are fetched from the database singleton when this object is first used, so the
     * database must be obtainable then; every method below shares these two instances.
     */
    private val folderDao = DalneTiaMainDatabase.getInstance().folderDao()
    private val categoryDao = DalneTiaMainDatabase.getInstance().categoryDao()

    /**删除文件或文件夹数据**/
    fun deleteAll(){
        // Clears the folder table before the category table; the two counts are only logged, not
        // returned.
        val folderCount = folderDao.deleteAll()
        val categoryCount = categoryDao.deleteAll()
        CloudLog.warn(TAG, "deleteAll folderCount:$folderCount, categoryCount:${categoryCount}")
    }

    /**删除当前分类文件列表**/
    fun deleteCategoryListData(categoryId: String) {
        val deleteCategoryCount = categoryDao.deleteByCategoryId(categoryId = categoryId)
        CloudLog.info(TAG, "deleteCategoryListData: categoryId:$categoryId, count:${deleteCategoryCount}")
    }

    /**删除当前文件夹下文件列表**/
    fun deleteCurFolderListData(folderId: String) {
        val deleteCount = folderDao.deleteByFolderId(folderId = folderId)
        CloudLog.warn(TAG, "deleteCurFolderListData count:$deleteCount, folderId:$folderId")
    }

    /**通过文件或文件夹id删除文件**/
    fun deleteFileDataByFid(fid: String): Int {
        // The id is removed from both tables, but only the folder-table count is returned, so the
        // result is 0 when the item existed only in the category table.
        val folderResult = folderDao.deleteByGlobalId(fid = fid)
        val categoryResult = categoryDao.deleteByGlobalId(fid = fid)
        CloudLog.warn(TAG, "deleteFileDataByFid fid:$fid  result folderCount:${folderResult}, categoryCount:${categoryResult}")
        return folderResult;
    }

    /**删除文件夹及其子文件夹下的所有文件**/
    fun deleteFolderListAllData(folderId: String) {
        val folderIdSet = HashSet<String>()
        // The set starts empty and the recursion fills it with folderId itself plus every
        // descendant, e.g. A with child B and grandchild C gives {A, B, C}.
        val allFolderIdSet = getAllSubFolderIds(folderId = folderId, folderIdSet = folderIdSet)
        CloudLog.warn(TAG, "deleteFolderListAllData folderId:$folderId, allFolderIdSet:$allFolderIdSet")

        // For each collected id, rows filed under that id are deleted from both tables, and both
        // counts are logged per id.
        allFolderIdSet.forEach { folderId ->
            CloudLog.warn(TAG, "deleteAll folder:${folderId}  result folderCount:${folderDao.deleteByFolderId(folderId)}, categoryCount:${categoryDao.deleteByFolderId(folderId = folderId)}")
        }
    }

    /**递归获取所有文件夹id**/
    private fun getAllSubFolderIds(folderId: String, folderIdSet: HashSet<String>): HashSet<String> {
        // add returns false for an id already seen, so each folder is expanded once and a loop in
        // parent links cannot recurse forever; the shared set is also the result.
        if (!folderIdSet.add(folderId)) return folderIdSet
        // A null sub-folder list is treated like an empty one; each child's globalId becomes the
        // next folder id to expand.
        folderDao.getSubFolders(folderId = folderId)?.forEach { folderListData ->
            getAllSubFolderIds(folderId = folderListData.globalId, folderIdSet = folderIdSet)
        }
        return folderIdSet
    }

    /**保存分类文件列表**/
    fun insertCategoryListData(data: List<DalneTiaCategoryListData>): Int {
        // The returned value is the input list's size, not a count reported by the DAO.
        categoryDao.insertCategoryList(data)
        CloudLog.info(TAG, "insertCategoryListData: data:${data.size}")
        return data.size
    }

    /**保存列表文件或文件夹数据**/
    fun insertFolderListData(data: List<DalneTiaFolderListData>): Int {
        folderDao.insertFolderList(data)
        CloudLog.info(TAG, "insertFolderListData, data:${data.size}")
        return data.size
    }

    /**保存新增的文件夹文件**/
    fun insertNewFolderData(data: DalneTiaFolderListData) {
        CloudLog.info(TAG, "insertNewFolderData, data:${data}")
        // Only directory entries are stored; a plain file passed here is logged and then dropped.
        if(data.isDir){
            folderDao.insertFolder(data)
        }
    }

    /**
     * Only SortOrder.ORDER means ascending; every other SortOrder value sends the query to the
     * descending branch.
     */
    private fun isAscending(sortOrder: SortOrder): Boolean {
        return sortOrder == SortOrder.ORDER
    }

    /**查询分类中文件列表**/
    fun queryCategoryListData(
        categoryId: String,
        sortType: SortType,
        sortOrder: SortOrder
    ): List<DalneTiaFolderListData> {
        CloudLog.info(TAG, "queryCategoryListData: categoryId:${categoryId}")
        // The result comes from one of six DAO queries, chosen first by order and then by type,
        // e.g. a non-ORDER order with FILE_SIZE calls getCategoryListBySizeDesc.
        return if (isAscending(sortOrder)) {
            when (sortType) {
                SortType.FILE_NAME -> categoryDao.getCategoryListByNameAsc(categoryId = categoryId)
                SortType.FILE_SIZE -> categoryDao.getCategoryListBySizeAsc(categoryId = categoryId)
                SortType.FILE_TIME -> categoryDao.getCategoryListByUpdateTimeAsc(categoryId= categoryId)
            }
        } else {
            when (sortType) {
                SortType.FILE_NAME -> categoryDao.getCategoryListByNameDesc(categoryId= categoryId)
                SortType.FILE_SIZE -> categoryDao.getCategoryListBySizeDesc(categoryId= categoryId)
                SortType.FILE_TIME -> categoryDao.getCategoryListByUpdateTimeDesc(categoryId= categoryId)
            }
        }
    }

    /**查询当前文件夹下文件列表**/
    fun queryFolderListData(
        folderId: String,
        sortType: SortType,
        sortOrder: SortOrder
    ): List<DalneTiaFolderListData> {
        CloudLog.info(TAG, "queryFolderListData: folderId:${folderId}")
        // Uses the same selection as the category query, applied to the folder table's entries
        // under folderId.
        return if (isAscending(sortOrder)) {
            when (sortType) {
                SortType.FILE_NAME -> folderDao.getFoldersByNameAsc(folderId = folderId)
                SortType.FILE_SIZE -> folderDao.getFoldersBySizeAsc(folderId = folderId)
                SortType.FILE_TIME -> folderDao.getFoldersByUpdateTimeAsc(folderId = folderId)
            }
        } else {
            when (sortType) {
                SortType.FILE_NAME -> folderDao.getFoldersByNameDesc(folderId = folderId)
                SortType.FILE_SIZE -> folderDao.getFoldersBySizeDesc(folderId = folderId)
                SortType.FILE_TIME -> folderDao.getFoldersByUpdateTimeDesc(folderId= folderId)
            }
        }
    }

    /**更新文件所在文件夹ID及名称**/
    fun updateFileFolderIdByFid(fid: String, newFolderId: String, newName: String, newUpdateTime: Long): Int {
        val folderFormResult =
            folderDao.updateFolderMoveAndRename(
                fid = fid,
                newFolderId = newFolderId,
                newName = newName,
                updateTime = newUpdateTime
            )
        val categoryFormResult =
            categoryDao.updateFolderFileNameAndTime(
                fid = fid,
                newFolderId = newFolderId,
                newName = newName,
                updateTime = newUpdateTime
            )
        CloudLog.warn(TAG, "updateFileFolderIdByFid fid:$fid, newFolderId:$newFolderId, folderFormResult:$folderFormResult, categoryFormResult:$categoryFormResult")
        // Returns the larger of the two update counts, e.g. 1 and 0 give 1, so a positive result
        // means the row changed in at least one table.
        return folderFormResult.coerceAtLeast(categoryFormResult)
    }

    /**更新文件或文件夹名称**/
    fun updateFileOrFolderNameByFid(fid: String, newName: String): Int {
        // Both tables get the same new name, but the time is read separately for each call, so the
        // two stored times can differ slightly.
        val folderResult =
            folderDao.updateFolderFileNameAndTime(
                fid = fid,
                fileName = newName,
                updateTime = System.currentTimeMillis()
            )
        val categoryResult =
            categoryDao.updateFileNameAndTime(
                fid = fid,
                fileName = newName,
                updateTime = System.currentTimeMillis()
            )
        CloudLog.warn(TAG, "updateFileOrFolderNameByFid fid:$fid, newName:$newName, folderFormResult:$folderResult, categoryFormResult:$categoryResult")
        return folderResult.coerceAtLeast(categoryResult)
    }

    /**更新文件夹下文件数量**/
    fun updateFolderSize(fid: String, newSize: Long): Int {
        val updateCount =
            folderDao.updateFolderSize(
                fid = fid,
                count = newSize.coerceAtLeast(0)
            )
        CloudLog.warn(TAG, "updateFolderSize fid:$fid, count:$newSize, updateSize:$updateCount")
        return updateCount
    }

    /**根据文件夹变化增量更新文件夹下文件数量**/
    fun updateFolderSizeByChangeNum(
        fid: String,
        changeFileNum: Int,
        changeFileTime: Long
    ): Int {
        // The old count is used only when the row exists and is a directory; otherwise the change
        // is applied to 0.
        val oldFolderData = folderDao.getFolderByGlobalId(fid)

        var oldCount: Long = 0
        if (oldFolderData != null && oldFolderData.isDir){
            oldCount = oldFolderData.size
        }
        CloudLog.warn(TAG, "updateFolderSizeByChangeNum fid:$fid, oldData count:${oldCount}")
        // Example: an old count of 5 with a change of -7 gives -2, which is stored as 0; an old
        // count of 5 with a change of 3 gives 8. The Int change is widened to Long before adding.
        val countSize = (oldCount + changeFileNum).coerceAtLeast(0)
        val updateCount =
            folderDao.updateFolderSize(
                fid = fid,
                count = countSize
            )
        CloudLog.warn(TAG, "updateFolderSizeByChangeNum fid:$fid, changeNum:$changeFileNum, updateSize:$updateCount")
        return updateCount
    }

    private const val TAG = "DalneTiaListDataDbManager"
}
