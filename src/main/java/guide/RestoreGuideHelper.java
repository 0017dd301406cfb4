/*
 * Turns on cloud sync, timing backup and find-phone switches once the boot guide finishes, but
 * only for a logged-in account. onBootGuideFinish hands a login check to ThreadUtils.submit. If
 * the cloud_service_switch_info system setting is non-empty, the new flow parses it as JSON and
 * opens only the flagged features. Otherwise the old flow opens all sync switches, provided an
 * integer system setting equals 1. On API 34 and newer, a second task reopens find-phone when a
 * stored boot flag asks for it, then clears that flag. Switch writes are queued through
 * ThreadUtils.post as batches or single switches.
 */
package guide;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.router.service.AtlasProvider;
import com.heytap.cloud.sync.module.constants.SyncModuleType;

import peldavan.SwitchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import account.manager.CloudAccountManager;
import app.peldavan.PeldaVanKeys;
import app.context.GlobalContext;
import app.device.DeviceFeatureUtils;
import app.proxy.DeviceStateProxy;
import app.settings.SwitchStateConstants;
import cloud.fendarel.CloudRouter;
import sync.module.SyncModuleConfigManager;
import utils.CloudLog;
import xc.feature.FindMyPhoneMgr;
import thread.ThreadUtils;

public class RestoreGuideHelper {

    private static final String TAG = "RestoreGuideHelper";
    // system setting new flow
    private static final String SETTING_CLOUD_SWITCH_INFO_NAME = "cloud_service_switch_info";
    /**
     * JSON field names inside the cloud_service_switch_info setting; optBoolean yields false for
     * any field that is missing, so an absent key leaves that feature closed.
     */
    private static final String CLOUD_SWITCH_KEY_SYNC = "cloud_switch_key_sync";
    private static final String CLOUD_SWITCH_KEY_BACKUP = "cloud_switch_key_backup";
    private static final String CLOUD_SWITCH_KEY_PHONE = "cloud_switch_key_phone";
    /**
     * Name of the integer system setting that isCloudSyncSwitchOn reads to decide whether the old
     * flow opens everything.
     */
    private static final String switchSettingKey = DeviceStateProxy.IntentKeyNames.getPeldaVanSettingKey();

    /**
     * Selects the flow: true exactly when the setting string is neither null nor empty, so an
     * empty string falls through to applyOldSwitchFlow.
     */
    private static boolean hasNewSwitchInfo() {
        String switchInfo = readSystemSetting(SETTING_CLOUD_SWITCH_INFO_NAME);
        CloudLog.debug(TAG, "checkIsNewSwitchOpenFlow switchInfo: " + switchInfo);
        if (switchInfo == null || TextUtils.isEmpty(switchInfo)) {
            return false;
        }
        return true;
    }

