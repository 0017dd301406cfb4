package com.heytap.cloud.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.cloud.module.util.SyncAgentUtils;
import com.heytap.cloud.storage.db.database.SyncRequestDataBase;
import com.heytap.cloud.storage.db.entity.SyncRequestEntity;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInAccount;

/** The notes app tells the cloud its data changed (naming itself "notes"): a backup of the note module is queued. */
@RunWith(RobolectricTestRunner.class)
public class SyncDataChangedReceiverTest {

    @Test
    public void aDataChangeQueuesTheModulesBackup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "notes@cloud.test");
        SyncAgentUtils.setModuleSwitchState(app, "note", true);
        // The sync pool opens only while the phone has room (50 MB) left.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 262144, 262144, 262144);

        Intent changed = new Intent("com.heytap.cloud.action.DATA_CHANGED")
                .putExtra("DATA", "notes");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(changed, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, changed);

        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < 100 && types.isEmpty(); i++) {
            Thread.sleep(100);
            // The pool is read off the main thread, as the sync policy's own thread does.
            List<SyncRequestEntity> rows = Executors.newSingleThreadExecutor().submit(() ->
                    SyncRequestDataBase.Companion.getDatabase(app).getSyncRequestDao().getSyncPoolsByModule("note"))
                    .get(20, TimeUnit.SECONDS);
            for (SyncRequestEntity row : rows) {
                types.add(row.getSyncType());
            }
        }
        assertEquals(Collections.singleton(0), types);
    }
}
