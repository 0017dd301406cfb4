/*
 * Ends the app's own process once it has been idle. registerCallback hooks the IO transfer manager
 * so that each end of transfers calls scheduleKillCheck. That call cancels any pending kill task
 * and posts a new one for 30 minutes later. When the task runs, killIfAllowed kills the process
 * only if privacy terms are agreed and every listed package declares support in its meta-data. The
 * sync task pool must also be empty for the coming 30 minutes, no IO transfer may be running, and
 * the app must not be in view.
 */
package app.lifecycle;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.cloud.framework.io.impl.IOTransferManager;
import com.cloud.framework.schedule.impl.syncManager.policy.SyncTaskPoolsDBHelper;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.CloudActivityManager;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;

import java.util.ArrayList;
import java.util.List;

import app.context.GlobalContext;
import utils.CloudLog;
import app.proxy.BuildInfoProxy;
import thread.ThreadUtils;
import transfer.IOComponentListener;

/**
 * Self kill utility class.
 *
 */
@Deprecated
public class SelfKillUtils {

    private static final String TAG = "SelfKillUtils";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms. It is used both as the post delay and as the look-ahead added
     * to the current time for the pool check.
     */
    private static final long DEFAULT_KILL_DELAY_MILLIS = 30 * 60 * 1000L;
    /**
     * A single shared Runnable instance, so removeCallbacks in cancelScheduledKill finds the task
     * that was posted earlier.
     */
    private static final Runnable KILL_TASK = SelfKillUtils::runKillCheck;

    private static synchronized boolean canKill(long expiredTime) {
        if (!allPackagesSupportSelfKill()) {
            return false;
        }

        boolean metaTaskEmpty = SyncTaskPoolsDBHelper.Companion.get2(GlobalContext.getContext())
                .isPoolEmpty(expiredTime);
        boolean cloudTop = isCloudTop();
        boolean ioRunning = IOTransferManager.isRunning();

        CloudLog.warn(TAG, "metaTaskEmpty " + metaTaskEmpty + " ioRunning " + ioRunning
                + " isCloudTop " + cloudTop);

        return metaTaskEmpty
                && !ioRunning
                && !cloudTop;
    }

    private static void cancelScheduledKill() {
        ThreadUtils.removeCallbacks(KILL_TASK);
    }

    private static boolean allPackagesSupportSelfKill() {
        List<String> packages = new ArrayList<>();
        packages.add(BuildInfoProxy.instance.getCloudSyncPackage());
        packages.add(BuildInfoProxy.instance.getCloudNotePackage());
        packages.add(BuildInfoProxy.instance.getCloudBackupPackage());
        packages.add(BuildInfoProxy.instance.getCloudContactPackage());
        return checkSupportByPackages(packages);
    }

    private static boolean checkSupportByPackages(List<String> packages) {
        // allPackagesSupportSelfKill always passes four entries, so this branch is not reached
        // from there; an empty list counts as supported.
        if (packages.isEmpty()) {
            return true;
        }
        try {
            for (String pkg : packages) {
                ApplicationInfo info = GlobalContext.getContext()
                        .getPackageManager()
                        .getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                // A package with no meta-data has null metaData, so this throws;
                // getApplicationInfo also throws for a package that is not installed. Both cases
                // land in the catch and return false.
                boolean enable = info.metaData.getBoolean("supportCloudSelfKill", false);
                CloudLog.warn(TAG, "checkSupportCloudSelfKillByPackage package:" + pkg + "，enable:" + enable);
                if (!enable) {
                    return false;
                }
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "checkSupportCloudSelfKillByPackage:" + e);
            return false;
        }
        return true;
    }

    private static boolean isCloudTop() {
        boolean cloudVisible = CloudActivityManager.isAppVisible();
        boolean cloudTop = AppUtils.isAppInForeground(GlobalContext.getContext().getPackageName());
        boolean activityStackEmpty = CloudActivityManager.isActivityStackEmpty();
        boolean isTop = cloudVisible || cloudTop;
        // A non-empty activity stack alone marks the app as on top, even when it is neither
        // visible nor in the foreground.
        isTop = isTop || !activityStackEmpty;

        CloudLog.warn(TAG, "cloudIsTop:" + isTop
                + "，activityStackIsEmpty:" + activityStackEmpty
                + "，applicationVisible:" + cloudVisible
                + "，processIsTopIncludeSleeping:" + cloudTop);
        return isTop;
    }

    public static synchronized void runKillCheck() {
        runOnWorker(SelfKillUtils::killIfAllowed);
    }

    public static void registerCallback() {
        IOTransferManager.registerComponentListener(new IOComponentListener() {
            @Override
            public void onEnd() {
                // onStart is empty, so only the end of the transfers schedules a kill check.
                scheduleKillCheck();
            }

            @Override
            public void onStart() {
            }
        });
    }

    private static synchronized void killProcess() {
        CloudLog.warn(TAG, "self kill ......");
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    private static void killIfAllowed() {
        if (!CloudPrivacyManager.isAgreed(GlobalContext.getContext())) {
            CloudLog.warn(TAG, "can not kill");
        } else if (canKill(System.currentTimeMillis() + DEFAULT_KILL_DELAY_MILLIS)) {
            killProcess();
        } else {
            CloudLog.warn(TAG, "can not kill");
        }
    }

    private static void scheduleDelayedKill() {
        // Cancelling first means each transfer end restarts the full 30-minute wait instead of
        // adding a second kill task.
        cancelScheduledKill();
        ThreadUtils.postDelayed(KILL_TASK, DEFAULT_KILL_DELAY_MILLIS);
        CloudLog.warn(TAG, "schedule kill after 30 minute");
    }

    private static void runOnWorker(Runnable task) {
        // On the main thread the task is handed to ThreadUtils.post; on any other thread it runs
        // inline on the caller.
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.post(task);
        } else {
            task.run();
        }
    }

    /**
     * Schedule a check whether the current process can be killed after the delay.
     */
    public static synchronized void scheduleKillCheck() {
        runOnWorker(SelfKillUtils::scheduleDelayedKill);
    }
}
