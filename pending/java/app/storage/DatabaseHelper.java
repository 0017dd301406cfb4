/*
 * Manages one SQLite database file holding a single key/content table whose name is fixed when the
 * helper is built. The table is created when the file is first made and again, with IF NOT EXISTS,
 * on every open, so the file can gain further tables when helpers with other table names open it.
 * A downgrade drops the table and creates it again, discarding its rows.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import market.log.ZendaLioLogger;

/**
 * SQLiteOpenHelper
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_CONTENT = "content";

    private final String tableName;

    public DatabaseHelper(
            @NonNull Context context, @NonNull String dbName, @NonNull String tableName) {
        // Schema version 1 with no cursor factory; opening a file stored at a higher version makes
        // SQLiteOpenHelper call onDowngrade.
        super(context, dbName, null, 1);
        this.tableName = tableName;
    }

    private void createTable(SQLiteDatabase db) {
        try {
            // The autoincrement _id is the only primary key and key carries no UNIQUE constraint,
            // so the same key can appear on several rows.
            String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT "
                    + "," + COLUMN_KEY + " TEXT"
                    + "," + COLUMN_CONTENT + " TEXT"
                    + ");";
            db.execSQL(sql);
            if (DatabaseStorage.debug) {
                String message = "create table success, db: "
                        + db.getPath()
                        + " ,table: "
                        + tableName;
                ZendaLioLogger.logInfo(DatabaseStorage.TAG, message);
            }
        } catch (Throwable e) {
            // Failures are only printed, so getWritableDatabase still returns a database even when
            // the table is missing; queries on it then fail in the caller.
            e.printStackTrace();
            if (DatabaseStorage.debug) {
                String message = "create table failed, db: "
                        + db.getPath()
                        + " ,table: "
                        + tableName;
                ZendaLioLogger.logErrorMessage(DatabaseStorage.TAG, message);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Running createTable on each open, not just in onCreate, covers a file that already
        // exists at version 1 but lacks this helper's table.
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // If the drop throws, createTable is skipped here, but the following onOpen still
            // creates the table.
            db.execSQL("DROP TABLE " + tableName);
            createTable(db);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