    /**
     * Below Android 14 (UPSIDE_DOWN_CAKE) this returns without scheduling anything, so the
     * find-phone boot flag is never consumed on older releases.
     */
    private static void scheduleBootSwitchCheck() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        ThreadUtils.submit(() -> restoreBackupSwitch());
    }

    /**
     * Returns null when there is no context or resolver, or when Settings.System holds no value
     * for the key; callers treat null and empty alike.
     */
    @Nullable
    private static String readSystemSetting(String key) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            CloudLog.error(TAG, "getBootGuideSetting context is null!");
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            CloudLog.error(TAG, "getBootGuideSetting ContentResolver is null!");
            return null;
        }
        String value = Settings.System.getString(resolver, key);
        CloudLog.debug(TAG, "getBootGuideSetting: " + value + " key: " + key);
        return value;
    }

    /**
     * A missing setting is treated as 0, so only a stored value of exactly 1 counts as on; for
     * example, 2 gives false.
     */
    private static boolean isCloudSyncSwitchOn() {
        int state;
        try {
            state = Settings.System.getInt(GlobalContext.getContext().getContentResolver(), switchSettingKey);
        } catch (Settings.SettingNotFoundException e) {
            CloudLog.error(TAG, "getSettingPeldaVanState failed. error = " + e.getMessage());
            state = 0;
        }
        return 1 == state;
    }

    /**
     * 开机引导结束后打开云同步主开关
     */
    public static void onBootGuideFinish(Context context) {
        CloudLog.debug(TAG, "handleBootGuideFinish");
        // openMainSwitch and scheduleBootSwitchCheck each queue their own task, so the
        // login-dependent switch flow and the find-phone restore do not wait for each other.
        openMainSwitch(context);
        scheduleBootSwitchCheck();
    }

    /**
     * 系统设置开关为新逻辑，根据系统设置内容打开对应数据的开关
     */
    private static void applyNewSwitchFlow(Context context) {
        // Reads the setting again rather than reusing hasNewSwitchInfo's read; an empty value here
        // opens nothing.
        String switchInfo = readSystemSetting(SETTING_CLOUD_SWITCH_INFO_NAME);
        CloudLog.debug(TAG, "handleNewOpenSwitchFlow switchInfo: " + switchInfo);
        if (switchInfo == null || TextUtils.isEmpty(switchInfo)) {
            return;
        }
        try {
            // Malformed JSON throws into the catch below, so no switch opens and the CTA agreement
            // is not recorded. For example, {"cloud_switch_key_sync":true} opens sync without the
            // timing-backup key, and backup and phone stay closed.
            JSONObject switchInfoObj = new JSONObject(switchInfo);
            boolean openSync = switchInfoObj.optBoolean(CLOUD_SWITCH_KEY_SYNC);
            boolean openBackup = switchInfoObj.optBoolean(CLOUD_SWITCH_KEY_BACKUP);
            boolean openPhone = switchInfoObj.optBoolean(CLOUD_SWITCH_KEY_PHONE);
            CloudLog.debug(TAG, "handleNewOpenSwitchFlow openSync: " + openSync + " openBackup: " + openBackup + " openPhone: " + openPhone);
            if (openSync) {
                // Passes false so timing_backup_enabled is left out of the batch; backup is
                // governed only by its own JSON flag below.
                setSyncSwitchesAsync(false);
            }
            if (openBackup) {
                scheduleTimingBackup();
            }
            if (openPhone) {
                FindMyPhoneMgr.getInstance().openFindPhone(context, true);
            }
            // The CTA agreement is recorded whenever the JSON parses, even if all three flags are
            // false.
            CloudPrivacyManager.setAgreeCtaStatement(context);
        } catch (JSONException e) {
            CloudLog.error(TAG, "handleNewOpenSwitchFlow err: " + e.getMessage());
        }
    }

    /**
     * 系统设置开关为旧逻辑，打开全部数据的开关
     */
    @WorkerThread
    private static void applyOldSwitchFlow(Context context) {
        CloudLog.info(TAG, "handleOldOpenSwitchFlow");
        if (isCloudSyncSwitchOn()) {
            CloudLog.debug(TAG, "openCloudSyncMainSwitch cloud is open");
            // Passing true adds timing_backup_enabled to the batch, so the old flow opens backup
            // together with the sync switches.
            setSyncSwitchesAsync(true);
            CloudPrivacyManager.setAgreeCtaStatement(context);
            // Starts the router-provided AtlasProvider with the open-all state, then clears its
            // cache.
            AtlasProvider atlasProvider = CloudRouter.getInstance().getService(AtlasProvider.class);
            atlasProvider.startService(GlobalContext.getContext(), SwitchStateConstants.stateOpenAll);
            atlasProvider.clearCache();
        } else {
            CloudLog.debug(TAG, "not open");
        }
    }

    /**
     * The boot flag is one-shot: once find-phone is reopened, the flag is reset to false so a
     * later run does nothing.
     */
    private static void restoreBackupSwitch() {
        PeldaVanSettingUtils peldaVanSettingUtils = PeldaVanSettingUtils.INSTANCE;
        if (peldaVanSettingUtils.getFindPhoneBootOpen()) {
            FindMyPhoneMgr.getInstance().openFindPhone(GlobalContext.getContext(), true);
            peldaVanSettingUtils.setFindPhoneBootOpen(false);
        }
    }

    /**
     * Writes the single timing_backup_enabled switch as stateOpenAll, separately from the batch in
     * updateSyncSwitches.
     */
    private static void enableTimingBackup() {
        SwitchManager.getInstance().setSwitch(
                "timing_backup_enabled",
                SwitchStateConstants.stateOpenAll,
                false,
                null
        );
    }

    /**
     * When not logged in, neither flow runs and no switch or CTA state changes.
     */
    private static void checkLoginAndOpenSwitch(Context context) {
        if (CloudAccountManager.getInstance().isLogin2()) {
            if (hasNewSwitchInfo()) {
                applyNewSwitchFlow(context);
            } else {
                applyOldSwitchFlow(context);
            }
        } else {
            CloudLog.info(TAG, "openCloudSyncMainSwitch: isLogin is false, do nothing");
        }
    }

    /**
     * Collects the switch keys and sets them in one batch. The first two keys are always included,
     * timing backup only on request, and each module key only if SyncModuleConfigManager reports
     * that module enabled; WIFI is also skipped when DeviceFeatureUtils.isFlagSet() is true.
     * Example: isTimingBackup true with only NOTE enabled gives 4 keys.
     */
    private static void updateSyncSwitches(boolean isTimingBackup) {
        List<String> keyList = new ArrayList<>();
        keyList.add("cloud_dalvetec_switch_fa2c3dc1d4ae1974");
        keyList.add("cloud_dalvetec_switch_37f0555bc015ecb9");
        if (isTimingBackup) {
            keyList.add("timing_backup_enabled");
        }
        if (SyncModuleConfigManager.isModuleEnabled(GlobalContext.getContext(), SyncModuleType.NOTE.getModuleId())) {
            keyList.add("cloud_dalvetec_switch_d8086d7a93f46417");
        }
        if (SyncModuleConfigManager.isModuleEnabled(GlobalContext.getContext(), SyncModuleType.CALENDAR.getModuleId())) {
            keyList.add("cloud_dalvetec_switch_ce51c144aa9b013c");
        }
        if (!DeviceFeatureUtils.isFlagSet() && SyncModuleConfigManager.isModuleEnabled(GlobalContext.getContext(), SyncModuleType.WIFI.getModuleId())) {
            keyList.add("cloud_dalvetec_switch_109c281b128421c3");
        }
        if (SyncModuleConfigManager.isModuleEnabled(GlobalContext.getContext(), SyncModuleType.BOOKMARK.getModuleId())) {
            keyList.add("cloud_dalvetec_switch_8e12331ce7e7c670");
        }
        if (SyncModuleConfigManager.isModuleEnabled(GlobalContext.getContext(), SyncModuleType.RECORD.getModuleId())) {
            keyList.add("cloud_dalvetec_switch_a4569aa137bbcafc");
        }
        Map<String, Integer> stateMap = new HashMap<>();

        for (String key : keyList) {
            // Each key's target state comes from PeldaVanKeys.resolveSwitchState(true, key); the
            // whole map is then applied by a single setBatchSwitch call.
            Integer state = PeldaVanKeys.resolveSwitchState(true, key);
            stateMap.put(key, state);
        }
        SwitchManager.getInstance().setBatchSwitch(stateMap, null, true);
    }

    private static void scheduleTimingBackup() {
        ThreadUtils.post(() -> enableTimingBackup());
    }

    /**
     * The entry log is printed only when CloudLog.printLogEnabled is set; the login check is
     * queued regardless.
     */
    private static void openMainSwitch(Context context) {
        if (CloudLog.printLogEnabled) {
            CloudLog.info(TAG, "openCloudSyncMainSwitch");
        }
        ThreadUtils.submit(() -> checkLoginAndOpenSwitch(context));
    }

    private static void setSyncSwitchesAsync(boolean isTimingBackup) {
        ThreadUtils.post(() -> updateSyncSwitches(isTimingBackup));
    }

}
