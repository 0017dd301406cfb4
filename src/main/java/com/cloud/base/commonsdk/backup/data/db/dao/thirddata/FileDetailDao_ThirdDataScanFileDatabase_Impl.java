/*
 * Stores and queries rows of the file_detail table, one row per scanned file, and maps each row to
 * and from a FileDetailBean through Room. Whole-bean writes go through two entity adapters, an
 * insert-or-replace and an update keyed on id, while bulk deletes and flag or status changes use
 * four shared fixed statements. Reads build a pooled query, walk its cursor and fill one new bean
 * per row. Every public method first asserts it is not inside a suspending transaction, then wraps
 * its single statement in its own transaction, which is marked successful only after the work has
 * finished. Every read except getMaxIdFileByFileKey returns only rows with status 0, while
 * updateStatusByGroupId can give a group another status and a delete_time that deleteExpiredRecord
 * later purges when that status is 1.
 */
package com.cloud.base.commonsdk.backup.data.db.dao.thirddata;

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

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements FileDetailDao over one RoomDatabase. The adapters and shared statements live as long
 * as the instance, so reusing one instance lets repeated calls reuse the same compiled statements
 * instead of recompiling the SQL each time.
 */
public final class FileDetailDao_ThirdDataScanFileDatabase_Impl implements FileDetailDao {
    /**
     * Database every method runs against and opens its transactions on; the adapters and shared
     * statements below compile their SQL against it as well.
     */
    private final RoomDatabase db;
    /**
     * Writes whole beans with INSERT OR REPLACE; used only by insert, which hands it the full list
     * inside one transaction.
     */
    private final EntityInsertionAdapter<FileDetailBean> insertionAdapter;
    /**
     * Writes whole beans back onto the row with the same id using UPDATE OR REPLACE; used only by
     * update.
     */
    private final EntityDeletionOrUpdateAdapter<FileDetailBean> updateAdapter;
    /**
     * Empties the whole table; it takes no arguments, so deleteAll can run it without binding
     * anything.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * Purges rows with status 1 whose delete_time is at or before a bound cutoff;
     * deleteExpiredRecord binds that cutoff as its only argument.
     */
    private final SharedSQLiteStatement deleteExpiredRecordStatement;
    /**
     * Clears is_local_file_exist on every status 0 row; resetLocalFileExist runs it without
     * arguments.
     */
    private final SharedSQLiteStatement resetLocalFileExistStatement;
    /**
     * Sets status and delete_time for every row of one group_id; updateStatusByGroupId binds all
     * three values.
     */
    private final SharedSQLiteStatement updateStatusByGroupIdStatement;

