/*
 * Singleton that sends manual recovery requests to the task scheduler and passes the backup
 * agent's callbacks to the current RecoveryController. setType(1) creates a ManualRecoveryManager,
 * and startRecovery, registerListener, unregisterListener and stopSync all go through that
 * controller. initiateSync hands the extend info to the agent, arms a 100-second timeout, binds
 * the callback and schedules the modules. Agent callbacks are dropped unless the module is enabled
 * and the request source equals the current type. Accepted callbacks set callbackReceived, which
 * the timeout task and stopRecovery read.
 */
package manualsync;

import android.content.Context;

import app.context.GlobalContext;
import utils.CloudLog;
import app.transfer.callback.InterceptCallback;

import cloud.zenvevia.extend.CloudBackupExtendInfo;
import cloud.zenvevia.extend.CloudBackupObserver;
import cloudbackup.RecoveryController;

import com.cloud.base.commonsdk.protocol.syncbean.SyncResult;
import com.cloud.base.commonsdk.syncmanager.SyncStateHolder;
import com.cloud.framework.agent.common.AgentManager;
import com.cloud.framework.agent.common.data.InterceptResult;
import com.cloud.framework.schedule.impl.SyncModuleSupport;
import com.cloud.framework.schedule.impl.TaskSchedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * sync manual backUp management.
 *
 */
public class SyncManualManager {

    /**
     * Starts at 0 and is changed only by setType; recovery is created only when the type becomes
     * 1.
     */
    private int syncType = 0;
    private String tag = "";
    private Timer timeoutTimer;
    private RecoveryController recovery;
    /**
     * Cleared each time the timeout is armed and set by any accepted agent callback.
     */
    private AtomicBoolean callbackReceived = new AtomicBoolean(false);
    private Context context;
    /**
     * Bound to the agent by registerSyncResultCallback; it forwards module starts and ends to the
     * current controller.
     */
    private final InterceptCallback backupListener = new InterceptCallback() {
        @Override
        public void onResult(String module, int requestSource, InterceptResult interceptResult) {
            CloudLog.warn("SyncManualManager", "onSyncEnd module="+ module+" syncType="+requestSource);
            // Drops callbacks for disabled modules and for request sources other than syncType, so
            // they neither reach the controller nor set callbackReceived.
            if (!SyncModuleSupport.isEnabledModule(module)
                    || !isCurrentType2(requestSource)) {
                CloudLog.warn("SyncManualManager", "SyncConstants.REQUEST_SOURCE_MANUAL != requestSource "
                        + "|| isContactModule(module) || !isCurrentType(syncType)");
                return;
            }
            callbackReceived.set(true);
            recovery.onModuleEnd(module, requestSource,interceptResult);
        }

        @Override
        public void onStatus(String module, int requestSource) {
            if (!SyncModuleSupport.isEnabledModule(module)
                    || !isCurrentType2(requestSource)) {
                return;
            }

            CloudLog.info("SyncManualManager", "onSyncStart module="+ module+" syncType="+requestSource);
            callbackReceived.set(true);
            recovery.notifyModuleStart(module);
        }
    };

    /**
     * The JVM creates the instance lazily and only once, when getInstance first loads this holder
     * class.
     */
    private static class SingletonHolder {
        private static final SyncManualManager INSTANCE = new SyncManualManager();
    }

    public static SyncManualManager getInstance() {
        return SyncManualManager.SingletonHolder.INSTANCE;
    }

