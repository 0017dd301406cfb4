/*
 * Reads and writes the shared_album table with hand-written SQL on the Room database's SQLite
 * helper. Reads go through query, which maps each cursor row and closes the cursor. entities,
 * strings and count build on query with a WHERE clause whose ? placeholders are bound from
 * varargs. read turns a row into a SharedAlbumEntity and values turns it back, so both must name
 * the same columns. Deleting a server item comes in two forms: deleteByGlobalId only flags
 * toBeDel, while the delete methods remove rows.
 */
package com.heytap.cloud.storage.db.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.heytap.cloud.storage.db.entity.SharedAlbumEntity

/**
 * The shared_album table: one row per photo or video of a shared album, kept while it uploads and
 * as the local cache of the server's items. A row without sharedGlobalId has not reached the server.
 */
class SharedAlbumDao(private val db: RoomDatabase) {
    private val table = "shared_album"

    /**
     * Runs on the readable database; use closes the cursor even if the row mapper throws.
     */
    private fun <T> query(sql: String, args: Array<Any?>, read: (Cursor) -> T): MutableList<T> {
        val list = mutableListOf<T>()
        db.openHelper.readableDatabase.query(sql, args).use { c -> while (c.moveToNext()) list.add(read(c)) }
        return list
    }

    /**
     * The WHERE text is pasted into the SQL as is, so callers may append ORDER BY. Only values
     * travel as bound arguments.
     */
    private fun entities(where: String, vararg args: Any?) = query("SELECT * FROM $table WHERE $where", arrayOf(*args)) { read(it) }

    private fun strings(column: String, where: String, vararg args: Any?) =
        query("SELECT `$column` FROM $table WHERE $where", arrayOf(*args)) { it.getString(0) }

    /**
     * Returns the number of rows changed, or 0 when nothing matches.
     */
    private fun update(values: ContentValues, where: String, vararg args: Any?): Int =
        db.openHelper.writableDatabase.update(table, SQLiteDatabase.CONFLICT_REPLACE, values, where, arrayOf(*args))

    private fun delete(where: String, vararg args: Any?): Int = db.openHelper.writableDatabase.delete(table, where, arrayOf(*args))

    /**
     * An empty result gives 0 instead of failing.
     */
    private fun count(where: String, vararg args: Any?): Int =
        query("SELECT COUNT(*) FROM $table WHERE $where", arrayOf(*args)) { it.getInt(0) }.firstOrNull() ?: 0

    private fun read(c: Cursor): SharedAlbumEntity {
        // SQL NULL becomes a Kotlin null rather than an empty string.
        fun s(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getString(it) }
        fun l(name: String) = c.getLong(c.getColumnIndexOrThrow(name))
        val e = SharedAlbumEntity()
        // A null item or atlas id is read as "" so those non-null fields are always filled.
        e.itemId = s("itemId") ?: ""
        e.atlasId = s("atlasId") ?: ""
        e.source = l("source").toInt()
        e.spaceId = s("spaceId")
        e.globalId = s("globalId")
        e.sharedGlobalId = s("sharedGlobalId")
        e.md5 = s("md5")
        e.fileId = s("fileId")
        e.type = l("type").toInt()
        e.size = l("size")
        e.check = l("check").toInt()
        e.createTime = l("createTime")
        e.uploadTime = l("uploadTime")
        e.dbTime = l("dbTime")
        e.failCount = l("failCount").toInt()
        // Flags are stored as integers; any non-zero value reads as true.
        e.toBeDel = l("toBeDel") != 0L
        e.filePath = s("filePath")
        e.thumbCachePath = s("thumbCachePath")
        e.originalPath = s("originalPath")
        e.priority = l("priority").toInt()
        e.fileUri = s("fileUri")
        e.extraInfo = s("extraInfo")
        e.isOriginaFile = l("isOriginaFile") != 0L
        e.userId = s("userId")
        // Stored as text; a null stays null, but text that is not a number makes toLong throw.
        e.dateTaken = s("dateTaken")?.toLong()
        e.routeSn = s("routeSn")
        e.duration = l("duration")
        e.height = l("height")
        e.width = l("width")
        return e
    }

