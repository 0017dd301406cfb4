/*
 * Checks that CloudDownloadCacheUtil.newDownloadCacheFile succeeds for every caller when eight
 * threads ask at once for cache files of one module. There are fifty rounds, each with a new
 * module name, so the module's folder is created under contention every round.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class CloudDownloadCacheUtilTest {

    /** A restore downloads a module's files in parallel: each gets its cache file, whichever made their folder. */
    @Test
    public void parallelDownloadsOfAModuleEachGetACacheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExecutorService pool = Executors.newFixedThreadPool(8);
        for (int round = 0; round < 50; round++) {
            // Eight parties match the pool's eight threads, and all tasks are released together so
            // several may find the folder missing at once; with fewer threads than parties, await
            // would block forever.
            CyclicBarrier start = new CyclicBarrier(8);
            List<Future<GetDownloadCacheFileResult>> results = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                CloudIOFile file = new CloudIOFile();
                file.setModule("cloudBackup" + round);
                file.setCloudId("file" + i);
                results.add(pool.submit(() -> {
                    start.await();
                    return CloudDownloadCacheUtil.newDownloadCacheFile(context, file);
                }));
            }
            for (Future<GetDownloadCacheFileResult> result : results) {
                // get blocks until the task ends and rethrows a failure from await or the util as
                // ExecutionException; errorMsg is shown when isSuccess is false.
                assertTrue(result.get().errorMsg, result.get().isSuccess);
            }
        }
        pool.shutdown();
    }
}
