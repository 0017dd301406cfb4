/*
 * Keeps download records in the SQLite table sync_download_info and reads them back, using Room's
 * runtime classes on one shared RoomDatabase. The constructor compiles four reusable statements
 * (insert, delete by id, update by id, delete everything), and the list-based methods hand
 * entities to them. Every public method first asserts it is not inside a suspending transaction,
 * then wraps its work in a transaction that is marked successful only after the work completes and
 * is ended in a finally block. Query methods map each cursor row field by field into a new
 * SyncDownloadInfo. One SyncDownloadCodeConverter turns the sync download code into text on write
 * and back on read.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.converter.SyncDownloadCodeConverter;

import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements SyncDownloadInfoDao over a single table; it holds no row data of its own, only
 * prepared statements, so every call goes to the database.
 */
public final class SyncDownloadDaoImpl implements SyncDownloadInfoDao {
    /**
     * Database that every adapter, shared statement and query in this class is bound to;
     * transactions begin and end on it.
     */
    private final RoomDatabase __db;

    /**
     * Binds all seventeen columns of an entity to an INSERT OR REPLACE statement;
     * insertDownloadInfos runs it once per list element.
     */
    private final EntityInsertionAdapter<SyncDownloadInfo> __insertionAdapterOfSyncDownloadInfo;

    /**
     * Binds only the id of an entity to a DELETE by primary key, so every other field of the
     * passed object is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<SyncDownloadInfo> __deletionAdapterOfSyncDownloadInfo;

    /**
     * Binds all seventeen column values plus the id a second time for the WHERE clause;
     * updateDownloadInfos drives it.
     */
    private final EntityDeletionOrUpdateAdapter<SyncDownloadInfo> __updateAdapterOfSyncDownloadInfo;

    /**
     * Compiled once and reused by deleteAll through acquire and release, so repeated calls do not
     * rebuild the DELETE statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * The same converter instance serves both directions: toDbString when binding writes and
     * toSyncDownloadCode when reading rows, so stored text must be something the reverse call
     * understands.
     */
    private final SyncDownloadCodeConverter __syncDownloadCodeConverter = new SyncDownloadCodeConverter();

