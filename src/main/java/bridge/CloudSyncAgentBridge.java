package bridge;

import android.os.Bundle;

import com.cloud.base.commonsdk.protocol.syncbean.SyncResult;
import com.cloud.framework.agent.common.data.InterceptResult;
import com.heytap.cloud.market.backup.AdSimpleResponseData;

import java.util.ArrayList;
import java.util.List;

import app.ipc.RequestHandler;
import cloud.zenvevia.extend.CloudBackupExtendInfo;
import manualsync.SyncManualManager;
import utils.CloudLog;

/**
 * Runs a manual recovery of the old sync modules for the provider (an old data restore): the
 * modules go to SyncManualManager as a recovery run, and its events come back on the caller's
 * RequestCallback (module start as onMessage, module end as onProgress with the result code, the
 * end of all as onResult, a stop as onStatus). reset stops the run.
 */
public final class CloudSyncAgentBridge {
    private static final String TAG = "CloudSyncAgentBridge";

    private static SyncManualManager.SyncListener listener;

    private CloudSyncAgentBridge() {
    }

    public static synchronized void request(int reason, String[] modules, Bundle bundle, List<String> excludePkgList,
                                            RequestHandler.RequestCallback callback) {
        CloudLog.info(TAG, "request manual recovery, modules: " + modules.length);
        SyncManualManager manager = SyncManualManager.getInstance();
        manager.setType(1);
        if (listener != null) {
            manager.unregisterListener(listener);
        }
        listener = new SyncManualManager.SyncListener() {
            @Override
            public void onModuleStart(String module) {
                callback.onMessage(module);
            }

            @Override
            public void onAllDone(boolean isSuccess, ArrayList<String> failedModules) {
                callback.onResult(isSuccess, failedModules);
            }

            @Override
            public void onStop2(SyncResult syncResult, int type) {
                callback.onStatus(type);
            }

            @Override
            public void onModuleEnd(String module, InterceptResult result) {
                callback.onProgress(module, result.getCode());
            }
        };
        manager.registerListener(listener);
        ArrayList<AdSimpleResponseData> ads = bundle.getParcelableArrayList("adDataList");
        CloudBackupExtendInfo info = new CloudBackupExtendInfo(bundle.getString("deviceSn", ""),
                ads != null ? ads : new ArrayList<>(), new ArrayList<>(excludePkgList));
        manager.startRecovery(reason, modules, info);
    }

    public static synchronized void reset() {
        CloudLog.info(TAG, "stop manual recovery");
        SyncManualManager.getInstance().stopSync();
    }
}
