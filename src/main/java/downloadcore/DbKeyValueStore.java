/*
 * The constructor loads every row into a ConcurrentHashMap, and after that get and getAll read
 * only that map. put and remove change the map first and then the table. Values go through the
 * ValueConverter as text in both directions.
 */
package downloadcore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import keyvalue.KeyValueStore;
import keyvalue.ValueConverter;

/**
 * Values by key in one SQLite table (key, value text), read into memory when opened; put and remove write
 * through to the table, memoryStore() changes only the memory copy.
 */
public class DbKeyValueStore<V> implements KeyValueStore<String, V> {
    private final SQLiteOpenHelper helper;
    private final String table;
    private final ValueConverter<V> converter;
    private final Map<String, V> memory = new ConcurrentHashMap<>();

    public DbKeyValueStore(Context context, String dbName, String table, ValueConverter<V> converter) {
        this.table = table;
        this.converter = converter;
        this.helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (k TEXT PRIMARY KEY, v TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        try (Cursor c = helper.getReadableDatabase().query(table, new String[]{"k", "v"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // Rows with null text, or text that decodes to null, are skipped because the map
                // takes no null values, so such keys read as missing.
                V value = c.getString(1) == null ? null : converter.decode(c.getString(1));
                if (value != null) {
                    memory.put(c.getString(0), value);
                }
            }
        }
    }

    @Override
    public V get(String key) {
        return memory.get(key);
    }

    @Override
    public void put(String key, V value) {
        // A null key or value throws here, before any row is written.
        memory.put(key, value);
        ContentValues cv = new ContentValues();
        cv.put("k", key);
        cv.put("v", converter.encode(value));
        // CONFLICT_REPLACE turns a put on an existing key into an overwrite of its row, in the
        // same way the map replaces the entry.
        helper.getWritableDatabase().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void remove(String key) {
        memory.remove(key);
        helper.getWritableDatabase().delete(table, "k = ?", new String[]{key});
    }

    @Override
    public Map<String, V> getAll() {
        // Returns a copy, so callers can iterate over it or change it without touching the store.
        return new HashMap<>(memory);
    }

    @Override
    public Map<String, V> memoryStore() {
        // Returns the live map itself. Changes made through it skip the table, so they are gone
        // the next time a store is built from the same table.
        return memory;
    }
}
