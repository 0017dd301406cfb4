/*
 * Opens the PRIVATE, PUBLIC and SHARE databases through CloudDataBase and checks that each is the
 * class CloudDataBaseType registers for its type. First, a version 1 share file is written by hand
 * so that reading it through CloudSpManager has to carry its row through the 1 to 2 migration.
 * Each type then gets its own key-value entry and an inserted upload file, which is read back. The
 * PUBLIC database also stores and queries a track entity. All of this runs on one worker thread.
 */
package com.heytap.aldator.libcommon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloudkit.libcommon.db.CloudDataBaseType;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.talrolor.CloudAppContext;
import solsarel.CloudSpManager;

/** The SDK's three Room databases, opened through CloudDataBase.getInstance as the SDK does. */
@RunWith(RobolectricTestRunner.class)
public class CloudDataBaseTest {

    @Test
    public void eachDatabaseOpensMigratesAndReadsBackWhatItWrites() throws Throwable {
        Context context = ApplicationProvider.getApplicationContext();
        CloudAppContext.setAppContext(context);
        // ExecutionException is unwrapped, so a failed assertion inside run reports as itself and
        // not as a wrapper.
        try {
            // Room refuses the main thread; the SDK calls it from its own worker threads.
            Executors.newSingleThreadExecutor().submit(() -> {
                run(context);
                return null;
            }).get();
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }

    private void run(Context context) {
        // A version 1 share file (no user_route column) keeps its rows through the 1 to 2 step.
        context.getDatabasePath("cloudkit_share.db").getParentFile().mkdirs();
        // Built with plain SQLiteDatabase at the share database's path, before anything else in
        // the test opens it.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("cloudkit_share.db"), null);
        v1.execSQL("CREATE TABLE `CloudIOFile` (`record_id` TEXT DEFAULT '', `module` TEXT DEFAULT '', `zone` TEXT DEFAULT '', `type` INTEGER NOT NULL, `file_uri` TEXT DEFAULT '', `md5` TEXT DEFAULT '', `cloud_id` TEXT DEFAULT '', `file_path` TEXT DEFAULT '', `share_info` TEXT DEFAULT '', `cache_uri` TEXT DEFAULT '', `thumb_info` TEXT DEFAULT '', `priority` INTEGER NOT NULL DEFAULT 0, `extra` TEXT DEFAULT '', `server_extra` TEXT DEFAULT '', `check_payload` TEXT DEFAULT '', `limit_type` INTEGER NOT NULL DEFAULT 0, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `slice_rule_id` TEXT DEFAULT '', `space_id` TEXT DEFAULT '', `io_url` TEXT DEFAULT '', `complete_url` TEXT DEFAULT '', `error_code` INTEGER NOT NULL, `sub_error_code` INTEGER NOT NULL, `error_msg` TEXT DEFAULT '', `update_time` INTEGER NOT NULL DEFAULT 0, `ignore_space_logic` INTEGER NOT NULL DEFAULT 0, `server_md5` TEXT DEFAULT '', `sub_download_type` INTEGER NOT NULL DEFAULT 0, `download_support_range` INTEGER NOT NULL DEFAULT 0)");
        v1.execSQL("CREATE TABLE `CloudKeyValue` (`cloudkey` TEXT NOT NULL DEFAULT '', `cloudvalue` TEXT DEFAULT '', PRIMARY KEY(`cloudkey`))");
        v1.execSQL("CREATE TABLE `CloudSliceFile` (`file_task_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `number` INTEGER NOT NULL, `chunk_size` INTEGER NOT NULL, `status` INTEGER NOT NULL DEFAULT 0, `error_code` INTEGER NOT NULL DEFAULT 0, `error_msg` TEXT DEFAULT '', PRIMARY KEY(`file_task_id`, `number`))");
        v1.execSQL("CREATE TABLE `CloudTransferRecordEntity` (`_key` TEXT NOT NULL, `transfer_type` INTEGER NOT NULL, `file_size` INTEGER NOT NULL DEFAULT 0, `data` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `fail_count` INTEGER NOT NULL, PRIMARY KEY(`_key`))");
        // The value is stored as text "7"; getIntOrZero below has to read it back as the int 7.
        v1.execSQL("INSERT INTO CloudKeyValue (cloudkey, cloudvalue) VALUES (?, ?)", new Object[]{"kept", "7"});
        // Marking the file as version 1 makes opening it run the migration from 1 instead of
        // creating a fresh schema.
        v1.setVersion(1);
        v1.close();
        // This read opens the SHARE database, so it passes only if the migration kept the row.
        assertEquals(7, CloudSpManager.getIntOrZero("kept", CloudDataType.SHARE));

        CloudDataType[] types = {CloudDataType.PRIVATE, CloudDataType.PUBLIC, CloudDataType.SHARE};
        for (CloudDataType type : types) {
            CloudDataBase db = CloudDataBase.getInstanceByDataType(type);
            // The object returned for each type must be an instance of the class CloudDataBaseType
            // lists for that type.
            assertTrue(CloudDataBaseType.getCloudDataBaseType(type).cloudDataBaseClass.isInstance(db));
            // Each type's key-value store gets its own type name under the same key, "owner".
            CloudSpManager.setString("owner", type.toString(), type);

            CloudIOFile file = CloudIOFile.createUploadFile("album", "z", "content://f/" + type, "md5");
            // insert returns the new row's id, which must be positive.
            assertTrue(db.getCloudDataDao().insert(file) > 0);
            CloudIOFile found = db.getCloudDataDao().queryExistFile(file);
            // The uri embeds the type, so a match shows the file was read back from the database
            // it was written to.
            assertEquals("content://f/" + type, found.getFileUri());
        }
        // Each type keeps its own file.
        for (CloudDataType type : types) {
            // Each store returns its own name, showing the three types do not share one file.
            assertEquals(type.toString(), CloudSpManager.getString("owner", type));
        }
        // "kept" was written only into the SHARE file, so PRIVATE has no such key and gives null.
        assertNull(CloudSpManager.getString("kept", CloudDataType.PRIVATE));

        // getInstance(PUBLIC) returns the PUBLIC database, which only CloudPublicBase exposes
        // trackDao on.
        CloudPublicBase pub = (CloudPublicBase) CloudDataBase.getInstance(CloudDataBaseType.PUBLIC);
        CloudTrackEntity track = new CloudTrackEntity();
        track.setTrackContent("{\"a\":1}");
        track.setTrackType(2);
        pub.trackDao().insertTrack(track);
        // Queried with the same 2 used as the track type, and the first row must carry the content
        // written above.
        List<CloudTrackEntity> tracks = pub.trackDao().queryTracks(2, 10);
        assertEquals("{\"a\":1}", tracks.get(0).getTrackContent());
    }
}
