/*
 * Reads each module's sync and backup state and its last-run times from CloudSettingsStore, using
 * the key names that its SyncModuleConfig supplies. registerObserver attaches one ContentObserver
 * to all four of a module's keys, and unregisterObserver detaches it from the same store. Both
 * state getters report DEFAULT in place of a stored START when no running process name contains
 * the module's title, so a stored START counts only while such a process runs. A time key that is
 * missing reads as 0.
 */
package cloud.dalvetec.state;

import android.app.ActivityManager;
import android.content.Context;
import android.database.ContentObserver;
import android.text.TextUtils;

import com.heytap.cloud.homepage.model.CloudSyncState;

import java.util.List;

import app.context.GlobalContext;
import utils.CloudLog;
import app.proxy.ActivityManagerProxy;
import cloud.velverex.CloudSettingsStore;
import sync.config.SyncModuleConfig;

class AppSettingSwitchDataSource implements SwitchStateDataSource {
    private static final String TAG = "PeldaVanStateAppSettingDataSource";

    /**
     * Returns true when any running process name contains packageName as a substring, so
     * "com.x.app" also matches "com.x.app:sync". An empty or null name gives false, and so does
     * any exception thrown while listing or scanning processes.
     */
    private boolean isProcessAlive(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
        } else {
            try {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                        ActivityManagerProxy.instance.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                    if (runningAppProcess.processName.contains(packageName)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                CloudLog.error(TAG, "checkModuleProcessIsAlive e =" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * moduleConfig must be non-null, because its module id is read for the log before anything
     * else.
     */
    @Override
    public void registerObserver(Context context, SyncModuleConfig moduleConfig, ContentObserver observer) {
        CloudLog.debug(TAG, "registerObserver moduleId=" + moduleConfig.getModuleId());
        CloudSettingsStore.getInstance(context).registerObserver(moduleConfig.getSyncStateKey(), false, observer);
        CloudSettingsStore.getInstance(context).registerObserver(moduleConfig.getLastSyncTimeKey(), false, observer);
        CloudSettingsStore.getInstance(context).registerObserver(moduleConfig.getBackupStateKey(), false, observer);
        CloudSettingsStore.getInstance(context).registerObserver(moduleConfig.getLastBackupTimeKey(), false, observer);
    }

    @Override
    public int getSwitchSyncState(SyncModuleConfig moduleConfig) {
        // A missing key reads as DEFAULT.
        int switchState = CloudSettingsStore.getInstance(GlobalContext.getContext())
                .getInt(moduleConfig.getSyncStateKey(), CloudSyncState.DEFAULT.state);
        CloudLog.debug(TAG, "getSwitchSyncState key = " + moduleConfig.getSyncStateKey() + " value = " + switchState);
        // Only START is checked against a live process. For example, a stored START with no
        // process whose name contains the title returns DEFAULT, while any other stored value is
        // returned unchanged.
        if (switchState == CloudSyncState.START.state) {
            // The module title serves as the name fragment that is matched against running process
            // names.
            boolean isAlive = isProcessAlive(moduleConfig.getTitle());
            CloudLog.debug(TAG, "getSwitchSyncState packageName=" + moduleConfig.getTitle() + ",isAlive=" + isAlive);
            if (!isAlive) {
                switchState = CloudSyncState.DEFAULT.state;
            }
        }
        return switchState;
    }

    @Override
    public long getLastSyncTime(SyncModuleConfig moduleConfig) {
        // A missing key returns 0.
        long time = CloudSettingsStore.getInstance(GlobalContext.getContext()).getLong(moduleConfig.getLastSyncTimeKey(), 0);
        CloudLog.debug(TAG, "getLastSyncTime key = " + moduleConfig.getLastSyncTimeKey() + " time = " + time);
        return time;
    }

    @Override
    public long getLastSyncBackupTime(SyncModuleConfig moduleConfig) {
        long time = CloudSettingsStore.getInstance(GlobalContext.getContext()).getLong(moduleConfig.getLastBackupTimeKey(), 0);
        CloudLog.debug(TAG, "getLastSyncBackupTime key = " + moduleConfig.getLastBackupTimeKey() + " time = " + time);
        return time;
    }

    @Override
    public void unregisterObserver(Context context, ContentObserver observer) {
        CloudLog.debug(TAG, "unRegisterObserver");
        CloudSettingsStore.getInstance(context).unregisterObserver(observer);
    }

    @Override
    public int getSwitchBackupState(SyncModuleConfig moduleConfig) {
        // Applies the same liveness rule as getSwitchSyncState, but to the backup state key.
        int switchState = CloudSettingsStore.getInstance(GlobalContext.getContext()).getInt(moduleConfig.getBackupStateKey(), CloudSyncState.DEFAULT.state);
        CloudLog.debug(TAG, "getSwitchBackupState key = " + moduleConfig.getBackupStateKey() + " value = " + switchState);
        if (switchState == CloudSyncState.START.state) {
            boolean isAlive = isProcessAlive(moduleConfig.getTitle());
            CloudLog.debug(TAG, "getSwitchBackupState packageName=" + moduleConfig.getTitle() + ",isAlive=" + isAlive);
            if (!isAlive) {
                switchState = CloudSyncState.DEFAULT.state;
            }
        }
        return switchState;
    }
}
