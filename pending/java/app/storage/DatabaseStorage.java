/*
 * Stores values of type T in one SQLite table as key/content text rows, turning each value to text
 * and back through the given ValueConverter. Every operation opens the writable database through
 * DatabaseHelper, which creates the table on open. Batch writes run inside one transaction, while
 * single operations do not. Errors are caught and printed rather than thrown, so failed reads
 * yield null or an empty map and failed writes are silent.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import keyvalue.KeyValueStore;
import keyvalue.ValueConverter;

import market.log.ZendaLioLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 数据库存储
 */
public class DatabaseStorage<T> implements KeyValueStore<String, T> {
    static final String TAG = "storage_database_db";
    /**
     * Shared with DatabaseHelper in the same package; when true, each operation and table creation
     * is logged with its key and value.
     */
    protected static boolean debug = false;
    // 列
    private static final String COLUMN_KEY = "key";
    /**
     * These column names must match the ones DatabaseHelper uses to create the table.
     */
    private static final String COLUMN_CONTENT = "content";
    // 数据库helper
    @NonNull
    private final SQLiteOpenHelper dbHelper;
    // 表名
    @NonNull
    private final String tableName;
    // 转换器
    @NonNull
    private final ValueConverter<T> converter;

    public DatabaseStorage(
            @NonNull Context context,
            @NonNull String dbName,
            @NonNull String tableName,
            @NonNull ValueConverter<T> converter) {
        // The helper is built with the same table name passed here, so it creates the exact table
        // this store queries.
        this.dbHelper = new DatabaseHelper(context, dbName, tableName);
        this.tableName = tableName;
        this.converter = converter;
    }

    @NonNull
    private ContentValues buildContentValues(
            @NonNull String key,
            @NonNull T value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        // The content column holds the converter's text form of the value; readPair reverses it
        // with decode.
        values.put(COLUMN_CONTENT, converter.encode(value));
        return values;
    }

