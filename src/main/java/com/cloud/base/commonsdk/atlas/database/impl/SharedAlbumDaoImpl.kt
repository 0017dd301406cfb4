/*
 * Wraps the shared-album item table behind one lazily created object; each database access goes
 * through SharedAlbumDataBase.getInstance().sharedAlbumDao(), directly or via another method here.
 * Most methods forward their arguments straight to that DAO. The rest add logic on top: merging
 * incoming entities by sharedGlobalId, turning single-row updates and deletes into counted loops,
 * removing cached thumbnail files along with their rows, and bucketing items per day by upload
 * time. No state is kept besides the instance, so consistency between calls rests on the database
 * alone.
 */
package com.cloud.base.commonsdk.atlas.database.impl

import android.net.Uri
import com.cloud.base.commonsdk.atlas.OperateDataHelper
import com.cloud.base.commonsdk.atlas.callback.IAlbumSelectCallback
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes
import com.cloud.base.commonsdk.album.util.FileUtil
import com.heytap.cloud.storage.db.database.SharedAlbumDataBase
import com.heytap.cloud.storage.db.entity.SharedAlbumEntity
import album.SharedAlbumHelper
import logging.Logger
import app.account2.AccountManager

/**
 * Private constructor: the only object is the one held by instance.
 */
class SharedAlbumDaoImpl private constructor() {
    companion object {
        /**
         * The lazy initializer runs once under a lock, so concurrent first callers share the same
         * object.
         */
        @JvmStatic
        val instance: SharedAlbumDaoImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SharedAlbumDaoImpl()
        }
    }

    /**
     * Used only by queryItemIdsByKeys when no fileId is given.
     */
    private fun queryItemIds(atlasId: String): List<String> =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().queryItemIds(atlasId)

    fun countAll(): Int =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().countAll()

    fun findItemIdsByFileId(fileId: String): List<String> =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().findItemIdsByFileId(fileId)

    fun findIdsBySharedGlobalId(sharedGlobalId: String): List<String> =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().findIdsBySharedGlobalId(sharedGlobalId)

    fun findItemIdsByAtlasAndFile(atlasId: String, fileId: String): List<String> =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().findItemIdsByAtlasAndFile(atlasId, fileId)

    fun findEntitiesByAtlasSince(atlasId: String, since: Long): List<SharedAlbumEntity> =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().findEntitiesByAtlasSince(atlasId, since)

    fun insertAlbums(sharedAlbumList: List<SharedAlbumEntity>) {
        SharedAlbumDataBase.getInstance().sharedAlbumDao().insertAlbums(sharedAlbumList)
    }

    /**
     * Builds entities for the picked uris through SharedAlbumHelper and passes the callback along,
     * then inserts them in one batch. A null or empty result inserts nothing.
     */
    fun insertSelectedAlbums(
        atlasId: String,
        uris: ArrayList<Uri>,
        iAlbumSelectCallback: IAlbumSelectCallback,
    ) {
        val allFiles = SharedAlbumHelper.buildAlbumEntities(atlasId, uris, iAlbumSelectCallback)
        if (allFiles.isNullOrEmpty()) {
            return
        }
        // Because the constructor is private, instance is this same object.
        instance.insertAlbums(allFiles)
    }

    /**
     * Merges entities one at a time, keyed on sharedGlobalId. Entities with no id, or whose local
     * row is flagged toBeDel, are skipped. If a row already exists, it is updated and the entity
     * takes its itemId; otherwise a new itemId is generated and the row is inserted. The passed
     * entities have itemId changed in place. The only return statement yields true.
     */
    fun insertAlbumEntities(sharedAlbumList: List<SharedAlbumEntity>): Boolean {
        // The token is read once and reused for every itemId generated in the loop.
        val token = AccountManager.getInstance().getToken()
        sharedAlbumList.forEach outer@{
            val sharedGlobalId = it.sharedGlobalId
            if (sharedGlobalId == null) {
                Logger.d("SharedAlbumDaoImpl", "insertListAlbumItem sharedGlobalId == null")
                // The labelled return acts like continue: only this entity is skipped and the loop
                // goes on.
                return@outer
            }
            // Keeps a row that is pending local deletion from being revived by incoming data.
            if (isToBeDeleted(it.atlasId, sharedGlobalId)) {
                return@outer
            }

            it.sharedGlobalId?.let { gid ->
                val itemIdList = findIdsBySharedGlobalId(gid)
                if (itemIdList.isNotEmpty()) {
                    // 取第一个 itemId 更新记录
                    it.itemId = itemIdList[0]
                    // Only these six values reach the update, so other entity fields are not
                    // written on this path.
                    updateItemRecord(it.atlasId, it.itemId, it.dbTime, it.userId, it.check, it.uploadTime)
                } else {
                    // The new id is derived from the current time and the account token.
                    it.itemId = SharedAlbumHelper.generateItemId(System.currentTimeMillis(), token)
                    SharedAlbumDataBase.getInstance().sharedAlbumDao().insertAlbum(it)
                }
            } ?: run {
                Logger.d("SharedAlbumDaoImpl", "insertListAlbumItem sharedGlobalId == null")
            }
        }
        return true
    }

    /**
     * Only the first matching row is checked. No match gives false.
     */
    fun isToBeDeleted(atlasId: String, sharedGlobalId: String): Boolean {
        val localList = queryByGlobalId(atlasId, sharedGlobalId)
        return if (localList.size > 0) localList[0].toBeDel else false
    }

    fun deleteByGlobalId(atlasId: String, sharedGlobalId: String) {
        SharedAlbumDataBase.getInstance().sharedAlbumDao().deleteByGlobalId(atlasId, sharedGlobalId)
    }

    fun updateCheckState(itemId: String, check: Int): Int =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().updateCheckState(check, itemId)

    /**
     * Issues one update per entity; the affected-row counts are dropped.
     */
    fun updateCheckStates(sharedAlbumList: List<SharedAlbumEntity>) {
        for (item in sharedAlbumList) {
            updateCheckState(item.itemId, item.check)
        }
    }

    fun updateItemRecord(
        atlasId: String,
        itemId: String,
        dbTime: Long,
        userId: String?,
        check: Int,
        uploadTime: Long,
    ): Int =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().updateItemRecord(atlasId, itemId, dbTime, userId, check, uploadTime)

    fun updateUploadState(itemId: String, uploadState: Int): Int =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().updateUploadState(itemId, uploadState)

    fun updateFileIdByItem(itemId: String, fileId: String): Int =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().updateFileIdByItem(itemId, fileId)

    /**
     * Sums the affected rows across entries, and each update also stamps the current time. Two
     * entries matching one row each return 2; an empty map returns 0.
     */
    fun updateMatchIds(matchIds: Map<String, String>): Int {
        var count = 0
        for (entry in matchIds.entries) {
            val sharedGId = entry.key
            val matchId = entry.value

            count += SharedAlbumDataBase.getInstance().sharedAlbumDao().updateMatchId(sharedGId, matchId, System.currentTimeMillis())
        }
        return count
    }

    fun updateOriginalPath(
        sharedGlobalId: String,
        originalPath: String,
    ): Int =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().updateOriginalPath(sharedGlobalId, originalPath)

    fun updateThumbCachePath(
        sharedGlobalId: String,
        thumbCachePath: String,
    ): Int =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().updateThumbCachePath(sharedGlobalId, thumbCachePath)

    fun deleteItem(atlasId: String, globalId: String) {
        SharedAlbumDataBase.getInstance().sharedAlbumDao().deleteItem(atlasId, globalId)
    }

    /**
     * Deletes one id at a time and ignores the counts.
     */
    fun deleteItems(atlasId: String, sharedGlobalIds: List<String>) {
        sharedGlobalIds.forEach { sharedGlobalId ->
            SharedAlbumDataBase.getInstance().sharedAlbumDao().deleteItem(atlasId, sharedGlobalId)
        }
    }

    /**
     * Thumbnail paths are read from the rows before the delete removes them. The files are deleted
     * first and the rows after.
     */
    fun deleteAtlas(atlasId: String): Int {
        val items = queryByAtlas(atlasId)
        // 同时删除缩略图
        if (!items.isNullOrEmpty()) {
            for (itemEntity in items) {
                FileUtil.deleteFile(itemEntity.thumbCachePath)
            }
        }
        return SharedAlbumDataBase.getInstance().sharedAlbumDao().delete(atlasId)
    }

    fun deleteBySharedGlobalId(sharedGlobalId: String): Int =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().deleteBySharedGlobalId(sharedGlobalId)

    fun clearAll() {
        SharedAlbumDataBase.getInstance().sharedAlbumDao().clearAll()
    }

    /**
     * Counts ids whose delete hit at least one row, not total rows. An id that removes 3 rows adds
     * only 1.
     */
    fun deleteGlobalIds(atlasId: String, delGids: Set<String>): Int {
        var count = 0
        for (gId in delGids) {
            if (SharedAlbumDataBase.getInstance().sharedAlbumDao().deleteGlobalId(atlasId, gId) > 0) {
                count++
            }
        }
        return count
    }

    /**
     * Counts the same way as deleteGlobalIds, but keyed on itemId. Ids that remove nothing are
     * logged as errors and not counted.
     */
    fun deleteNotUploaded(atlasId: String, itemList: List<QueryItemRes.Item>): Int {
        var count = 0
        itemList.forEach { item ->
            if (SharedAlbumDataBase.getInstance().sharedAlbumDao().deleteNotUploaded(atlasId, item.itemId) > 0) {
                count++
            } else {
                Logger.e(
                    "SharedAlbumDaoImpl",
                    "deleteNoUploaded itemId == ${item.itemId} error"
                )
            }
        }
        return count
    }

    /**
     * Uses the same DAO delete as deleteNotUploaded, without counting or logging.
     */
    fun removeItemById(atlasId: String, itemId: String) {
        SharedAlbumDataBase.getInstance().sharedAlbumDao().deleteNotUploaded(atlasId, itemId)
    }

    /**
     * Expired rows are queried first so their thumbnail paths are still known after deleteAlbums
     * removes them. The files are then deleted. With nothing expired, the result stays 0.
     */
    fun deleteExpired(days: Int): Int {
        var result = 0
        val queryExpiredList = SharedAlbumDataBase.getInstance().sharedAlbumDao().queryExpired(
            days
        )
        if (queryExpiredList.isNotEmpty()){
            result = SharedAlbumDataBase.getInstance().sharedAlbumDao().deleteAlbums(queryExpiredList)
            queryExpiredList.forEach {
                FileUtil.deleteFile(it.thumbCachePath)
            }
        }
        return result
    }

    /**
     * The list is mutable and comes straight from the DAO; isToBeDeleted reads its first element.
     */
    fun queryByGlobalId(atlasId: String, sharedGlobalId: String): MutableList<SharedAlbumEntity> =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().queryByGlobalId(atlasId, sharedGlobalId)

    fun queryAtlasItems(atlasId: String, after: Boolean = true): List<SharedAlbumEntity> {
        return SharedAlbumDataBase.getInstance().sharedAlbumDao().queryAtlasItems(atlasId, after)
    }

    fun queryAll(): List<SharedAlbumEntity> =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().queryAll()

    fun queryAtlasEntities(atlasId: String): List<SharedAlbumEntity> {
        return SharedAlbumDataBase.getInstance().sharedAlbumDao().queryAtlasEntities(atlasId)
    }

    /**
     * A null fileId returns null without touching the database.
     */
    fun queryByFileId(fileId: String?): List<SharedAlbumEntity>? =
        fileId?.let { SharedAlbumDataBase.getInstance().sharedAlbumDao().queryByFileId(it) }

    fun queryAfterUploadTime(atlasId: String, uploadTime: Long): List<SharedAlbumEntity>? =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().queryAfterUploadTime(atlasId, uploadTime)

    /**
     * Buckets the atlas items by the start-of-day seconds of uploadTime. LinkedHashMap keeps the
     * buckets in the order their first item appears in the query result. For example, two items
     * uploaded at 09:00 and 21:00 on the same day share one key.
     */
    fun groupItemsByUploadTime(atlasId: String): Map<Long, MutableList<QueryItemRes.Item>> {
        val rawList = SharedAlbumDataBase.getInstance().sharedAlbumDao().queryAtlasItemsByFlag(atlasId, false)
        // Converts the entities into response items before grouping, so each bucket holds
        // QueryItemRes.Item.
        val itemList = SharedAlbumHelper.toQueryItems(rawList)

        val groupItems: MutableMap<Long, MutableList<QueryItemRes.Item>> = LinkedHashMap()
        itemList.forEach { item ->
            val dayStart = OperateDataHelper.getInstance().toDayStartSeconds(item.uploadTime)
            // 按一天 0点0分0秒的时间戳对数据进行分组
            if (groupItems.containsKey(dayStart)) {
                groupItems[dayStart]?.add(item) ?: return groupItems
            } else {
                groupItems[dayStart] = mutableListOf(item)
            }
        }
        return groupItems
    }

    fun queryCheckStates(itemId: String): List<Int> =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().queryCheckStates(itemId)

    fun queryByAtlas(atlasId: String): List<SharedAlbumEntity> =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().queryByAtlas(atlasId)

    fun queryByAtlasAndItem(atlasId: String, itemId: String): List<SharedAlbumEntity> {
        return SharedAlbumDataBase.getInstance().sharedAlbumDao().queryByAtlasAndItem(atlasId, itemId)
    }

    fun countByAtlas(atlasId: String): Int =
        SharedAlbumDataBase.getInstance().sharedAlbumDao().countByAtlas(atlasId)

    /**
     * Same conversion as in groupItemsByUploadTime, without grouping.
     */
    fun queryItemsByAtlas(atlasId: String): MutableList<QueryItemRes.Item> {
        val rawItems = SharedAlbumDataBase.getInstance().sharedAlbumDao().queryItemsByAtlas(atlasId)
        return SharedAlbumHelper.toQueryItems(rawItems)
    }

    /**
     * fileId takes precedence. atlasId is used only when fileId is null, and the result is null
     * when both are null.
     */
    fun queryItemIdsByKeys(fileId: String?, atlasId: String?): List<String>? {
        return if (fileId != null) {
            SharedAlbumDataBase.getInstance().sharedAlbumDao().queryItemIdsByFileId(fileId)
        } else {
            if (atlasId != null) {
                queryItemIds(atlasId)
            } else {
                null
            }
        }

    }
}
