/*
 * Implements a Room database that holds a single table, sync_confirm, and hands out one shared
 * ConfirmDao. The open helper built in createOpenHelper creates the table at schema version 1 and
 * stores an identity hash in room_master_table. Each time the database opens, it checks the real
 * table against the expected columns, and a mismatch makes the open fail. The invalidation tracker
 * watches only sync_confirm. clearAllTables deletes every row inside a transaction, then
 * checkpoints the write-ahead log and vacuums the file to give back space.
 */
package com.cloud.framework.agent.common.confirm;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import dao.ConfirmDao;
import dao.ConfirmDaoImpl;

@SuppressWarnings("unchecked")
public final class ConfirmDataBase_Impl extends ConfirmDataBase {
    /**
     * Volatile, so a DAO published inside the synchronized block is fully visible to threads that
     * read it on the unlocked fast path.
     */
    private volatile ConfirmDao _confirmDao;

    @Override
    public ConfirmDao confirmDao() {
        // Fast path without locking; the second null check under the lock makes sure that two
        // threads racing into the else branch still build only one ConfirmDaoImpl.
        if (_confirmDao != null) {
            return _confirmDao;
        } else {
            synchronized (this) {
                if(_confirmDao == null) {
                    _confirmDao = new ConfirmDaoImpl(this);
                }
                return _confirmDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Room's check throws if this runs on the main thread, because the delete and VACUUM below
        // block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside Room's transaction; if execSQL throws,
            // setTransactionSuccessful is skipped and endTransaction in the finally block rolls
            // the delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `sync_confirm`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The cursor is closed at once because only the checkpoint's side effect is wanted.
            // VACUUM cannot run inside a transaction, so it is skipped when a caller still holds
            // an outer one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no shadow tables or views to map.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sync_confirm");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets the schema version to 1. The two hashes passed after the delegate are
        // what the helper compares against the row stored in room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is the only autoincrementing key, and item_Id is the only nullable text
                // column. operation defaults to an empty string, which the validation below
                // expects as the default "''".
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sync_confirm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `module` TEXT NOT NULL, `operation` TEXT NOT NULL DEFAULT '', `item_Id` TEXT, `global_Id` TEXT NOT NULL, `account_id` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id 42 holds the identity hash, which must equal the first hash
                // string passed to RoomOpenHelper, or the open is rejected.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6596eb5b1ebefed24e1291ab4dfd504b')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // After the table is dropped, each registered callback is told about the
                // destructive migration in list order.
                _db.execSQL("DROP TABLE IF EXISTS `sync_confirm`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The opened database is stored and the invalidation tracker is initialized before
                // user callbacks run, so their onOpen sees a fully set up instance.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes full-text-search sync triggers before a migration runs; this schema
                // declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The Column arguments are name, type, not-null flag, primary-key position,
                // default value and creation source. id has key position 1 and is not marked
                // not-null, which matches the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsSyncConfirm = new HashMap<String, TableInfo.Column>(6);
                _columnsSyncConfirm.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsSyncConfirm.put("module", new TableInfo.Column("module", "TEXT", true, 0, null, 1));
                _columnsSyncConfirm.put("operation", new TableInfo.Column("operation", "TEXT", true, 0, "''", 1));
                _columnsSyncConfirm.put("item_Id", new TableInfo.Column("item_Id", "TEXT", false, 0, null, 1));
                _columnsSyncConfirm.put("global_Id", new TableInfo.Column("global_Id", "TEXT", true, 0, null, 1));
                _columnsSyncConfirm.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSyncConfirm = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSyncConfirm = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSyncConfirm = new TableInfo("sync_confirm", _columnsSyncConfirm, _foreignKeysSyncConfirm, _indicesSyncConfirm);
                // TableInfo.read reads the live schema, and equals compares columns, foreign keys
                // and indices. On a mismatch, the expected and found descriptions go into the
                // failure message.
                final TableInfo _existingSyncConfirm = TableInfo.read(_db, "sync_confirm");
                if (! _infoSyncConfirm.equals(_existingSyncConfirm)) {
                    return new RoomOpenHelper.ValidationResult(false, "sync_confirm(com.cloud.framework.agent.common.confirm.MatchIdEntity).\n"
                            + " Expected:\n" + _infoSyncConfirm + "\n"
                            + " Found:\n" + _existingSyncConfirm);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6596eb5b1ebefed24e1291ab4dfd504b", "019f13dc5d025c92524c717451af856e");
        // The context, file name and the callback above go into the configuration, and the factory
        // from the Room configuration builds the actual helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
}
