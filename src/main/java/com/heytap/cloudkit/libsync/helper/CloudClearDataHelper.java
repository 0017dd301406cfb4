/*
 * Clears the signed-in user's cached data along two paths that share clearUserDataInMemory. The
 * app path also resets the sync user status, the PRIVATE system version and the across-process
 * function scope. The service path instead deletes PRIVATE data through CloudIOManager and drops
 * the repeat-transfer interceptor's PRIVATE records.
 */
package com.heytap.cloudkit.libsync.helper;

import androidx.annotation.WorkerThread;

import com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.scheduler.CloudRepeatTransferInterceptor;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import app.elvavel.CloudIORouteController;

import cloud.talrolor.CloudAppContext;

import app.account2.AccountManager;
import cloud.landevex.PreferenceStore;
import cloud.landevex.RateLimitInterceptor;

public class CloudClearDataHelper {
    private CloudClearDataHelper() {
    }

    @WorkerThread
    public static void clearUserDataByBizApp() {
        CloudSyncManager.getInstance().clearUserStatus();
        clearUserDataInApp();
    }

    private static void clearUserDataInApp() {
        clearUserDataInMemory();
        CloudMetaDataSyncMgr.clearSysVersionByDataType(CloudDataType.PRIVATE);
        CloudAcrossProcSpMgr.getInstance().setFunctionScope(null);
    }

    private static void clearUserDataInMemory() {
        // Resets the device id, route state, account, rate limiting and server config held in
        // memory; nothing here is tied to a data type.
        PreferenceStore.setDeviceId("");
        CloudIORouteController.clearMgc();
        AccountManager.clearAccount();
        RateLimitInterceptor.reset();
        CloudAppContext.setServerConfig(null);
    }

    public static void clearUserDataInService() {
        clearUserDataInMemory();
        // Only PRIVATE data is removed, matching the app path's PRIVATE-only version clear.
        CloudDataType cloudDataType = CloudDataType.PRIVATE;
        CloudIOManager.deleteByDataType(cloudDataType);
        CloudRepeatTransferInterceptor.removeRecords(cloudDataType);
    }
}
