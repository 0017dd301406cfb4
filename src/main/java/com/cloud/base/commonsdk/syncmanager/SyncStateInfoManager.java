/*
 * Keeps process-wide state for manual backup progress and the manual recovery queue, and decides
 * when a manual backup pauses or resumes as the network changes. Network events reach
 * onNetworkChanged through a weakly held listener registered with the device status dispatcher.
 * Leaving Wi-Fi while a backup runs saves the undone modules, percent and completed count to
 * preferences, sets state 2 and notifies listeners. Returning to Wi-Fi rebuilds the counts from
 * those preferences and sets state 1. Manual recovery queues modules under a shared lock and
 * schedules the head module; stopping resets each queued module's agent. Account logout resets the
 * backup state and requests a stop of recovery.
 */
package com.cloud.base.commonsdk.syncmanager;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.cloud.framework.agent.common.AgentManager;
import com.cloud.framework.agent.common.ISyncAgent;
import com.cloud.framework.schedule.impl.TaskSchedule;
import com.cloud.module.util.SyncInfoPrefUtils;
import com.heytap.cloud.commonbase.utils.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import account.callback.AccountLogoutListener;
import account.manager.CloudAccountManager;
import account.model.CloudAccountEntity;
import app.context.GlobalContext;
import app.devicestatus.DeviceStatusDispatcher;
import app.devicestatus.EnvironmentObserver;
import utils.CloudLog;
import cloud.dalvetec.request.CloudSyncRequest;

/**
 * 同步状态管理
 */

public class SyncStateInfoManager {
    private static final String TAG = "SyncStateInfoManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built manager.
     */
    private static volatile SyncStateInfoManager instance;
    private Context context;
    /**
     * Per-module item counts for the current manual backup, rebuilt on resume and cleared on
     * logout or resume.
     */
    private ConcurrentHashMap<String, Integer> moduleProgressMap = new ConcurrentHashMap<>();
    /**
     * Modules still to back up. A non-empty list is what lets a pause be saved.
     */
    private CopyOnWriteArrayList<String> manualBackupUndoneModules = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<String> manualRecoveryUndoneModules = new CopyOnWriteArrayList<>();
    /**
     * Guards adding to and clearing the recovery list, so a stop cannot clear the list in the
     * middle of a batch being queued.
     */
    private Object lock = new Object();

    /**
     * totalDataCount and completedDataCount give the backup percent as completed * 100 / total.
     */
    private AtomicInteger totalDataCount = new AtomicInteger(0);
    private AtomicInteger completedDataCount = new AtomicInteger(0);


    /**
     * 0 is idle (set on logout), 1 is running (set on resume, and the only state a network loss
     * pauses), and 2 is auto-paused.
     */
    private AtomicInteger manualBackupState = new AtomicInteger(0);

    private AtomicBoolean manualBackupPending = new AtomicBoolean(false);

    private AtomicBoolean recoveryStopRequested = new AtomicBoolean(false);

    private ManagerWeakListener networkListener;

    private final ConcurrentLinkedQueue<ISyncStateInfoListener> listeners = new ConcurrentLinkedQueue<>();

    /**
     * networkListener must exist before init(), because init registers it with the dispatcher.
     */
    private SyncStateInfoManager() {
        networkListener = new ManagerWeakListener(this);
        context = GlobalContext.getContext();
        init();

        // Logout is observed for as long as the process lives, because the singleton never
        // unregisters this listener.
        CloudAccountManager.getInstance().addLogoutListener(new AccountLogoutListener() {
            @Override
            public void onAccountLogout(CloudAccountEntity cloudAccountEntity) {
                handleAccountLogout();
            }
        });
    }

    public static SyncStateInfoManager getInstance() {
        if (instance == null) {
            synchronized (SyncStateInfoManager.class) {
                if (instance == null) {
                    instance = new SyncStateInfoManager();
                }
            }
        }
        return instance;
    }

    // 每个模块使用默认数据量 10
    private ArrayList<Integer> buildDefaultCounts(String[] modules) {
        // Returns one entry per module, in the same order, so counts.get(i) pairs with modules[i]
        // in setManualBackupAutoRun.
        ArrayList<Integer> counts = new ArrayList<>();
        for (String module : modules) {
            counts.add(10);
        }
        return counts;
    }

