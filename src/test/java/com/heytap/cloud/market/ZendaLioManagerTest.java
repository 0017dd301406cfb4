/*
 * Publishes a byte array under one package name and registers one listener for that package and
 * for an unpublished one. It starts both downloads, then polls the latest report for each package
 * until both reach FINISHED or FAILED. It then checks the saved apk file against the published
 * bytes and checks the unknown package's 404 failure.
 */
package com.heytap.cloud.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.MarketDownloadStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.MarketHandlers;
import standin.StandInAccount;

/**
 * A market download started through ZendaLioManager reaches its listener: a published app's apk ends up
 * in a file, byte for byte; a package the market does not hold fails with the server's code.
 */
@RunWith(RobolectricTestRunner.class)
public class ZendaLioManagerTest {

    @Test
    public void downloadsThePublishedApkAndFailsAnUnknownPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "market@cloud.test");
        byte[] apk = "not really an apk, but its bytes".getBytes();
        MarketHandlers.publish("com.example.notes", apk);

        // A concurrent map, because the listener writes into it while the test thread reads it.
        // put keeps only the newest info per package.
        Map<String, MarketDownloadInfo> last = new ConcurrentHashMap<>();
        ZendaLioCallback listener = info -> {
            // Null reports are ignored, so they cannot replace a real status.
            if (info != null) last.put(info.getPkgName(), info);
        };
        ZendaLioManager.INSTANCE.addDownloadListener("com.example.notes", listener);
        ZendaLioManager.INSTANCE.addDownloadListener("com.example.missing", listener);

        // 200 is the operation code expected for an accepted start. The unknown package's start
        // result is not checked; its failure is seen only through the listener.
        assertEquals(200, ZendaLioManager.INSTANCE.startDownload("com.example.notes", "t", null, "trace",
                null, ZendaLioManager.DownloadSourceType.FROM_CLIENT).getDownloadOperationCode());
        ZendaLioManager.INSTANCE.startDownload("com.example.missing", "t", null, "trace",
                null, ZendaLioManager.DownloadSourceType.FROM_CLIENT);

        // Waits up to 400 × 50 ms, about 20 s, without idling any looper. Both packages must reach
        // a terminal status.
        for (int i = 0; i < 400 && !(done(last.get("com.example.notes")) && done(last.get("com.example.missing"))); i++) {
            Thread.sleep(50);
        }
        MarketDownloadInfo notes = last.get("com.example.notes");
        assertNotNull(notes);
        // The message carries the error code, so a failed download shows why.
        assertEquals("error " + notes.getErrorCode(), MarketDownloadStatus.FINISHED, notes.getStatus());
        File file = new File(new File(app.getFilesDir(), "market_download"), "com.example.notes.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        MarketDownloadInfo missing = last.get("com.example.missing");
        assertEquals(MarketDownloadStatus.FAILED, missing.getStatus());
        assertEquals(404, missing.getErrorCode());
        // File.length() returns 0 for a file that does not exist, so this passes whether the apk
        // is absent or empty.
        assertFalse(new File(new File(app.getFilesDir(), "market_download"), "com.example.missing.apk").length() > 0);
    }

    /**
     * FINISHED and FAILED are the terminal statuses; a null or any other status keeps the poll
     * going.
     */
    private static boolean done(MarketDownloadInfo info) {
        return info != null && (info.getStatus() == MarketDownloadStatus.FINISHED || info.getStatus() == MarketDownloadStatus.FAILED);
    }
}
