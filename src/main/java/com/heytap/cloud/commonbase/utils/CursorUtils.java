/*
 * Reads values from the cursor's current row by column name rather than by index. When the column
 * is absent (getColumnIndex returns a negative index), the numeric getters return 0 and getString
 * returns null, so a missing column looks the same as a stored zero.
 */
package com.heytap.cloud.commonbase.utils;

import android.database.Cursor;

import androidx.annotation.NonNull;

public class CursorUtils {
    public static int getInt(@NonNull Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex < 0) {
            return 0;
        }
        // Reads from whatever row the cursor is on, so the caller must first move it to a valid
        // row.
        return cursor.getInt(columnIndex);
    }

    public static long getLong(@NonNull Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex < 0) {
            return 0;
        }
        return cursor.getLong(columnIndex);
    }

    public static String getString(@NonNull Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex < 0) {
            return null;
        }
        return cursor.getString(columnIndex);
    }

    public static double getDouble(@NonNull Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex < 0) {
            return 0;
        }
        return cursor.getDouble(columnIndex);
    }
}