    private void init() {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug("SyncManualManager", "init");
        }
        registerSyncResultCallback();
    }

    /**
     * cancel callback timeout.
     */
    public void cancelTimeout() {
        CloudLog.debug("SyncManualManager", "cancelCallbackTimeout");
        // Cancelling stops the pending timeout task; the field keeps the cancelled timer until
        // setCallbackTimeout replaces it.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * Get dev.
     */
    public String getTag() {
        return tag;
    }

    /**
     * get iCloudBackup.
     */
    public CloudBackupObserver getBackup() {
        return (CloudBackupObserver) AgentManager.INSTANCE.getAgent("cloud_zenvevia");
    }

    public int getNetworkType() {
        return SyncStateHolder.getInstance().getState();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Initiate collective sync request.
     */
    public void initiateSync(int requestSource, List<String> modules, CloudBackupExtendInfo info) {
        CloudLog.debug("SyncManualManager", "initiateSyncRequest syncType = "
                + requestSource + " modules = " + modules);
        // Only source 1 passes the extend info, stamped with the tag as device serial, to the
        // agent before scheduling.
        if (requestSource == 1) {
            CloudBackupObserver backup = getBackup();
            info.setDeviceSn(getTag());
            backup.onInfoChanged(info);
        }

        // Arming the timeout before scheduling resets callbackReceived, so callbacks from an
        // earlier request cannot hide an agent that stays silent this time.
        setCallbackTimeout();
        // Binds the callback again on every request, so an agent that was missing at construction
        // is bound once it is present.
        registerSyncResultCallback();

        int networkType = getNetworkType();
        CloudLog.debug("SyncManualManager", "initiateSyncRequest networkType = " + networkType);

        TaskSchedule.Companion.getInstance().scheduleModules(
                "cloud_zenvevia", requestSource,
                131072, networkType, 0L, modules);
    }

    /**
     * request source is current type.
     *
     * @param requestSource request source
     * @return true is current type request source, other false.
     */
    public boolean isCurrentType2(int requestSource) {
        return requestSource == this.syncType;
    }

    /**
     * return the value of callbackReceived.
     *
     * @return return the value of callbackReceived
     */
    public boolean isCallbackReceived() {
        return callbackReceived.get();
    }

    /**
     * register listener.
     *
     * @param listener SyncListener
     */
    public void registerListener(SyncListener listener) {
        recovery.registerListener(listener);
    }

    /**
     * Set callback.
     */
    public void registerSyncResultCallback() {
        CloudBackupObserver backup = getBackup();
        if (backup != null) {
            backup.bindCallback(backupListener);
        } else {
            CloudLog.error("SyncManualManager", "registerSyncResultCallback iCloudBackup is null");
        }
    }

    /**
     * set callback timeout.
     */
    public synchronized void setCallbackTimeout() {
        // Synchronized so that concurrent callers cannot both create timers and leave one running
        // with no reference to cancel it.
        CloudLog.debug("SyncManualManager", "setCallbackTimeout");
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        callbackReceived.set(false);
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CloudLog.debug("SyncManualManager",
                        "setCallbackTimeout timeout receiver callback = " + callbackReceived.get());
                // If no accepted callback has arrived within 100000 ms (100 s), the controller
                // ends every pending module with a timeout.
                if (!callbackReceived.get()) {
                    recovery.onSyncTimeout(syncType);
                }
            }
        }, 100000L);
    }

    /**
     * you can set type manual.
     *
     * @param type manual
     */
    public void setType(int type) {
        CloudLog.debug("SyncManualManager", "setType   =  " + type);
        // Repeating the current type returns early, so calling setType(1) twice keeps the existing
        // manager together with its listeners and pending modules.
        if (syncType == type) {
            return;
        }
        syncType = type;
        if (1 == type) {
            this.recovery=new ManualRecoveryManager(this);
        }
    }

    /**
     * start recovery.
     */
    public void startRecovery(int reason, String[] modules, CloudBackupExtendInfo info) {
        recovery.startRecovery(reason, modules, info);
    }

    /**
     * stop sync.
     */
    public void stopSync() {
        // The agent is stopped and the timeout cancelled before the controller stops, so
        // onSyncTimeout does not fire in the middle of the stop.
        getBackup().onStop();
        cancelTimeout();
        recovery.stopRecovery();
    }

    /**
     * unregister listener.
     *
     * @param listener SyncListener
     */
    public void unregisterListener(SyncListener listener) {
        recovery.unregisterListener(listener);
    }

    /**
     * Holder for a module's state as ManualRecoveryManager uses it: 1 syncing, 3 succeeded, 4
     * failed.
     */
    public static class ModuleState {
        public int state;
    }

    /**
     * Listener callbacks are invoked from whatever thread delivers the agent callback, the timer
     * or the worker thread.
     */
    public interface SyncListener {

        /**
         * Called when a module starts syncing.
         * @param module module
         */
        void onModuleStart(String module);

        void onAllDone(boolean isSuccess, ArrayList<String> failedModules);

        void onStop2(SyncResult syncResult, int type);

        void onModuleEnd(String module, InterceptResult result);
    }

    /**
     * private construction method.
     */
    private SyncManualManager() {
        context = GlobalContext.getContext();
        init();
    }

}
