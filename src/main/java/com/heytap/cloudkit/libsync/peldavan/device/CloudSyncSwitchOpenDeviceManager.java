/*
 * Singleton for three operations on devices that have the sync switch open. It can ask the server
 * which devices have the configured sync switch on, sorting them into a sync list and a backup
 * list that are handed to a callback. It can open the cloud app's device-list screen, and it can
 * check whether the installed cloud app declares support for that screen. The query runs inside a
 * lambda handed to ReflectionUtils.execute. The launch and the support check run in place and
 * report failure through a returned error or false rather than by throwing. No mutable state is
 * kept: the instance holds only constants.
 */
package com.heytap.cloudkit.libsync.peldavan.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.heytap.cloudkit.libcommon.netrequest.CloudCallback;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.aldator.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.peldavan.bean.PeldaVanOpenDeviceListResult;
import com.heytap.cloudkit.libsync.peldavan.bean.GetSyncSwitchOpenDeviceResponse;
import com.heytap.cloudkit.libsync.peldavan.bean.SwitchNameRequest;
import com.heytap.cloudkit.libsync.peldavan.bean.SwitchState;
import com.heytap.cloudkit.libsync.peldavan.bean.SyncSwitchOpenDeviceInfo;
import com.heytap.cloudkit.libsync.peldavan.config.AldaTorSwitchConfig;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.account2.AccountManager;
import cloud.talrolor.CloudAppContext;
import switches.CloudSwitchManager2;
import log.AldaTorLogUtil;
import util.ReflectionUtils;

public class CloudSyncSwitchOpenDeviceManager {
    private static final String TAG = "CloudSyncSwitchOpenDeviceManager";

    /**
     * Implicit intent action sent by gotoCloudDeviceListActivity together with the three extras
     * keyed below; the target screen must handle this action.
     */
    private static final String ACTION_SYNC_SWITCH_DEVICE_LIST = "com.heytap.cloud.action.SYNC_SWITCH_DEVICE_LIST";
    /**
     * Boolean meta-data key read from the cloud app's manifest by
     * isSupportSyncSwitchOpenDeviceList.
     */
    private static final String SYNC_SWITCH_DEVICE_LIST_METADATA = "sync_switch_device_list";
    private static final String KEY_SWITCH_STATE = "key_switch_state";
    private static final String KEY_SWITCH_NAME = "key_switch_name";
    private static final String KEY_APP_ID = "key_app_id";

    private CloudSyncSwitchOpenDeviceManager() {
    }

    public static CloudSyncSwitchOpenDeviceManager getInstance() {
        return Holder.sCloudSyncSwitchOpenDeviceManager;
    }

    /**
     * Lazy-holder idiom: the instance is created when getInstance first touches Holder, and JVM
     * class initialization guarantees this happens once even with concurrent callers.
     */
    private static class Holder {
        private static CloudSyncSwitchOpenDeviceManager sCloudSyncSwitchOpenDeviceManager = new CloudSyncSwitchOpenDeviceManager();
    }

