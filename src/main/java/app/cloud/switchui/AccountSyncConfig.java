package app.cloud.switchui;

import android.content.Context;

import app.settings.SwitchStateConstants;
import com.cloud.module.util.SyncInfoPrefUtils;

/**
 * Per-module sync switch state (close, open on all networks, open on Wi-Fi only), kept in the
 * sync info store. A module never set reads as closed.
 */
public final class AccountSyncConfig {
    private static final String KEY_SWITCH_STATE_PREFIX = "switch_state_";

    private AccountSyncConfig() {
    }

    public static int getSwitchState(Context context, String module) {
        return SyncInfoPrefUtils.getSyncInfoInt(context, KEY_SWITCH_STATE_PREFIX + module, SwitchStateConstants.stateClose);
    }

    public static void setSwitchState(Context context, String module, int state) {
        SyncInfoPrefUtils.putSyncInfoInt(context, KEY_SWITCH_STATE_PREFIX + module, state);
    }

    public static int getSyncState(Context context, String module) {
        return getSwitchState(context, module);
    }

    public static int getModuleSyncSwitchState(Context context, String module) {
        return getSwitchState(context, module);
    }
}
