package com.cloud.base.commonsdk.backup.data.db.utils;

import android.annotation.SuppressLint;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

public class BackupDatabaseBaseUtils {
    private static final String TAG = "BackupDatabaseBaseUtils";
    private static final String QUERY_COLUMN_NAME = "name";

    /**
     * Type names for columnType; they are written into the ADD COLUMN clause verbatim.
     */
    public static class SQLiteColumnTpye {
        public static final String TYPE_TEXT = "TEXT";
        public static final String TYPE_INTEGER = "INTEGER";
    }

    /**
     * @param db         database
     * @param table      table name
     * @param columnName column name
     * @param columnType column info {@link SQLiteColumnTpye}
     */
    public static void addColumnIfNotExists(@NonNull SupportSQLiteDatabase db, String table, String columnName, String columnType) {
        if (!isColumnExists(db, table, columnName)) {
            BackupRestoreLog.warn(TAG, "Adding column, exec SQL: ALTER TABLE " + table + " ADD COLUMN " + columnName + " " + columnType);
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName + " " +columnType);
        }
    }

    /**
     * SQLite rejects adding a NOT NULL column without a non-null default, so defaultValue is
     * required and is inserted as a literal: pass "0" for an INTEGER, or a quoted string such as
     * "''" for TEXT.
     */
    public static void addColumnNotNull(@NonNull SupportSQLiteDatabase db, String table, String columnName, String columnType, String defaultValue) {
        if (!isColumnExists(db, table, columnName)) {
            BackupRestoreLog.warn(TAG, "Adding column, exec SQL: ALTER TABLE " + table + " ADD COLUMN " + columnName + " " + columnType + " NOT NULL DEFAULT " + defaultValue);
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnName + " " + columnType + " NOT NULL DEFAULT " + defaultValue);
        }
    }

    @SuppressLint("Range")
    private static boolean isColumnExists(@NonNull SupportSQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        String sql = "PRAGMA table_info(" + table + ")";
        try {
            cursor = db.query(sql);
            while (cursor != null && cursor.moveToNext()) {
                if (column.equals(cursor.getString(cursor.getColumnIndex(QUERY_COLUMN_NAME)))) {
                    BackupRestoreLog.warn(TAG, "colmn is exist " + table + " " + cursor.getString(cursor.getColumnIndex(QUERY_COLUMN_NAME)));
                    return true;
                }
            }
        } catch (Exception e) {
            BackupRestoreLog.error(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
