/*
 * Tracks one manual recovery run: the modules still pending, a state for each module and an
 * overall state. It turns the agent's per-module end callbacks into listener notifications.
 * startRecovery resets this state on a worker thread and asks SyncManualManager to schedule all
 * pending modules in one request. onModuleEnd removes each reported module, and when none remain
 * it reports all-done with the failed modules stored in preferences. After a stop, the finishing
 * flag makes later module ends only drain the pending list, and the run ends with a stop
 * notification. onSyncTimeout ends every pending module with a timeout error.
 */
package manualsync;

import utils.CloudLog;

import cloud.zenvevia.extend.CloudBackupExtendInfo;
import cloudbackup.RecoveryController;

import com.cloud.base.commonsdk.protocol.syncbean.SyncResult;
import com.cloud.framework.agent.common.data.InterceptResult;
import com.cloud.module.util.ForceEnableNotifier;
import com.cloud.module.util.SyncInfoPrefUtils;

import thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ManualRecoveryManager implements RecoveryController {

    /**
     * manual syncWithOthers all done state.
     */
    private static final int DONE = 0;

    /**
     * manual syncWithOthers syncing state.
     */
    private static final int SYNCING = 1;

    /**
     * manual syncWithOthers pause state.
     */
    private static final int SYNC_PAUSE = 2;

    /**
     * manual syncWithOthers stop state.
     */
    private static final int SYNC_STOP = 3;

    /**
     * Entries start at SYNCING (1); onModuleEnd sets 3 on success and 4 on failure.
     */
    private ConcurrentHashMap<String, SyncManualManager.ModuleState> moduleStates = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so onSyncTimeout can iterate over a snapshot while onModuleEnd removes
     * entries from the same list.
     */
    private final CopyOnWriteArrayList<String> pendingModules = new CopyOnWriteArrayList<>();
    /**
     * Holds one of the four constants above; onModuleEnd acts only while it is SYNCING or
     * SYNC_STOP.
     */
    private AtomicInteger recoveryState = new AtomicInteger(DONE);
    /**
     * True once a stop is under way; also serves as the lock in initModules.
     */
    private AtomicBoolean finishing = new AtomicBoolean(false);
    private final SyncManualManager syncManager;
    private final ConcurrentLinkedQueue<SyncManualManager.SyncListener> listeners = new ConcurrentLinkedQueue<>();

    public ManualRecoveryManager(SyncManualManager syncManager) {
        this.syncManager = syncManager;
    }

    /**
     * Does nothing while paused or stopped or when no module is pending; otherwise it schedules
     * every pending module in one request with source 1 and then calls the agent's onStart.
     */
    private void createNextRequest(CloudBackupExtendInfo info) {
        if (recoveryState.get() != SYNC_STOP && recoveryState.get() != SYNC_PAUSE) {
            if (CloudLog.printLogEnabled) {
                CloudLog.debug("RecoveryManualManager", "createNextManualRecoveryRequest mManualBackupUndoneModule = " + pendingModules);
            }
            if (pendingModules.size() > 0) {
                syncManager.initiateSync(1, pendingModules, info);
                syncManager.getBackup().onStart();
            }
        }
    }

    /**
     * State and flag are set before listeners are told, so module ends that arrive later drain
     * pendingModules, and the last one sends a second stop notification.
     */
    private void completeStop() {
        recoveryState.set(SYNC_STOP);
        finishing.set(true);
        notifyStop(null, 1);
    }

    /**
     * Clears the stored error modules and the space-overflow flag for the new run, then marks each
     * module SYNCING. A name given twice is added to pendingModules twice but gets only one map
     * entry, so it needs two end callbacks before the run counts as done.
     */
    private void initModules(String[] strings) {
        synchronized (finishing) {
            finishing.set(false);
            moduleStates.clear();
            SyncInfoPrefUtils.clearManualRecoveryErrorModules(syncManager.getContext());
            SyncInfoPrefUtils.putSyncInfoBoolean(syncManager.getContext(),
                    "key_backup_space_overflow", false);
            recoveryState.set(SYNCING);
            for (int i = 0; i < strings.length; i++) {
                String module = strings[i];
                pendingModules.add(module);
                SyncManualManager.ModuleState state = new SyncManualManager.ModuleState();
                state.state = SYNCING;
                moduleStates.put(module, state);
            }

        }
    }

    /**
     * Runs when the agent has not called back yet; it waits one second on the worker thread and
     * completes the stop even if the sleep is interrupted.
     */
    private void stopSyncDelayed() {
        // 说明服务端sdk未响应
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        CloudLog.info("RecoveryManualManager", "stopSync 2");
        completeStop();
    }

    @Override
    public void stopRecovery() {
        CloudLog.info("RecoveryManualManager", "stopRecovery manual");
        if (pendingModules.size() == 0) {
            CloudLog.info("RecoveryManualManager", "stopSync 1");
            notifyStop(null, 1);
        } else if (!syncManager.isCallbackReceived()) {
            ThreadUtils.execute(this::stopSyncDelayed);
        } else {
            CloudLog.info("RecoveryManualManager", "stopSync 3");
            completeStop();
        }
    }

    @Override
    public void unregisterListener(SyncManualManager.SyncListener listener) {
        CloudLog.debug("RecoveryManualManager", "unRegisterSyncListener : " + listener);
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onSyncTimeout(int type) {
        CloudLog.debug("RecoveryManualManager", "onSyncTimeout");
        InterceptResult result = new InterceptResult();
        result.setCode(InterceptResult.Companion.getErrorTimeout());
        for (String str : pendingModules) {
            onModuleEnd(str, type, result);
        }
    }

    @Override
    public void onModuleEnd(String module, int syncType, InterceptResult interceptResult) {
        CloudLog.debug("RecoveryManualManager",
                "onManualModuleEndBegin moduleName = " + module);
        if (recoveryState.get() == SYNCING || recoveryState.get() == SYNC_STOP) {
            SyncManualManager.ModuleState state = moduleStates.get(module);
            if (state != null) {
                state.state = !interceptResult.isSuccess() ? 4 : 3;
                moduleStates.put(module, state);
            }
            pendingModules.remove(module);
            // During a stop, the per-module listener calls and error bookkeeping are skipped; only
            // the final stop notification is sent.
            if (finishing.get()) {
                if (pendingModules.size() <= 0) {
                    recoveryState.set(DONE);
                    notifyStop(null, 1);
                }
            } else {
                handleModuleEnd(module, syncType, interceptResult);
            }
        } else {
            CloudLog.debug("RecoveryManualManager",
                    "onManualModuleEndBegin return by state = " + recoveryState.get());
        }
    }

    @Override
    public void notifyModuleStart(String module) {
        for (SyncManualManager.SyncListener listener : listeners) {
            listener.onModuleStart(module);
        }
    }

    @Override
    public void registerListener(SyncManualManager.SyncListener listener) {
        CloudLog.debug("RecoveryManualManager", "registerSyncListener : " + listener);
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void startRecovery(int reason, String[] modules, CloudBackupExtendInfo info) {
        CloudLog.info("RecoveryManualManager", "startRecovery manual");
        // Initialisation, which includes preference writes, and the scheduling request both run
        // off the caller's thread.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                initModules(modules);
                createNextRequest(info);
            }
        });
    }

    public void notifyAllDone(boolean isSuccess, ArrayList<String> failedModules) {
        for (SyncManualManager.SyncListener manualSyncListener : listeners) {
            manualSyncListener.onAllDone(isSuccess, failedModules);
        }
    }

    public void notifyModuleEnd(String module, InterceptResult interceptResult) {
        for (SyncManualManager.SyncListener manualSyncListener : listeners) {
            manualSyncListener.onModuleEnd(module, interceptResult);
        }
    }

    public void notifyStop(SyncResult syncResult, int requestSource) {
        CloudLog.info("RecoveryManualManager", "onManualStop : " + listeners);
        for (SyncManualManager.SyncListener manualSyncListener : listeners) {
            manualSyncListener.onStop2(syncResult, requestSource);
        }
    }

    /**
     * Tells listeners about the module, and stores it as failed when the result is not a success.
     * Once no module is pending, failures are read back from preferences, which initModules
     * cleared at the start of the run. E.g. with A succeeding and B failing, the listeners get
     * onAllDone(false, [B]).
     */
    public void handleModuleEnd(String module, int syncType, InterceptResult interceptResult) {
        notifyModuleEnd(module, interceptResult);

        if (!interceptResult.isSuccess()) {
            SyncInfoPrefUtils.addManualRecoveryErrorModule(syncManager.getContext(), module);
            ForceEnableNotifier.checkNotification(module);
        }
        if (pendingModules.size() == 0) {
            CloudLog.info("RecoveryManualManager", "setManualRecoveryModuleEnd all done, last module = " + module + ", isSuccess = " + interceptResult.isSuccess());
            recoveryState.set(DONE);
            Set<String> failedModules = SyncInfoPrefUtils.getManualRecoveryErrorModules(syncManager.getContext());
            if (failedModules != null && failedModules.size() > 0) {
                notifyAllDone(false, new ArrayList<>(failedModules));
            } else {
                notifyAllDone(true, new ArrayList<String>());
            }
        } else {
            CloudLog.info("RecoveryManualManager", "setManualRecoveryModuleEnd , module = " + module + ", isSuccess = " + interceptResult.isSuccess());
        }
    }


}
