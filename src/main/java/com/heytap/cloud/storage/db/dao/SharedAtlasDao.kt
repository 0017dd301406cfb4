/*
 * Keeps the shared_atlas table by hand, through Room's open helper with raw SQL and ContentValues
 * rather than generated queries. Rows go in through insertAtlas, which turns the map, owner and
 * cover fields into text with the three converters, and come out through entities, which runs a
 * query and builds one entity per row with read. Inserts and updates use conflict-replace, so a
 * row that clashes on a unique key is replaced rather than rejected.
 */
package com.heytap.cloud.storage.db.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.heytap.cloud.storage.db.entity.SharedAtlasEntity
import converter.FileResConverter
import converter.MapConverter
import converter.UserResConverter

/** The shared_atlas table: the user's shared albums as the server last listed them. */
class SharedAtlasDao(private val db: RoomDatabase) {
    private val table = "shared_atlas"
    private val maps = MapConverter()
    private val files = FileResConverter()
    private val users = UserResConverter()

    /**
     * Binds args to the ? marks in order and returns an empty list when nothing matches; use
     * closes the cursor even if read throws.
     */
    private fun entities(sql: String, vararg args: Any?): MutableList<SharedAtlasEntity> {
        val list = mutableListOf<SharedAtlasEntity>()
        db.openHelper.readableDatabase.query(sql, arrayOf(*args)).use { c -> while (c.moveToNext()) list.add(read(c)) }
        return list
    }

    /**
     * Matches rows by atlasId and returns how many changed, which is 0 when the album is not
     * stored.
     */
    private fun update(values: ContentValues, atlasId: String): Int =
        db.openHelper.writableDatabase.update(table, SQLiteDatabase.CONFLICT_REPLACE, values, "atlasId = ?", arrayOf(atlasId))

    private fun read(c: Cursor): SharedAtlasEntity {
        // getColumnIndexOrThrow throws when a column is absent, so every query passed to entities
        // must select all the columns read below; s gives null for SQL NULL.
        fun s(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getString(it) }
        fun i(name: String) = c.getInt(c.getColumnIndexOrThrow(name))
        val e = SharedAtlasEntity()
        // A NULL atlasId is read back as an empty string, not null.
        e.atlasId = s("atlasId") ?: ""
        e.source = i("source")
        e.atlasName = s("atlasName")
        // Flags are stored as integers, and any nonzero value reads as true.
        e.isDel = i("isDel") != 0
        e.isOwner = i("isOwner") != 0
        e.counts = maps.toMap(s("counts"))
        e.owner = users.toUserRes(s("owner"))
        e.type = i("type")
        e.saveTime = c.getLong(c.getColumnIndexOrThrow("saveTime"))
        e.master = i("master") != 0
        e.coverFile = files.toFileRes(s("coverFile"))
        e.coverCachePath = s("coverCachePath")
        e.changeName = i("changeName")
        e.changeCover = i("changeCover")
        e.inviteOther = i("inviteOther")
        e.uploadFile = i("uploadFile")
        e.count = i("count")
        return e
    }

    fun insertAtlas(e: SharedAtlasEntity) {
        val v = ContentValues().apply {
            put("atlasId", e.atlasId); put("source", e.source); put("atlasName", e.atlasName); put("isDel", e.isDel)
            put("isOwner", e.isOwner); put("counts", maps.fromMap(e.counts)); put("owner", users.fromUserRes(e.owner))
            put("type", e.type); put("saveTime", e.saveTime); put("master", e.master); put("coverFile", files.fromFileRes(e.coverFile))
            put("coverCachePath", e.coverCachePath); put("changeName", e.changeName); put("changeCover", e.changeCover)
            put("inviteOther", e.inviteOther); put("uploadFile", e.uploadFile); put("count", e.count)
        }
        // The row id returned by insert is discarded.
        db.openHelper.writableDatabase.insert(table, SQLiteDatabase.CONFLICT_REPLACE, v)
    }

    fun insertAtlases(list: List<SharedAtlasEntity>) {
        // One transaction for the whole list, so an exception part way through rolls back every
        // insert in it.
        db.runInTransaction { list.forEach { insertAtlas(it) } }
    }

    /**
     * Hides rows whose isDel flag is set and lists the latest saveTime first, while
     * queryAllEntities also returns deleted rows in no set order.
     */
    fun queryAll(): List<SharedAtlasEntity> = entities("SELECT * FROM $table WHERE isDel = 0 ORDER BY saveTime DESC")
    fun queryAllEntities(): List<SharedAtlasEntity?> = entities("SELECT * FROM $table")
    /**
     * Gives null when no row has this atlasId.
     */
    fun queryByAtlasId(atlasId: String): SharedAtlasEntity? = entities("SELECT * FROM $table WHERE atlasId = ?", atlasId).firstOrNull()

    /** The newest albums, as many as asked. */
    fun queryByStatus(limit: Int): List<SharedAtlasEntity> =
        entities("SELECT * FROM $table WHERE isDel = 0 ORDER BY saveTime DESC LIMIT ?", limit)

    /** Whether the album's item count is the one given (1) or not (0). */
    fun countAtlasState(atlasId: String, count: Int): Int =
        entities("SELECT * FROM $table WHERE atlasId = ? AND count = ?", atlasId, count).size

    fun updateAtlasName(atlasName: String, atlasId: String): Int = update(ContentValues().apply { put("atlasName", atlasName) }, atlasId)

    /** The album's item count (the server's and those waiting to upload). */
    fun updateAtlasStatus(atlasId: String, count: Int): Int = update(ContentValues().apply { put("count", count) }, atlasId)

    fun updateCoverPath(atlasId: String, path: String): Int = update(ContentValues().apply { put("coverCachePath", path) }, atlasId)

    /**
     * Returns the number of rows removed.
     */
    fun delete(atlasId: String): Int = db.openHelper.writableDatabase.delete(table, "atlasId = ?", arrayOf(atlasId))

    fun clearAll() {
        // The where clause "1" is true for every row, so the whole table is emptied.
        db.openHelper.writableDatabase.delete(table, "1", null)
    }
}
