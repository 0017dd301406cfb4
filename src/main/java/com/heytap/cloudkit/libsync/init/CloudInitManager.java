/*
 * Runs client-side init steps: a one-time report of unsynced switches gated on CTA acceptance, an
 * init request triggered by push, and a logout request to the host. Each step runs in a task
 * handed to ReflectionUtils. None of them returns a result to the caller.
 */
package com.heytap.cloudkit.libsync.init;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libsync.peldavan.report.PeldaVanReportManager;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;

import cloudinit.CloudInitUtil;

import log.AldaTorLogUtil;

import cloud.landevex.CtaInterceptor;

import util.ReflectionUtils;

import retrofit2.Response;

public class CloudInitManager {
    private static final String TAG = "CloudInitManager";
    /**
     * Set only once CTA is accepted and the report has been issued, so calls made before
     * acceptance leave it false and a later call tries again.
     */
    private static volatile boolean isCheckUpload = false;

    public static void asyncInitCheckUpload() {
        ReflectionUtils.runInBackground(CloudInitManager::initCheckUpload);
    }

    @WorkerThread
    public static void initCheckUpload() {
        if (isCheckUpload) {
            return;
        }
        synchronized (CloudInitManager.class) {
            // The second check inside the lock stops two threads that both passed the first check
            // from each sending the report.
            if (isCheckUpload) {
                return;
            }
            if (CtaInterceptor.isCtaAccepted()) {
                PeldaVanReportManager.getInstance().reportUnSyncSwitch();
                isCheckUpload = true;
            }
        }
    }

    public static void requestInitOnPush() {
        ReflectionUtils.runAsync(() -> {
            CloudCommonService mService = CloudHostMgr.createService(CloudCommonService.class);
            AldaTorLogUtil.logInfo(TAG, "requestInitOnPush");
            CloudInitUtil.requestInit(mService);
        });
    }

    public static void requestLogout() {
        ReflectionUtils.runAsync(() -> {
            try {
                Response execute = CloudHostMgr.createService(CloudHostService.class).requestLogout().execute();
                // A null response or any status other than 200 is only logged; exceptions from
                // execute are caught and logged at info level, so they do not propagate out of the
                // task.
                if (execute == null || 200 != execute.code()) {
                    AldaTorLogUtil.logInfo(TAG, "get requestLogout response null :" + execute);
                    return;
                }
                AldaTorLogUtil.logInfo(TAG, "get requestLogout is:" + ((CloudBaseResponse) execute.body()));
            } catch (Exception e) {
                AldaTorLogUtil.logInfo(TAG, "requestLogout catch error is:" + e.getMessage());
            }
        });
    }
}
