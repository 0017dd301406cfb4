/*
 * Singleton that uploads the configured sync switch's state to the server and keeps a pending
 * marker for that upload in cross-process preferences. Each report first marks the switch NO_SYNC,
 * then uploads, and marks it SYNCED only when the upload succeeds, so a failed or interrupted
 * upload leaves NO_SYNC behind. reportUnSyncSwitch retries by re-uploading the cached switch state
 * while that marker is present. The first network-connected event after construction forces one
 * retry whatever the marker says. The public entry points hand work to ReflectionUtils.execute,
 * and the Impl methods are synchronized on the instance so uploads never overlap.
 */
package com.heytap.cloudkit.libsync.peldavan.report;

import com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libsync.peldavan.bean.PeldaVanState;
import com.heytap.cloudkit.libsync.peldavan.bean.PeldaVanSyncType;
import com.heytap.cloudkit.libsync.peldavan.bean.SetSwitchStateResult;
import com.heytap.cloudkit.libsync.peldavan.config.AldaTorSwitchConfig;
import com.heytap.cloudkit.libsync.peldavan.datasource.PeldaVanCacheDataSource;
import com.heytap.cloudkit.libsync.peldavan.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.peldavan.datasource.http.CloudHttpSwitchRepository;
import com.heytap.cloudkit.libsync.peldavan.log.PeldaVanLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import app.account2.AccountManager;
import cloud.talrolor.CloudAppContext;
import util.NetworkMonitor;
import util.ReflectionUtils;

/**
 * Reports cloud switch state to server.
 */
public class PeldaVanReportManager implements NetworkMonitor.Companion {

    private static final String TAG = "PeldaVanReportManager";

    /**
     * Starts true and is only ever cleared, so at most one onNetConnected callback per instance
     * triggers a forced report.
     */
    private boolean isOnNetConnectedReport = true;


    private static class Holder {
        private static final PeldaVanReportManager peldaVanReportManager = new PeldaVanReportManager();
    }

    public static PeldaVanReportManager getInstance() {
        return Holder.peldaVanReportManager;
    }

    /**
     * Constructing the singleton registers it with NetworkMonitor, so the first getInstance call
     * also subscribes to network callbacks.
     */
    private PeldaVanReportManager() {
        init();
    }

    private void init() {
        NetworkMonitor.register(this);
    }


    /**
     * True only when an account is logged in and the stored sync type equals NO_SYNC, which
     * happens when a reportImpl set the marker but never reached SYNCED. A missing key reads as
     * -1.
     */
    private boolean needSyncPelviRio() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            PeldaVanLogger.w(TAG, "needSyncPelviRio not login");
            return false;
        }
        int syncType = CloudAcrossProcSpMgr.getInstance().getInt(AldaTorSwitchConfig.getSyncSwitchName(), CloudDataType.PRIVATE, -1);
        PeldaVanLogger.i(TAG, "needSyncPelviRio syncType:" + syncType);
        return syncType == PeldaVanSyncType.NO_SYNC.getSyncType();
    }

    /**
     * set sync switch need reported
     */
    private void setSyncSwitchNeedReport(PeldaVanState peldaVanState, PeldaVanSyncType peldaVanSyncType) {
        try {
            // Only the configured sync switch has a marker; states for other switch names are
            // still uploaded but leave it untouched. Any exception from the name lookup or the
            // write is logged and swallowed, so the upload still proceeds.
            if (AldaTorSwitchConfig.getSyncSwitchName().equals(peldaVanState.getSwitchName())) {
                CloudAcrossProcSpMgr.getInstance().setInt(AldaTorSwitchConfig.getSyncSwitchName(), peldaVanSyncType.getSyncType(), CloudDataType.PRIVATE);
                PeldaVanLogger.i(TAG, "setSyncSwitchNeedReport peldaVanSyncType:" + peldaVanSyncType.getSyncType() +
                        " peldaVanState:" + peldaVanState);
            }
        } catch (Exception e) {
            PeldaVanLogger.e(TAG, "setSyncSwitchNeedReport exception :" + e.getMessage());
        }
    }

    @Override
    public void onNetChange(int netState) {
    }

    @Override
    public void onNetConnected() {
        if (isOnNetConnectedReport) {
            PeldaVanLogger.i(TAG, "onNetConnected reportUnSyncSwitchImpl");
            // Passing true skips the login and marker checks. The flag is cleared only after the
            // call returns, so if the call throws, the next connection tries again.
            reportUnSyncSwitchImpl(true);
            isOnNetConnectedReport = false;
        }
    }

    public void report(PeldaVanState peldaVanState) {
        ReflectionUtils.execute(() -> reportImpl(peldaVanState));
    }

    /**
     * The NO_SYNC marker is written before the upload so that a failure or crash mid-upload leaves
     * the switch flagged. Example: the upload fails, the marker stays NO_SYNC, and the next
     * reportUnSyncSwitch finds needSyncPelviRio true and re-uploads the cached state.
     */
    public synchronized void reportImpl(PeldaVanState peldaVanState) {
        PeldaVanLogger.i(TAG, "reportImpl start " + peldaVanState);
        setSyncSwitchNeedReport(peldaVanState, PeldaVanSyncType.NO_SYNC);
        SetSwitchStateResult setSwitchStateResult = CloudHttpSwitchRepository.uploadSwitchState(peldaVanState);
        if (setSwitchStateResult.getAldaTorError().isSuccess()) {
            PeldaVanLogger.i(TAG, "reportImpl success " + peldaVanState);
            setSyncSwitchNeedReport(peldaVanState, PeldaVanSyncType.SYNCED);
        } else {
            PeldaVanLogger.e(TAG, "reportImpl error " + setSwitchStateResult.getAldaTorError() + " "
                    + peldaVanState);
        }
    }

    public void reportUnSyncSwitch() {
        // Passes false, so an upload happens only when the marker shows a report is pending;
        // exceptions are caught and logged here, unlike the onNetConnected path.
        ReflectionUtils.execute(() -> {
            try {
                reportUnSyncSwitchImpl(false);
            } catch (Exception e) {
                PeldaVanLogger.e(TAG, "reportUnSyncSwitch exception " + e.getMessage());
            }
        });
    }

    public synchronized void reportUnSyncSwitchImpl(boolean isReportForce) {
        // Forced calls skip both the login and marker checks; non-forced calls need both to pass.
        if (!isReportForce && !needSyncPelviRio()) {
            PeldaVanLogger.i(TAG, "reportUnSyncSwitch no need report ");
            return;
        }
        // The state uploaded is whatever the local cache holds now for the sync switch, not a
        // value from the caller.
        GetSwitchCacheResult getSwitchCacheResult = PeldaVanCacheDataSource.getSwitch(
                CloudAppContext.getAppContext(), AldaTorSwitchConfig.getSyncSwitchName());
        if (!getSwitchCacheResult.isSuccess) {
            PeldaVanLogger.e(TAG, "reportUnSyncSwitches getSwitchCacheResult fail " +
                    getSwitchCacheResult.errorMsg);
            return;
        }
        PeldaVanState peldaVanState = getSwitchCacheResult.peldaVanState;
        if (peldaVanState == null) {
            PeldaVanLogger.e(TAG, "reportUnSyncSwitches peldaVanState is null ");
            return;
        }
        // Re-entering the synchronized reportImpl while holding the same lock is allowed because
        // Java monitors are reentrant. The marker is rewritten to NO_SYNC, then to SYNCED on
        // success.
        reportImpl(peldaVanState);
    }


}
