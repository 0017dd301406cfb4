/*
 * Runs as a Task that wipes the app's data directory, then turns switches off and cancels
 * notifications, in that order. closeAllSwitch gathers the switch keys of modules that
 * isSupportAldator reports as unsupported and adds two fixed keys. It then writes them all to
 * SwitchManager in one batch with the close state.
 */
package lifecycle;

import android.content.Context;

import app.context.GlobalContext;
import app.config3.AppConstants;
import app.settings.SwitchStateConstants;

import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.notification.api.NotificationHelper;

import peldavan.SwitchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import task.Task;
import utils.CloudLog;

public class AppGlobalCtaListener implements Task {
    @Override
    public void run() {
        CloudLog.warn("AppGlobalCtaListener", "clear data ...");
        clearData();
        closeSwitchesAndNotifications();
    }

    /**
     * 清除应用数据
     */
    private void clearData() {
        AppUtils.clearAppDataDir(GlobalContext.getContext());
    }

    private void closeSwitchesAndNotifications() {
        closeAllSwitch();
        // Notifications are cancelled asynchronously, so run may return before they are gone.
        NotificationHelper.cancelAllNotificationsAsync(GlobalContext.getContext());
    }

    private void closeAllSwitch() {
        CloudLog.info("AppGlobalCtaListener", "closeAllSwitch");
        // The result is copied into a new ArrayList before the two fixed keys are appended, so
        // those two keys are closed whatever isSupportAldator returns, even when every module is
        // supported and the gathered list is empty.
        List<String> needCloseSwitchKeyList = new ArrayList<>(buildSwitchesToClose());
        needCloseSwitchKeyList.add("timing_backup_enabled");
        needCloseSwitchKeyList.add("is_gprs_use_enable");
        Map<String, Integer> batchMap = new HashMap<>();
        // A HashMap collapses repeated keys, so each key gets exactly one entry holding
        // stateClose.
        for (String key : needCloseSwitchKeyList) {
            batchMap.put(key, SwitchStateConstants.stateClose);
        }
        // Every key goes to setBatchSwitch in a single call rather than one call per switch; the
        // null and true arguments are passed through as they are.
        SwitchManager.getInstance().setBatchSwitch(
                batchMap,
                null,
                true
        );
    }

    /**
     * Collects the switch key of each module that isSupportAldator reports as unsupported.
     * Supported modules keep their switch state, and if every module is supported the list is
     * empty.
     */
    private List<String> buildSwitchesToClose() {
        Context context = GlobalContext.getContext();
        List<String> result = new ArrayList<>();
        if (!AldaTorManager.isSupportAldator(context, "com.android.contacts")) {
            result.add("cloud_dalvetec_switch_37f0555bc015ecb9");
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.primaryHost)) {
            result.add("cloud_dalvetec_switch_ce51c144aa9b013c");
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.browserPackage)) {
            result.add("cloud_dalvetec_switch_8e12331ce7e7c670");
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.region)) {
            result.add("cloud_dalvetec_switch_109c281b128421c3");
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.clientId)) {
            result.add("cloud_dalvetec_switch_d8086d7a93f46417");
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.productKey)) {
            result.add("cloud_dalvetec_switch_bd6256cb0a82c861");
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.scheme)) {
            result.add("cloud_dalvetec_switch_a4569aa137bbcafc");
        }
        // When the check on AppConstants.appSecret fails, three keys are added, its own switch
        // plus two album keys, while every other failed check adds one.
        if (!AldaTorManager.isSupportAldator(context, AppConstants.appSecret)) {
            result.add("cloud_dalvetec_switch_fa2c3dc1d4ae1974");
            result.add("album_key_gallery_slimming");
            result.add("album_key_gallery_backup_file");
        }
        if (!AldaTorManager.isSupportAldator(context, AppConstants.getEnvironment())) {
            result.add("cloud_dalvetec_switch_c60bf88d35f93ff9");
        }
        return result;
    }
}
