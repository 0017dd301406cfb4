/*
 * Exercises the transfer records behind DalneTiaTransferDbManager and the schema migrations of
 * DalneTiaDataBase. The first test inserts three upload records and one download, then walks
 * status updates, pause-all and resume-all, reading each record's current value through status.
 * All database work runs on a worker thread, and any assertion failure there is unwrapped from its
 * ExecutionException. The second test writes a version-2 database file by hand, clears the
 * database singleton through reflection, and expects the reopened database to reach version 8.
 */
package com.heytap.cloud.disk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.disk.TransferActionType;
import com.heytap.cloud.disk.TransferType;
import com.heytap.cloud.storage.db.database.DalneTiaDataBase;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import app.context.GlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Transfer records kept in the disk's database through the transfer provider (its manifest
 * authority), as the transfer screens and the disk service reach them: status changes follow the
 * provider's rules, and a broken (paused) transfer resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class DalneTiaTransferProviderTest {

    /**
     * Builds a transfer with only id, title, type and status set; the title is derived from the
     * id, so "up-done" gives "up-done.jpg".
     */
    private static DalneTiaTransfer record(String id, int type, int status) {
        DalneTiaTransfer t = new DalneTiaTransfer();
        t.setId(id);
        t.setTitle(id + ".jpg");
        t.setTransferType(type);
        t.setTransferStatus(status);
        return t;
    }

    /**
     * Scans every record of the type for the id and returns its stored status. -100 is returned
     * when the id is absent; no assertion below expects that value, so a missing record fails
     * them.
     */
    private static int status(TransferType type, String id) {
        for (DalneTiaTransfer t : DalneTiaTransferDbManager.INSTANCE.getTransferDataListByTransferType(type)) {
            if (id.equals(t.getId())) return t.getTransferStatus();
        }
        return -100;
    }

    @Test
    public void recordsKeepTheirStatusRulesAndPausedTransfersResume() throws Throwable {
        Application app = ApplicationProvider.getApplicationContext();
        // The database reaches the application through GlobalContext, so it is initialised before
        // any database call.
        GlobalContext.init(app);
        try {
            // Room refuses the main thread; the app calls the provider from its transfer threads.
            Executors.newSingleThreadExecutor().submit(() -> {
                statusRulesAndResume();
                return null;
            }).get();
        } catch (ExecutionException e) {
            // Rethrowing the cause makes a failure in the worker fail the test with its own
            // assertion message.
            throw e.getCause();
        }
    }

    private void statusRulesAndResume() {
        DalneTiaTransferDbManager db = DalneTiaTransferDbManager.INSTANCE;
        List<DalneTiaTransfer> list = new ArrayList<>();
        list.add(record("up-running", TransferType.TYPE_UPLOAD.getValue(), 0));
        list.add(record("up-waiting", TransferType.TYPE_UPLOAD.getValue(), 1));
        list.add(record("up-done", TransferType.TYPE_UPLOAD.getValue(), 4));
        list.add(record("down-running", TransferType.TYPE_DOWNLOAD.getValue(), 0));
        assertTrue(db.insertList(list));
        // Only the three upload records count; the download record is listed under its own type.
        assertEquals(3, db.getTransferDataListByTransferType(TransferType.TYPE_UPLOAD).size());

        // A waiting record may start; a finished one never goes back to waiting.
        assertTrue(db.updateStatus("up-waiting", 0));
        // The refused update returns false, and the stored 4 stays in place, as the next line
        // checks.
        assertFalse(db.updateStatus("up-done", 1));
        assertEquals(4, status(TransferType.TYPE_UPLOAD, "up-done"));
        // An id with no record is refused rather than inserted.
        assertFalse(db.updateStatus("no-such-id", 0));

        // The user pauses all uploads: the running ones stop; downloads go on.
        List<DalneTiaTransfer> paused = db.pauseAll(TransferType.TYPE_UPLOAD, TransferActionType.USER_ACTION);
        // Two uploads are at 0 by now, up-running and up-waiting (started just above), and exactly
        // those two are returned; up-done at 4 is left alone. Afterwards up-running reads 2.
        assertEquals(2, paused.size());
        assertEquals(2, status(TransferType.TYPE_UPLOAD, "up-running"));
        assertEquals(0, status(TransferType.TYPE_DOWNLOAD, "down-running"));
        // The download record is still the only one of its type at status 0.
        assertEquals(1, db.getListByTransferTypeAndStatus(TransferType.TYPE_DOWNLOAD, 0).size());

        // Resuming brings the paused uploads back to running; the finished one stays finished.
        assertTrue(db.resumeAll(TransferType.TYPE_UPLOAD, TransferActionType.USER_ACTION));
        assertEquals(0, status(TransferType.TYPE_UPLOAD, "up-running"));
        assertEquals(0, status(TransferType.TYPE_UPLOAD, "up-waiting"));
        assertEquals(4, status(TransferType.TYPE_UPLOAD, "up-done"));
    }

    @Test
    public void aVersion2DatabaseOpensThroughAllMigrations() throws Throwable {
        Application app = ApplicationProvider.getApplicationContext();
        GlobalContext.init(app);
        // The file is made at the path the database class opens, so the hand-made file is what it
        // finds.
        File file = app.getDatabasePath("cloud_belrafen.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase v2 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The table is created only in its version-2 shape, so the migrations must add everything
        // later versions need.
        v2.execSQL("CREATE TABLE cloud_belrafen_data(_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, pageId TEXT, "
                + "title TEXT, size LONG, fileType INTEGER, createTime LONG, updateTime LONG, md5 TEXT, fileId TEXT, bucket TEXT)");
        // setVersion writes SQLite's user_version, which Room reads to decide that migrations
        // start from 2.
        v2.setVersion(2);
        v2.close();
        // The database class caches its instance in a static field. Clearing it forces getInstance
        // to open the file afresh, and the finally block clears it again so later tests do not get
        // this closed instance.
        Field instance = DalneTiaDataBase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            Executors.newSingleThreadExecutor().submit(() -> {
                // Opening the writable database runs the migrations. A missing step from 2 to 8
                // throws in the worker and surfaces here through get().
                assertEquals(8, DalneTiaDataBase.getInstance().getOpenHelper().getWritableDatabase().getVersion());
                DalneTiaDataBase.getInstance().close();
                return null;
            }).get();
        } catch (ExecutionException e) {
            throw e.getCause();
        } finally {
            instance.set(null, null);
        }
    }
}