    private void init() {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug(TAG, "init");
        }
        registerNetworkListener();
    }

    private void createManualBackupRequest(int eventType) {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug(TAG, "createManualBackupRequest mManualBackupUndoneModule = " + manualBackupUndoneModules);
        }

        // Only reads the head module; the list is left unchanged.
        if (manualBackupUndoneModules != null && manualBackupUndoneModules.size() > 0) {
            String module = manualBackupUndoneModules.get(0);
            if (CloudLog.printLogEnabled) {
                CloudLog.debug(TAG, "createManualBackupRequest module=" + module);
            }
        }
    }

    private void addToRecoveryQueue(String[] modules) {
        // Clears any earlier stop request before the new batch is queued, so an old stop does not
        // carry over.
        recoveryStopRequested.set(false);
        // Takes the same lock as stopRecovery, so a concurrent stop either sees the whole batch or
        // none of it.
        synchronized (lock) {
            for (int i = 0; i < modules.length; i++) {
                String module = modules[i];
                manualRecoveryUndoneModules.add(module);
            }
        }
    }

    private void createNextManualRecoveryRequest() {
        CloudLog.debug(TAG, "createNextManualRecoveryRequest mManualBackupUndoneModule = "
                + manualRecoveryUndoneModules);


        if (manualRecoveryUndoneModules != null && manualRecoveryUndoneModules.size() > 0) {
            // The head module is scheduled but not removed, so calling this again schedules the
            // same module.
            String module = manualRecoveryUndoneModules.get(0);
            CloudLog.warn("HandleTaskSync", "SyncStateInfoManager:createNextManualRecoveryRequest module="
                    + module);
            TaskSchedule.Companion.getInstance().scheduleSync(
                    module,
                    1,
                    131072,
                    1,
                    0L,
                    "13");
        }
    }

    private void applyAutoTrigger(int requestType, String[] modules) {
        CloudLog.warn(TAG, "createAutoRequest");
        // Each module gets its own scheduled request with the caller's requestType; nothing is
        // queued or tracked here.
        for (String module : modules) {
            TaskSchedule.Companion.getInstance().scheduleSync(module,
                    requestType,
                    65536,
                    1,
                    0L,
                    "13");
        }
    }

    private void handleAccountLogout() {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug(TAG, "onAccountLogoutInternal  mManualBackupState =" + manualBackupState.get());
        }
        // Progress and undone modules are cleared only when a backup was running or paused. The
        // state and pending flag are reset in every case.
        if (manualBackupState.get() != 0) {
            moduleProgressMap.clear();
            manualBackupUndoneModules.clear();
            applyAutoSyncState(2);
        }

        manualBackupState.set(0);
        manualBackupPending.set(false);
        // Passes 131072, the same flag value that createNextManualRecoveryRequest schedules with.
        stopRecovery(131072);
    }

    private void notifyManualBackupAutoPause(int currentProgress) {
        for (ISyncStateInfoListener observer : listeners) {
            // A RemoteException from one listener is logged and the loop goes on, so the other
            // listeners are still told.
            try {
                observer.onManualBackupAutoPause(currentProgress);
            } catch (RemoteException e) {
                CloudLog.error(TAG, e.toString());
            }
        }
    }

    private void notifyManualBackupAutoRun(int pauseProgress) {
        for (ISyncStateInfoListener observer : listeners) {
            try {
                observer.onManualBackupAutoRun(pauseProgress);
            } catch (RemoteException e) {
                CloudLog.error(TAG, e.toString());
            }
        }
    }

    private void registerNetworkListener() {
        DeviceStatusDispatcher.getInstance(context).addListener(networkListener);
    }

    private void setManualBackupAutoPause() {
        // Guards against pausing twice; a second pause would overwrite the saved progress.
        if (manualBackupState.get() == 2) {
            CloudLog.info(TAG, "setManualBackupAutoPause state already is AUTO_PAUSE, just return");
            return;
        }

        if (manualBackupUndoneModules.size() == 0) {
            CloudLog.info(TAG, "setManualBackupAutoPause mManualBackupUndoneModule:"
                    + manualBackupUndoneModules + " size not right , just return");
            return;
        }

        // Integer percent that rounds down. For example, 25 completed of 40 gives 2500 / 40 = 62.
        int currentProgress = completedDataCount.get() * 100 / totalDataCount.get();
        if (currentProgress >= 100) {
            CloudLog.info(TAG, "setManualBackupAutoPause currentProgress:" + currentProgress +
                    " more than 100 , just return");
            return;
        }

        CloudLog.info(TAG, "setManualBackupAutoPause mManualBackupUndoneModule: " + manualBackupUndoneModules
                + ", currentProgress =" + currentProgress);
        // Saves every undone module so that setManualBackupAutoRun can rebuild the backup after
        // the app restarts the flow.
        for (String module: manualBackupUndoneModules) {
            SyncInfoPrefUtils.addManualBackupAutoPauseModule(context, module);
        }

        SyncInfoPrefUtils.setManualBackupAutoPauseProgress(context, currentProgress);
        SyncInfoPrefUtils.setManualBackupAutoPauseCompleteCount(context, completedDataCount.get());

        // The state is set after the preferences are written, so a resume that sees state 2 finds
        // the saved data.
        manualBackupState.set(2);
        notifyManualBackupAutoPause(currentProgress);
    }

    /**
     * 网络变化时处理手动备份的自动暂停与自动继续
     *
     * @param networkType 当前网络类型
     */
    public void onNetworkChanged(int networkType) {
        boolean isWifiNetwork = NetworkUtil.isWifiType(networkType);
        // Read before any branch runs, so a pause made in this call cannot also trigger a resume
        // in the same call.
        boolean isAutoPause = manualBackupState.get() == 2;
        if (CloudLog.printLogEnabled) {
            CloudLog.debug(TAG, "onNetworkChanged isWifiNetwork=" + isWifiNetwork + " isAutoPause=" + isAutoPause);
        }

        if (isWifiNetwork) {
            // Every Wi-Fi event pushes state 2 to SyncStateHolder, whatever the backup is doing.
            applyAutoSyncState(2);
        }

        // Only a running backup (state 1) is paused; an idle or already-paused one is left as it
        // is.
        if (!isWifiNetwork && manualBackupState.get() == 1) {
            setManualBackupAutoPause();
        }

        if (isWifiNetwork && isAutoPause) {
            setManualBackupAutoRun();
        }
    }

    /**
     * 注册监听
     *
     * @param observer 回调监听
     */
    public void registerListener(ISyncStateInfoListener observer) {
        // Null is ignored. The queue allows duplicates, so adding the same observer twice gives it
        // two callbacks, and each unregister removes only one copy.
        if (observer != null) {
            listeners.add(observer);
        }
    }

    public void setManualBackupAutoRun() {
        Set<String> moduleSet = SyncInfoPrefUtils.getManualBackupAutoPauseModules(context);
        // Returns quietly when nothing was saved; an empty set also does nothing, through the size
        // check below.
        if (moduleSet == null) {
            return;
        }

        if (CloudLog.printLogEnabled) {
            CloudLog.debug(TAG, "setManualBackupAutoRun moduleSet =" + moduleSet.toString());
        }
        if (moduleSet != null && moduleSet.size() > 0) {

            int size = moduleSet.size();
            String[] modules = new String[size];
            moduleSet.toArray(modules);
            ArrayList<Integer> counts = buildDefaultCounts(modules);

            // Discards in-memory progress from any earlier run before rebuilding it from the saved
            // modules.
            moduleProgressMap.clear();
            manualBackupUndoneModules.clear();
            int totalCount = 0;
            manualBackupState.set(1);
            manualBackupPending.set(false);
            // Applies the network type saved for this backup; the preference is then reset to 2
            // further down.
            applyAutoSyncState(SyncInfoPrefUtils.getManualBackupRequiredNetworkType(context));

            for (int i = 0; i < size; i++) {
                String module = modules[i];
                int count = counts.get(i);
                moduleProgressMap.put(module, count);
                manualBackupUndoneModules.add(module);
                totalCount += count;
            }

            int errorCount = 0;
            // Error modules add their default count of 10 each to the total but are not put back
            // in the undone list.
            Set<String> errorModuleSet = SyncInfoPrefUtils.getManualBackupErrorModules(context);
            if (errorModuleSet != null && errorModuleSet.size() > 0) {
                CloudLog.info(TAG, "setManualBackupAutoRun has error module, moduleSet = " + errorModuleSet.toString());

                int errorSize = errorModuleSet.size();
                String[] errorModules = new String[errorSize];
                errorModuleSet.toArray(errorModules);
                ArrayList<Integer> errorCounts = buildDefaultCounts(errorModules);
                for (int i = 0; i < errorSize; i++) {
                    String errorModule = errorModules[i];
                    int errorItemCount = errorCounts.get(i);
                    errorCount += errorItemCount;
                }
            }
            int pauseProgress = SyncInfoPrefUtils.getManualBackupAutoPauseProgress(context);
            int pauseCompleteCount = SyncInfoPrefUtils.getManualBackupAutoPauseCompleteCount(context);
            // Example: 3 saved modules give 30, 1 error module adds 10, and 25 already completed
            // makes a total of 65. Progress then restarts at 25 / 65 = 38 percent, not at zero.
            totalCount = totalCount + errorCount +pauseCompleteCount;
            completedDataCount.set(pauseCompleteCount);
            totalDataCount.set(totalCount);
            CloudLog.info(TAG, "setManualBackupAutoRun mManualBackupTotalDataCount = " + totalCount
                    + ", mManualBackupCompletedDataCount = " + pauseCompleteCount
                    + ", pauseProgress =" + pauseProgress);

            // Clears the pause data only after the counters are rebuilt from it.
            SyncInfoPrefUtils.clearManualBackupAutoPauseModules(context);
            SyncInfoPrefUtils.clearManualBackupAutoPauseProgress(context);
            SyncInfoPrefUtils.clearManualBackupAutoPauseCompleteCount(context);
            SyncInfoPrefUtils.setManualBackupRequiredNetworkType(context, 2);
            createManualBackupRequest(0);

            // Listeners get the percent saved at pause time, not the one recalculated from the new
            // total.
            notifyManualBackupAutoRun(pauseProgress);
        }
    }

    /**
     * 更新自动同步状态
     */
    public void applyAutoSyncState(int networkType) {
        // The value passed is handed straight to SyncStateHolder as its state; callers pass 2 or
        // the saved required network type.
        SyncStateHolder.getInstance().setState(networkType);
    }

    /**
     * 开启恢复
     *
     * @param from 源
     * @param modules 模块名
     */
    public void startRecovery(int from, final String[] modules) {
        // The manual branch runs on a new thread, so waiting for the lock and scheduling do not
        // block the caller; modules is final so the Runnable can capture it.
        if (CloudSyncRequest.Companion.isFlagTypeTwo(from)) {
            CloudLog.info(TAG, "startRecovery manual");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    addToRecoveryQueue(modules);
                    createNextManualRecoveryRequest();
                }
            }).start();
        } else {
            CloudLog.info(TAG, "startRecovery auto");
            // The auto branch schedules every module at once with request type 1 and does not use
            // the recovery queue.
            applyAutoTrigger(1, modules);
        }
    }

    /**
     * 停止手动恢复
     *
     * @param from 源
     */
    public void stopRecovery(int from) {
        if (CloudSyncRequest.Companion.isFlagTypeTwo(from)) {
            CloudLog.info(TAG, "stopRecovery manual");
            // The stop flag is raised only when something is queued.
            if (manualRecoveryUndoneModules.size() > 0) {
                recoveryStopRequested.set(true);
            }
            synchronized (lock) {
                // 重置所有未完成恢复模块的 agent
                for (String module : manualRecoveryUndoneModules) {
                    ISyncAgent agent = AgentManager.INSTANCE.getAgent(module);
                    if (agent != null) {
                        agent.reset();
                    }
                }
                manualRecoveryUndoneModules.clear();
            }
        } else {
            CloudLog.error(TAG, "stopRecovery from " + from + " unsupported.");
        }
    }

    /**
     * 注销监听
     *
     * @param observer 回调监听
     */
    public void unregisterListener(ISyncStateInfoListener observer) {
        if (observer != null) {
            listeners.remove(observer);
        }
    }

    /**
     * Holds the manager weakly, so registering with the dispatcher does not keep the manager
     * reachable. Events that arrive after the manager is collected are dropped.
     */
    private static class ManagerWeakListener implements EnvironmentObserver {
        private final WeakReference<SyncStateInfoManager> managerRef;

        public ManagerWeakListener(SyncStateInfoManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onNetworkChanged(int perNetworkType, boolean available) {
            // Ignores perNetworkType and available, and reads the current type again when the
            // event arrives.
            int currentNetworkType = NetworkUtil.getNetworkType();
            SyncStateInfoManager mgr = managerRef.get();
            if (mgr != null) {
                mgr.onNetworkChanged(currentNetworkType);
            }
        }

        /**
         * Only network changes matter to the manager; the other device events are ignored.
         */
        @Override
        public void onTemperatureChanged(float temperature, boolean isTooHigh) {

        }

        @Override
        public void onTopScreenFullChanged(@NonNull String s, boolean hasShowAlready, boolean isFullScreen) {

        }

        @Override
        public void onPowerConsumeChanged(double powerConsume, boolean isHighPower) {

        }

        @Override
        public void onChargingStateChanged(boolean pluggedType, boolean curCharging) {

        }

        @Override
        public void onBatteryChanged(int power, boolean curCharging) {

        }

        @Override
        public void onPowerSaveModeChanged(boolean pluggedType, boolean curCharging) {

        }
    }
}