    private fun values(e: SharedAlbumEntity) = ContentValues().apply {
        put("itemId", e.itemId); put("atlasId", e.atlasId); put("source", e.source); put("spaceId", e.spaceId)
        put("globalId", e.globalId); put("sharedGlobalId", e.sharedGlobalId); put("md5", e.md5); put("fileId", e.fileId)
        put("type", e.type); put("size", e.size); put("`check`", e.check); put("createTime", e.createTime)
        put("uploadTime", e.uploadTime); put("dbTime", e.dbTime); put("failCount", e.failCount); put("toBeDel", e.toBeDel)
        put("filePath", e.filePath); put("thumbCachePath", e.thumbCachePath); put("originalPath", e.originalPath)
        put("priority", e.priority); put("fileUri", e.fileUri); put("extraInfo", e.extraInfo); put("isOriginaFile", e.isOriginaFile)
        put("userId", e.userId); put("dateTaken", e.dateTaken); put("routeSn", e.routeSn); put("duration", e.duration)
        put("height", e.height); put("width", e.width)
    }

    fun insertAlbum(entity: SharedAlbumEntity) {
        // A row that clashes on a unique constraint is replaced instead of failing the insert.
        db.openHelper.writableDatabase.insert(table, SQLiteDatabase.CONFLICT_REPLACE, values(entity))
    }

    fun insertAlbums(list: List<SharedAlbumEntity>) {
        // One Room transaction, so an exception for any entity rolls back the whole list.
        db.runInTransaction { list.forEach { insertAlbum(it) } }
    }

    /**
     * The clause "1" matches every row.
     */
    fun queryAll() = entities("1")
    fun queryByAtlas(atlasId: String) = entities("atlasId = ?", atlasId)
    /**
     * Skips rows flagged toBeDel and returns the newest upload first.
     */
    fun queryItemsByAtlas(atlasId: String) = entities("atlasId = ? AND toBeDel = 0 ORDER BY uploadTime DESC", atlasId)
    fun queryByAtlasAndItem(atlasId: String, itemId: String) = entities("atlasId = ? AND itemId = ?", atlasId, itemId)
    fun queryByGlobalId(atlasId: String, sharedGlobalId: String) = entities("atlasId = ? AND sharedGlobalId = ?", atlasId, sharedGlobalId)
    fun queryByFileId(fileId: String) = entities("fileId = ?", fileId)
    /**
     * Strictly after: with uploadTime 100 and a row at 100, this excludes the row but
     * findEntitiesByAtlasSince includes it.
     */
    fun queryAfterUploadTime(atlasId: String, uploadTime: Long) = entities("atlasId = ? AND uploadTime > ?", atlasId, uploadTime)
    fun findEntitiesByAtlasSince(atlasId: String, since: Long) = entities("atlasId = ? AND uploadTime >= ?", atlasId, since)

    /** The rows of an album that have not reached the server yet. */
    fun queryAtlasEntities(atlasId: String) = entities("atlasId = ? AND sharedGlobalId IS NULL", atlasId)

    /** The rows of an album, those already on the server (uploaded = true) or those still waiting. */
    fun queryAtlasItems(atlasId: String, uploaded: Boolean) =
        entities(if (uploaded) "atlasId = ? AND sharedGlobalId IS NOT NULL" else "atlasId = ? AND sharedGlobalId IS NULL", atlasId)

    /**
     * The flag is bound as 1 or 0 to match how it is stored.
     */
    fun queryAtlasItemsByFlag(atlasId: String, toBeDel: Boolean) = entities("atlasId = ? AND toBeDel = ?", atlasId, if (toBeDel) 1 else 0)

    /** The oldest cached rows first, as many as asked. */
    fun queryExpired(count: Int) = query("SELECT * FROM $table ORDER BY dbTime ASC LIMIT ?", arrayOf(count)) { read(it) }

    fun queryItemIds(atlasId: String): List<String> = strings("itemId", "atlasId = ?", atlasId)
    fun findItemIdsByFileId(fileId: String): List<String> = strings("itemId", "fileId = ?", fileId)
    fun queryItemIdsByFileId(fileId: String): List<String> = strings("itemId", "fileId = ?", fileId)
    fun findIdsBySharedGlobalId(sharedGlobalId: String): List<String> = strings("itemId", "sharedGlobalId = ?", sharedGlobalId)

