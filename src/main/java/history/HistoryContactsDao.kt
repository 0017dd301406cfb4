package history

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.heytap.cloud.commonbase.utils.StringXorUtils
import com.heytap.cloud.storage.db.database.HistoryContactsDataBase
import com.heytap.cloud.storage.db.entity.HistoryContactsEntity

/**
 * The recipients the album invite page sent to last: the history_contacts table of HistoryContactsDataBase (the number
 * kept as the entity encodes it), in plain SQL.
 */
class HistoryContactsDao {
    private val db get() = HistoryContactsDataBase.getInstance().openHelper

    /** Adds the recipients; one already kept is replaced, so it takes the new name and time. */
    fun insertAll(entities: List<HistoryContactsEntity>) {
        val db = db.writableDatabase
        db.beginTransaction()
        try {
            for (e in entities) {
                val values = ContentValues()
                values.put("number", e.number)
                values.put("display_name", e.displayName)
                values.put("update_time", e.updateTime)
                db.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun deleteOlderThan(time: Long) {
        db.writableDatabase.delete(TABLE, "update_time < ?", arrayOf(time))
    }

    /** The time of the recipient at [position] counted from the newest (0), or none when fewer are kept. */
    fun queryUpdateTimeAt(position: Int): List<Long> =
        query("SELECT update_time FROM $TABLE ORDER BY update_time DESC LIMIT 1 OFFSET ?", position) { it.getLong(0) }

    /** The [count] newest recipients, newest first. */
    fun queryLatest(count: Int): List<HistoryContactsEntity> =
        query("SELECT * FROM $TABLE ORDER BY update_time DESC LIMIT ?", count) { read(it) }

    /** The recipients whose number or name holds [text], newest first. */
    fun search(text: String): List<HistoryContactsEntity> =
        query(
            "SELECT * FROM $TABLE WHERE instr(number, ?) > 0 OR instr(display_name, ?) > 0 ORDER BY update_time DESC",
            StringXorUtils.xorEncrypt(text, 8), text
        ) { read(it) }

    private fun <T> query(sql: String, vararg args: Any?, row: (Cursor) -> T): List<T> {
        val list = ArrayList<T>()
        db.readableDatabase.query(sql, arrayOf(*args)).use { c -> while (c.moveToNext()) list.add(row(c)) }
        return list
    }

    private fun read(c: Cursor): HistoryContactsEntity {
        val e = HistoryContactsEntity()
        e.number = c.getString(c.getColumnIndexOrThrow("number"))
        e.displayName = c.getString(c.getColumnIndexOrThrow("display_name")) ?: ""
        val time = c.getColumnIndexOrThrow("update_time")
        e.updateTime = if (c.isNull(time)) null else c.getLong(time)
        return e
    }

    private companion object {
        const val TABLE = "history_contacts"
    }
}
