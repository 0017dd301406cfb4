/*
 * Answers cross-process status questions about cloud sync and backup through ContentProvider.call,
 * which returns Bundles rather than cursors. call routes "get_cloud_status" requests to
 * dispatchQuery, whose selector is the call's string argument. dispatchQuery passes each request
 * to a query helper, and unmatched selectors reach resolveStatusValue, which maps one key to an
 * int from account, privacy, backup or switch state. onCreate fills moduleSyncKeys, which
 * queryPeldaVanState later reads to choose between a switch object and a stored preference. The
 * "open_one_module_switch" request instead starts a chain that may run on other threads:
 * permission check, login, then setting the switch and showing a toast.
 */
package com.heytap.cloud.provider;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.framework.schedule.impl.AgentScanManager;
import com.cloud.framework.schedule.impl.SyncModuleSupport;
import com.cloud.module.util.SyncAgentUtils;
import com.cloud.module.util.SyncSupportDelegate;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.performance.api.CloudPerformanceManager;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.router.service.backup.BackupProvider;
import com.heytap.cloud.switchmodule.bean.PeldaVan;
import com.heytap.cloud.ui.utils.ToastUtils;

import app.result.convert.StatusKeys;
import app.result.convert.StatusManager;
import app.result.convert.StatusPrefs;

import cloud.fendarel.CloudRouter;

import peldavan.SwitchManager;
import peldavan.SwitchResultListener;

import com.heytap.cloud.switchmodule.bean.SwitchResult;

import app.permission.RuntimePermissionUtils;

import app.peldavan.PeldaVanKeys;

import account.manager.CloudAccountManager;

import utils.CloudLog;

import app.lifecycle.SelfKillUtils;

import app.tracking.ExceptionTracker;

import track.EnterId;

import status.StatusPrefUtils;

