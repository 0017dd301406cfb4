package com.heytap.cloud.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cloud.module.util.SyncAgentUtils;
import com.cloud.module.util.SyncInfoPrefUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInAccount;

/**
 * The calendar provider goes away and comes back (the system's package broadcasts, as the manifest
 * registers them): removal keeps the module's sync switch, and the reinstall turns the switch back on from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorCloudReceiverTest {

    @Test
    public void aReinstalledProviderGetsItsSyncSwitchBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "bob@cloud.test");
        SyncAgentUtils.setModuleSwitchState(app, "calendar", true);
        Uri pkg = Uri.parse("package:com.android.providers.calendar");

        deliver(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, pkg));
        for (int i = 0; i < 100 && !SyncInfoPrefUtils.isAutoSyncWhenPackageRemove(app, "calendar"); i++) {
            Thread.sleep(100);
        }
        // The removal's thread goes on to turn the module off and back on: let it end before the reinstall.
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : worker.getStackTrace()) {
                if (frame.getClassName().startsWith(ColorCloudReceiver.class.getName())) {
                    worker.join(30_000);
                    break;
                }
            }
        }
        assertTrue(SyncInfoPrefUtils.isAutoSyncWhenPackageRemove(app, "calendar"));
        SyncAgentUtils.setModuleSwitchState(app, "calendar", false);
        assertFalse(SyncAgentUtils.isAgentAutoSyncEnabled(app, "calendar"));

        deliver(app, new Intent(Intent.ACTION_PACKAGE_ADDED, pkg));
        assertTrue(SyncAgentUtils.isAgentAutoSyncEnabled(app, "calendar"));
    }

    /** The system hands a package broadcast to the receiver that the manifest's filter names (Robolectric's own
     *  delivery ignores a manifest filter's data scheme). */
    private static void deliver(Application app, Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, intent);
    }
}
