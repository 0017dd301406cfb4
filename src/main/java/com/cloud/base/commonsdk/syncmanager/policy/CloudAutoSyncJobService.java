/*
 * Schedules, cancels and runs one delayed JobScheduler job that resets the shared TaskSchedule.
 * The static methods address the job by a fixed id, so each new schedule replaces a pending one
 * and cancel removes it. When the job fires, onStartJob posts the reset to the main thread and
 * reports the job finished at once.
 */
package com.cloud.base.commonsdk.syncmanager.policy;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.util.Log;

import app.context.GlobalContext;
import utils.CloudLog;
import com.cloud.framework.schedule.impl.TaskSchedule;
import thread.ThreadUtils;

public class CloudAutoSyncJobService extends JobService {
    private static final String TAG = "CloudAutoSyncJobService";
    /**
     * Shared by schedule, cancel and the check in onStartJob; JobScheduler keeps one pending job
     * per id.
     */
    private static final int SYNC_JOB_INFO_ID = 1007;

    public static void scheduleAutoSync(Context context, long delayMillis) {
        if (CloudLog.printLogEnabled) {
            CloudLog.info(TAG, "addSchedulerJobInfo.       delay=" + delayMillis);
        }
        Log.i(TAG, "addSchedulerJobInfo.       delay=" + delayMillis);
        if (context == null) {
            if (CloudLog.printLogEnabled) {
                CloudLog.info(TAG, "addSchedulerJobInfo failed. context == null.1");
            }
            return;
        }
        ComponentName componentName = new ComponentName(context, CloudAutoSyncJobService.class);
        // The scheduler comes from the global context; the argument only feeds the null check and
        // the component name.
        JobScheduler scheduler = (JobScheduler) GlobalContext.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        final JobInfo.Builder builder = new JobInfo.Builder(SYNC_JOB_INFO_ID, componentName).setMinimumLatency(delayMillis);
        try {
            PersistableBundle bundle = new PersistableBundle();
            // The delay is stored under "id" and read back in onStartJob only for logging.
            bundle.putLong("id", delayMillis);
            builder.setExtras(bundle);
            // On the main thread the build and schedule are handed to ThreadUtils.runOnMainThread,
            // elsewhere they run directly; exceptions thrown inside this try are logged, not
            // passed on.
            if (ThreadUtils.isMainThread()) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        JobInfo jobInfo = builder.build();
                        scheduler.schedule(jobInfo);
                    }
                });
            } else {
                scheduler.schedule(builder.build());
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "e " + e);
        }
    }

    public static void cancelAutoSync(Context context) {
        if (CloudLog.printLogEnabled) {
            CloudLog.info(TAG, "cancel.");
        }
        if (context == null) {
            if (CloudLog.printLogEnabled) {
                CloudLog.info(TAG, "addSchedulerJobInfo failed. context == null.");
            }
            return;
        }
        JobScheduler scheduler = (JobScheduler) GlobalContext.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(SYNC_JOB_INFO_ID);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob " + params.getExtras().getLong("id"));
        if (CloudLog.printLogEnabled) {
            CloudLog.info(TAG, "onStartJob.");
        }
        // Only the auto-sync id triggers the reset, which is posted and not awaited.
        if (params.getJobId() == SYNC_JOB_INFO_ID) {
            CloudLog.info(TAG, "onStartJob. SYNC_JOB_INFO_ID");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    TaskSchedule.Companion.getInstance().resetSchedule();
                }
            });
        } else {
            CloudLog.info(TAG, "onStartJob. else ");
        }
        // False marks the job finished right away, so the system holds no wakelock for the posted
        // reset.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False: a job stopped by the system is not rescheduled.
        return false;
    }
}
