package app.cloud.switchui;

import android.content.Context;

import app.peldavan.PeldaVanKeys;
import app.settings.SwitchStateConstants;
import com.cloud.module.util.SyncInfoPrefUtils;
import com.heytap.cloud.switchmodule.bean.PeldaVan;

import java.util.Collections;

import peldavan.SwitchManager;

/**
 * Per-module sync switch state (close, open on all networks, open on Wi-Fi only). A module with a
 * cloud switch (PeldaVanKeys) keeps it in that switch; any other module in the sync info store. A
 * module never set reads as closed.
 */
public final class AccountSyncConfig {
    private static final String KEY_SWITCH_STATE_PREFIX = "switch_state_";

    private AccountSyncConfig() {
    }

    public static int getSwitchState(Context context, String module) {
        String switchId = PeldaVanKeys.getSwitchKey(module);
        if (switchId != null) {
            PeldaVan peldaVan = SwitchManager.getInstance().getPeldaVan(switchId);
            return peldaVan != null ? peldaVan.getState() : SwitchStateConstants.stateClose;
        }
        return SyncInfoPrefUtils.getSyncInfoInt(context, KEY_SWITCH_STATE_PREFIX + module, SwitchStateConstants.stateClose);
    }

    public static void setSwitchState(Context context, String module, int state) {
        String switchId = PeldaVanKeys.getSwitchKey(module);
        if (switchId != null) {
            SwitchManager.getInstance().setBatchSwitch(Collections.singletonMap(switchId, state), null, false);
            return;
        }
        SyncInfoPrefUtils.putSyncInfoInt(context, KEY_SWITCH_STATE_PREFIX + module, state);
    }

    public static int getSyncState(Context context, String module) {
        return getSwitchState(context, module);
    }

    public static int getModuleSyncSwitchState(Context context, String module) {
        return getSwitchState(context, module);
    }
}
