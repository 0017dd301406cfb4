package com.cloud.framework.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.context.GlobalContext;
import app.slice.dao.SyncPoolDao;
import cloud.dalvetec.request.CloudSyncRequest;
import com.cloud.framework.schedule.impl.syncManager.policy.SyncTaskPoolsDBHelper;
import com.heytap.cloud.storage.db.database.SyncRequestDataBase;
import com.heytap.cloud.storage.db.entity.SyncRequestEntity;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The sync task pool keeps one pending request per module, sync type and kind of source: a
 * request of the same kind that falls due later leaves the queued one alone, one that falls due
 * earlier takes its place, and a request with an absolute start time is queued on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTaskPoolTest {

    private static CloudSyncRequest request(long commitTime, long delay, int source) {
        return new CloudSyncRequest.Builder("note").setCommitTime(commitTime).setExecuteDelay(delay)
                .setSyncType(0).setRequestSource(source).setNetworkType(2).setMainModule("note").build();
    }

    @Test
    public void similarRequestsShareOneRowUntilOneFallsDueEarlier() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        GlobalContext.init(context);
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 262144, 262144, 262144);
        // The pool is used from the sync policy's own thread, never the main thread.
        Executors.newSingleThreadExecutor().submit(() -> {
            checkPool(context);
            return null;
        }).get(20, TimeUnit.SECONDS);
    }

    private static void checkPool(Context context) {
        SyncTaskPoolsDBHelper pool = SyncTaskPoolsDBHelper.Companion.get2(context);
        long now = System.currentTimeMillis();

        SyncPoolDao dao = SyncRequestDataBase.Companion.getDatabase(context).getSyncRequestDao();
        assertTrue(pool.putIntoTaskPoolsDB(request(now, 60_000L, 65536)));
        // Due later than the queued one: the queued row stays as it is.
        pool.putIntoTaskPoolsDB(request(now, 120_000L, 65536));
        List<SyncRequestEntity> rows = dao.getSyncPoolsByModule("note");
        assertEquals(1, rows.size());
        assertEquals(60_000L, rows.get(0).getExeDelay());
        // Due earlier: it takes the queued row's place.
        assertTrue(pool.putIntoTaskPoolsDB(request(now, 1_000L, 65536)));
        rows = dao.getSyncPoolsByModule("note");
        assertEquals(1, rows.size());
        assertEquals(1_000L, rows.get(0).getExeDelay());

        // A request with an absolute start time (flag type three) gets a row of its own.
        assertTrue(pool.putIntoTaskPoolsDB(request(now, 120_000L, 196608)));
        assertEquals(2, dao.getSyncPoolsByModule("note").size());
    }
}
