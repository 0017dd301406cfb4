/*
 * Makes mobile the active network and starts CloudTrackManagerV3 with a reporter that records each
 * event's id and values. It then feeds a backup through BackupRestoreTrackListener. A marker
 * tracked between onPrepare and onComplete shows when network_use_end is sent: it must come after
 * the marker and carry FROM_FAILED.
 */
package app.backup.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.context.GlobalContext;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import track.CloudTrackManagerV3;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the listener and the tracker alone
public class BackupRestoreTrackListenerTest {

    @Test
    public void onMobileDataTheNetworkUseEndsAsFailedWhenTheTaskFailsNotWhenItIsRequested() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
        List<String> reported = new ArrayList<>();
        CloudTrackManagerV3 manager = CloudTrackManagerV3.getInstance();
        manager.init(app, "CN", true, null, true);
        // The reporter may run off the test thread, so appends are synchronized on the list.
        manager.setReporter((logTag, eventId, params) -> {
            synchronized (reported) {
                reported.add(params.get("event_id") + "," + params.get("values"));
            }
        });
        manager.enableNetRequest(true);
        BackupRestoreTrackListener listener = new BackupRestoreTrackListener();
        BackupRestoreInfo info = new BackupRestoreInfo();

        // a backup is requested (the core's onPrepare), then a marker, then the run fails (the core's onComplete)
        listener.onPrepare(info);
        manager.track("development", "marker", null);
        listener.onComplete(info);
        // Waits up to 400 times 50 ms, about 20 s, for two events; a third event would still fail
        // the size check.
        for (int i = 0; i < 400 && reported.size() < 2; i++) {
            Thread.sleep(50);
        }

        assertEquals(2, reported.size());
        // The marker coming first proves onPrepare did not emit network_use_end.
        assertTrue(reported.get(0).startsWith("marker,"));
        assertTrue(reported.get(1).startsWith("network_use_end,"));
        assertTrue(reported.get(1).endsWith("FROM_FAILED"));
    }
}