    /**
     * Only builds the adapters and statement holders. The SQL of the shared statements is compiled
     * when they are first acquired and then reused, so constructing this object does no database
     * work and does not need an open transaction.
     */
    public FileDetailDao_ThirdDataScanFileDatabase_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapter = new EntityInsertionAdapter<FileDetailBean>(database) {
            @Override
            public String createQuery() {
                // Column list and placeholders run in the same order as the bind indexes 1 to 23
                // below, so adding a column means updating both together. nullif(?, 0) turns an id
                // of 0 into NULL, which lets SQLite assign a fresh row id when id is the integer
                // primary key. For example, a new bean with id 0 is stored under the next free id,
                // while a bean with id 42 keeps 42. OR REPLACE means that a row clashing on a
                // unique constraint, such as the same id, is deleted and replaced rather than
                // causing a failure.
                return "INSERT OR REPLACE INTO `file_detail` (`id`,`user_id`,`group_id`,`file_key`,`file_path`,`file_modify_time`,`file_size`,`root_path`,`create_time`,`delete_time`,`status`,`is_local_file_exist`,`attachments`,`data_1`,`data_2`,`data_3`,`data_4`,`data_5`,`data_6`,`data_7`,`data_8`,`data_9`,`data_10`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Copies one bean onto the compiled INSERT. Each nullable String field goes through
            // bindNull when it is null, because bindString on an Android SQLite program rejects a
            // null value. The primitive long, int and boolean fields always have a value and are
            // bound directly.
            @Override
            public void bind(SupportSQLiteStatement statement, FileDetailBean value) {
                // The id is always bound, even when it is 0; the nullif in the SQL decides whether
                // it becomes NULL.
                statement.bindLong(1, value.getId());
                if (value.getUserId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getUserId());
                }
                if (value.getGroupId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getGroupId());
                }
                if (value.getFileKey() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getFileKey());
                }
                if (value.getFilePath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFilePath());
                }
                // Modification time and size are primitives, so a bean that was never filled in
                // stores 0 for them rather than NULL.
                statement.bindLong(6, value.getFileModifyTime());
                statement.bindLong(7, value.getFileSize());
                if (value.getRootPath() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getRootPath());
                }
                // Creation and deletion times are stored as given; delete_time is the value that
                // deleteExpiredRecord later compares against its cutoff.
                statement.bindLong(9, value.getCreateTime());
                statement.bindLong(10, value.getDeleteTime());
                // status is stored as a plain integer. The queries in this class only test it
                // against 0 and 1, so other values are kept but are never returned by the
                // status-filtered reads.
                statement.bindLong(11, value.getStatus());
                // The flag is stored as 1 or 0. Reads turn it back into a boolean with != 0, and
                // the queries test it with = 0 or != 0, so the two forms always agree.
                statement.bindLong(12, value.isLocalFileExist() ? 1L : 0L);
                if (value.getAttachments() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getAttachments());
                }
                if (value.getData1() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getData1());
                }
                if (value.getData2() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getData2());
                }
                if (value.getData3() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getData3());
                }
                if (value.getData4() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getData4());
                }
                if (value.getData5() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getData5());
                }
                if (value.getData6() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getData6());
                }
                if (value.getData7() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getData7());
                }
                if (value.getData8() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.getData8());
                }
                if (value.getData9() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getData9());
                }
                if (value.getData10() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getData10());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FileDetailBean>(database) {
            @Override
            public String createQuery() {
                // Sets all 23 columns, including id itself, and then matches on id through a 24th
                // placeholder. OR REPLACE means that if the new values clash with a unique
                // constraint on another row, that other row is deleted so this update can proceed.
                // A bean whose id matches no row changes nothing and adds 0 to the count that
                // update returns.
                return "UPDATE OR REPLACE `file_detail` SET `id` = ?,`user_id` = ?,`group_id` = ?,`file_key` = ?,`file_path` = ?,`file_modify_time` = ?,`file_size` = ?,`root_path` = ?,`create_time` = ?,`delete_time` = ?,`status` = ?,`is_local_file_exist` = ?,`attachments` = ?,`data_1` = ?,`data_2` = ?,`data_3` = ?,`data_4` = ?,`data_5` = ?,`data_6` = ?,`data_7` = ?,`data_8` = ?,`data_9` = ?,`data_10` = ? WHERE `id` = ?";
            }

            // Binds positions 1 to 23 exactly as the insert adapter does, then position 24, so the
            // SET values and the WHERE key come from the same bean.
            @Override
            public void bind(SupportSQLiteStatement statement, FileDetailBean value) {
                // Position 1 rewrites the id column with the bean's own id. Because position 24
                // binds the same value, the id column does not actually change.
                statement.bindLong(1, value.getId());
                if (value.getUserId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getUserId());
                }
                if (value.getGroupId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getGroupId());
                }
                if (value.getFileKey() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getFileKey());
                }
                if (value.getFilePath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFilePath());
                }
                statement.bindLong(6, value.getFileModifyTime());
                statement.bindLong(7, value.getFileSize());
                if (value.getRootPath() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getRootPath());
                }
                statement.bindLong(9, value.getCreateTime());
                statement.bindLong(10, value.getDeleteTime());
                statement.bindLong(11, value.getStatus());
                statement.bindLong(12, value.isLocalFileExist() ? 1L : 0L);
                if (value.getAttachments() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getAttachments());
                }
                if (value.getData1() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getData1());
                }
                if (value.getData2() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getData2());
                }
                if (value.getData3() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getData3());
                }
                if (value.getData4() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getData4());
                }
                if (value.getData5() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getData5());
                }
                if (value.getData6() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getData6());
                }
                if (value.getData7() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getData7());
                }
                if (value.getData8() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.getData8());
                }
                if (value.getData9() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getData9());
                }
                if (value.getData10() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getData10());
                }
                // The WHERE key. A bean whose id is 0 or not yet in the table matches nothing, so
                // update leaves that bean unsaved instead of inserting it.
                statement.bindLong(24, value.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every row goes, whatever its status or group.
                return "DELETE FROM file_detail";
            }
        };
        this.deleteExpiredRecordStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Only status 1 rows are candidates, and the comparison includes the boundary. For
                // example, with delete_time 1000, a cutoff of 1000 deletes the row and 999 keeps
                // it. A status 0 row is never deleted here, whatever its delete_time.
                return "DELETE FROM file_detail WHERE status = 1 AND delete_time <= (?)";
            }
        };
        this.resetLocalFileExistStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Only status 0 rows are touched; rows with any other status keep their flag as it
                // is.
                return "UPDATE file_detail SET is_local_file_exist = 0 WHERE status = 0";
            }
        };
        this.updateStatusByGroupIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The WHERE uses = on group_id, so rows whose group_id is NULL can never be
                // matched, even when NULL is bound.
                return "UPDATE file_detail SET status = (?), delete_time = (?) WHERE group_id = (?)";
            }
        };
    }

    /**
     * Inserts or replaces every bean in the list inside one transaction and returns the row id of
     * each, in list order. If any insert throws, setTransactionSuccessful is skipped and
     * endTransaction rolls back all the rows in the batch.
     */
    @Override
    public Long[] insert(List<FileDetailBean> beans) {
        // Room check that fails fast when this blocking call is made from inside a suspending
        // transaction, where beginning a nested blocking transaction here could deadlock.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Runs the adapter once per bean on the same compiled statement and boxes each
            // returned row id into the array. For example, two new beans with id 0 might come back
            // as {5, 6}.
            Long[] insertAndReturnIdsArrayBox = this.insertionAdapter.insertAndReturnIdsArrayBox(beans);
            // Must come after all inserts and before endTransaction. Without it, endTransaction in
            // the finally block would roll the whole batch back.
            this.db.setTransactionSuccessful();
            return insertAndReturnIdsArrayBox;
        } finally {
            // Runs on success and on failure alike, so the transaction never stays open. Whether
            // it commits or rolls back depends only on whether setTransactionSuccessful was
            // reached.
            this.db.endTransaction();
        }
    }

    /**
     * Writes every bean back by id inside one transaction and returns the total number of rows
     * changed. For example, three beans of which one has an id that is not in the table give 2.
     */
    @Override
    public int update(List<FileDetailBean> beans) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handleMultiple sums the change counts of the bean updates; adding 0 leaves that sum
            // unchanged.
            int handleMultiple = this.updateAdapter.handleMultiple(beans) + 0;
            this.db.setTransactionSuccessful();
            return handleMultiple;
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Wipes the table in one transaction and discards the row count, unlike deleteExpiredRecord,
     * which returns it.
     */
    @Override
    public void deleteAll() {
        this.db.assertNotSuspendingTransaction();
        // Takes the shared compiled statement, or a fresh one when another call is already using
        // it. It must be handed back in the finally block, or the shared copy stays marked as in
        // use.
        SupportSQLiteStatement aquire = this.deleteAllStatement.acquire();
        this.db.beginTransaction();
        try {
            aquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // Released only after endTransaction, so the statement is returned to the holder even
            // when the delete or the commit throws.
            this.deleteAllStatement.release(aquire);
        }
    }

    /**
     * Deletes status 1 rows whose delete_time is at or before expiredTime and returns how many
     * were removed. Paired with updateStatusByGroupId(1, group, time): rows stamped with that time
     * become removable once the cutoff reaches it.
     */
    @Override
    public int deleteExpiredRecord(long expiredTime) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement aquire = this.deleteExpiredRecordStatement.acquire();
        // The cutoff is bound before the transaction starts; the shared statement holds the
        // binding until it runs.
        aquire.bindLong(1, expiredTime);
        this.db.beginTransaction();
        try {
            // Returns the count of deleted rows reported by SQLite, which is 0 when nothing had
            // expired.
            int executeUpdateDelete = aquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.deleteExpiredRecordStatement.release(aquire);
        }
    }

    /**
     * Counts status 0 rows whose local-exists flag is set. The read runs inside its own
     * transaction like the writes, so it sees one consistent state of the table.
     */
    @Override
    public int getLocalExistFileCount() {
        // Default result, which is returned unchanged if the cursor has no first row.
        int i = 0;
        // A query that binds nothing, so the pooled query is acquired with 0 arguments.
        RoomSQLiteQuery aquire = RoomSQLiteQuery.acquire("SELECT count(*) FROM file_detail WHERE status = 0 AND is_local_file_exist != 0", 0);
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Runs the query without copying the cursor and without a cancellation signal; the
            // cursor is read to the end before the transaction ends.
            Cursor query = DBUtil.query(this.db, aquire, false, null);
            try {
                // count(*) always yields exactly one row, so the guard only matters if the cursor
                // is empty; in that case the result stays 0.
                if (query.moveToFirst()) {
                    i = query.getInt(0);
                }
                // Marks the read transaction successful before returning. The finally blocks then
                // close the cursor, return the query to the pool and finally end the transaction,
                // in that order.
                this.db.setTransactionSuccessful();
                return i;
            } finally {
                // Closing the cursor before releasing the query matters because release returns
                // the query object to Room's shared pool, where another call may reuse it.
                query.close();
                aquire.release();
            }
        } finally {
            // Outer finally, so the transaction ends even if opening the cursor itself throws,
            // before the inner try is reached.
            this.db.endTransaction();
        }
    }

    /**
     * Lists each distinct group_id among status 0 rows whose file still exists locally; the order
     * is whatever SQLite returns, since no ORDER BY is given.
     */
    @Override
    public List<String> getLocalExistFileGroupIdList() {
        // DISTINCT keeps one entry per group, and at most one NULL entry when ungrouped rows
        // match. For example, matching rows with groups A, A, B and NULL give three entries: A, B
        // and null.
        RoomSQLiteQuery aquire = RoomSQLiteQuery.acquire("SELECT DISTINCT group_id FROM file_detail WHERE status = 0 AND is_local_file_exist != 0", 0);
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, aquire, false, null);
            try {
                // Sized from the cursor's row count so the list does not have to grow while it is
                // filled.
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    // A NULL group_id is kept as a null element rather than skipped, so callers
                    // must allow null entries in the list.
                    arrayList.add(query.isNull(0) ? null : query.getString(0));
                }
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                aquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns the row with the highest id for the given file key, or null when none matches.
     * Unlike the other reads it does not filter on status, so a row already moved to status 1 can
     * be returned. For example, rows with ids 3 and 7 for the same key give the bean for id 7.
     */
    @Override
    public FileDetailBean getMaxIdFileByFileKey(String fileKey) {
        // order by id desc limit 1 makes the newest insert win when several rows share a key.
        RoomSQLiteQuery aquire = RoomSQLiteQuery.acquire("SELECT * FROM file_detail WHERE file_key = (?) order by id desc limit 1", 1);
        // A null key binds NULL, and file_key = NULL is never true in SQL, so a null key always
        // yields a null result.
        if (fileKey == null) {
            aquire.bindNull(1);
        } else {
            aquire.bindString(1, fileKey);
        }
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, aquire, false, null);
            try {
                // Indexes are looked up by column name, so the mapping does not depend on the
                // column order of SELECT *. A renamed or missing column throws
                // IllegalArgumentException here, before any row is read.
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "file_key");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "file_modify_time");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "root_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "delete_time");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "is_local_file_exist");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "attachments");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "data_1");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "data_2");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "data_3");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "data_4");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "data_5");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "data_6");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "data_7");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "data_8");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "data_9");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "data_10");
                // Stays null when the cursor is empty, which is what the method then returns.
                FileDetailBean fileDetailBean = null;
                // moveToFirst reads only the first row; because of limit 1 there is never a second
                // one.
                if (query.moveToFirst()) {
                    FileDetailBean fileDetailBean2 = new FileDetailBean();
                    fileDetailBean2.setId(query.getLong(columnIndexOrThrow));
                    fileDetailBean2.setUserId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    fileDetailBean2.setGroupId(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    fileDetailBean2.setFileKey(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                    fileDetailBean2.setFilePath(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    fileDetailBean2.setFileModifyTime(query.getLong(columnIndexOrThrow6));
                    fileDetailBean2.setFileSize(query.getLong(columnIndexOrThrow7));
                    fileDetailBean2.setRootPath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    fileDetailBean2.setCreateTime(query.getLong(columnIndexOrThrow9));
                    fileDetailBean2.setDeleteTime(query.getLong(columnIndexOrThrow10));
                    fileDetailBean2.setStatus(query.getInt(columnIndexOrThrow11));
                    // Any nonzero stored value reads back as true, which matches the != 0 test
                    // used by the queries.
                    fileDetailBean2.setLocalFileExist(query.getInt(columnIndexOrThrow12) != 0);
                    fileDetailBean2.setAttachments(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    fileDetailBean2.setData1(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    fileDetailBean2.setData2(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    fileDetailBean2.setData3(query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
                    fileDetailBean2.setData4(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                    fileDetailBean2.setData5(query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18));
                    fileDetailBean2.setData6(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                    fileDetailBean2.setData7(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    fileDetailBean2.setData8(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    fileDetailBean2.setData9(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    fileDetailBean2.setData10(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    // Assigned only once the bean is fully populated, so a failing read in the
                    // middle cannot return a half-filled bean.
                    fileDetailBean = fileDetailBean2;
                }
                this.db.setTransactionSuccessful();
                // Returned before the finally blocks run, which still close the cursor, release
                // the query and end the transaction.
                return fileDetailBean;
            } finally {
                query.close();
                aquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns up to num status 0 rows under one root path that have no group yet. The order is
     * whatever SQLite returns, since no ORDER BY is given.
     */
    @Override
    public List<FileDetailBean> getBatchNewFileListByRootPath(String rootPath, int num) {
        // group_id is NULL selects only ungrouped rows. Without ORDER BY, repeated calls can
        // return the same rows again until their group_id or status changes.
        RoomSQLiteQuery aquire = RoomSQLiteQuery.acquire("SELECT * FROM file_detail WHERE status = 0 AND root_path = (?) AND group_id is NULL LIMIT (?)", 2);
        // A null root path binds NULL, and root_path = NULL never matches, so the result is an
        // empty list.
        if (rootPath == null) {
            aquire.bindNull(1);
        } else {
            aquire.bindString(1, rootPath);
        }
        // LIMIT follows SQLite rules: 0 returns no rows, and a negative num returns every matching
        // row. For example, num 50 with 120 candidates returns 50.
        aquire.bindLong(2, num);
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, aquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "file_key");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "file_modify_time");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "root_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "delete_time");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "is_local_file_exist");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "attachments");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "data_1");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "data_2");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "data_3");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "data_4");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "data_5");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "data_6");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "data_7");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "data_8");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "data_9");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "data_10");
                // The loop moves from before the first row, so an empty cursor simply yields an
                // empty, non-null list.
                ArrayList arrayList = new ArrayList(query.getCount());
                // Each row gets its own new bean, so the returned beans share no state with each
                // other or with the cursor.
                while (query.moveToNext()) {
                    FileDetailBean fileDetailBean = new FileDetailBean();
                    fileDetailBean.setId(query.getLong(columnIndexOrThrow));
                    fileDetailBean.setUserId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    fileDetailBean.setGroupId(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    fileDetailBean.setFileKey(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                    fileDetailBean.setFilePath(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    fileDetailBean.setFileModifyTime(query.getLong(columnIndexOrThrow6));
                    fileDetailBean.setFileSize(query.getLong(columnIndexOrThrow7));
                    fileDetailBean.setRootPath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    fileDetailBean.setCreateTime(query.getLong(columnIndexOrThrow9));
                    fileDetailBean.setDeleteTime(query.getLong(columnIndexOrThrow10));
                    fileDetailBean.setStatus(query.getInt(columnIndexOrThrow11));
                    fileDetailBean.setLocalFileExist(query.getInt(columnIndexOrThrow12) != 0);
                    fileDetailBean.setAttachments(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    fileDetailBean.setData1(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    fileDetailBean.setData2(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    fileDetailBean.setData3(query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
                    fileDetailBean.setData4(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                    fileDetailBean.setData5(query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18));
                    fileDetailBean.setData6(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                    fileDetailBean.setData7(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    fileDetailBean.setData8(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    fileDetailBean.setData9(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    fileDetailBean.setData10(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    arrayList.add(fileDetailBean);
                }
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                aquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns the ungrouped status 0 rows under rootPath whose file_path is one of valuePath. The
     * IN list is built at call time because its length varies, so this query is not a fixed string
     * like the others.
     */
    @Override
    public List<FileDetailBean> getNewFileList(String rootPath, List<String> valuePath) {
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        // The root path uses the first placeholder. Every path placeholder therefore starts at
        // index 2, which the binding loop below relies on.
        newStringBuilder.append("SELECT * FROM file_detail WHERE status = 0 AND root_path = (");
        newStringBuilder.append("?");
        newStringBuilder.append(") AND group_id is NULL AND file_path IN (");
        // A null valuePath throws NullPointerException here, before any query is built.
        int size = valuePath.size();
        // Appends size comma-separated ? marks. For example, 3 paths give IN (?,?,?). With 0 paths
        // the list is empty, SQLite accepts IN (), and no row matches.
        StringUtil.appendPlaceholders(newStringBuilder, size);
        newStringBuilder.append(")");
        // The argument count is the paths plus the root path; it must match the placeholders, and
        // it must stay within SQLite's limit on bound parameters.
        RoomSQLiteQuery aquire = RoomSQLiteQuery.acquire(newStringBuilder.toString(), size + 1);
        if (rootPath == null) {
            aquire.bindNull(1);
        } else {
            aquire.bindString(1, rootPath);
        }
        // Starts at 2 because index 1 already holds rootPath. For example, paths p, q and r bind
        // at 2, 3 and 4.
        int i = 2;
        for (String str : valuePath) {
            // A null path binds NULL, which can never equal a stored file_path, so that entry
            // matches nothing.
            if (str == null) {
                aquire.bindNull(i);
            } else {
                aquire.bindString(i, str);
            }
            i++;
        }
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, aquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "file_key");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "file_modify_time");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "root_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "delete_time");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "is_local_file_exist");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "attachments");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "data_1");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "data_2");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "data_3");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "data_4");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "data_5");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "data_6");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "data_7");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "data_8");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "data_9");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "data_10");
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    FileDetailBean fileDetailBean = new FileDetailBean();
                    fileDetailBean.setId(query.getLong(columnIndexOrThrow));
                    fileDetailBean.setUserId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    fileDetailBean.setGroupId(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    fileDetailBean.setFileKey(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                    fileDetailBean.setFilePath(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    fileDetailBean.setFileModifyTime(query.getLong(columnIndexOrThrow6));
                    fileDetailBean.setFileSize(query.getLong(columnIndexOrThrow7));
                    fileDetailBean.setRootPath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    fileDetailBean.setCreateTime(query.getLong(columnIndexOrThrow9));
                    fileDetailBean.setDeleteTime(query.getLong(columnIndexOrThrow10));
                    fileDetailBean.setStatus(query.getInt(columnIndexOrThrow11));
                    fileDetailBean.setLocalFileExist(query.getInt(columnIndexOrThrow12) != 0);
                    fileDetailBean.setAttachments(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    fileDetailBean.setData1(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    fileDetailBean.setData2(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    fileDetailBean.setData3(query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
                    fileDetailBean.setData4(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                    fileDetailBean.setData5(query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18));
                    fileDetailBean.setData6(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                    fileDetailBean.setData7(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    fileDetailBean.setData8(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    fileDetailBean.setData9(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    fileDetailBean.setData10(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    arrayList.add(fileDetailBean);
                }
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                aquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns every status 0 row whose local-exists flag is 0, across all root paths and groups.
     * Right after resetLocalFileExist, that is every status 0 row.
     */
    @Override
    public List<FileDetailBean> getUnExistFileList() {
        // Uses = 0 so that it covers exactly the rows that getLocalExistFileCount (which uses !=
        // 0) leaves out.
        RoomSQLiteQuery aquire = RoomSQLiteQuery.acquire("SELECT * FROM file_detail WHERE status = 0 AND is_local_file_exist = 0", 0);
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, aquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "file_key");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "file_modify_time");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "root_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "delete_time");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "is_local_file_exist");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "attachments");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "data_1");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "data_2");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "data_3");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "data_4");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "data_5");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "data_6");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "data_7");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "data_8");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "data_9");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "data_10");
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    FileDetailBean fileDetailBean = new FileDetailBean();
                    fileDetailBean.setId(query.getLong(columnIndexOrThrow));
                    fileDetailBean.setUserId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    fileDetailBean.setGroupId(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    fileDetailBean.setFileKey(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                    fileDetailBean.setFilePath(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    fileDetailBean.setFileModifyTime(query.getLong(columnIndexOrThrow6));
                    fileDetailBean.setFileSize(query.getLong(columnIndexOrThrow7));
                    fileDetailBean.setRootPath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    fileDetailBean.setCreateTime(query.getLong(columnIndexOrThrow9));
                    fileDetailBean.setDeleteTime(query.getLong(columnIndexOrThrow10));
                    fileDetailBean.setStatus(query.getInt(columnIndexOrThrow11));
                    fileDetailBean.setLocalFileExist(query.getInt(columnIndexOrThrow12) != 0);
                    fileDetailBean.setAttachments(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    fileDetailBean.setData1(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    fileDetailBean.setData2(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    fileDetailBean.setData3(query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
                    fileDetailBean.setData4(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                    fileDetailBean.setData5(query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18));
                    fileDetailBean.setData6(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                    fileDetailBean.setData7(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    fileDetailBean.setData8(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    fileDetailBean.setData9(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    fileDetailBean.setData10(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    arrayList.add(fileDetailBean);
                }
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                aquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Like getUnExistFileList but limited to one root path.
     */
    @Override
    public List<FileDetailBean> getUnExistFileListByRootPath(String rootPath) {
        // Unlike getBatchNewFileListByRootPath, this applies no group_id filter and no LIMIT, so
        // grouped rows are included and the list can be as large as the table.
        RoomSQLiteQuery aquire = RoomSQLiteQuery.acquire("SELECT * FROM file_detail WHERE status = 0 AND root_path = (?) AND is_local_file_exist = 0", 1);
        // A null root path binds NULL, which matches no row and gives an empty list.
        if (rootPath == null) {
            aquire.bindNull(1);
        } else {
            aquire.bindString(1, rootPath);
        }
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, aquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "file_key");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "file_modify_time");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "root_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "delete_time");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "is_local_file_exist");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "attachments");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "data_1");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "data_2");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "data_3");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "data_4");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "data_5");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "data_6");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "data_7");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "data_8");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "data_9");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "data_10");
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    FileDetailBean fileDetailBean = new FileDetailBean();
                    fileDetailBean.setId(query.getLong(columnIndexOrThrow));
                    fileDetailBean.setUserId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    fileDetailBean.setGroupId(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    fileDetailBean.setFileKey(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                    fileDetailBean.setFilePath(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    fileDetailBean.setFileModifyTime(query.getLong(columnIndexOrThrow6));
                    fileDetailBean.setFileSize(query.getLong(columnIndexOrThrow7));
                    fileDetailBean.setRootPath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    fileDetailBean.setCreateTime(query.getLong(columnIndexOrThrow9));
                    fileDetailBean.setDeleteTime(query.getLong(columnIndexOrThrow10));
                    fileDetailBean.setStatus(query.getInt(columnIndexOrThrow11));
                    fileDetailBean.setLocalFileExist(query.getInt(columnIndexOrThrow12) != 0);
                    fileDetailBean.setAttachments(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    fileDetailBean.setData1(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    fileDetailBean.setData2(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    fileDetailBean.setData3(query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
                    fileDetailBean.setData4(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                    fileDetailBean.setData5(query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18));
                    fileDetailBean.setData6(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                    fileDetailBean.setData7(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    fileDetailBean.setData8(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    fileDetailBean.setData9(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    fileDetailBean.setData10(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    arrayList.add(fileDetailBean);
                }
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                aquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns status 0 rows with the local-exists flag set whose file_key is in fileKeys. A key
     * held by several such rows contributes one bean for each.
     */
    @Override
    public List<FileDetailBean> getExistFileListByFileKeys(List<String> fileKeys) {
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        // Here the IN list is the only variable part, so the first key lands on index 1 rather
        // than 2 as in getNewFileList.
        newStringBuilder.append("SELECT * FROM file_detail WHERE status = 0 AND is_local_file_exist != 0 AND file_key IN (");
        int size = fileKeys.size();
        StringUtil.appendPlaceholders(newStringBuilder, size);
        newStringBuilder.append(")");
        // No fixed parameter precedes the keys, so the argument count is exactly the number of
        // keys. A null list throws at size() just before this, and an empty list yields IN (),
        // which matches nothing.
        RoomSQLiteQuery aquire = RoomSQLiteQuery.acquire(newStringBuilder.toString(), size + 0);
        // Keys bind from 1 in list order; null keys bind NULL and never match. Duplicate keys are
        // harmless because IN tests membership, so no row is returned twice for them.
        int i = 1;
        for (String str : fileKeys) {
            if (str == null) {
                aquire.bindNull(i);
            } else {
                aquire.bindString(i, str);
            }
            i++;
        }
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, aquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "file_key");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "file_modify_time");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "root_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "delete_time");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "is_local_file_exist");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "attachments");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "data_1");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "data_2");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "data_3");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "data_4");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "data_5");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "data_6");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "data_7");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "data_8");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "data_9");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "data_10");
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    FileDetailBean fileDetailBean = new FileDetailBean();
                    fileDetailBean.setId(query.getLong(columnIndexOrThrow));
                    fileDetailBean.setUserId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    fileDetailBean.setGroupId(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    fileDetailBean.setFileKey(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                    fileDetailBean.setFilePath(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    fileDetailBean.setFileModifyTime(query.getLong(columnIndexOrThrow6));
                    fileDetailBean.setFileSize(query.getLong(columnIndexOrThrow7));
                    fileDetailBean.setRootPath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    fileDetailBean.setCreateTime(query.getLong(columnIndexOrThrow9));
                    fileDetailBean.setDeleteTime(query.getLong(columnIndexOrThrow10));
                    fileDetailBean.setStatus(query.getInt(columnIndexOrThrow11));
                    fileDetailBean.setLocalFileExist(query.getInt(columnIndexOrThrow12) != 0);
                    fileDetailBean.setAttachments(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    fileDetailBean.setData1(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    fileDetailBean.setData2(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    fileDetailBean.setData3(query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
                    fileDetailBean.setData4(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                    fileDetailBean.setData5(query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18));
                    fileDetailBean.setData6(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                    fileDetailBean.setData7(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    fileDetailBean.setData8(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    fileDetailBean.setData9(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    fileDetailBean.setData10(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    arrayList.add(fileDetailBean);
                }
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                aquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Same as getExistFileListByFileKeys but without the local-exists test, so it also returns
     * status 0 rows whose flag has been cleared.
     */
    @Override
    public List<FileDetailBean> getFileListByFileKeys(List<String> fileKeys) {
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        // Only status 0 rows count, so a key whose rows were all moved to status 1 returns nothing
        // here, although getMaxIdFileByFileKey still finds them.
        newStringBuilder.append("SELECT * FROM file_detail WHERE status = 0 AND file_key IN (");
        int size = fileKeys.size();
        StringUtil.appendPlaceholders(newStringBuilder, size);
        newStringBuilder.append(")");
        // Argument count equals the key count; the same empty-list and null-list rules as
        // getExistFileListByFileKeys apply.
        RoomSQLiteQuery aquire = RoomSQLiteQuery.acquire(newStringBuilder.toString(), size + 0);
        int i = 1;
        for (String str : fileKeys) {
            if (str == null) {
                aquire.bindNull(i);
            } else {
                aquire.bindString(i, str);
            }
            i++;
        }
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, aquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "file_key");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "file_modify_time");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "root_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "delete_time");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "is_local_file_exist");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "attachments");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "data_1");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "data_2");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "data_3");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "data_4");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "data_5");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "data_6");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "data_7");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "data_8");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "data_9");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "data_10");
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    FileDetailBean fileDetailBean = new FileDetailBean();
                    fileDetailBean.setId(query.getLong(columnIndexOrThrow));
                    fileDetailBean.setUserId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    fileDetailBean.setGroupId(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    fileDetailBean.setFileKey(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                    fileDetailBean.setFilePath(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    fileDetailBean.setFileModifyTime(query.getLong(columnIndexOrThrow6));
                    fileDetailBean.setFileSize(query.getLong(columnIndexOrThrow7));
                    fileDetailBean.setRootPath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    fileDetailBean.setCreateTime(query.getLong(columnIndexOrThrow9));
                    fileDetailBean.setDeleteTime(query.getLong(columnIndexOrThrow10));
                    fileDetailBean.setStatus(query.getInt(columnIndexOrThrow11));
                    fileDetailBean.setLocalFileExist(query.getInt(columnIndexOrThrow12) != 0);
                    fileDetailBean.setAttachments(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    fileDetailBean.setData1(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    fileDetailBean.setData2(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    fileDetailBean.setData3(query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
                    fileDetailBean.setData4(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                    fileDetailBean.setData5(query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18));
                    fileDetailBean.setData6(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                    fileDetailBean.setData7(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    fileDetailBean.setData8(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    fileDetailBean.setData9(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    fileDetailBean.setData10(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    arrayList.add(fileDetailBean);
                }
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                aquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns the status 0 rows of one group, in whatever order SQLite produces them.
     */
    @Override
    public List<FileDetailBean> getFileListByGroupId(String groupId) {
        // Matches with = on group_id, so ungrouped rows are not reachable through this method.
        RoomSQLiteQuery aquire = RoomSQLiteQuery.acquire("SELECT * FROM file_detail WHERE status = 0 AND group_id = (?)", 1);
        // A null groupId binds NULL, and group_id = NULL never matches, so the result is an empty
        // list rather than the ungrouped rows.
        if (groupId == null) {
            aquire.bindNull(1);
        } else {
            aquire.bindString(1, groupId);
        }
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            Cursor query = DBUtil.query(this.db, aquire, false, null);
            try {
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "group_id");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "file_key");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "file_path");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "file_modify_time");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "file_size");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "root_path");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "delete_time");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "status");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "is_local_file_exist");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "attachments");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "data_1");
                int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "data_2");
                int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "data_3");
                int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "data_4");
                int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "data_5");
                int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "data_6");
                int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "data_7");
                int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "data_8");
                int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "data_9");
                int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "data_10");
                ArrayList arrayList = new ArrayList(query.getCount());
                while (query.moveToNext()) {
                    FileDetailBean fileDetailBean = new FileDetailBean();
                    fileDetailBean.setId(query.getLong(columnIndexOrThrow));
                    fileDetailBean.setUserId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                    fileDetailBean.setGroupId(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                    fileDetailBean.setFileKey(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                    fileDetailBean.setFilePath(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                    fileDetailBean.setFileModifyTime(query.getLong(columnIndexOrThrow6));
                    fileDetailBean.setFileSize(query.getLong(columnIndexOrThrow7));
                    fileDetailBean.setRootPath(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                    fileDetailBean.setCreateTime(query.getLong(columnIndexOrThrow9));
                    fileDetailBean.setDeleteTime(query.getLong(columnIndexOrThrow10));
                    fileDetailBean.setStatus(query.getInt(columnIndexOrThrow11));
                    fileDetailBean.setLocalFileExist(query.getInt(columnIndexOrThrow12) != 0);
                    fileDetailBean.setAttachments(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
                    fileDetailBean.setData1(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14));
                    fileDetailBean.setData2(query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15));
                    fileDetailBean.setData3(query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
                    fileDetailBean.setData4(query.isNull(columnIndexOrThrow17) ? null : query.getString(columnIndexOrThrow17));
                    fileDetailBean.setData5(query.isNull(columnIndexOrThrow18) ? null : query.getString(columnIndexOrThrow18));
                    fileDetailBean.setData6(query.isNull(columnIndexOrThrow19) ? null : query.getString(columnIndexOrThrow19));
                    fileDetailBean.setData7(query.isNull(columnIndexOrThrow20) ? null : query.getString(columnIndexOrThrow20));
                    fileDetailBean.setData8(query.isNull(columnIndexOrThrow21) ? null : query.getString(columnIndexOrThrow21));
                    fileDetailBean.setData9(query.isNull(columnIndexOrThrow22) ? null : query.getString(columnIndexOrThrow22));
                    fileDetailBean.setData10(query.isNull(columnIndexOrThrow23) ? null : query.getString(columnIndexOrThrow23));
                    arrayList.add(fileDetailBean);
                }
                this.db.setTransactionSuccessful();
                return arrayList;
            } finally {
                query.close();
                aquire.release();
            }
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Clears the local-exists flag on every status 0 row and returns how many rows were changed.
     * Until rows are written again through insert or update with the flag set,
     * getLocalExistFileCount returns 0 and getUnExistFileList returns every status 0 row.
     */
    @Override
    public int resetLocalFileExist() {
        this.db.assertNotSuspendingTransaction();
        // Acquired before the transaction begins and released after it ends, the same bracket the
        // other shared-statement methods use.
        SupportSQLiteStatement aquire = this.resetLocalFileExistStatement.acquire();
        this.db.beginTransaction();
        try {
            // The count is the number of status 0 rows matched, including any whose flag was
            // already 0.
            int executeUpdateDelete = aquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.resetLocalFileExistStatement.release(aquire);
        }
    }

    /**
     * Gives every row of groupId the new status and stamps updateTime into delete_time. With
     * status 1, deleteExpiredRecord removes those rows once its cutoff is at or past updateTime;
     * with status 0, the rows stay visible to the status-filtered reads.
     */
    @Override
    public void updateStatusByGroupId(int status, String groupId, long updateTime) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement aquire = this.updateStatusByGroupIdStatement.acquire();
        // The order of the bindings follows the placeholders in the SQL: status first, then the
        // time, then the group.
        aquire.bindLong(1, status);
        // Written to delete_time, whatever the new status is, so setting status 0 also overwrites
        // the earlier deletion time.
        aquire.bindLong(2, updateTime);
        // A null groupId binds NULL, which matches no row, so the call then changes nothing.
        if (groupId == null) {
            aquire.bindNull(3);
        } else {
            aquire.bindString(3, groupId);
        }
        this.db.beginTransaction();
        try {
            // The count of changed rows is discarded, so callers cannot tell from this method
            // whether the group existed.
            aquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.updateStatusByGroupIdStatement.release(aquire);
        }
    }

    /**
     * Tells Room this DAO needs no type converters: every column maps directly to a String, long,
     * int or boolean field of the bean.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