    @Nullable
    private static String getColumnString(
            @NonNull Cursor cursor,
            @NonNull String columnName) {
        int index = cursor.getColumnIndex(columnName);
        // getColumnIndex returns -1 for an unknown column, which becomes null instead of an
        // exception from getString.
        return index < 0 ? null : cursor.getString(index);
    }

    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void endTransactionSafely(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.endTransaction();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private Pair<String, T> readPair(@NonNull Cursor cursor) {
        String key = getColumnString(cursor, COLUMN_KEY);
        String json = getColumnString(cursor, COLUMN_CONTENT);
        // A null content cell is decoded as an empty string, so the converter, not this class,
        // decides what an empty value turns into.
        T value = converter.decode(json == null ? "" : json);
        return new Pair<>(key, value);
    }

    @Override
    public void insertAll(@NonNull Map<String, T> map) {
        // An empty map returns before any database is opened.
        if (map.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            Set<Map.Entry<String, T>> entrySet = map.entrySet();
            for (Map.Entry<String, T> entry : entrySet) {
                String key = entry.getKey();
                T value = entry.getValue();
                // Entries with a null or empty key or a null value are skipped without stopping
                // the batch.
                if (TextUtils.isEmpty(key) || value == null) {
                    continue;
                }
                ContentValues values = buildContentValues(key, value);
                // Each call adds a new row even when the key already exists; the result is the new
                // row id, or -1 on error.
                long result = db.insert(tableName, null, values);
                if (debug) {
                    String log = "table: "
                            + tableName
                            + ", insert: "
                            + key
                            + ", count: "
                            + result
                            + ", value: "
                            + value;
                    ZendaLioLogger.logInfo(TAG, log);
                }
            }
            // Reached only when every entry was handled; if anything threw, the transaction stays
            // unmarked and endTransaction rolls back all inserts of the batch.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // db stays null when getWritableDatabase itself threw, which endTransactionSafely
            // tolerates.
            endTransactionSafely(db);
        }
    }

    @Override
    public void updateAll(@NonNull Map<String, T> map) {
        if (map.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            Set<Map.Entry<String, T>> entrySet = map.entrySet();
            for (Map.Entry<String, T> entry : entrySet) {
                String key = entry.getKey();
                T value = entry.getValue();
                if (TextUtils.isEmpty(key) || value == null) {
                    continue;
                }
                String whereClause = COLUMN_KEY + "=?";
                ContentValues values = buildContentValues(key, value);
                // Rewrites every row with this key; an absent key gives a count of 0 and no row is
                // added.
                int result = db.update(tableName, values, whereClause, new String[]{key});
                if (debug) {
                    String log = "table: "
                            + tableName
                            + ", update: "
                            + key
                            + ", count: "
                            + result
                            + ", value: "
                            + value;
                    ZendaLioLogger.logInfo(TAG, log);
                }
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            endTransactionSafely(db);
        }
    }

    @Override
    public T remove(@NonNull String key) {
        // The value is read first so it can be returned; when get yields null, nothing is deleted,
        // even if a row with that key exists but decodes to null.
        T value = get(key);
        if (value == null) {
            return null;
        }
        String whereClause = COLUMN_KEY + "=?";
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Deletes all rows sharing the key, not only the first.
            int result = db.delete(tableName, whereClause, new String[]{key});
            if (debug) {
                String log = "table: "
                        + tableName
                        + ", delete: "
                        + key
                        + ", count: "
                        + result
                        + ", value: "
                        + value;
                ZendaLioLogger.logInfo(TAG, log);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public T get(@NonNull String key) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String whereClause = COLUMN_KEY + "=?";
            // A null projection selects all columns, which getColumnString then looks up by name.
            cursor = db.query(tableName, null, whereClause, new String[]{key}, null, null, null);
            if (cursor == null
                    || cursor.getCount() <= 0
                    || !cursor.moveToFirst()) {
                return null;
            }
            Pair<String, T> pair = readPair(cursor);
            // When several rows share the key, only the first row the cursor returns is used.
            return pair.second;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    @Override
    public void insert(@NonNull String key, @NonNull T value) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = buildContentValues(key, value);
            // No check for an existing key is made, so inserting an existing key creates a second
            // row rather than replacing it.
            long result = db.insert(tableName, null, values);
            if (debug) {
                String log = "table: "
                        + tableName
                        + ", insert: "
                        + key
                        + ", rowId: "
                        + result
                        + ", value: "
                        + value;
                ZendaLioLogger.logInfo(TAG, log);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(@NonNull String key, @NonNull T value) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String whereClause = COLUMN_KEY + "=?";
            ContentValues values = buildContentValues(key, value);
            // Outside a transaction, so each update is committed on its own.
            int result = db.update(tableName, values, whereClause, new String[]{key});
            if (debug) {
                String log = "table: "
                        + tableName
                        + ", update: "
                        + key
                        + ", count: "
                        + result
                        + ", value: "
                        + value;
                ZendaLioLogger.logInfo(TAG, log);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Map<String, T> getAll() {
        // Because this is a HashMap, rows that share a key collapse to one entry, and the row read
        // last wins.
        Map<String, T> map = new HashMap<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            cursor = db.query(tableName, null, null, null, null, null, null);
            if (debug) {
                String log = "query: "
                        + "total"
                        + ", table: "
                        + tableName
                        + ", cursor: "
                        + (cursor == null ? 0 : cursor.getCount());
                ZendaLioLogger.logInfo(TAG, log);
            }
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    try {
                        Pair<String, T> pair = readPair(cursor);
                        if (TextUtils.isEmpty(pair.first) || pair.second == null) {
                            // Inside a do-while, continue jumps to the moveToNext condition, so
                            // the row is skipped and the loop carries on.
                            continue;
                        }
                        map.put(pair.first, pair.second);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return map;
    }
}