import thread.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudStatusProvider extends ContentProvider {
    /**
     * Match code that the static block pairs with the "ocloudstatus" authority and the
     * "cloud_status" path.
     */
    private static final int CLOUD_STATUS = 1000;
    private static final String TAG = "CloudStatusProvider";

    private static final UriMatcher uriMatcher;
    /**
     * Maps "module_key" composites to switch keys. It is written only in onCreate and read
     * afterwards by queryPeldaVanState.
     */
    private final HashMap<String, String> moduleSyncKeys = new HashMap<>();

    /**
     * The selector here is the string argument of call, not call's method name. Only
     * "query_long_alloc" gets a Bundle, holding key_share_file_support = 1; any other selector,
     * including null, gets null.
     */
    private Bundle buildSupportFunctionBundle(@Nullable String method, @Nullable Bundle arg) {
        Bundle bundle = new Bundle();
        if (TextUtils.equals("query_long_alloc", method)) {
            bundle.putInt("key_share_file_support", 1);
        } else {
            return null;
        }
        return bundle;
    }

    /**
     * A missing Bundle or a missing "key" entry yields null. "module" may be absent, and it is
     * passed to StatusManager as null.
     */
    private Bundle queryLongData(Context context, Bundle arg) {
        if (arg == null) {
            CloudLog.error(TAG, "return result null by params null");
            return null;
        }
        String module = arg.getString("module");
        String key = arg.getString("key");
        if (key == null) {
            return null;
        }
        return StatusManager.getResultBundle(context, module, key);
    }


    /**
     * Expects "key" to hold a String array, read with getStringArray. A single string under that
     * name reads as null, so the result is null.
     */
    private Bundle querySelectedKeys(Context context, Bundle arg) {
        if (arg == null) {
            CloudLog.error(TAG, "return result null by params null");
            return null;
        }
        String module = arg.getString("module");
        String[] keys = arg.getStringArray("key");
        if (keys == null) {
            return null;
        }
        return queryKeys(context, module, keys);
    }

    /**
     * Builds one int entry per non-empty key, and echoes the whole array, empty entries included,
     * under "key" so the caller can iterate over the results. For example, keys
     * {"key_login_state", ""} while logged in give key_login_state = 1 plus the two-element array.
     */
    private Bundle queryKeys(Context context, String module, String[] keys) {
        Bundle bundle = new Bundle();
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                int result = resolveStatusValue(context, module, key, false);
                bundle.putInt(key, result);
            }
        }
        bundle.putStringArray("key", keys);
        return bundle;
    }

    /**
     * "fromServer" defaults to false when absent. It is carried to resolveStatusValue, and only
     * the branches shown there decide whether it has any effect.
     */
    private Bundle queryModuleValue(@NonNull Context context, Bundle arg) {
        if (arg == null) {
            CloudLog.error(TAG, "return result null by params null");
            return null;
        }
        String module = arg.getString("module");
        String key = arg.getString("key");
        boolean fromServer = arg.getBoolean("fromServer", false);
        return buildValueBundle(context, module, key, fromServer);
    }

    private Bundle buildValueBundle(Context context, String module, String key, boolean fromServer) {
        Bundle bundle = new Bundle();
        // An empty or null key yields null rather than an empty Bundle, so callers can tell a bad
        // request apart from a result.
        if (TextUtils.isEmpty(key)) {
            CloudLog.error(TAG, "return result null by params key null");
            return null;
        }
        int result = resolveStatusValue(context, module, key, fromServer);
        bundle.putInt(key, result);
        CloudLog.debug(TAG, "return result : " + result + "  module " + module);
        return bundle;
    }

    /**
     * Always returns a Bundle with a boolean "key". It is true for album, record, contact,
     * bookmark and news, and true for note only while AppUtils.isFeatureEnabled() is false; any
     * other or null module gives false.
     */
    private Bundle querySupportModuleSwitchGuide(Bundle arg) {
        if (arg == null) {
            CloudLog.error(TAG, "return result null by params null");
            return null;
        }
        String module = arg.getString("module");
        Bundle bundle = new Bundle();
        if ("album".equals(module)) {
            bundle.putBoolean("key", true);
        } else if ("note".equals(module) && !AppUtils.isFeatureEnabled()) {
            bundle.putBoolean("key", true);
        } else if ("record".equals(module)) {
            bundle.putBoolean("key", true);
        } else if ("contact".equals(module)) {
            bundle.putBoolean("key", true);
        } else if ("bookmark".equals(module) || "news".equals(module)) {
            bundle.putBoolean("key", true);
        } else {
            bundle.putBoolean("key", false);
        }
        return bundle;
    }

    /**
     * Global keys are checked first and ignore module. Module-specific album and atlas keys come
     * next, then key_module_visible. A request with an empty module and any other key returns -1.
     * Everything else is looked up per module through queryPeldaVanState.
     */
    private int resolveStatusValue(Context context, String module, String key, boolean fromServer) {
        int result;
        if ("key_login_state".equals(key)) {
            result = CloudAccountManager.getInstance().isLogin2() ? 1 : 0;
        } else if ("key_space_state".equals(key)) {
            result = StatusManager.getSpaceState(context);
        } else if ("key_big_file_threshold".equals(key)) {
            // Converts the byte threshold to whole mebibytes, truncating. For example, 52428800
            // bytes gives 50, and 1572864 bytes (1.5 MiB) gives 1.
            result = (int) (StatusManager.getBigFileThreshold(context, module) / (1024 * 1024L));
        } else if ("key_module_support".equals(key)) {
            result = SyncSupportDelegate.getModuleSupportStatus(context, module);
        } else if ("key_show_license".equals(key)) {
            // Uses -1 rather than 0 for "not agreed". The login and backup keys use 0 for off.
            result = CloudPrivacyManager.isAgreed(context) ? 1 : -1;
        } else if ("key_show_license_and_permission".equals(key)) {
            result = CloudPrivacyManager.isAgreed(context) && RuntimePermissionUtils.checkAllPermissions(context) ? 1 : -1;
        } else if ("key_full_backup_state".equals(key)) {
            result = CloudRouter.getInstance().getService(BackupProvider.class).getFullBackupState();
        } else if ("key_full_backup_auto".equals(key)) {
            result = CloudRouter.getInstance().getService(BackupProvider.class).isAutoBackupOff() ? 0 : 1;
        } else if ("key_full_backup_cloud_open".equals(key)) {
            result = isCloudBackupOpen(context) ? 1 : 0;
        } else if ("album".equals(module)
                && "key_retry_and_continue_support".equals(key)) {
            // This branch and the two atlas branches return directly, so they skip the debug log
            // at the end of the method.
            return 1;
        } else if ("atlas".equals(module) &&
                "key_gallery_share_atlas".equals(key)) {
            PeldaVan peldaVan = SwitchManager.getInstance().getPeldaVan("atlas_key_gallery_share_atlas");
            // A missing switch counts as state 0 before the value passes through
            // transformValueIfNeeded.
            return StatusManager.transformValueIfNeeded(peldaVan == null ? 0 : peldaVan.getState(), 0, "StatusManager.queryValue");
        } else if ("atlas".equals(module) &&
                "key_share_atlas_off_shelf".equals(key)) {
            return StatusManager.getAtlasShelfState(context);
        } else if ("key_module_visible".equals(key)) {
            result = isModuleVisible(context, module);
        } else if (TextUtils.isEmpty(module)) {
            CloudLog.error(TAG, "return result null by params module null");
            return -1;
        } else {
            // The composite key decides the source. For example, "album" with
            // "key_sync_switch_state" is found in moduleSyncKeys and read from a switch, while an
            // unmapped pair is read from StatusPrefs under the same composite key.
            int moduleState = queryPeldaVanState(context, module, key, 0);
            result = StatusManager.transformValueIfNeeded(moduleState, 0, "StatusManager.queryValue");
        }
        CloudLog.debug(TAG, "return result get module : " + module + " key : " + key + " result: " + result);
        return result;
    }

    private Bundle dispatchQuery(@Nullable String method, @Nullable Bundle arg) {
        // getContext() can be null before the provider is attached, so every selector fails with
        // null in that case.
        Context context = getContext();
        if (context == null) {
            CloudLog.error(TAG, "return result null by context null");
            return null;
        }
        if (TextUtils.equals("query_select", method)) {
            return querySelectedKeys(context, arg);
        }
        if (TextUtils.equals("query_all_cloud_switch_status_and_backup_status", method)) {
            return queryAllPeldaVanStatusAndBackupStatus(context);
        }
        if (TextUtils.equals("query_all", method)) {
            return queryAll(context, arg);
        }
        if (TextUtils.equals("query_long_data", method)) {
            return queryLongData(context, arg);
        }
        if (TextUtils.equals("query_all_module_is_open", method)) {
            return queryAllModuleSwitchOpen(context);
        }
        if (TextUtils.equals("query_support_module_switch_guide", method)) {
            return querySupportModuleSwitchGuide(arg);

        }

        if (TextUtils.equals("open_one_module_switch", method)) {
            return openOneModuleSwitch(context, arg);
        }
        if (TextUtils.equals("has_agree_user_agreement", method)) {
            return queryUserAgreement(context);
        }
        if (TextUtils.equals("should_show_education_screen", method)) {
            return queryEducationScreenShown();
        }
        if (TextUtils.equals("query_all_status", method)) {
            return queryAllSyncStatus(context);
        }

        // The fallback for any unmatched selector, including null. It treats the request as a
        // single module/key lookup.
        return queryModuleValue(context, arg);
    }

    private Bundle queryEducationScreenShown() {
        Bundle bundle = new Bundle();
        final boolean shown = StatusManager.shouldShowEducationScreen();
        // Logged at error level although this is not an error, which keeps the value visible in
        // filtered logs.
        CloudLog.error(TAG, "shouldShowEducationScreen    agree = " + shown);
        bundle.putBoolean("key", shown);
        return bundle;
    }

    private void showOpenSwitchToast(Context context, String module) {
        CloudLog.info(TAG, "showOpenSwitchToast module:" + module);
        // Toasts need a Looper thread. The switch result callback that calls this may arrive on
        // any thread, so the toast is posted to the main thread.
        ThreadUtils.runOnMainThread(() -> showSwitchToast(module, context));
    }

    private void startPermissionActivity(@NonNull Context context, @NonNull String module,
                                         String function) {
        Intent intent = new Intent();
        intent.setAction("com.heytap.cloud.action.SHOW_APP_PERMISSION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("operation_after_granted", function);
        intent.putExtra("extra_called_from", module);
        // Starting an activity from a non-Activity context, such as this provider's context,
        // requires FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws. CLEAR_TASK
        // additionally resets any existing task for the permission screen.
        if (!(context instanceof Activity)) {
            // The extras tell the permission screen which operation to resume after the grant and
            // which module asked for it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Resolves a string resource id per module, with bookmark and news sharing one. Null or
     * unknown modules give "", which showSwitchToast treats as "no toast".
     */
    private String getModuleDisplayName(Context context, String module) {
        if (module != null) {
            if ("album".equals(module)) {
                return context.getString(2131821663);
            }
            if ("note".equals(module)) {
                return context.getString(2131822322);

            }
            if ("contact".equals(module)) {
                return context.getString(2131821729);
            }
            if ("record".equals(module)) {
                return context.getString(2131822427);
            }
            if ("bookmark".equals(module)
                    || "news".equals(module)) {
                return context.getString(2131821082);
            }
        }
        return "";
    }

    /**
     * The lookup key is module + "_" + key. If it maps to a switch key, the live switch state is
     * returned, or defaultValue if the switch is absent. Otherwise the stored int is read from
     * StatusPrefs with defaultValue as fallback.
     */
    private int queryPeldaVanState(Context context, String module, String key, int defaultValue) {
        String moduleSwitchKey = moduleSyncKeys.get(module + "_" + key);
        if (moduleSwitchKey == null) {
            return StatusPrefs.getInt3(context, module + "_" + key, defaultValue);
        } else {
            PeldaVan peldaVan = SwitchManager.getInstance().getPeldaVan(moduleSwitchKey);
            if (peldaVan == null) {
                return defaultValue;
            } else {
                return peldaVan.getState();
            }
        }
    }

    private Bundle queryUserAgreement(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key", CloudPrivacyManager.isAgreed(context));
        return bundle;
    }

    /**
     * Must run before any status query, because queryPeldaVanState falls back to preferences for
     * every pair missing here. The last three entries map to themselves, so those switches are
     * read under their own names.
     */
    private void initSyncSwitchKeys() {
        moduleSyncKeys.put("album_key_sync_switch_state", "cloud_dalvetec_switch_fa2c3dc1d4ae1974");
        moduleSyncKeys.put("contact_key_sync_switch_state", "cloud_dalvetec_switch_37f0555bc015ecb9");
        moduleSyncKeys.put("note_key_sync_switch_state", "cloud_dalvetec_switch_d8086d7a93f46417");
        moduleSyncKeys.put("record_key_sync_switch_state", "cloud_dalvetec_switch_a4569aa137bbcafc");
        moduleSyncKeys.put("privatesafe_key_sync_switch_state", "cloud_dalvetec_switch_c60bf88d35f93ff9");
        moduleSyncKeys.put("calendar_key_sync_switch_state", "cloud_dalvetec_switch_ce51c144aa9b013c");
        moduleSyncKeys.put("bookmark_key_sync_switch_state", "cloud_dalvetec_switch_8e12331ce7e7c670");
        moduleSyncKeys.put("wifi_key_sync_switch_state", "cloud_dalvetec_switch_109c281b128421c3");
        moduleSyncKeys.put("codebook_key_sync_switch_state", "cloud_dalvetec_switch_bd6256cb0a82c861");

        moduleSyncKeys.put("album_key_gallery_slimming", "album_key_gallery_slimming");
        moduleSyncKeys.put("album_key_gallery_backup_file", "album_key_gallery_backup_file");
        moduleSyncKeys.put("atlas_key_gallery_share_atlas", "atlas_key_gallery_share_atlas");
    }

    /**
     * Returns true as soon as one main module has auto sync enabled. Only when none does,
     * including an empty module list, does it fall back to the "timing_backup_enabled" switch.
     */
    private boolean isCloudBackupOpen(Context context) {

        String[] moduleNames = SyncModuleSupport.getMainModules();
        if (moduleNames.length > 0) {
            for (String module : moduleNames) {
                boolean isAutoSyncEnabled = StatusManager.transformValueIfNeeded(
                        SyncAgentUtils.isAgentAutoSyncEnabled(context, module),
                        false,
                        "CloudQueryUtil.isCloudServiceOpen");
                if (isAutoSyncEnabled) {
                    return true;
                }
            }
        }
        return SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled");
    }

    /**
     * Returns 0 (View.VISIBLE) when the stored flag is true and View.GONE (8) when it is false. An
     * empty, null or unlisted module also returns 0, so unknown modules read as visible.
     */
    private static int isModuleVisible(Context context, String module) {
        int result = 0;
        if (TextUtils.isEmpty(module)) {
            return result;
        }
        switch (module) {
            case "bookmark":
                boolean showBookmark = StatusPrefUtils.getBoolean3(context, "key_bookmark_id_key_sync_switch_state");
                result = showBookmark ? 0 : View.GONE;
                break;
            case "album":
                boolean showGallery = StatusPrefUtils.getBoolean3(context, "key_gallery_id_key_sync_switch_state");
                result = showGallery ? 0 : View.GONE;
                break;
            case "contact":
                boolean showContact = StatusPrefUtils.getBoolean3(context, "key_contact_id_key_sync_switch_state");
                result = showContact ? 0 : View.GONE;
                break;
            case "phone_guardian":
                boolean showBannerV2 = StatusPrefUtils.getBoolean3(context, "key_cloud_banner_key_sync_switch_state");
                result = showBannerV2 ? 0 : View.GONE;
                break;
            case "privatesafe":
                boolean showPersonalSafe = StatusPrefUtils.getBoolean3(context, "key_personalsafe_id_key_sync_switch_state");
                result = showPersonalSafe ? 0 : View.GONE;
                break;
            case "codebook":
                boolean showCode = StatusPrefUtils.getBoolean3(context, "key_codebook_id_key_sync_switch_state");
                result = showCode ? 0 : View.GONE;
                break;
            case "calendar":
                boolean showCalendar = StatusPrefUtils.getBoolean3(context, "key_calendar_id_key_sync_switch_state");
                result = showCalendar ? 0 : View.GONE;
                break;
        }
        CloudLog.debug(TAG, "isModuleVisible     module:" + module + " result: " + result);
        return result;
    }


    /**
     * Returns null for a null result or a caught exception. Every call, failed or not, also
     * schedules releaseResources on a background thread from the finally block.
     */
    @Override
    @Nullable
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle tmp = null;
        try {
            CloudLog.warn(TAG, " CallingPackage = " + getCallingPackage()
                    + " method = " + method + " arg = " + arg);
            if ("get_cloud_status".equals(method)) {
                // The string argument, not the method name, selects the query inside
                // dispatchQuery.
                tmp = dispatchQuery(arg, extras);
            } else if ("get_cloud_nortatec_function".equals(method)) {
                tmp = buildSupportFunctionBundle(arg, extras);
            } else {
                tmp = super.call(method, arg, extras);
            }
            // tmp is assigned only after the chosen handler returns, so an exception leaves it
            // null and the method returns null after the catch block.
            return tmp;
        } catch (Exception e) {
            CloudLog.error(TAG, "call exception: " + Log.getStackTraceString(e));
            CloudPerformanceManager.INSTANCE.getMonitor();
            // Exceptions are logged and tracked with the caller's package rather than rethrown, so
            // callers in other processes receive null instead of a failure.
            ExceptionTracker.track(TAG, method, getCallingPackage(), e, true);
        } finally {
            // Runs after the return value is computed, whether the call succeeded or threw.
            ThreadUtils.execute(CloudStatusProvider::releaseResources);
        }
        return tmp;
    }

    private static void releaseResources() {
        SelfKillUtils.scheduleKillCheck();
    }

    /**
     * Fills the key map once before any call is served. Returning true tells the system the
     * provider loaded.
     */
    @Override
    public boolean onCreate() {
        Log.i(TAG, "onCreate");
        //初始化数据
        initSyncSwitchKeys();
        return true;
    }

    /**
     * The cursor-based and write entry points are inert: query and getType return null, and
     * insert, delete and update change nothing. All data flows through call.
     */
    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * Only a successful login continues to the switch. errorCode is received but not used here.
     */
    private void onLoginResult(Context context, String module, boolean isLoginSuccess, int errorCode) {
        if (isLoginSuccess) {
            openModuleSyncSwitch(context, module);
        }
    }

    private void startLogin(Context context, String module) {
        CloudLog.info(TAG, "startLogin");
        // The lambda keeps context and module, so the switch for the originally requested module
        // is opened when login completes.
        CloudAccountManager.getInstance().login((isLoginSuccess, errorCode) -> onLoginResult(context, module, isLoginSuccess, errorCode));
    }

    /**
     * Runs on a background thread. When the account is logged out, login is started on the main
     * thread and the switch is opened only from its callback.
     */
    private void openSyncSwitchAfterLogin(Context context, String module) {
        if (CloudAccountManager.getInstance().isLogin2()) {
            CloudLog.info(TAG, "openOneModuleSyncSwitch");
            openModuleSyncSwitch(context, module);
        } else {
            ThreadUtils.runOnMainThread(() -> {
                startLogin(context, module);
            });
        }
    }

    private void showSwitchToast(String module, Context context) {
        CloudLog.info(TAG, "show toast TOAST_TYPE_OPEN_SWITCH");
        String moduleName;

        // A null or empty module, or one with no display name, shows no toast at all.
        if (!TextUtils.isEmpty(module)) {
            moduleName = getModuleDisplayName(context, module);
            if (!TextUtils.isEmpty(moduleName)) {
                CloudLog.info(TAG, "show toast  module:" + moduleName);
                ToastUtils.showToast(context,
                        context.getString(
                                2131821664,
                                moduleName));
            }
        }
    }

    /**
     * Returns an empty Bundle at once. The permission, login and switch steps finish later on
     * other threads, so the result does not report whether the switch opened. A missing Bundle
     * returns null.
     */
    private Bundle openOneModuleSwitch(@NonNull Context context, Bundle arg) {
        if (arg == null) {
            CloudLog.error(TAG, "return result null by params null");
            return null;
        }
        String module = arg.getString("module");
        CloudLog.info(TAG, "openOneModuleSwitch module = " + module);
        openOneModuleSyncSwitchWithLogin(context, module);
        return new Bundle();
    }

    private void openModuleSyncSwitch(@NonNull Context context, String module) {
        // Modules without a switch key are ignored silently, with no toast and no error.
        final String cloudKey = PeldaVanKeys.getSwitchKey(module);
        if (cloudKey == null) {
            return;
        }
        // The target state comes from PeldaVanKeys for an "open" request on this key, rather than
        // from a fixed constant.
        final int desiredState = PeldaVanKeys.resolveSwitchState(true, cloudKey);
        SwitchManager.getInstance().setSwitch(cloudKey, desiredState, true, new SwitchResultListener() {
            @Override
            public void onResult(String key, SwitchResult switchResult) {
                // Only a successful switch change produces the toast; failures produce no feedback
                // here.
                if (switchResult.isSuccess()) {
                    showOpenSwitchToast(context, module);
                }
            }
        });
    }

    private void openOneModuleSyncSwitchWithLogin(Context context, String module) {
        CloudLog.info(TAG, "openOneModuleSyncSwitchWithLogin");
        if (context == null) {
            CloudLog.error(TAG, "openOneModuleSyncSwitchWithLogin context is null!");
            return;
        }
        // The entry id derived from the module is recorded before the permission or login steps,
        // so any later step that reads EnterId sees this request's origin.
        String enterOid = EnterId.mapAppToEnterId(module);
        CloudLog.info(TAG, "initEnterData == " + module + " enterId = " + enterOid);
        EnterId.setEnterId(enterOid);

        // Without every runtime permission the switch is not touched here. The permission screen
        // gets "open_one_module_sync_switch" as the operation to resume.
        if (!RuntimePermissionUtils.checkAllPermissions(context)) {
            CloudLog.info(TAG, "checkSelfPermissions");
            startPermissionActivity(context, module, "open_one_module_sync_switch");
        } else {
            ThreadUtils.runInBackground(() -> openSyncSwitchAfterLogin(context, module));
        }
    }

    /**
     * The special module value "query_all_cloud_switch_status" returns per-module switch states.
     * Any other module returns every key that StatusManager lists for it, each resolved through
     * queryKeys.
     */
    private Bundle queryAll(Context context, Bundle bundle) {
        if (bundle == null) {
            CloudLog.error(TAG, "return result null by params null");
            return null;
        }
        String module = bundle.getString("module");
        if (TextUtils.equals(module, "query_all_cloud_switch_status")) {
            return queryAllPeldaVanStatus(context);
        }
        String[] keys = StatusManager.getKeysForModule(module);
        return queryKeys(context, module, keys);
    }

    /**
     * Share modules are skipped. Enabled modules report the shared "timing_backup_enabled" switch,
     * and the rest report agent auto sync. Each module gets 1 or 0, and the module names are
     * listed under "key".
     */
    private Bundle queryAllPeldaVanStatus(Context context) {
        if (context == null) {
            CloudLog.error(TAG, "queryAllPeldaVanStatus context is null");
            return null;
        }
        boolean isOpen = false;
        List<String> validKeys = new ArrayList<>();
        Bundle data = new Bundle();

        for (String module : AgentScanManager.Companion.getInstance().getModules()) {
            if (SyncModuleSupport.isShareModule(module)) {
                continue;
            }
            if (SyncModuleSupport.isEnabledModule(module)) {
                isOpen = SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled");
            } else {
                isOpen = StatusManager.transformValueIfNeeded(
                        SyncAgentUtils.isAgentAutoSyncEnabled(context, module),
                        false,
                        "StatusManager.queryAllPeldaVanStatus");
            }
            data.putInt(module, isOpen ? 1 : 0);
            CloudLog.debug(TAG, "queryAllPeldaVanStatus  " + module + " is " + isOpen);
            validKeys.add(module);
        }

        data.putStringArray("key", validKeys.toArray(new String[0]));
        return data;
    }

    /**
     * Scans modules until one is found open, then returns one of two key sets. If a module is
     * open, backupKeys[0] = 1 and backupKeys[1] holds the timing switch as 1 or 0. Otherwise
     * peldaVanKeys[0] = 0. Both arrays are echoed under "key".
     */
    private Bundle queryAllPeldaVanStatusAndBackupStatus(Context context) {
        if (context == null) {
            CloudLog.error(TAG, "queryAllPeldaVanStatusAndBackupSwitchStatus context is null");
            return null;
        }
        Bundle data = new Bundle();
        String[] moduleNames = SyncModuleSupport.getModuleNames();
        boolean isOpen = false;

        for (String module : moduleNames) {
            if (SyncModuleSupport.isShareModule(module)) {
                continue;
            }
            if (SyncModuleSupport.isEnabledModule(module)) {
                isOpen = SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled");
            } else if (SyncModuleSupport.isModuleSupported(context, module)) {
                isOpen = StatusManager.transformValueIfNeeded(
                        SyncAgentUtils.isAgentAutoSyncEnabled(context, module),
                        false,
                        "StatusManager.queryAllPeldaVanStatusAndBackupSwitchStatus");
            }
            CloudLog.debug(TAG, "queryAllPeldaVanStatusAndBackupSwitchStatus  " + module + " is " + isOpen);
            if (isOpen) {
                break;
            }
        }
        String[] keys;
        if (isOpen) {
            keys = StatusKeys.backupKeys;
            // Assumes backupKeys has at least two entries, since indexes 0 and 1 are written.
            data.putInt(keys[0], 1);
            data.putInt(keys[1], SwitchManager.getInstance().isSwitchOpen(
                    "timing_backup_enabled") ? 1 : 0);
        } else {
            keys = StatusKeys.peldaVanKeys;
            data.putInt(keys[0], 0);
        }
        data.putStringArray("key", keys);
        return data;
    }


    /**
     * Like the scan above but without skipping share modules. It returns only one boolean "key",
     * which is true once any checked module reads as open.
     */
    private Bundle queryAllModuleSwitchOpen(Context context) {
        boolean isOpen = false;
        Bundle data = new Bundle();
        String[] moduleNames = SyncModuleSupport.getModuleNames();
        for (String module : moduleNames) {
            if (SyncModuleSupport.isEnabledModule(module)) {
                isOpen = SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled");
            } else if (SyncModuleSupport.isModuleSupported(context, module)) {
                isOpen = StatusManager.transformValueIfNeeded(
                        SyncAgentUtils.isAgentAutoSyncEnabled(context, module),
                        false,
                        "StatusManager.queryAllModuleSwitchOpen");
            }
            CloudLog.info(TAG, "queryAllModuleSwitchOpen  " + module + " is " + isOpen);
            if (isOpen) {
                break;
            }
        }
        data.putBoolean("key", isOpen);
        return data;
    }

    /**
     * Maps each switch key to the name used in the JSON output. "timing_backup_enabled" keeps its
     * own name.
     */
    private Bundle queryAllSyncStatus(Context context) {
        Map<String, String> sBox = new HashMap<>();
        sBox.put("cloud_dalvetec_switch_fa2c3dc1d4ae1974", "album_key_sync_switch_state");
        sBox.put("cloud_dalvetec_switch_37f0555bc015ecb9", "contact_key_sync_switch_state");
        sBox.put("cloud_dalvetec_switch_d8086d7a93f46417", "note_key_sync_switch_state");
        sBox.put("cloud_dalvetec_switch_a4569aa137bbcafc", "record_key_sync_switch_state");
        sBox.put("cloud_dalvetec_switch_c60bf88d35f93ff9", "privatesafe_key_sync_switch_state");
        sBox.put("cloud_dalvetec_switch_ce51c144aa9b013c", "calendar_key_sync_switch_state");
        sBox.put("cloud_dalvetec_switch_8e12331ce7e7c670", "bookmark_key_sync_switch_state");
        sBox.put("cloud_dalvetec_switch_109c281b128421c3", "wifi_key_sync_switch_state");
        sBox.put("cloud_dalvetec_switch_bd6256cb0a82c861", "codebook_key_sync_switch_state");
        sBox.put("timing_backup_enabled", "timing_backup_enabled");
        // Because sBox is a HashMap, the order of names in the JSON string is not fixed. Callers
        // should read it by name.
        JSONObject extras = new JSONObject();
        boolean isOpen = false;
        try {
            Iterator<Map.Entry<String, String>> iter = sBox.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                int state = 0;
                //仅在已登录时读取开关状态
                if (CloudAccountManager.getInstance().isLogin2()) {
                    PeldaVan peldaVan = SwitchManager.getInstance()
                            .getPeldaVan(entry.getKey());
                    if (peldaVan != null) {
                        state = peldaVan.getState();
                    }
                }
                // The same transformed value drives both the overall flag and the per-module JSON
                // entry, so isSyncOpen is true exactly when at least one entry is true.
                final boolean enabled = PeldaVanKeys.isAboveThreshold(state);
                if (StatusManager.transformValueIfNeeded(enabled, false, "CloudStatusProvider.queryAllSyncStatus")) {
                    isOpen = true;
                }
                extras.put(entry.getValue(), StatusManager.transformValueIfNeeded(enabled, false,
                        "CloudStatusProvider.queryAllSyncStatus"));
            }
        } catch (JSONException e) {
            // A JSON failure stops the loop early. The Bundle is still returned, holding whatever
            // entries were written before the failure.
            CloudLog.debug(TAG, "queryAllSyncStatus Exception:" + e.getMessage());
        }
        /**
         * 返回两组数据：
         * 一组是"是否存在开启的模块",
         * 另一组是"各模块的开关状态"
         */
        Bundle data = new Bundle();
        data.putBoolean("isSyncOpen", isOpen);
        data.putString("allSyncStatus", extras.toString());
        CloudLog.debug(TAG, "queryAllSyncStatus bundle:" + data.toString());
        return data;
    }

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("ocloudstatus", "cloud_status", CLOUD_STATUS);
    }
}
