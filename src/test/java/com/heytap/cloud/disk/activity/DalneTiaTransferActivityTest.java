/*
 * Inserts a finished upload record and a finished download record into the disk transfer database.
 * It opens DalneTiaTransferActivity through the transfer action, first on its default page and
 * then with tab_index 1. The upload's title must show on the first screen and the download's on
 * the second. The download's local file is written first, and await polls the view tree with shows
 * until the title is visible or 20 s pass.
 */
package com.heytap.cloud.disk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.disk.TransferType;
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInAccount;

/** The transfer list, opened as the transfer notification opens it, lists the disk's upload records on its first page and its download records on the second. */
@RunWith(RobolectricTestRunner.class)
public class DalneTiaTransferActivityTest {

    @Test
    public void theTransferListShowsUploadsAndDownloads() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "lists@cloud.test");
        // A finished download whose file is gone is dropped from the list, so this one is on the phone.
        File beach = new File(app.getFilesDir(), "Cloud Drive/beach.jpg");
        beach.getParentFile().mkdirs();
        Files.write(beach.toPath(), new byte[]{7, 7, 7});
        // The download record gets the path of the file written above.
        DalneTiaTransfer down = record("down-1", "beach.jpg", TransferType.TYPE_DOWNLOAD);
        down.setLocalPath(beach.getPath());
        // Both records are inserted on another thread, and get waits so they are stored before any
        // screen opens.
        Executors.newSingleThreadExecutor().submit(() -> DalneTiaTransferDbManager.INSTANCE.insertList(new ArrayList<>(Arrays.asList(
                record("up-1", "report.docx", TransferType.TYPE_UPLOAD), down)))).get();

        Intent open = new Intent("cloud.intent.action.dalnetia.transfer").setPackage(app.getPackageName());
        // The transfer action must resolve to DalneTiaTransferActivity through the manifest.
        assertEquals(DalneTiaTransferActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        DalneTiaTransferActivity activity = Robolectric.buildActivity(DalneTiaTransferActivity.class, open).setup().get();
        // The default page must show the upload's title.
        assertTrue(await(activity, "report.docx"));

        // The same intent, now with tab_index 1, opens the downloads page.
        open.putExtra("tab_index", 1);
        DalneTiaTransferActivity downloads = Robolectric.buildActivity(DalneTiaTransferActivity.class, open).setup().get();
        assertTrue(await(downloads, "beach.jpg"));
    }

    /**
     * Builds a record with status 4, size 2048 bytes, and the given id, title and transfer type
     * value; local path is left for the caller.
     */
    private static DalneTiaTransfer record(String id, String title, TransferType type) {
        DalneTiaTransfer t = new DalneTiaTransfer();
        t.setId(id);
        t.setTitle(title);
        t.setTransferType(type.getValue());
        t.setTransferStatus(4);
        t.setSize(2048L);
        // System.nanoTime never goes backwards, so a record built later never gets an earlier
        // create time.
        t.setCreateTime(System.nanoTime());
        return t;
    }

    /**
     * Polls for up to 20 s: each round advances the main looper clock by 50 ms, which also runs
     * delayed tasks now due, checks the view tree, then sleeps 50 ms.
     */
    private static boolean await(DalneTiaTransferActivity activity, String title) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (shows(activity.getWindow().getDecorView(), title)) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Searches the tree depth-first and skips any view that is not VISIBLE along with its
     * children. A TextView matches only when its whole text equals the given text and isShown is
     * true.
     */
    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        // contentEquals compares characters, so styled text with the same characters still
        // matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.isShown();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
