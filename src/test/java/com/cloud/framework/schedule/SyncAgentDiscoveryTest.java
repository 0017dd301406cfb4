package com.cloud.framework.schedule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;

import app.config3.AppConstants;
import com.cloud.module.util.SyncAgentUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInAccount;

/**
 * Another app asks the status provider for every sync switch: the modules listed are those whose data-owning app
 * declares a sync service (action and "module" meta-data) that the package manager finds; a service of that app
 * without the meta-data is passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAgentDiscoveryTest {

    private static void addSyncService(Application app, String name, Bundle metaData) {
        ServiceInfo service = new ServiceInfo();
        service.packageName = AppConstants.primaryHost;
        service.name = name;
        service.metaData = metaData;
        service.exported = true;
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(new ComponentName(AppConstants.primaryHost, name),
                new IntentFilter("com.heytap.cloud.action.SYNC_MODULE"));
    }

    @Test
    public void theInstalledCalendarAgentIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "agents@cloud.test");
        SyncAgentUtils.setModuleSwitchState(app, "calendar", true);
        addSyncService(app, "a.standin.BareService", null);
        Bundle calendar = new Bundle();
        calendar.putString("module", "calendar");
        addSyncService(app, "standin.CalendarSyncService", calendar);

        Bundle extras = new Bundle();
        extras.putString("module", "query_all_cloud_switch_status");
        Bundle answer = null;
        // The agents are scanned in the background; a first query starts the scan.
        for (int i = 0; i < 50 && (answer == null || answer.getStringArray("key").length == 0); i++) {
            answer = Executors.newSingleThreadExecutor().submit(() -> app.getContentResolver().call(
                    Uri.parse("content://ocloudstatus"), "get_cloud_status", "query_all", extras)).get(20, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        assertArrayEquals(new String[] {"calendar"}, answer.getStringArray("key"));
        assertEquals(1, answer.getInt("calendar"));
    }
}
