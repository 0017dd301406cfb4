/*
 * Drives CloudMetaDataSyncMgr end to end for one module and zone. Three records are backed up and
 * counted on the server, then recovered in full after the sys version is cleared. One record is
 * then marked deleted and backed up again, so the next recovery returns only that record and the
 * one after it returns nothing. Every SDK call runs on one worker thread through onWorker while
 * the test thread idles the Robolectric main looper. setUp signs in and initialises
 * CloudAppContext and the account agent before any call, and tearDown turns the CTA switch off
 * again.
 */
package com.heytap.cloudkit.libsync.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.metadata.helper.CloudBackupRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudGetMetaDataServerCountRequestSource;
import com.heytap.cloudkit.libsync.metadata.helper.CloudRecoveryRequestSource;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account2.AccountManager;
import app.auth.cloud.CloudAuthProvider;
import cloud.landevex.CtaInterceptor;
import cloud.talrolor.CloudAppContext;
import standin.StandInAccount;

/**
 * A module's metadata records go through the SDK's metadata sync to the stand-in cloud and come
 * back: a full recovery on a device that has no sys version, then an incremental one that brings
 * only what changed since the version the last recovery completed with.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudMetaDataSyncTest {
    private static final String MODULE = "note";
    private static final String ZONE = "note_zone";
    private static final CloudDataType TYPE = CloudDataType.PRIVATE;
    /**
     * A single thread runs backups, counts and recoveries strictly in submission order, and keeps
     * each startRecovery and its completeRecovery on the same thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "metadata-user");
        // Robolectric gives each test a new Application, so the context is initialised again in
        // every setUp.
        CloudAppContext.init(app, new CloudConfig.Builder(app).setAppId("metadata-app").setAppSecretKey("metadata-secret")
                .setEnv(CloudEnv.DEV).setEnableHttp(true).build());
        AccountManager.getInstance().setAccountAgent(new CloudAuthProvider());
        // what CloudSyncManager.setEnableCtaRequest does once the user has agreed
        CtaInterceptor.enableRequest(true);
    }

    @After
    public void tearDown() {
        // shutdownNow interrupts a job still running after onWorker gave up, and the static CTA
        // switch is reset so it does not carry into other test classes.
        worker.shutdownNow();
        CtaInterceptor.enableRequest(false);
    }

    @Test
    public void backedUpRecordsAreRecoveredEqualThenOnlyChangesComeBack() throws Exception {
        // The order of this list is the order the later index-by-index comparison expects the
        // recovery to return.
        List<CloudMetaDataRecord> notes = Arrays.asList(note("n1", "{\"title\":\"one\"}"), note("n2", "{\"title\":\"two\"}"),
                note("n3", "{\"title\":\"three\"}"));
        List<CloudMetaDataRecord> saved = backup(notes);
        assertEquals(3, saved.size());
        // The count is read right after the backup, so all three records must be on the server
        // before any recovery starts.
        assertEquals(3, onWorker(() -> CloudMetaDataSyncMgr.getServerCount(MODULE, ZONE,
                CloudGetMetaDataServerCountRequestSource.HAS_DATA.getType(), TYPE, 1).getTotalCount()).longValue());

        // a new device: no sys version, so the recovery is a full one
        assertSame(CloudKitError.NO_ERROR, onWorker(() -> CloudMetaDataSyncMgr.clearSysVersion(MODULE, ZONE, TYPE)));
        // The business total passed at completion is 3, the number of notes the module holds after
        // a full recovery.
        List<CloudMetaDataRecord> recovered = recoverAndComplete(3);
        assertEquals(3, recovered.size());
        // Unique id and fields are compared with what was sent, while the record id, which only
        // the server assigns, is compared with the backup result.
        for (int i = 0; i < notes.size(); i++) {
            assertEquals(notes.get(i).getSysUniqueId(), recovered.get(i).getSysUniqueId());
            assertEquals(notes.get(i).getFields(), recovered.get(i).getFields());
            assertEquals(saved.get(i).getSysRecordId(), recovered.get(i).getSysRecordId());
        }

        // one note deleted elsewhere: the next recovery brings only that change
        CloudMetaDataRecord gone = saved.get(1);
        gone.setOperatorType("delete");
        backup(new ArrayList<>(Arrays.asList(gone)));
        // The business total is now 2: three notes minus the deleted one.
        List<CloudMetaDataRecord> changes = recoverAndComplete(2);
        assertEquals(1, changes.size());
        assertEquals("n2", changes.get(0).getSysUniqueId());
        assertEquals("delete", changes.get(0).getOperatorType());
        // An empty page right after shows that the previous completion moved the sys version past
        // the delete.
        assertTrue(recoverAndComplete(2).isEmpty());
    }

    /**
     * Builds a create record of type note with no record id, so that id comes only from the
     * backup's successData.
     */
    private static CloudMetaDataRecord note(String uniqueId, String fields) {
        CloudMetaDataRecord record = new CloudMetaDataRecord();
        record.setSysUniqueId(uniqueId);
        record.setSysRecordType("note");
        record.setOperatorType("create");
        record.setFields(fields);
        return record;
    }

    /**
     * Collects successData into saved, so the asserts after onWorker rely on the callbacks having
     * run by the time startBackup returns on the worker.
     */
    private List<CloudMetaDataRecord> backup(List<CloudMetaDataRecord> records) throws Exception {
        List<CloudMetaDataRecord> saved = new ArrayList<>();
        // A one-element array lets the anonymous callback store a value, since it can only capture
        // effectively final locals.
        CloudKitError[] error = {null};
        onWorker(() -> {
            CloudMetaDataSyncMgr.startBackup(MODULE, ZONE, CloudBackupRequestSource.MANUAL.getType(), TYPE, 1, records, new ICloudBackupMetaData() {
                @Override
                public void onSuccess(CloudDataType cloudDataType, List<CloudMetaDataRecord> successData, List<CloudMetaDataRecord> errorData) {
                    saved.addAll(successData);
                    assertTrue(errorData.isEmpty());
                }

                @Override
                public void onError(CloudDataType cloudDataType, CloudKitError aldaTorError) {
                    error[0] = aldaTorError;
                }
            });
            return null;
        });
        // A backup error fails the test here on the test thread, after the worker job has ended.
        assertEquals(null, error[0]);
        return saved;
    }

    /** One recovery page, completed with the business total the module then holds. */
    private List<CloudMetaDataRecord> recoverAndComplete(long bizTotal) throws Exception {
        List<CloudMetaDataRecord> page = new ArrayList<>();
        // Starts true so the assertFalse after onWorker also fails if onSuccess was never called.
        boolean[] more = {true};
        onWorker(() -> {
            CloudMetaDataSyncMgr.startRecovery(MODULE, ZONE, CloudRecoveryRequestSource.MANUAL.getType(), TYPE, 1, new ICloudRecoveryMetaData() {
                @Override
                public void onSuccess(CloudDataType cloudDataType, List<CloudMetaDataRecord> data, boolean hasMoreData, long totalCount, long remainCount) {
                    page.addAll(data);
                    more[0] = hasMoreData;
                }

                @Override
                public void onError(CloudDataType cloudDataType, CloudKitError aldaTorError) {
                    throw new AssertionError(aldaTorError.toString());
                }
            });
            // Starts true so the assertFalse fails unless the completion callback runs and reports
            // that no repair is needed.
            boolean[] repair = {true};
            CloudMetaDataSyncMgr.completeRecovery(MODULE, ZONE, true, TYPE, bizTotal, "", null, (needSyncAll, needRepairData) -> repair[0] = needRepairData);
            assertFalse(repair[0]);
            return null;
        });
        assertFalse(more[0]);
        return page;
    }

    /**
     * Submits the job to the worker, then idles the main looper every 10 ms for up to 30 s until
     * the job is done.
     */
    private <T> T onWorker(Callable<T> job) throws Exception {
        Future<T> result = worker.submit(job);
        long end = System.currentTimeMillis() + 30_000;
        // the SDK's sign-in and token look-ups answer on the main thread, which this test thread runs
        while (!result.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Returns the job's value, rethrows its exception as ExecutionException, or throws
        // TimeoutException if the job still runs one second after the loop gave up.
        return result.get(1, TimeUnit.SECONDS);
    }
}
