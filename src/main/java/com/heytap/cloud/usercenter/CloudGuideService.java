/*
 * Concrete remote service that acts on guide requests from another process. A contact query is
 * answered with a query for full detail at offset 0 and limit 0. A merge request does several
 * things in order: it records guide state 1 and marks the privacy statement as agreed. It then
 * starts the provider service in the open-all state, clears the provider's cache, and sets a batch
 * of switches on a worker thread. A guide status request stores state 0 when the guide is shown
 * and -1 when not, in a persistent key-value store under one key.
 */
package com.heytap.cloud.usercenter;

import android.content.Context;
import android.os.Messenger;
import android.util.Log;

import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.router.service.AtlasProvider;
import com.heytap.cloud.sync.module.constants.SyncModuleType;
import com.heytap.cloud.ui.utils.ToastUtils;

import cloud.fendarel.CloudRouter;

import peldavan.SwitchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settings.SwitchStateConstants;

import app.peldavan.PeldaVanKeys;

import app.context.GlobalContext;

import sync.module.SyncModuleConfigManager;

import utils.CloudLog;

import kv.store.CachedKvStore;

import thread.ThreadUtils;

public class CloudGuideService extends AbsRemoteCloudService {
    private static final String TAG = "CloudGuideService";
    /**
     * When true, the next merge with a type other than none shows a one-time toast, and the flag
     * is cleared.
     */
    private boolean mergeTipPending;

    /**
     * Collects switch names: two always, one more for a SIM merge, and one for each enabled sync
     * module. Each name gets its state from resolveSwitchState with true, and all are set in one
     * batch call. For example, a SIM merge with only notes enabled sets four switches.
     */
    private static void pushSwitchStates(boolean isSimCard) {
        List<String> switchNames = new ArrayList<>();
        switchNames.add("cloud_dalvetec_switch_fa2c3dc1d4ae1974");
        switchNames.add("timing_backup_enabled");
        if (isSimCard) {
            switchNames.add("cloud_dalvetec_switch_37f0555bc015ecb9");
        }
        if (SyncModuleConfigManager.isModuleEnabled(GlobalContext.getContext(), SyncModuleType.NOTE.getModuleId())) {
            switchNames.add("cloud_dalvetec_switch_d8086d7a93f46417");
        }
        if (SyncModuleConfigManager.isModuleEnabled(GlobalContext.getContext(), SyncModuleType.CALENDAR.getModuleId())) {
            switchNames.add("cloud_dalvetec_switch_ce51c144aa9b013c");
        }
        if (SyncModuleConfigManager.isModuleEnabled(GlobalContext.getContext(), SyncModuleType.WIFI.getModuleId())) {
            switchNames.add("cloud_dalvetec_switch_109c281b128421c3");
        }
        if (SyncModuleConfigManager.isModuleEnabled(GlobalContext.getContext(), SyncModuleType.BOOKMARK.getModuleId())) {
            switchNames.add("cloud_dalvetec_switch_8e12331ce7e7c670");
        }
        if (SyncModuleConfigManager.isModuleEnabled(GlobalContext.getContext(), SyncModuleType.RECORD.getModuleId())) {
            switchNames.add("cloud_dalvetec_switch_a4569aa137bbcafc");
        }
        Map<String, Integer> isOpens = new HashMap<>();
        for (String key : switchNames) {
            isOpens.put(key, PeldaVanKeys.resolveSwitchState(true, key));
        }
        SwitchManager.getInstance().setBatchSwitch(isOpens, null, true);
    }

    private static void pushSwitchStatesAsync(boolean isSimCard) {
        // Runs on a worker so the module checks and the batch write stay off the handler thread.
        ThreadUtils.executeAsync(() -> pushSwitchStates(isSimCard));
    }

    private void saveGuideState(int state) {
        Context context = GlobalContext.getContext();
        // Without a context there is no store to open, so the state is not saved.
        if (context == null) {
            return;
        }

        CachedKvStore store = CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref");
        store.putInt("ocloud_login_guide_switch_state", state);
    }

    @Override
    protected void onContactQuery(Messenger messenger) {
        if (CloudLog.printLogEnabled) {
            Log.i(TAG, "startContactQuery() ");
        }
        sendContactQuery(messenger, true, 0, 0);
    }

    @Override
    protected void onContactMerge(String contactMergeType) {
        if (CloudLog.printLogEnabled) {
            Log.i(TAG, "startContactMerge = " + contactMergeType);
        }
        saveGuideState(1);
        // 启动CTA同意逻辑
        CloudPrivacyManager.setAgreeCtaStatement(GlobalContext.getContext());
        AtlasProvider provider = CloudRouter.getInstance().getService(AtlasProvider.class);
        provider.startService(GlobalContext.getContext(), SwitchStateConstants.stateOpenAll);
        provider.clearCache();
        // Only the exact none type counts as non-SIM. Any other non-empty type adds the SIM switch
        // and may show the pending toast.
        if ("CONTACT_MERGE_TYPE_NONE".equals(contactMergeType)) {
            pushSwitchStatesAsync(false);
        } else {
            pushSwitchStatesAsync(true);
            if (mergeTipPending) {
                mergeTipPending = false;
                ToastUtils.show(GlobalContext.getContext(), getString(2131822609));
            }
        }
    }

    @Override
    protected void onCloudGuideStatus(boolean showGuide) {
        CloudLog.debug(TAG, "showGuide = " + showGuide);
        if (showGuide) {
            saveGuideState(0);
        } else {
            saveGuideState(-1);
        }
    }
}