    /**
     * A null callback is logged and no request is made. Otherwise the outcome arrives only through
     * onSuccess or onError, from inside the lambda handed to ReflectionUtils.execute.
     */
    public void getSyncSwitchOpenDeviceList(CloudCallback<PeldaVanOpenDeviceListResult> callback) {
        if (callback == null) {
            AldaTorLogUtil.logError(TAG, "getSyncSwitchOpenDeviceList, callback is null");
            return;
        }
        ReflectionUtils.execute(() -> {
            AldaTorLogUtil.logInfo(TAG, "getSyncSwitchOpenDeviceList, start");
            // The same name is sent in the request and then used as the key into the returned map,
            // so both lookups must refer to the same switch.
            String syncSwitchName = AldaTorSwitchConfig.getSyncSwitchName();
            SwitchNameRequest switchNameRequest = new SwitchNameRequest();
            switchNameRequest.setSwitchNameList(Arrays.asList(syncSwitchName));
            CloudHostService service = CloudHostMgr.createService(CloudHostService.class);
            CloudBaseResponse<GetSyncSwitchOpenDeviceResponse> cloudBaseResponse =
                    CloudHttpProxy.execute(service.getSyncSwitchOpenDeviceList(switchNameRequest));
            // Success needs code 200 plus non-null data and a non-null map. Any other case,
            // including a 200 with null data, becomes an error built from the server code and
            // errmsg.
            if (cloudBaseResponse.code == 200
                    && cloudBaseResponse.data != null
                    && cloudBaseResponse.data.getSwitchOpenDeviceMap() != null) {
                List<SyncSwitchOpenDeviceInfo> infoList = cloudBaseResponse.data.getSwitchOpenDeviceMap().get(syncSwitchName);
                List<SyncSwitchOpenDeviceInfo> syncSwitchList = new ArrayList<>();
                List<SyncSwitchOpenDeviceInfo> backupSwitchList = new ArrayList<>();
                // A map with no entry for this switch is treated as zero devices, so onSuccess
                // receives two empty lists rather than an error.
                if (infoList == null) {
                    infoList = new ArrayList<>();
                }
                for (SyncSwitchOpenDeviceInfo info : infoList) {
                    // Because of the else-if, a device whose state passes both checks goes only
                    // into the sync list, and one passing neither is dropped. For example, states
                    // [sync-open, backup-open, closed] give one device in each list and discard
                    // the third.
                    if (SwitchState.isSyncSwitchOpen(info.getSwitchState())) {
                        syncSwitchList.add(info);
                    } else if (SwitchState.isBackupSwitchOpen(info.getSwitchState())) {
                        backupSwitchList.add(info);
                    }
                }
                PeldaVanOpenDeviceListResult listResult =
                        new PeldaVanOpenDeviceListResult(syncSwitchList, backupSwitchList);
                callback.onSuccess(listResult);
            } else {
                CloudKitError error = CloudKitError.createByFormat(CloudKitError.GET_SYNC_SWITCH_OPEN_DEVICE_LIST_ERROR,
                        String.valueOf(cloudBaseResponse.code), cloudBaseResponse.errmsg);
                // The whole response is passed to setServerRspInfo with the error before it is
                // logged and handed to onError.
                CloudKitError.setServerRspInfo(error, cloudBaseResponse);
                AldaTorLogUtil.logError(TAG, "getSyncSwitchOpenDeviceList, error = " + error);
                callback.onError(error);
            }
        });
    }

    /**
     * Returns a not-login error when no account is logged in, without touching the context.
     * Returns NO_ERROR once startActivity returns, or GOTO_CLOUD_DEVICE_LIST_ACTIVITY_ERROR if
     * building or launching the intent throws, for example when no installed app handles the
     * action.
     */
    public CloudKitError gotoCloudDeviceListActivity(Context context) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return CloudKitError.createNotLoginError();
        }
        try {
            Intent intent = new Intent(ACTION_SYNC_SWITCH_DEVICE_LIST);
            intent.putExtra(KEY_APP_ID, CloudAppContext.getCloudConfig().getAppId());
            intent.putExtra(KEY_SWITCH_STATE, CloudSwitchManager2.getInstance().getSwitchState(TAG));
            intent.putExtra(KEY_SWITCH_NAME, AldaTorSwitchConfig.getSyncSwitchName());
            context.startActivity(intent);
            return CloudKitError.NO_ERROR;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "gotoCloudDeviceListActivity, e = " + e);
            return CloudKitError.GOTO_CLOUD_DEVICE_LIST_ACTIVITY_ERROR;
        }
    }

    /**
     * Returns true only when the cloud app is not disabled, its package is found and its manifest
     * meta-data sets the flag to true. A disabled app, a missing package (the lookup exception
     * lands in the catch), null metaData or an absent key all give false.
     */
    public boolean isSupportSyncSwitchOpenDeviceList(Context context) {
        if (CloudDeviceInfoUtil.isCloudAppDisabled(context)) {
            AldaTorLogUtil.logWarn(TAG, "isSupportSyncSwitchOpenDeviceList, cloud app is disabled");
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo("com.heytap.cloud", PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                AldaTorLogUtil.logWarn(TAG, "isSupportSyncSwitchOpenDeviceList, metaData is null");
                return false;
            }
            // Bundle.getBoolean returns false when the key is absent or not stored as a boolean.
            boolean isSupport = metaData.getBoolean(SYNC_SWITCH_DEVICE_LIST_METADATA);
            AldaTorLogUtil.logWarn(TAG, "isSupportSyncSwitchOpenDeviceList, isSupport = " + isSupport);
            return isSupport;
        } catch (Exception e) {
            AldaTorLogUtil.logError(TAG, "isSupportSyncSwitchOpenDeviceList, e = " + e);
        }
        return false;
    }
}