    public SyncDownloadDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSyncDownloadInfo = new EntityInsertionAdapter<SyncDownloadInfo>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                    SyncDownloadInfo value) {
                // Bound as the first parameter, which the query wraps in nullif(?, 0), so an
                // entity whose id is 0 reaches the table as NULL rather than as the value 0.
                statement.bindLong(1, value.getId());
                // On Android, bindString rejects a null argument, so each nullable text field is
                // checked and sent through bindNull instead; the matching read path uses isNull to
                // restore the null.
                if (value.getFileKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFileKey());
                }
                if (value.getGlobalId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getGlobalId());
                }
                if (value.getFilePath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getFilePath());
                }
                if (value.getFileName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFileName());
                }
                // Numeric fields are bound with no null branch; the parameter indexes here must
                // stay in the same order as the column list in createQuery.
                statement.bindLong(6, value.getFileMediaType());
                statement.bindLong(7, value.getFileSize());
                statement.bindLong(8, value.getFileModifyTime());
                if (value.getFileMD5() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getFileMD5());
                }
                if (value.getFileId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getFileId());
                }
                if (value.getFileExtension() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getFileExtension());
                }
                if (value.getContainerAlias() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getContainerAlias());
                }
                statement.bindLong(13, value.getTransferStatus());
                // Progress is stored as a floating-point value and read back with getDouble, so
                // fractional values survive the round trip.
                statement.bindDouble(14, value.getTransferProgress());
                statement.bindLong(15, value.getCreateTime());
                statement.bindLong(16, value.getUpdateTime());
                // The code object is turned into text before binding; if the converter yields
                // null, the column is written as NULL.
                final String _tmp = __syncDownloadCodeConverter.toDbString(value.getSyncDownloadCode());
                if (_tmp == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, _tmp);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a row that breaks a uniqueness rule, such as an existing id, is
                // removed and the new row takes its place instead of the insert failing; the
                // seventeen question marks map to bind indexes one to seventeen.
                return "INSERT OR REPLACE INTO `sync_download_info` (`id`,`file_key`,`global_id`,`file_path`,`file_name`,`file_media_type`,`file_size`,`file_modify_time`,`file_md5`,`file_id`,`file_extension`,`container_alias`,`transfer_status`,`transfer_progress`,`create_time`,`update_time`,`sync_download_code`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfSyncDownloadInfo = new EntityDeletionOrUpdateAdapter<SyncDownloadInfo>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                    SyncDownloadInfo value) {
                // Only the primary key matters for this statement; an entity with an id not
                // present in the table deletes nothing and counts zero.
                statement.bindLong(1, value.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `sync_download_info` WHERE `id` = ?";
            }
        };
        // Same binding sequence as the insertion adapter for the first seventeen parameters,
        // followed by an eighteenth for the WHERE clause.
        this.__updateAdapterOfSyncDownloadInfo = new EntityDeletionOrUpdateAdapter<SyncDownloadInfo>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement,
                    SyncDownloadInfo value) {
                // The id is written into the SET list as well, but since the same value also
                // selects the row, the stored id does not change.
                statement.bindLong(1, value.getId());
                if (value.getFileKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFileKey());
                }
                if (value.getGlobalId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getGlobalId());
                }
                if (value.getFilePath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getFilePath());
                }
                if (value.getFileName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFileName());
                }
                statement.bindLong(6, value.getFileMediaType());
                statement.bindLong(7, value.getFileSize());
                statement.bindLong(8, value.getFileModifyTime());
                if (value.getFileMD5() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getFileMD5());
                }
                if (value.getFileId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getFileId());
                }
                if (value.getFileExtension() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getFileExtension());
                }
                if (value.getContainerAlias() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getContainerAlias());
                }
                statement.bindLong(13, value.getTransferStatus());
                statement.bindDouble(14, value.getTransferProgress());
                statement.bindLong(15, value.getCreateTime());
                statement.bindLong(16, value.getUpdateTime());
                final String _tmp = __syncDownloadCodeConverter.toDbString(value.getSyncDownloadCode());
                if (_tmp == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, _tmp);
                }
                // Eighteenth parameter selects the row to change; it must come after all SET
                // values because SQLite numbers parameters left to right.
                statement.bindLong(18, value.getId());
            }

            @Override
            public String createQuery() {
                // UPDATE OR REPLACE means that if the new values clash with a uniqueness rule on
                // another row, that other row is deleted so the update can proceed.
                return "UPDATE OR REPLACE `sync_download_info` SET `id` = ?,`file_key` = ?,`global_id` = ?,`file_path` = ?,`file_name` = ?,`file_media_type` = ?,`file_size` = ?,`file_modify_time` = ?,`file_md5` = ?,`file_id` = ?,`file_extension` = ?,`container_alias` = ?,`transfer_status` = ?,`transfer_progress` = ?,`create_time` = ?,`update_time` = ?,`sync_download_code` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause and no parameters, so it empties the whole table in one
                // statement.
                final String _query = "DELETE FROM sync_download_info";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list because the only converter this class needs is created directly in a
     * field rather than supplied from outside.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<SyncDownloadInfo> getAllDownloadInfos() {
        // Full table scan with no ORDER BY, so the order of the returned list is whatever order
        // SQLite yields.
        final String _sql = "SELECT * FROM sync_download_info";
        // Zero bind arguments; the pooled query object is handed back by release in the inner
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Throws when called from inside a suspending transaction, where a blocking transaction
        // here could not run correctly.
        __db.assertNotSuspendingTransaction();
        // The read runs inside a transaction so the whole row set is taken in one database
        // transaction; an exception before setTransactionSuccessful ends it unmarked.
        __db.beginTransaction();
        try {
            // false asks for the live cursor rather than a copied one, and null means the query
            // cannot be cancelled by a signal.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // Column positions are looked up once by name before the loop;
                // getColumnIndexOrThrow throws if the table lacks a column, so a schema that
                // drifts from these names fails here instead of returning wrong fields.
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
                final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_id");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
                final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_media_type");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfFileModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_modify_time");
                final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
                final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
                final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
                final int _cursorIndexOfContainerAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "container_alias");
                final int _cursorIndexOfTransferStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_status");
                final int _cursorIndexOfTransferProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_progress");
                final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                final int _cursorIndexOfSyncDownloadCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_download_code");
                // Capacity is preset to the row count so the list does not grow while filling.
                final List<SyncDownloadInfo> _result = new ArrayList<SyncDownloadInfo>(_cursor.getCount());
                // The cursor starts before the first row, so each moveToNext lands on the next
                // row; an empty table yields an empty list, never null.
                while (_cursor.moveToNext()) {
                    final SyncDownloadInfo _item;
                    _item = new SyncDownloadInfo();
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item.setId(_tmpId);
                    final String _tmpFileKey;
                    // isNull is checked first so a NULL text column becomes a Java null instead of
                    // being read as a string.
                    if (_cursor.isNull(_cursorIndexOfFileKey)) {
                        _tmpFileKey = null;
                    } else {
                        _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
                    }
                    _item.setFileKey(_tmpFileKey);
                    final String _tmpGlobalId;
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
                    }
                    _item.setGlobalId(_tmpGlobalId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item.setFilePath(_tmpFilePath);
                    final String _tmpFileName;
                    if (_cursor.isNull(_cursorIndexOfFileName)) {
                        _tmpFileName = null;
                    } else {
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                    }
                    _item.setFileName(_tmpFileName);
                    final int _tmpFileMediaType;
                    _tmpFileMediaType = _cursor.getInt(_cursorIndexOfFileMediaType);
                    _item.setFileMediaType(_tmpFileMediaType);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item.setFileSize(_tmpFileSize);
                    final long _tmpFileModifyTime;
                    _tmpFileModifyTime = _cursor.getLong(_cursorIndexOfFileModifyTime);
                    _item.setFileModifyTime(_tmpFileModifyTime);
                    final String _tmpFileMD5;
                    if (_cursor.isNull(_cursorIndexOfFileMD5)) {
                        _tmpFileMD5 = null;
                    } else {
                        _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
                    }
                    _item.setFileMD5(_tmpFileMD5);
                    final String _tmpFileId;
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _tmpFileId = null;
                    } else {
                        _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                    }
                    _item.setFileId(_tmpFileId);
                    final String _tmpFileExtension;
                    if (_cursor.isNull(_cursorIndexOfFileExtension)) {
                        _tmpFileExtension = null;
                    } else {
                        _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
                    }
                    _item.setFileExtension(_tmpFileExtension);
                    final String _tmpContainerAlias;
                    if (_cursor.isNull(_cursorIndexOfContainerAlias)) {
                        _tmpContainerAlias = null;
                    } else {
                        _tmpContainerAlias = _cursor.getString(_cursorIndexOfContainerAlias);
                    }
                    _item.setContainerAlias(_tmpContainerAlias);
                    final int _tmpTransferStatus;
                    _tmpTransferStatus = _cursor.getInt(_cursorIndexOfTransferStatus);
                    _item.setTransferStatus(_tmpTransferStatus);
                    final double _tmpTransferProgress;
                    _tmpTransferProgress = _cursor.getDouble(_cursorIndexOfTransferProgress);
                    _item.setTransferProgress(_tmpTransferProgress);
                    final long _tmpCreateTime;
                    _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                    _item.setCreateTime(_tmpCreateTime);
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    _item.setUpdateTime(_tmpUpdateTime);
                    final String _tmpSyncDownloadCode;
                    if (_cursor.isNull(_cursorIndexOfSyncDownloadCode)) {
                        _tmpSyncDownloadCode = null;
                    } else {
                        _tmpSyncDownloadCode = _cursor.getString(_cursorIndexOfSyncDownloadCode);
                    }
                    // The raw text, or null, is passed to the converter, and its result is what
                    // the entity holds; the write path used toDbString to produce this text.
                    _item.setSyncDownloadCode(__syncDownloadCodeConverter.toSyncDownloadCode(_tmpSyncDownloadCode));
                    _result.add(_item);
                }
                // Success is marked only after every row has been mapped, so a failure partway
                // through mapping skips it.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // Cursor and pooled query are released on every path, before the outer finally
                // ends the transaction.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertDownloadInfos(List<SyncDownloadInfo> downloadInfoList) {
        // Same transaction pattern as the queries: assert, begin, mark success, end in finally.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns one row id per element, in list order; because all inserts share this
            // transaction, an exception on any element means the transaction is never marked
            // successful and none of the rows are committed.
            List<Long> _result = __insertionAdapterOfSyncDownloadInfo.insertAndReturnIdsList(downloadInfoList);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<SyncDownloadInfo> getDownloadInfosByTransferStatus(List<Integer> status) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Builds the IN list at call time because its length depends on the argument; for status
        // [1, 3] the text becomes "... IN (?,?)" with two bind slots.
        _stringBuilder.append("SELECT * FROM sync_download_info WHERE transfer_status IN (");
        final int _inputSize = status.size();
        // With an empty list the clause becomes IN (), which SQLite accepts and which matches no
        // row, so the result is an empty list.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // There are no fixed parameters besides the list, so the argument count is just the list
        // size.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite parameters are numbered from one, so binding starts at index one and advances
        // once per element.
        int _argIndex = 1;
        for (Integer _item : status) {
            // A null element is bound as NULL; in SQL a comparison with NULL is never true, so
            // that entry matches no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Binding happens before the transaction begins; only the cursor work runs inside it.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
                final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_id");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
                final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_media_type");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfFileModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_modify_time");
                final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
                final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
                final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
                final int _cursorIndexOfContainerAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "container_alias");
                final int _cursorIndexOfTransferStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_status");
                final int _cursorIndexOfTransferProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_progress");
                final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                final int _cursorIndexOfSyncDownloadCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_download_code");
                final List<SyncDownloadInfo> _result = new ArrayList<SyncDownloadInfo>(_cursor.getCount());
                // Row mapping is the same column-by-column copy as in getAllDownloadInfos, so a
                // column added to the table needs the same change in every query method.
                while (_cursor.moveToNext()) {
                    final SyncDownloadInfo _item_1;
                    _item_1 = new SyncDownloadInfo();
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item_1.setId(_tmpId);
                    final String _tmpFileKey;
                    if (_cursor.isNull(_cursorIndexOfFileKey)) {
                        _tmpFileKey = null;
                    } else {
                        _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
                    }
                    _item_1.setFileKey(_tmpFileKey);
                    final String _tmpGlobalId;
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
                    }
                    _item_1.setGlobalId(_tmpGlobalId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item_1.setFilePath(_tmpFilePath);
                    final String _tmpFileName;
                    if (_cursor.isNull(_cursorIndexOfFileName)) {
                        _tmpFileName = null;
                    } else {
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                    }
                    _item_1.setFileName(_tmpFileName);
                    final int _tmpFileMediaType;
                    _tmpFileMediaType = _cursor.getInt(_cursorIndexOfFileMediaType);
                    _item_1.setFileMediaType(_tmpFileMediaType);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item_1.setFileSize(_tmpFileSize);
                    final long _tmpFileModifyTime;
                    _tmpFileModifyTime = _cursor.getLong(_cursorIndexOfFileModifyTime);
                    _item_1.setFileModifyTime(_tmpFileModifyTime);
                    final String _tmpFileMD5;
                    if (_cursor.isNull(_cursorIndexOfFileMD5)) {
                        _tmpFileMD5 = null;
                    } else {
                        _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
                    }
                    _item_1.setFileMD5(_tmpFileMD5);
                    final String _tmpFileId;
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _tmpFileId = null;
                    } else {
                        _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                    }
                    _item_1.setFileId(_tmpFileId);
                    final String _tmpFileExtension;
                    if (_cursor.isNull(_cursorIndexOfFileExtension)) {
                        _tmpFileExtension = null;
                    } else {
                        _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
                    }
                    _item_1.setFileExtension(_tmpFileExtension);
                    final String _tmpContainerAlias;
                    if (_cursor.isNull(_cursorIndexOfContainerAlias)) {
                        _tmpContainerAlias = null;
                    } else {
                        _tmpContainerAlias = _cursor.getString(_cursorIndexOfContainerAlias);
                    }
                    _item_1.setContainerAlias(_tmpContainerAlias);
                    final int _tmpTransferStatus;
                    _tmpTransferStatus = _cursor.getInt(_cursorIndexOfTransferStatus);
                    _item_1.setTransferStatus(_tmpTransferStatus);
                    final double _tmpTransferProgress;
                    _tmpTransferProgress = _cursor.getDouble(_cursorIndexOfTransferProgress);
                    _item_1.setTransferProgress(_tmpTransferProgress);
                    final long _tmpCreateTime;
                    _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                    _item_1.setCreateTime(_tmpCreateTime);
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    _item_1.setUpdateTime(_tmpUpdateTime);
                    final String _tmpSyncDownloadCode;
                    if (_cursor.isNull(_cursorIndexOfSyncDownloadCode)) {
                        _tmpSyncDownloadCode = null;
                    } else {
                        _tmpSyncDownloadCode = _cursor.getString(_cursorIndexOfSyncDownloadCode);
                    }
                    _item_1.setSyncDownloadCode(__syncDownloadCodeConverter.toSyncDownloadCode(_tmpSyncDownloadCode));
                    _result.add(_item_1);
                }
                // Marked successful only after the loop, as in the other read methods.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteDownloadInfos(List<SyncDownloadInfo> infoList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Starts at zero and receives the sum that handleMultiple returns for the list.
            int _total = 0;
            // handleMultiple runs the delete once per entity and adds up rows affected; deleting
            // three entities where one id is absent returns 2.
            _total += __deletionAdapterOfSyncDownloadInfo.handleMultiple(infoList);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released after it ends, so
        // it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Returns the number of deleted rows, but deleteAll discards it and reports nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public int countByTransferStatus(List<Integer> status) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Counts rather than loading rows; the IN list is built the same way as in
        // getDownloadInfosByTransferStatus.
        _stringBuilder.append("SELECT count(*) FROM sync_download_info WHERE transfer_status IN (");
        final int _inputSize = status.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : status) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _result;
                // count(*) always produces exactly one row, so the zero fallback only applies if
                // the cursor comes back empty for another reason.
                if (_cursor.moveToFirst()) {
                    // The only selected column is at index zero.
                    _result = _cursor.getInt(0);
                } else {
                    _result = 0;
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateDownloadInfos(List<SyncDownloadInfo> infoList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // Rows affected are summed across the list; an entity whose id is not in the table
            // adds zero, so two matching ids out of three give 2.
            _total += __updateAdapterOfSyncDownloadInfo.handleMultiple(infoList);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<SyncDownloadInfo> getDownloadInfosByFileKey(List<String> keys) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Selects by file key; the IN list is sized from the keys argument and an empty list
        // matches no row.
        _stringBuilder.append("SELECT * FROM sync_download_info WHERE file_key IN (");
        final int _inputSize = keys.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : keys) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                // Keys are bound as text, and a null key is bound as NULL, which matches no row.
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "file_key");
                final int _cursorIndexOfGlobalId = CursorUtil.getColumnIndexOrThrow(_cursor, "global_id");
                final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
                final int _cursorIndexOfFileMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_media_type");
                final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                final int _cursorIndexOfFileModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "file_modify_time");
                final int _cursorIndexOfFileMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
                final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
                final int _cursorIndexOfFileExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "file_extension");
                final int _cursorIndexOfContainerAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "container_alias");
                final int _cursorIndexOfTransferStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_status");
                final int _cursorIndexOfTransferProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_progress");
                final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
                final int _cursorIndexOfSyncDownloadCode = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_download_code");
                final List<SyncDownloadInfo> _result = new ArrayList<SyncDownloadInfo>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final SyncDownloadInfo _item_1;
                    _item_1 = new SyncDownloadInfo();
                    final long _tmpId;
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                    _item_1.setId(_tmpId);
                    final String _tmpFileKey;
                    if (_cursor.isNull(_cursorIndexOfFileKey)) {
                        _tmpFileKey = null;
                    } else {
                        _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
                    }
                    _item_1.setFileKey(_tmpFileKey);
                    final String _tmpGlobalId;
                    if (_cursor.isNull(_cursorIndexOfGlobalId)) {
                        _tmpGlobalId = null;
                    } else {
                        _tmpGlobalId = _cursor.getString(_cursorIndexOfGlobalId);
                    }
                    _item_1.setGlobalId(_tmpGlobalId);
                    final String _tmpFilePath;
                    if (_cursor.isNull(_cursorIndexOfFilePath)) {
                        _tmpFilePath = null;
                    } else {
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                    }
                    _item_1.setFilePath(_tmpFilePath);
                    final String _tmpFileName;
                    if (_cursor.isNull(_cursorIndexOfFileName)) {
                        _tmpFileName = null;
                    } else {
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                    }
                    _item_1.setFileName(_tmpFileName);
                    final int _tmpFileMediaType;
                    _tmpFileMediaType = _cursor.getInt(_cursorIndexOfFileMediaType);
                    _item_1.setFileMediaType(_tmpFileMediaType);
                    final long _tmpFileSize;
                    _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                    _item_1.setFileSize(_tmpFileSize);
                    final long _tmpFileModifyTime;
                    _tmpFileModifyTime = _cursor.getLong(_cursorIndexOfFileModifyTime);
                    _item_1.setFileModifyTime(_tmpFileModifyTime);
                    final String _tmpFileMD5;
                    if (_cursor.isNull(_cursorIndexOfFileMD5)) {
                        _tmpFileMD5 = null;
                    } else {
                        _tmpFileMD5 = _cursor.getString(_cursorIndexOfFileMD5);
                    }
                    _item_1.setFileMD5(_tmpFileMD5);
                    final String _tmpFileId;
                    if (_cursor.isNull(_cursorIndexOfFileId)) {
                        _tmpFileId = null;
                    } else {
                        _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                    }
                    _item_1.setFileId(_tmpFileId);
                    final String _tmpFileExtension;
                    if (_cursor.isNull(_cursorIndexOfFileExtension)) {
                        _tmpFileExtension = null;
                    } else {
                        _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
                    }
                    _item_1.setFileExtension(_tmpFileExtension);
                    final String _tmpContainerAlias;
                    if (_cursor.isNull(_cursorIndexOfContainerAlias)) {
                        _tmpContainerAlias = null;
                    } else {
                        _tmpContainerAlias = _cursor.getString(_cursorIndexOfContainerAlias);
                    }
                    _item_1.setContainerAlias(_tmpContainerAlias);
                    final int _tmpTransferStatus;
                    _tmpTransferStatus = _cursor.getInt(_cursorIndexOfTransferStatus);
                    _item_1.setTransferStatus(_tmpTransferStatus);
                    final double _tmpTransferProgress;
                    _tmpTransferProgress = _cursor.getDouble(_cursorIndexOfTransferProgress);
                    _item_1.setTransferProgress(_tmpTransferProgress);
                    final long _tmpCreateTime;
                    _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                    _item_1.setCreateTime(_tmpCreateTime);
                    final long _tmpUpdateTime;
                    _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    _item_1.setUpdateTime(_tmpUpdateTime);
                    final String _tmpSyncDownloadCode;
                    if (_cursor.isNull(_cursorIndexOfSyncDownloadCode)) {
                        _tmpSyncDownloadCode = null;
                    } else {
                        _tmpSyncDownloadCode = _cursor.getString(_cursorIndexOfSyncDownloadCode);
                    }
                    _item_1.setSyncDownloadCode(__syncDownloadCodeConverter.toSyncDownloadCode(_tmpSyncDownloadCode));
                    _result.add(_item_1);
                }
                // As in the other reads, success is marked only once all rows are mapped.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long sumFileSizeByTransferStatus(List<Integer> status) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // SUM over zero matching rows gives NULL, so COALESCE turns that into 0; if no row has
        // status 2, asking for [2] returns 0 instead of NULL.
        _stringBuilder.append("SELECT COALESCE(SUM(file_size), 0) FROM sync_download_info WHERE transfer_status IN (");
        final int _inputSize = status.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : status) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final long _result;
                // The aggregate always returns one row; the fallback of zero covers an empty
                // cursor.
                if (_cursor.moveToFirst()) {
                    // Read as a long so large file-size totals are not narrowed to int.
                    _result = _cursor.getLong(0);
                } else {
                    _result = 0;
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }
}
