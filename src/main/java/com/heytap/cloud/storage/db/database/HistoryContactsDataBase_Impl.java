/*
 * Sets up storage for a single history_contacts table keyed by number. createOpenHelper wraps a
 * RoomOpenHelper delegate in a SupportSQLiteOpenHelper. The delegate creates the table on first
 * open and drops it on destructive migration. On each open it checks the on-disk columns against
 * the expected layout, then stores the connection and starts change tracking. Registered
 * RoomDatabase callbacks run from the create, open and destructive-migration hooks in list order,
 * and clearAllTables empties the table inside a transaction.
 */
package com.heytap.cloud.storage.db.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.slice.dao.ReservedDao;
import app.slice.dao.SettingsDaoImpl;

public final class HistoryContactsDataBase_Impl extends HistoryContactsDataBase {

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Schema version 1 goes to the delegate. RoomOpenHelper compares the first hash passed
        // below with the one stored in room_master_table, so the literal written in
        // createAllTables must stay identical to it.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Types and NOT NULL flags here must match the TableInfo built in
                // onValidateSchema, or a freshly created file would fail its own check;
                // update_time is the only nullable column.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `history_contacts` (`number` TEXT NOT NULL, `display_name` TEXT NOT NULL, `update_time` INTEGER, PRIMARY KEY(`number`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites an existing row with the same id instead of failing
                // on the duplicate key.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ff1efd37623e6b592be39595d86e9ff6')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `history_contacts`");
                // Callbacks learn of the destructive migration only after the table is dropped;
                // the null check skips the loop when no callback list is set.
                if (HistoryContactsDataBase_Impl.this.mCallbacks != null) {
                    int size = HistoryContactsDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) HistoryContactsDataBase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (HistoryContactsDataBase_Impl.this.mCallbacks != null) {
                    int size = HistoryContactsDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) HistoryContactsDataBase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The connection is stored and the tracker initialised before any onOpen callback
                // runs, so callbacks see a database ready for observed queries.
                HistoryContactsDataBase_Impl.this.mDatabase = supportSQLiteDatabase;
                HistoryContactsDataBase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (HistoryContactsDataBase_Impl.this.mCallbacks != null) {
                    int size = HistoryContactsDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) HistoryContactsDataBase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                HashMap hashMap = new HashMap(3);
                // Column arguments are name, type, notNull, primary-key position, default and
                // origin; number alone has key position 1, matching PRIMARY KEY(`number`).
                hashMap.put("number", new TableInfo.Column("number", "TEXT", true, 1, null, 1));
                hashMap.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, 1));
                hashMap.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0, null, 1));
                // Empty sets mean no foreign keys and no indices are expected, so adding either to
                // the table would make the comparison fail.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("history_contacts", hashMap, hashSet, hashSet2);
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "history_contacts");
                if (tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // A false result carries both layouts so the mismatch can be read from the error
                // RoomOpenHelper raises when it refuses the open.
                return new RoomOpenHelper.ValidationResult(false, "history_contacts(com.heytap.cloud.storage.db.entity.HistoryContactsEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
            }
        }, "ff1efd37623e6b592be39595d86e9ff6", "009918a1afca6853274208684b9d71be");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name).callback(roomOpenHelper);
        // A null configuration name gives an in-memory database; roomOpenHelper is the callback
        // that drives create, upgrade and open.
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no shadow tables and no views, so only writes to history_contacts
        // reach observers.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "history_contacts");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls the delete back.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `history_contacts`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open after endTransaction.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        hashMap.put(ReservedDao.class, SettingsDaoImpl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return Arrays.asList(new Migration[0]);
    }
}
