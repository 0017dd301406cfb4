package com.cloud.framework.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.PersistableBundle;
import android.text.format.DateUtils;

import com.cloud.base.commonsdk.syncmanager.alarm.AlarmService;
import com.cloud.base.commonsdk.syncmanager.policy.CloudAutoSyncJobService;
import com.cloud.module.util.SyncAgentUtils;
import com.heytap.cloud.storage.db.database.SyncRequestDataBase;
import com.heytap.cloud.storage.db.entity.SyncRequestEntity;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInAccount;

/**
 * The day's spread sync alarms go off as the alarm manager sends them (a service alarm, then a receiver alarm): the
 * switched-on calendar module's sync is queued for the chosen time, and waits for the auto-sync job, which looks at
 * the pool again when the system runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySyncAlarmTest {

    @Test
    public void theDailyAlarmQueuesTheModulesSyncAndItsJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "alarm@cloud.test");
        SyncAgentUtils.setModuleSwitchState(app, "calendar", true);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 262144, 262144, 262144);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The start sets tomorrow's spread alarms from its background pool: a service alarm and a receiver alarm.
        Intent awake = savedIntent(alarms, "com.heytap.intent.action.awake_sync");
        Intent fired = savedIntent(alarms, "com.heytap.cloud.action.sync_receiver_alarm_a");
        for (int i = 0; i < 100 && (awake == null || fired == null); i++) {
            Thread.sleep(100);
            awake = savedIntent(alarms, "com.heytap.intent.action.awake_sync");
            fired = savedIntent(alarms, "com.heytap.cloud.action.sync_receiver_alarm_a");
        }
        assertNotNull("tomorrow's alarms are set", awake);
        assertNotNull(fired);

        // The service alarm goes off: it reaches the alarm service, which queues the switched-on module's sync.
        ResolveInfo found = app.getPackageManager().resolveService(awake, 0);
        assertNotNull("the service alarm reaches a service", found);
        assertEquals(AlarmService.class.getName(), found.serviceInfo.name);
        Robolectric.buildService(AlarmService.class, awake).create().startCommand(0, 1);
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < 100 && (types.size() < 2 || jobs.getPendingJob(1007) == null
                || savedIntent(alarms, "com.heytap.cloud.action.sync_receiver_alarm_c") != null); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            types = syncTypes(app);
        }
        // Both a recovery and a backup of the calendar module wait in the pool, for the auto-sync job, due within
        // the next two days; the alarm's group is cleared.
        assertEquals(Set.of(0, 1), types);
        JobInfo job = jobs.getPendingJob(1007);
        assertNotNull(job);
        assertEquals(CloudAutoSyncJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.getMinLatencyMillis() > 0 && job.getMinLatencyMillis() < 2 * DateUtils.DAY_IN_MILLIS);
        assertNull(savedIntent(alarms, "com.heytap.cloud.action.sync_receiver_alarm_c"));

        // The receiver alarm goes off (delivered to the receiver its intent names): the pool is looked at again and the
        // job is set anew.
        jobs.cancelAll();
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(fired, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, fired);
        awaitJob(jobs);

        // The system runs the job: likewise, and as the sync is not yet due, the job is set again.
        jobs.cancelAll();
        CloudAutoSyncJobService service = Robolectric.buildService(CloudAutoSyncJobService.class).create().get();
        assertFalse(service.onStartJob(jobParameters(job.getId(), job.getExtras())));
        awaitJob(jobs);
        assertEquals(Set.of(0, 1), syncTypes(app));
    }

    private static void awaitJob(JobScheduler jobs) throws Exception {
        for (int i = 0; i < 100 && jobs.getPendingJob(1007) == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(jobs.getPendingJob(1007));
    }

    private static Intent savedIntent(ShadowAlarmManager alarms, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(saved.getAction())) {
                return saved;
            }
        }
        return null;
    }

    private static Set<Integer> syncTypes(Application app) throws Exception {
        Set<Integer> types = new HashSet<>();
        // The pool is read off the main thread, as the sync policy's own thread does.
        List<SyncRequestEntity> rows = Executors.newSingleThreadExecutor().submit(() ->
                SyncRequestDataBase.Companion.getDatabase(app).getSyncRequestDao().getSyncPoolsByModule("calendar"))
                .get(20, TimeUnit.SECONDS);
        for (SyncRequestEntity row : rows) {
            types.add(row.getSyncType());
        }
        return types;
    }

    /** The parameters the system hands a job service: the job's id and extras (the platform's hidden constructor). */
    private static JobParameters jobParameters(int jobId, PersistableBundle extras) throws Exception {
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) {
                widest = c;
            }
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean idSet = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = idSet ? 0 : jobId;
                idSet = true;
            } else if (types[i] == long.class) {
                args[i] = 0L;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == PersistableBundle.class) {
                args[i] = extras;
            }
        }
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }
}
