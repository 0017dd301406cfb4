/*
 * Builds a version-1 transfer database by hand with raw SQLite, then opens it through
 * SyncIODatabase so the migration to version 2 runs, and checks that each DAO reads back what it
 * writes. The whole body runs on one executor thread because Room rejects main-thread queries. The
 * helper task() builds task entities so a stored row can be compared with a freshly built one.
 * Order matters: the raw file must be written, versioned and closed before initAppContext and the
 * first DAO access open it.
 */
package com.heytap.cloud.storage.db.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity;
import com.heytap.cloud.storage.db.entity.SliceFileInfo;
import com.heytap.cloud.storage.db.entity.TransferRecordEntity;
import com.heytap.cloud.storage.db.entity.VelviVikEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transfer database (file_transfer.db) under its generated schema, and its 1 to 2 migration. */
@RunWith(RobolectricTestRunner.class)
public class SyncIODatabaseTest {

    private static FileTransferTaskEntity task(String path, String extra, String extra2) {
        return new FileTransferTaskEntity("backup", "FULL", null, path, null, null, "md5-" + path, "fid-" + path,
                10L << 20, 1, 7L, 1, 100, 0, 0, "", "rule-1", "ssoid", "group", "up-1", "space-1", 0,
                extra, extra2, null, null);
    }

