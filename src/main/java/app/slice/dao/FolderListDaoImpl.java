/*
 * Stores and reads rows of the cloud_belrafen_folder_list_data table, where each row is one
 * listing entry whose isDir flag marks it as a directory or not, identified by globalId, grouped
 * by folderId and numbered by the `_id` row id. The constructor only sets up the SQL: an INSERT OR
 * REPLACE adapter, a full-row UPDATE adapter keyed on `_id`, and shared single-purpose UPDATE and
 * DELETE statements keyed on globalId or folderId. The update and delete methods acquire one of
 * those shared statements, bind any arguments, run it inside a transaction and release it in a
 * finally block. The read methods bind a pooled query, map each cursor row into a
 * DalneTiaFolderListData and release the query. The sorted listings all filter on folderId and put
 * directory rows before file rows, then order by name, update time or size.
 */
package app.slice.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the cloud_belrafen_folder_list_data table. Each public method opens and ends its own
 * transaction, and it nests inside any transaction the caller already holds.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FolderListDaoImpl implements DalneTiaFolderDao {
    // Database that every adapter and statement below is built on; it also supplies the begin,
    // mark-successful and end calls that wrap each method body.
    private final RoomDatabase db;

    // Writes whole entities with INSERT OR REPLACE; insertFolder and insertFolderList both go
    // through it, so one row and a batch follow the same binding rules.
    private final EntityInsertionAdapter<DalneTiaFolderListData> insertAdapter;

    // Rewrites all 14 columns of the row whose `_id` equals the entity's row id.
    private final EntityDeletionOrUpdateAdapter<DalneTiaFolderListData> updateAdapter;

    // Backs updateFolderMoveAndRename: changes folderId, fileName and updateTime together for one
    // globalId.
    private final SharedSQLiteStatement updateFolderNameTimeStatement;

    // Backs updateFolderFileNameAndTime: changes fileName and updateTime but leaves folderId as it
    // is.
    private final SharedSQLiteStatement updateFileNameTimeStatement;

    // Sets both size and updateTime, and only on rows whose isDir is 1.
    private final SharedSQLiteStatement updateSizeTimeStatement;

    // Backs updateFolderSize: sets size alone, on directory rows only.
    private final SharedSQLiteStatement updateSizeStatement;

    // Backs deleteByFolderId.
    private final SharedSQLiteStatement deleteByFolderIdStatement;

    // Backs deleteByGlobalId.
    private final SharedSQLiteStatement deleteByGlobalIdStatement;

    // Backs deleteAll; it has no parameters.
    private final SharedSQLiteStatement deleteAllStatement;

    // Only creates the adapter and statement holders; SQL is compiled when a holder is first
    // acquired, not here.
    public FolderListDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertAdapter = new EntityInsertionAdapter<DalneTiaFolderListData>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with an existing key or unique constraint
                // deletes the old row and inserts this one instead of failing. The column order
                // here fixes the parameter numbers that bind uses: globalId is 1, size 4, isDir 12
                // and `_id` 14, so adding a column means changing both places in step.
                return "INSERT OR REPLACE INTO `cloud_belrafen_folder_list_data` (`globalId`,`folderId`,`fileName`,`size`,`mask`,`fileType`,`createTime`,`updateTime`,`deleteTime`,`md5`,`fileId`,`isDir`,`fileExtension`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DalneTiaFolderListData value) {
                if (value.getGlobalId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getGlobalId());
                }
                if (value.getFolderId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFolderId());
                }
                if (value.getFileName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFileName());
                }
                stmt.bindLong(4, value.getSize());
                stmt.bindLong(5, value.getMask());
                stmt.bindLong(6, value.getFileType());
                stmt.bindLong(7, value.getCreateTime());
                stmt.bindLong(8, value.getUpdateTime());
                stmt.bindLong(9, value.getDeleteTime());
                if (value.getMd5() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getMd5());
                }
                if (value.getFileId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFileId());
                }
                // The flag is stored as 1 for true and 0 for false; updateFolderSize, the
                // size-and-time statement and getSubFolders all test for exactly 1, so writing any
                // other value would hide a directory from them.
                int _tmp = value.isDir() ? 1 : 0;
                stmt.bindLong(12, _tmp);
                if (value.getFileExtension() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getFileExtension());
                }
                // A null row id binds NULL to `_id`, leaving the value to the table's own rules
                // for that column; a set row id writes that exact `_id`, so OR REPLACE can
                // overwrite the row that already holds it.
                if (value.getRowId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getRowId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DalneTiaFolderListData>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint clash fail this one statement and undo its change.
                // Parameters 1 to 14 follow the insert's column order, so bind below matches the
                // insert binding position for position, with `_id` written back to its own value.
                return "UPDATE OR ABORT `cloud_belrafen_folder_list_data` SET `globalId` = ?,`folderId` = ?,`fileName` = ?,`size` = ?,`mask` = ?,`fileType` = ?,`createTime` = ?,`updateTime` = ?,`deleteTime` = ?,`md5` = ?,`fileId` = ?,`isDir` = ?,`fileExtension` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DalneTiaFolderListData value) {
                if (value.getGlobalId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getGlobalId());
                }
                if (value.getFolderId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFolderId());
                }
                if (value.getFileName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFileName());
                }
                stmt.bindLong(4, value.getSize());
                stmt.bindLong(5, value.getMask());
                stmt.bindLong(6, value.getFileType());
                stmt.bindLong(7, value.getCreateTime());
                stmt.bindLong(8, value.getUpdateTime());
                stmt.bindLong(9, value.getDeleteTime());
                if (value.getMd5() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getMd5());
                }
                if (value.getFileId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFileId());
                }
                int _tmp = value.isDir() ? 1 : 0;
                stmt.bindLong(12, _tmp);
                if (value.getFileExtension() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getFileExtension());
                }
                if (value.getRowId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getRowId());
                }
                // Parameter 15 is the row id in the WHERE clause
                if (value.getRowId() == null) {
                    // With a null row id the WHERE clause becomes `_id` = NULL, which SQL never
                    // treats as true, so the update touches no rows.
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getRowId());
                }
            }
        };
        this.updateFolderNameTimeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Parameter order follows the SQL text: folderId 1, fileName 2, updateTime 3, and
                // globalId 4 in the WHERE clause; updateFolderMoveAndRename binds in this order.
                String query = "UPDATE cloud_belrafen_folder_list_data SET folderId = ?, fileName = ?, updateTime = ? WHERE globalId=? ";
                return query;
            }
        };
        this.updateFileNameTimeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Parameter order is fileName 1, updateTime 2, globalId 3; there is no isDir test,
                // so file and directory rows alike are renamed.
                String query = "UPDATE cloud_belrafen_folder_list_data SET fileName = ?, updateTime = ? WHERE globalId=? ";
                return query;
            }
        };
        this.updateSizeTimeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The isDir = 1 guard limits the change to directory rows; a file row with the
                // same globalId is left unchanged and the count comes back 0.
                String query = "UPDATE cloud_belrafen_folder_list_data SET size = ?, updateTime = ? WHERE globalId=? AND isDir = 1";
                return query;
            }
        };
        this.updateSizeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same directory-only guard, but updateTime is not touched, so a size change here
                // leaves the order of the update-time listings as it was.
                String query = "UPDATE cloud_belrafen_folder_list_data SET size = ? WHERE globalId=? AND isDir = 1";
                return query;
            }
        };
        this.deleteByFolderIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes only rows whose folderId equals the argument exactly; rows listed under
                // any other folderId are not followed or removed.
                String query = "DELETE FROM cloud_belrafen_folder_list_data WHERE folderId=? ";
                return query;
            }
        };
        this.deleteByGlobalIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row with this globalId, file or directory.
                String query = "DELETE FROM cloud_belrafen_folder_list_data WHERE globalId=? ";
                return query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row in the table goes.
                String query = "DELETE FROM cloud_belrafen_folder_list_data";
                return query;
            }
        };
    }

    // Returns the number of rows deleted, 0 when the folder has none. A null folderId binds NULL,
    // and `folderId=NULL` is never true, so even rows whose folderId is NULL are kept.
    @Override
    public int deleteByFolderId(String folderId) {
        // Throws if this thread is inside a Room suspending transaction, where this blocking call
        // would not take part in that transaction.
        this.db.assertNotSuspendingTransaction();
        // Acquire lends out the holder's compiled statement, or a new one if another caller is
        // using it; the finally block below hands it back with release.
        SupportSQLiteStatement _stmt = this.deleteByFolderIdStatement.acquire();
        if (folderId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, folderId);
        }
        // Binding is done before the transaction begins, so only the execution itself runs inside
        // it.
        this.db.beginTransaction();
        try {
            // executeUpdateDelete returns the count of rows this DELETE removed; a folder listing
            // 3 entries gives 3.
            int _result = _stmt.executeUpdateDelete();
            // Success is marked only after execution, so an exception skips this line and
            // endTransaction rolls the delete back.
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
            // Released even when execution throws, so the holder can lend the statement out again.
            this.deleteByFolderIdStatement.release(_stmt);
        }
    }

    // Writes every entity in one transaction: if the third of five inserts throws, the first two
    // are rolled back with it. An empty list commits a transaction that writes nothing. Two
    // entries that clash on a key replace one another, so the later one in the list is the row
    // that stays.
    @Override
    public void insertFolderList(List<? extends DalneTiaFolderListData> list) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The adapter binds and runs each element in turn on the one statement it holds, so
            // the cost is one compiled statement for the whole list.
            this.insertAdapter.insert(list);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    // Renames the row with the given globalId and stamps updateTime, leaving folderId as it is;
    // returns the number of rows changed, 0 when globalId is null or matches nothing.
    @Override
    public int updateFolderFileNameAndTime(String globalId, String fileName, long updateTime) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateFileNameTimeStatement.acquire();
        // A null fileName writes NULL into the column rather than leaving the old name, so passing
        // null clears the name.
        if (fileName == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, fileName);
        }
        // updateTime is a primitive and is always bound, so this method always replaces the stored
        // time; for example passing 0 writes 0.
        _stmt.bindLong(2, updateTime);
        if (globalId == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, globalId);
        }
        // Runs as one transaction so the name and the time change together or not at all.
        this.db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
            this.updateFileNameTimeStatement.release(_stmt);
        }
    }

    // Deletes every row carrying this globalId and returns how many went, which is more than 1
    // when several rows share the id and 0 for a null or unknown id.
    @Override
    public int deleteByGlobalId(String globalId) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByGlobalIdStatement.acquire();
        if (globalId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, globalId);
        }
        this.db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
            this.deleteByGlobalIdStatement.release(_stmt);
        }
    }

    // Empties the table and returns how many rows were removed, for example 0 when it was already
    // empty.
    @Override
    public int deleteAll() {
        this.db.assertNotSuspendingTransaction();
        // Nothing is bound because the statement has no parameters.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.db.beginTransaction();
        try {
            // Rolls back with the rest of the transaction if it throws, so a failed call leaves
            // the table as it was.
            int _result = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    // Moves the row to another folderId, renames it and stamps updateTime in one UPDATE, so no
    // reader sees the move without the rename. Returns the number of rows changed; 0 for a null or
    // unknown globalId.
    @Override
    public int updateFolderMoveAndRename(String globalId, String folderId, String fileName, long updateTime) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateFolderNameTimeStatement.acquire();
        // A null folderId stores NULL, and `folderId=NULL` never matches, so a row moved this way
        // drops out of every folderId listing below.
        if (folderId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, folderId);
        }
        if (fileName == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, fileName);
        }
        // updateTime is a primitive long, so the old time can't be kept through this method;
        // callers must pass the value they want stored.
        _stmt.bindLong(3, updateTime);
        if (globalId == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, globalId);
        }
        this.db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
            this.updateFolderNameTimeStatement.release(_stmt);
        }
    }

    // Lists the entries under folderId with directories first, each group ordered by fileName in
    // descending locale order. The result is an empty list, not null, when nothing matches, which
    // includes a null folderId.
    @Override
    public List<DalneTiaFolderListData> getFoldersByNameDesc(String folderId) {
        // isDir DESC puts 1 (directory) before 0 (file); the LOCALIZED collation compares names by
        // the database locale's rules rather than raw character codes. Example: file 'a',
        // directory 'c' and directory 'b' come back as 'c', 'b', then 'a'.
        String _sql = "SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=? ORDER BY isDir DESC, fileName collate localized DESC";
        // Acquire takes a pooled query object sized for one bind argument; the inner finally
        // returns it to the pool with release.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null folderId binds NULL, and `folderId=NULL` is never true, so the list comes back
        // empty.
        if (folderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderId);
        }
        this.db.assertNotSuspendingTransaction();
        // The read runs inside a transaction so every row comes from one consistent state of the
        // table, even if the cursor loads its rows in several windows.
        this.db.beginTransaction();
        try {
            // Runs the bound query against this database and returns the cursor that the loop
            // below walks.
            Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
            try {
                // Column positions are looked up by name once, before the loop;
                // getColumnIndexOrThrow throws if any of these 14 columns is missing, so a schema
                // mismatch fails here instead of yielding wrong values.
                int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
                int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
                int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
                int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
                int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
                int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
                int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                // getCount sizes the list up front so it never grows while rows are added.
                List<DalneTiaFolderListData> _result = new ArrayList<>(_cursor.getCount());
                // Each cursor row becomes one entity; text columns are checked with isNull first
                // so SQL NULL stays Java null.
                while (_cursor.moveToNext()) {
                    String _tmpGlobalId;
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
                    }
                    String _tmpFolderId;
                    if (_cursor.isNull(_cursorIndexOfFolderId)) {
                        _tmpFolderId = null;
                    } else {
                        _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                    }
                    String _tmpFileName;
                    if (_cursor.isNull(_cursorIndexOfFileName)) {
                        _tmpFileName = null;
                    } else {
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                    }
                    // Numeric columns have no isNull check because the entity holds them as
                    // primitives.
                    long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    long _tmpMask = _cursor.getLong(_cursorIndexOfMask);
                    int _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                    long _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                    long _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    long _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                    String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    String _tmpFileId;
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _tmpFileId = null;
                    } else {
                        _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                    }
                    boolean _tmpIsDir;
                    // Any non-zero stored value reads as true, so 1 as written by the adapters,
                    // and for example 2, both mark a directory.
                    int _tmp = _cursor.getInt(_cursorIndexOfIsDir);
                    _tmpIsDir = _tmp != 0;
                    String _tmpFileExtension;
                    if (_cursor.isNull(_cursorIndexOfFileExtension)) {
                        _tmpFileExtension = null;
                    } else {
                        _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
                    }
                    // The constructor takes the 13 data columns; `_id` is not among them and is
                    // set just after.
                    DalneTiaFolderListData _item = new DalneTiaFolderListData(_tmpGlobalId, _tmpFolderId, _tmpFileName, _tmpSize, _tmpMask, _tmpFileType, _tmpCreateTime, _tmpUpdateTime, _tmpDeleteTime, _tmpMd5, _tmpFileId, _tmpIsDir, _tmpFileExtension);
                    Long _tmpRowId;
                    if (_cursor.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null;
                    } else {
                        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                    }
                    // Copying `_id` onto the entity lets it be handed back to the update adapter,
                    // whose WHERE clause matches on this value.
                    _item.setRowId(_tmpRowId);
                    _result.add(_item);
                }
                // Success is marked only after the last row is mapped, so an exception mid-loop
                // ends the transaction as failed and nothing is returned.
                this.db.setTransactionSuccessful();
                return _result;
            } finally {
                // Cursor and pooled query are freed even if mapping throws; the query object must
                // not be used after release.
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Ends the read transaction after the cursor is closed, so the cursor is never read
            // outside it.
            this.db.endTransaction();
        }
    }

    // Same listing as getFoldersByNameDesc but each group is ordered newest updateTime first.
    // Example: directories with updateTime 300 and 100 and a file with 500 come back as 300, 100,
    // then 500, because the isDir key applies before the time.
    @Override
    public List<DalneTiaFolderListData> getFoldersByUpdateTimeDesc(String folderId) {
        // Rows that tie on updateTime have no defined order between them, since the ORDER BY has
        // no further key.
        String _sql = "SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=? ORDER BY isDir DESC, updateTime DESC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As with every listing here, a null folderId matches nothing and gives an empty list.
        if (folderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderId);
        }
        this.db.assertNotSuspendingTransaction();
        // Same one-transaction read as getFoldersByNameDesc, so the rows reflect one state of the
        // table.
        this.db.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
            try {
                int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
                // Each of the 14 lookups throws if its column is absent, which ties this method to
                // the table's column names.
                int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
                int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
                int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
                int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
                int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
                int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                // An empty cursor gives an empty list sized 0, never null.
                List<DalneTiaFolderListData> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    String _tmpGlobalId;
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
                    }
                    String _tmpFolderId;
                    if (_cursor.isNull(_cursorIndexOfFolderId)) {
                        _tmpFolderId = null;
                    } else {
                        _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                    }
                    String _tmpFileName;
                    if (_cursor.isNull(_cursorIndexOfFileName)) {
                        _tmpFileName = null;
                    } else {
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                    }
                    long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    long _tmpMask = _cursor.getLong(_cursorIndexOfMask);
                    int _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                    long _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                    long _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    long _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                    String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    String _tmpFileId;
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _tmpFileId = null;
                    } else {
                        _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                    }
                    boolean _tmpIsDir;
                    // Non-zero means directory, matching the 1 and 0 the adapters write.
                    int _tmp = _cursor.getInt(_cursorIndexOfIsDir);
                    _tmpIsDir = _tmp != 0;
                    String _tmpFileExtension;
                    if (_cursor.isNull(_cursorIndexOfFileExtension)) {
                        _tmpFileExtension = null;
                    } else {
                        _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
                    }
                    DalneTiaFolderListData _item = new DalneTiaFolderListData(_tmpGlobalId, _tmpFolderId, _tmpFileName, _tmpSize, _tmpMask, _tmpFileType, _tmpCreateTime, _tmpUpdateTime, _tmpDeleteTime, _tmpMd5, _tmpFileId, _tmpIsDir, _tmpFileExtension);
                    Long _tmpRowId;
                    if (_cursor.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null;
                    } else {
                        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                    }
                    // The row id travels with the entity so later full-row updates can find the
                    // same row.
                    _item.setRowId(_tmpRowId);
                    _result.add(_item);
                }
                // Marked only after the whole cursor is mapped, so a failure mid-way returns
                // nothing.
                this.db.setTransactionSuccessful();
                return _result;
            } finally {
                // Freed in this order whether mapping succeeded or threw.
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    // Writes one entity under the same OR REPLACE rules as insertFolderList, so a row that clashes
    // on a key is replaced rather than causing an error.
    @Override
    public void insertFolder(DalneTiaFolderListData dalneTiaFolderListData) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Uses the same adapter, and so the same compiled statement and binding, as the list
            // insert.
            this.insertAdapter.insert(dalneTiaFolderListData);
            // Marked after the insert returns, so a failed insert is rolled back when the
            // transaction ends.
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    // Directories first, then names in ascending locale order within each group. Example: files
    // 'b' and 'a' and directory 'z' come back as 'z', 'a', then 'b'.
    @Override
    public List<DalneTiaFolderListData> getFoldersByNameAsc(String folderId) {
        // Only the direction of the name key differs from getFoldersByNameDesc; isDir stays DESC
        // in both, so directories lead either way.
        String _sql = "SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=? ORDER BY isDir DESC, fileName collate localized ASC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null folderId binds NULL and the comparison never matches, giving an empty list.
        if (folderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderId);
        }
        this.db.assertNotSuspendingTransaction();
        // The cursor is read inside this transaction so all rows come from one state of the table.
        this.db.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
            try {
                // Column lookups throw if the table lacks any of the named columns.
                int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
                int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
                int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
                int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
                int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
                int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
                int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                // Capacity comes from the cursor's row count, so the list is filled without
                // growing.
                List<DalneTiaFolderListData> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    String _tmpGlobalId;
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
                    }
                    String _tmpFolderId;
                    if (_cursor.isNull(_cursorIndexOfFolderId)) {
                        _tmpFolderId = null;
                    } else {
                        _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                    }
                    String _tmpFileName;
                    if (_cursor.isNull(_cursorIndexOfFileName)) {
                        _tmpFileName = null;
                    } else {
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                    }
                    long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    long _tmpMask = _cursor.getLong(_cursorIndexOfMask);
                    int _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                    long _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                    long _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    long _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                    String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    String _tmpFileId;
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _tmpFileId = null;
                    } else {
                        _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                    }
                    boolean _tmpIsDir;
                    int _tmp = _cursor.getInt(_cursorIndexOfIsDir);
                    // Zero means a file row; anything else a directory.
                    _tmpIsDir = _tmp != 0;
                    String _tmpFileExtension;
                    if (_cursor.isNull(_cursorIndexOfFileExtension)) {
                        _tmpFileExtension = null;
                    } else {
                        _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
                    }
                    DalneTiaFolderListData _item = new DalneTiaFolderListData(_tmpGlobalId, _tmpFolderId, _tmpFileName, _tmpSize, _tmpMask, _tmpFileType, _tmpCreateTime, _tmpUpdateTime, _tmpDeleteTime, _tmpMd5, _tmpFileId, _tmpIsDir, _tmpFileExtension);
                    Long _tmpRowId;
                    if (_cursor.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null;
                    } else {
                        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                    }
                    // `_id` is read separately because the entity's constructor does not take it.
                    _item.setRowId(_tmpRowId);
                    _result.add(_item);
                }
                // Reached only when every row mapped without an exception.
                this.db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    // Sets size on a directory row without touching updateTime, and returns the number of rows
    // changed. A globalId that names a file, matches nothing or is null changes nothing and
    // returns 0; for example a file row with globalId 'f1' keeps its size.
    @Override
    public int updateFolderSize(String globalId, long size) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateSizeStatement.acquire();
        // Size is parameter 1 because the SET clause comes before the WHERE clause in the
        // statement.
        _stmt.bindLong(1, size);
        if (globalId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, globalId);
        }
        this.db.beginTransaction();
        try {
            // A count of 0 here can mean either an unknown globalId or a file row, since both are
            // filtered out by the WHERE clause.
            int _result = _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction, then hands the statement back to its holder, whether or not
            // execution threw.
            this.db.endTransaction();
            this.updateSizeStatement.release(_stmt);
        }
    }

    // Returns only the directory rows listed directly under folderId; file rows are filtered out
    // by isDir = 1. There is no ORDER BY, so the order of the list is not fixed.
    @Override
    public List<DalneTiaFolderListData> getSubFolders(String folderId) {
        // A row stored with any isDir value other than 1 is not returned, even though the readers
        // map such a value to true.
        String _sql = "SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=? AND isDir = 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (folderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderId);
        }
        this.db.assertNotSuspendingTransaction();
        // The read runs in one transaction like the sorted listings.
        this.db.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
            try {
                int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
                int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
                int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
                int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
                int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
                int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
                int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                // Empty when the folder has no directory rows, or when folderId is null.
                List<DalneTiaFolderListData> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    String _tmpGlobalId;
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
                    }
                    String _tmpFolderId;
                    if (_cursor.isNull(_cursorIndexOfFolderId)) {
                        _tmpFolderId = null;
                    } else {
                        _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                    }
                    String _tmpFileName;
                    if (_cursor.isNull(_cursorIndexOfFileName)) {
                        _tmpFileName = null;
                    } else {
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                    }
                    long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    long _tmpMask = _cursor.getLong(_cursorIndexOfMask);
                    int _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                    long _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                    long _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    long _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                    String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    String _tmpFileId;
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _tmpFileId = null;
                    } else {
                        _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                    }
                    boolean _tmpIsDir;
                    int _tmp = _cursor.getInt(_cursorIndexOfIsDir);
                    // Always true for rows this query returns, since it only selects isDir = 1.
                    _tmpIsDir = _tmp != 0;
                    String _tmpFileExtension;
                    if (_cursor.isNull(_cursorIndexOfFileExtension)) {
                        _tmpFileExtension = null;
                    } else {
                        _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
                    }
                    DalneTiaFolderListData _item = new DalneTiaFolderListData(_tmpGlobalId, _tmpFolderId, _tmpFileName, _tmpSize, _tmpMask, _tmpFileType, _tmpCreateTime, _tmpUpdateTime, _tmpDeleteTime, _tmpMd5, _tmpFileId, _tmpIsDir, _tmpFileExtension);
                    Long _tmpRowId;
                    if (_cursor.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null;
                    } else {
                        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                    }
                    // Keeps `_id` so the returned directory rows can be passed back to the update
                    // adapter.
                    _item.setRowId(_tmpRowId);
                    _result.add(_item);
                }
                // Marked only after the last row is mapped.
                this.db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    // Directories first, each group ordered oldest updateTime first, the reverse of
    // getFoldersByUpdateTimeDesc within a group. Example: files with updateTime 20 and 10 come
    // back as 10, then 20, after all directories.
    @Override
    public List<DalneTiaFolderListData> getFoldersByUpdateTimeAsc(String folderId) {
        // Ties on updateTime have no defined order between them.
        String _sql = "SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=? ORDER BY isDir DESC, updateTime ASC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null folderId matches no row and yields an empty list.
        if (folderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderId);
        }
        this.db.assertNotSuspendingTransaction();
        // Same one-transaction read as the other listings.
        this.db.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
            try {
                int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
                int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
                int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
                int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
                int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
                int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
                int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                // Sized from the cursor's count so filling it never reallocates.
                List<DalneTiaFolderListData> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    String _tmpGlobalId;
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
                    }
                    String _tmpFolderId;
                    if (_cursor.isNull(_cursorIndexOfFolderId)) {
                        _tmpFolderId = null;
                    } else {
                        _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                    }
                    String _tmpFileName;
                    if (_cursor.isNull(_cursorIndexOfFileName)) {
                        _tmpFileName = null;
                    } else {
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                    }
                    long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    long _tmpMask = _cursor.getLong(_cursorIndexOfMask);
                    int _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                    long _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                    long _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    long _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                    String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    String _tmpFileId;
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _tmpFileId = null;
                    } else {
                        _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                    }
                    boolean _tmpIsDir;
                    int _tmp = _cursor.getInt(_cursorIndexOfIsDir);
                    // Non-zero reads as a directory.
                    _tmpIsDir = _tmp != 0;
                    String _tmpFileExtension;
                    if (_cursor.isNull(_cursorIndexOfFileExtension)) {
                        _tmpFileExtension = null;
                    } else {
                        _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
                    }
                    DalneTiaFolderListData _item = new DalneTiaFolderListData(_tmpGlobalId, _tmpFolderId, _tmpFileName, _tmpSize, _tmpMask, _tmpFileType, _tmpCreateTime, _tmpUpdateTime, _tmpDeleteTime, _tmpMd5, _tmpFileId, _tmpIsDir, _tmpFileExtension);
                    Long _tmpRowId;
                    if (_cursor.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null;
                    } else {
                        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                    }
                    // Keeps the row id with the entity for later updates by `_id`.
                    _item.setRowId(_tmpRowId);
                    _result.add(_item);
                }
                // Success is set only once all rows are mapped.
                this.db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    // Returns the entry with the given globalId, or null when no row matches, including when
    // globalId is null. If several rows share the globalId, only the first the cursor yields is
    // mapped, and without an ORDER BY which one that is is not fixed.
    @Override
    public DalneTiaFolderListData getFolderByGlobalId(String globalId) {
        // No ORDER BY, so with duplicate globalIds the row returned is whichever SQLite yields
        // first.
        String _sql = "SELECT * FROM cloud_belrafen_folder_list_data WHERE globalId=?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (globalId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, globalId);
        }
        this.db.assertNotSuspendingTransaction();
        // The lookup runs in a transaction like the list readers.
        this.db.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
            try {
                // Every column is looked up even though at most one row is read, and a missing
                // column throws.
                int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
                int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
                int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
                int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
                int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
                int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
                int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                // Starts as null so an empty cursor falls through to returning null.
                DalneTiaFolderListData _result = null;
                // moveToFirst reads at most one row; any further matching rows are ignored.
                if (_cursor.moveToFirst()) {
                    String _tmpGlobalId;
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
                    }
                    String _tmpFolderId;
                    if (_cursor.isNull(_cursorIndexOfFolderId)) {
                        _tmpFolderId = null;
                    } else {
                        _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                    }
                    String _tmpFileName;
                    if (_cursor.isNull(_cursorIndexOfFileName)) {
                        _tmpFileName = null;
                    } else {
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                    }
                    long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    long _tmpMask = _cursor.getLong(_cursorIndexOfMask);
                    int _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                    long _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                    long _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    long _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                    String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    String _tmpFileId;
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _tmpFileId = null;
                    } else {
                        _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                    }
                    boolean _tmpIsDir;
                    int _tmp = _cursor.getInt(_cursorIndexOfIsDir);
                    // Non-zero means directory, as in the list readers.
                    _tmpIsDir = _tmp != 0;
                    String _tmpFileExtension;
                    if (_cursor.isNull(_cursorIndexOfFileExtension)) {
                        _tmpFileExtension = null;
                    } else {
                        _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
                    }
                    _result = new DalneTiaFolderListData(_tmpGlobalId, _tmpFolderId, _tmpFileName, _tmpSize, _tmpMask, _tmpFileType, _tmpCreateTime, _tmpUpdateTime, _tmpDeleteTime, _tmpMd5, _tmpFileId, _tmpIsDir, _tmpFileExtension);
                    // Same NULL check for `_id` as in the list readers, written inline with boxing
                    // into a Long.
                    _result.setRowId(_cursor.isNull(_cursorIndexOfRowId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfRowId)));
                }
                // Marked successful even when no row was found, since an empty lookup is not an
                // error.
                this.db.setTransactionSuccessful();
                return _result;
            } finally {
                // Cursor and query are freed whether or not a row was found.
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    // Directories first, then smallest size first within each group. Example: directories of size
    // 4096 and 0 and a file of size 10 come back as 0, 4096, then 10.
    @Override
    public List<DalneTiaFolderListData> getFoldersBySizeAsc(String folderId) {
        // Rows with equal size have no defined order between them, as there is no further sort
        // key.
        String _sql = "SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=? ORDER BY isDir DESC, size ASC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null folderId matches nothing and gives an empty list.
        if (folderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderId);
        }
        this.db.assertNotSuspendingTransaction();
        // Same one-transaction read as the other listings.
        this.db.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
            try {
                int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
                int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
                int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
                int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
                int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
                int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
                int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                // Sized from the cursor's row count.
                List<DalneTiaFolderListData> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    String _tmpGlobalId;
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
                    }
                    String _tmpFolderId;
                    if (_cursor.isNull(_cursorIndexOfFolderId)) {
                        _tmpFolderId = null;
                    } else {
                        _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                    }
                    String _tmpFileName;
                    if (_cursor.isNull(_cursorIndexOfFileName)) {
                        _tmpFileName = null;
                    } else {
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                    }
                    long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    long _tmpMask = _cursor.getLong(_cursorIndexOfMask);
                    int _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                    long _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                    long _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    long _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                    String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    String _tmpFileId;
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _tmpFileId = null;
                    } else {
                        _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                    }
                    boolean _tmpIsDir;
                    // Non-zero reads as a directory.
                    int _tmp = _cursor.getInt(_cursorIndexOfIsDir);
                    _tmpIsDir = _tmp != 0;
                    String _tmpFileExtension;
                    if (_cursor.isNull(_cursorIndexOfFileExtension)) {
                        _tmpFileExtension = null;
                    } else {
                        _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
                    }
                    DalneTiaFolderListData _item = new DalneTiaFolderListData(_tmpGlobalId, _tmpFolderId, _tmpFileName, _tmpSize, _tmpMask, _tmpFileType, _tmpCreateTime, _tmpUpdateTime, _tmpDeleteTime, _tmpMd5, _tmpFileId, _tmpIsDir, _tmpFileExtension);
                    Long _tmpRowId;
                    if (_cursor.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null;
                    } else {
                        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                    }
                    // `_id` is attached after construction, as in every reader here.
                    _item.setRowId(_tmpRowId);
                    _result.add(_item);
                }
                // Reached only after every row mapped without an exception.
                this.db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    // Mirror of getFoldersBySizeAsc with the largest size first in each group; directory sizes are
    // whatever value was last written to the row, so the order follows those stored values.
    @Override
    public List<DalneTiaFolderListData> getFoldersBySizeDesc(String folderId) {
        // Only the direction of the size key differs from getFoldersBySizeAsc; directories still
        // come first.
        String _sql = "SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=? ORDER BY isDir DESC, size DESC";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null folderId matches nothing and gives an empty list.
        if (folderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderId);
        }
        this.db.assertNotSuspendingTransaction();
        // Same one-transaction read as the other listings.
        this.db.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
            try {
                int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalId");
                int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
                int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
                int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
                int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
                int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
                int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "fileExtension");
                int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                // Sized from the cursor's row count, so an empty folder gives an empty list.
                List<DalneTiaFolderListData> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    String _tmpGlobalId;
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
                    }
                    String _tmpFolderId;
                    if (_cursor.isNull(_cursorIndexOfFolderId)) {
                        _tmpFolderId = null;
                    } else {
                        _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                    }
                    String _tmpFileName;
                    if (_cursor.isNull(_cursorIndexOfFileName)) {
                        _tmpFileName = null;
                    } else {
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                    }
                    long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    long _tmpMask = _cursor.getLong(_cursorIndexOfMask);
                    int _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                    long _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                    long _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    long _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                    String _tmpMd5;
                    if (_cursor.isNull(_cursorIndexOfMd5)) {
                        _tmpMd5 = null;
                    } else {
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                    }
                    String _tmpFileId;
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _tmpFileId = null;
                    } else {
                        _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                    }
                    boolean _tmpIsDir;
                    int _tmp = _cursor.getInt(_cursorIndexOfIsDir);
                    // Non-zero reads as a directory.
                    _tmpIsDir = _tmp != 0;
                    String _tmpFileExtension;
                    if (_cursor.isNull(_cursorIndexOfFileExtension)) {
                        _tmpFileExtension = null;
                    } else {
                        _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
                    }
                    DalneTiaFolderListData _item = new DalneTiaFolderListData(_tmpGlobalId, _tmpFolderId, _tmpFileName, _tmpSize, _tmpMask, _tmpFileType, _tmpCreateTime, _tmpUpdateTime, _tmpDeleteTime, _tmpMd5, _tmpFileId, _tmpIsDir, _tmpFileExtension);
                    Long _tmpRowId;
                    if (_cursor.isNull(_cursorIndexOfRowId)) {
                        _tmpRowId = null;
                    } else {
                        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                    }
                    // Keeps the row id so the entity can be written back by `_id`.
                    _item.setRowId(_tmpRowId);
                    _result.add(_item);
                }
                // Success is marked only once the loop completes.
                this.db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    // Returns an empty list because every column maps to a String, a number or a flag stored as an
    // integer, so this table needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