    /** The cached thumbnail paths of an album's file. */
    fun findItemIdsByAtlasAndFile(atlasId: String, fileId: String): List<String> =
        strings("thumbCachePath", "atlasId = ? AND fileId = ? AND thumbCachePath IS NOT NULL", atlasId, fileId)

    /**
     * Gives one value per row with that itemId, so duplicates give several.
     */
    fun queryCheckStates(itemId: String): List<Int> =
        query("SELECT `check` FROM $table WHERE itemId = ?", arrayOf(itemId)) { it.getInt(0) }

    fun countAll(): Int = count("1")

    /** The rows of an album not uploaded yet. */
    fun countByAtlas(atlasId: String): Int = count("atlasId = ? AND sharedGlobalId IS NULL", atlasId)

    /**
     * Writes the same check column as updateUploadState.
     */
    fun updateCheckState(check: Int, itemId: String): Int = update(ContentValues().apply { put("`check`", check) }, "itemId = ?", itemId)

    fun updateUploadState(itemId: String, state: Int): Int = update(ContentValues().apply { put("`check`", state) }, "itemId = ?", itemId)

    fun updateFileIdByItem(itemId: String, fileId: String): Int = update(ContentValues().apply { put("fileId", fileId) }, "itemId = ?", itemId)

    fun updateItemRecord(atlasId: String, itemId: String, dbTime: Long, userId: String?, check: Int, uploadTime: Long): Int =
        update(ContentValues().apply {
            put("atlasId", atlasId); put("dbTime", dbTime); put("userId", userId); put("`check`", check); put("uploadTime", uploadTime)
        }, "itemId = ?", itemId)

    /** The server's id for an uploaded row (matched by the row's itemId). */
    fun updateMatchId(itemId: String, matchId: String, dbTime: Long): Int =
        update(ContentValues().apply { put("sharedGlobalId", matchId); put("globalId", matchId); put("dbTime", dbTime) }, "itemId = ?", itemId)

    /**
     * Keyed by sharedGlobalId, so rows not yet on the server, where it is null, never match.
     */
    fun updateOriginalPath(sharedGlobalId: String, path: String): Int =
        update(ContentValues().apply { put("originalPath", path) }, "sharedGlobalId = ?", sharedGlobalId)

    fun updateThumbCachePath(sharedGlobalId: String, path: String): Int =
        update(ContentValues().apply { put("thumbCachePath", path) }, "sharedGlobalId = ?", sharedGlobalId)

    /** Marks a row as being deleted on the server, so a later list does not bring it back. */
    fun deleteByGlobalId(atlasId: String, sharedGlobalId: String): Int =
        update(ContentValues().apply { put("toBeDel", true) }, "atlasId = ? AND sharedGlobalId = ?", atlasId, sharedGlobalId)

    /**
     * Removes the row itself, unlike deleteByGlobalId, which only flags it.
     */
    fun deleteItem(atlasId: String, sharedGlobalId: String): Int = delete("atlasId = ? AND sharedGlobalId = ?", atlasId, sharedGlobalId)
    fun deleteGlobalId(atlasId: String, sharedGlobalId: String): Int = delete("atlasId = ? AND sharedGlobalId = ?", atlasId, sharedGlobalId)
    /**
     * Matches by itemId, which also works for rows that have no sharedGlobalId yet.
     */
    fun deleteNotUploaded(atlasId: String, itemId: String): Int = delete("atlasId = ? AND itemId = ?", atlasId, itemId)
    fun deleteBySharedGlobalId(sharedGlobalId: String): Int = delete("sharedGlobalId = ?", sharedGlobalId)
    /**
     * This public overload takes one argument and treats it as an atlas id; the private delete
     * takes a WHERE clause.
     */
    fun delete(atlasId: String): Int = delete("atlasId = ?", atlasId)
    /**
     * Runs one delete per entity outside any transaction and returns the total rows removed.
     */
    fun deleteAlbums(list: List<SharedAlbumEntity>): Int = list.sumOf { delete("itemId = ?", it.itemId) }

    fun clearAll() {
        // Naming the where argument picks the private clause overload. A plain delete("1") would
        // call delete(atlasId) and remove only atlas "1".
        delete(where = "1")
    }
}