    @Test
    public void version1FileMigratesThenDaosReadBackWhatTheyWrite() throws Throwable {
        Context context = ApplicationProvider.getApplicationContext();
        try {
            // Room refuses the main thread, as in the app the IO scheduler's own threads use it.
            Executors.newSingleThreadExecutor().submit(() -> {
                migrateAndReadBack(context);
                return null;
            }).get();
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }

    private void migrateAndReadBack(Context context) {
        // Creates the databases directory first, since opening the file does not create missing
        // parent directories.
        context.getDatabasePath("file_transfer.db").getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("file_transfer.db"), null);
        // The version-1 task table: max_success_number is NOT NULL with no default, so the insert
        // below must supply it and the migration must carry it over.
        v1.execSQL("CREATE TABLE IF NOT EXISTS `FileTransferTaskEntity` (`module` TEXT NOT NULL, `scene_type` TEXT NOT NULL DEFAULT '', `file_uri` TEXT, `file_path` TEXT NOT NULL, `cache_path` TEXT, `cache_uri` TEXT, `md5` TEXT NOT NULL, `file_id` TEXT NOT NULL DEFAULT '', `file_size` INTEGER NOT NULL DEFAULT 0, `priority` INTEGER NOT NULL DEFAULT 0, `batch` INTEGER NOT NULL DEFAULT 0, `transfer_type` INTEGER NOT NULL, `flow_status` INTEGER NOT NULL DEFAULT 100, `error_code` INTEGER NOT NULL DEFAULT 0, `sub_error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT NOT NULL DEFAULT '', `slice_rule_id` TEXT, `ssoid` TEXT, `group_id` TEXT, `upload_id` TEXT, `space_id` TEXT, `force` INTEGER NOT NULL DEFAULT 0, `extra` TEXT, `extra2` TEXT, `extra3` TEXT, `extra4` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT, `max_success_number` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE IF NOT EXISTS `VelviVikEntity` (`ruleId` TEXT NOT NULL, `small_file_threshold` INTEGER NOT NULL DEFAULT 0, `large_file_rules` TEXT NOT NULL DEFAULT '', `enable_encryption` INTEGER NOT NULL DEFAULT false, `time` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`ruleId`))");
        v1.execSQL("CREATE TABLE IF NOT EXISTS `SliceFileEntity` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunkSize` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT NOT NULL DEFAULT '', `extra` TEXT, `extra2` TEXT, `extra3` TEXT, PRIMARY KEY(`file_task_id`, `number`))");
        v1.execSQL("INSERT INTO FileTransferTaskEntity (module, file_path, md5, transfer_type, max_success_number) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"backup", "/old.bin", "m", 1, 3});
        // With user_version set to 1 and the handle closed, Room finds an existing version-1 file
        // and migrates it to version 2 on first open instead of creating a fresh schema.
        v1.setVersion(1);
        v1.close();

        SyncIODatabase.Companion.initAppContext(context);
        List<FileTransferTaskEntity> kept = SyncIODatabase.Companion.getDatabase().getTransferRecordDao()
                .selectByModuleAndTransferType("backup", 1);
        // The single pre-migration row survives, and its max_success_number of 3 comes back
        // through getMaxSuccessSliceNumber.
        assertEquals(1, kept.size());
        assertEquals(3, kept.get(0).getMaxSuccessSliceNumber());

        // The md5 lookup must find the one inserted record, and deleteExpiredRecords with 101 must
        // then remove exactly that record, which carries 100 among its values.
        SyncIODatabase.Companion.getConfigDao().insertRecord(new TransferRecordEntity("backup", "FULL", "/old.bin", "m", "f", 1, 5L, 100L, 1, 0));
        assertEquals(1, SyncIODatabase.Companion.getConfigDao().getRecordsByMd5("backup", "FULL", "/old.bin", "m", 1).size());
        assertEquals(1, SyncIODatabase.Companion.getConfigDao().deleteExpiredRecords(101L));


        SyncIODatabase.Companion.getDatabase().getTransferRecordDao()
                .insertAll(new ArrayList<>(Arrays.asList(task("/a.bin", "e1", "e2"), task("/b.bin", null, "x"))));
        List<FileTransferTaskEntity> tasks = SyncIODatabase.Companion.getDatabase().getTransferRecordDao()
                .selectByModuleAndTransferType("backup", 1);
        // Three rows: the migrated /old.bin plus /a.bin and /b.bin, all matching module backup and
        // transfer type 1.
        assertEquals(3, tasks.size());
        FileTransferTaskEntity a = null;
        for (FileTransferTaskEntity t : tasks) if (t.getFilePath().equals("/a.bin")) a = t;
        // The stored row must equal a freshly built one, and extra, extra2 and ssoid are also
        // checked one by one, so a wrongly mapped column shows up.
        assertEquals(task("/a.bin", "e1", "e2"), a);
        assertEquals("e1", a.getExtra());
        assertEquals("e2", a.getExtra2());
        assertEquals("ssoid", a.getSsoid());

        long id = a.getRecordId();
        // Slices go in out of order (2, 1, 3), each with size 4 MiB; the last one's chunk is 2
        // MiB.
        SyncIODatabase.Companion.getFileRecordDao().insert(new ArrayList<>(Arrays.asList(
                new SliceFileInfo(id, 4L << 20, 2, 4L << 20, 0, 0, ""),
                new SliceFileInfo(id, 4L << 20, 1, 4L << 20, 0, 0, ""),
                new SliceFileInfo(id, 4L << 20, 3, 2L << 20, 0, 0, ""))));
        // selectByTaskId returns them sorted by slice number, so index 0 is slice 1 and index 2 is
        // slice 3. Slice 3's offset of 8 MiB (8388608) is (3 − 1) × 4 MiB, taken from the 4 MiB
        // size and not from its own 2 MiB chunk.
        List<SliceFileInfo> slices = SyncIODatabase.Companion.getFileRecordDao().selectByTaskId(id);
        assertEquals(3, slices.size());
        assertEquals(1, slices.get(0).getSliceIndex());
        assertEquals(8L << 20, slices.get(2).getOffset());
        assertEquals(2L << 20, slices.get(2).getChunkSize());
        // Sets status 2 on slice number 2 of this task and reports one changed row. Slice 2 is
        // index 1 in the sorted list read back next.
        assertEquals(1, SyncIODatabase.Companion.getFileRecordDao().updateStatusAndError(2, 0, "", id, 2));
        assertEquals(2, SyncIODatabase.Companion.getFileRecordDao().selectByTaskId(id).get(1).getStatus());

        // The conditional update writes 2 and changes one row, then refuses 1 because it is not
        // greater and changes zero rows, so 2 stays stored.
        assertEquals(1, SyncIODatabase.Companion.getDatabase().getTransferRecordDao().updateMaxSuccessNumberIfGreater(id, 2));
        assertEquals(0, SyncIODatabase.Companion.getDatabase().getTransferRecordDao().updateMaxSuccessNumberIfGreater(id, 1));
        assertEquals(2, SyncIODatabase.Companion.getDatabase().getTransferRecordDao().getMaxSuccessNumber(id));

        // rule-2 is both the later insert and carries the larger last value (2 against 1), so
        // selectLatestRuleId returns it whichever of the two it orders by.
        SyncIODatabase.Companion.getRequestDao().insert(new VelviVikEntity("rule-1", 4L << 20, "[{\"maxThreshold\":1}]", true, 1L));
        SyncIODatabase.Companion.getRequestDao().insert(new VelviVikEntity("rule-2", 1L, "[]", false, 2L));
        assertEquals("rule-2", SyncIODatabase.Companion.getRequestDao().selectLatestRuleId());
        VelviVikEntity rule = SyncIODatabase.Companion.getRequestDao().selectByRuleId("rule-1");
        assertEquals(4L << 20, rule.getSmallFileThreshold());
        assertEquals(true, rule.getEnableEncryption());
    }
}
