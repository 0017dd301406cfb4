/*
 * Handles an incoming intent in the legacy routing format. parse records the caller's source as
 * the enter id, then processAction dispatches on the intent action. An action leads to a fixed
 * service call, the privacy withdraw dialog or a permission request; any other action opens a page
 * chosen by the pageType and pageId query parameters of the intent's data URI. processAction
 * stores those URI parameters in fields before dispatching, because openPageUrl and jumpByPageId
 * read them. Most branches finish the hosting activity at once, the dialog and permission branches
 * finish it from their callbacks, and the compat notification branch does not finish it here.
 * Granted permissions can lead to turning on one sync switch after login, while refused ones close
 * a computed set of switches in the background.
 */
package route;

import com.heytap.cloud.R;

import track.CloudTrackManagerV3;
import track.EnterId;
import track.EventSessionHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.UrlUtils;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.router.service.AtlasProvider;
import com.heytap.cloud.router.service.DalneTiaProvider;
import com.heytap.cloud.router.service.HomePageProvider;
import com.heytap.cloud.router.service.IBuyGuideProvider;
import com.heytap.cloud.router.service.ISwitchSettingProvider;
import com.heytap.cloud.router.service.SwitchGuideProvider;
import com.heytap.cloud.router.service.backup.BackupProvider;
import com.heytap.cloud.ui.utils.ToastUtils;

import peldavan.SwitchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cloud.permission.CloudPermissionManager;
import app.permission.RuntimePermissionUtils;
import app.settings.SwitchStateConstants;
import app.context.GlobalContext;
import app.config3.AppConstants;
import app.config4.ModuleConfigManager;
import cloud.zenberix.request.PermissionRequest;
import cloud.zenberix.request.PermissionCallback;
import com.heytap.cloud.permission.capability.ContactsAndAppsCapabilities;
import cloud.fendarel.CloudRouter;
import route.helper.RouteHelper;
import task.DialogClickListener;
import utils.CloudLog;
import thread.ThreadUtils;
import account.manager.CloudAccountManager;
import com.heytap.cloud.switchmodule.bean.SwitchResult;

/**
 * 适用旧协议版本解析
 */
public class RouteOldProtocolParser implements IntentParser {

    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "RouteOldProtocolParser";

    /**
     * Intent extra holding the caller's source, which is either a package name (it contains a dot)
     * or an enter id.
     */
    private static final String KEY_ENTER_FROM = "enter_from";
    /**
     * Intent extra holding a path; it is passed unchanged to setSwitchState by the switch-setting
     * actions.
     */
    private static final String KEY_ENTER_FROM_PATH = "enter_path";
    /**
     * Taken from the URI's needLogin parameter, default false, and read only by openPageUrl.
     */
    private boolean needLogin = false;
    /**
     * Set on every parse call; every finish and every callback acts on this activity, so it must
     * be assigned before processAction runs.
     */
    private FragmentActivity mActivity;

    /**
     * The URI fields start as empty strings; pageType and pageId are also reset to "" when their
     * parameter is missing, so the string switches on them never receive null.
     */
    private String mPageType = "";
    private String mPageId = "";
    private String mJumpType = "";
    private String mPageUrl = "";
    private String mEnterFrom = "";
    private String mModule = "";
    private String mFileType = "";

    /**
     * Stores the activity, then resolves the enter id: a source such as "com.example.app" contains
     * a dot and is mapped through mapPackageToEnterId, while a value without a dot is stored as
     * is. A null or empty source leaves the current enter id unchanged.
     */
    @Override
    public void parse(FragmentActivity activity, @NonNull Intent intent) {
        mActivity = activity;

        String enterFromApp = "";
        try {
            enterFromApp = intent.getStringExtra(KEY_ENTER_FROM);
            if (!TextUtils.isEmpty(enterFromApp)) {
                if (enterFromApp.contains(".")) {
                    EnterId.setEnterId(EnterId.mapPackageToEnterId(enterFromApp));
                } else {
                    EnterId.setEnterId(enterFromApp);
                }
            }
        } catch (Exception e) {
            // A failure here is only logged; processing continues with whatever source value had
            // been read, which is "" if reading the extra itself failed.
            CloudLog.error(TAG, "parse, get extra from intent error: " + e.getMessage());
        }

        CloudLog.warn(TAG, "parse, enterFromApp = " + enterFromApp);

        processAction(intent, enterFromApp);
    }

    /**
     * 处理通知上报点击事件
     */
    private static void reportDetailClick() {
        // Builds the notice-board click event with the enter id as it stands when this runs, so
        // enter ids set earlier during parse are included.
        HashMap<String, String> params = EventSessionHelper.buildParams(
                "clk_notice_board_detail",
                "notice_board",
                "click",
                EnterId.getEnterId());
        CloudTrackManagerV3.getInstance().upload2(params);
    }

    /**
     * 根据 action 分别处理跳转，置开关
     *
     * @param intent        跳转意图
     * @param enterFromApp  跳转来源
     */
    private void processAction(@NonNull Intent intent, String enterFromApp) {
        // A null action finishes the activity and returns before reportNoticeBoard, so no click
        // event is sent in that case.
        String action = intent.getAction();
        CloudLog.warn(TAG, "processAction, action = " + action);
        if (action == null) {
            finishActivity();
            return;
        }
        // The data URI may be null; the page fields are then not reassigned and keep their current
        // values.
        final Uri uri = intent.getData();
        String pathFromIntent = intent.getStringExtra(KEY_ENTER_FROM_PATH);
        String operationAfterGranted = intent.getStringExtra("operation_after_granted");
        String source = intent.getStringExtra("source");
        CloudLog.warn(TAG, "processAction, uri = " + uri
                + ", path = " + pathFromIntent + ", operationAfterGranted = " + operationAfterGranted
                + ", source = " + source);

        if (uri != null) {
            mPageType = UrlUtils.getQueryParam(uri, "pageType");
            mPageType = mPageType == null ? "" : mPageType;

            mPageId = UrlUtils.getQueryParam(uri, "pageId");
            mPageId = mPageId == null ? "" : mPageId;

            // Unlike pageType and pageId, these may stay null when the parameter is absent, so
            // later uses check them with TextUtils.isEmpty.
            mJumpType = UrlUtils.getQueryParam(uri, "jumpType");
            mPageUrl = UrlUtils.getQueryParam(uri, "pageUrl");
            mEnterFrom = UrlUtils.getQueryParam(uri, "enter_from");
            mModule = UrlUtils.getQueryParam(uri, "module");
            mFileType = UrlUtils.getQueryParam(uri, "fileType");
            // A missing needLogin parameter falls back to false.
            needLogin = UrlUtils.getBooleanQueryParam(uri, "needLogin", false);
        }

        // Each known action maps to one handler; actions not listed fall through to the pageType
        // dispatch in the default branch.
        switch (action) {
            case "com.heytap.cloud.action.STORAGE_SETTING": {
                CloudRouter.getInstance().getService(HomePageProvider.class).updateHomePageState(mActivity, true);
                finishActivity();
                break;
            }
            case "com.heytap.cloud.action.BACKUP_SETTING": {
                CloudRouter.getInstance().getService(BackupProvider.class).openBackupSetting(mActivity, EnterId.getEnterId());
                finishActivity();
                break;
            }
            case "com.heytap.cloud.action.GALLERY_SETTING": {
                // The gallery and private-safe actions pass the caller's own source, whereas the
                // record and note actions pass fixed source ids.
                CloudRouter.getInstance().getService(ISwitchSettingProvider.class).setSwitchState(mActivity, pathFromIntent, "album", enterFromApp);
                finishActivity();
                break;
            }
            case "com.heytap.cloud.action.RECORD_SETTING": {
                CloudRouter.getInstance().getService(ISwitchSettingProvider.class).setSwitchState(mActivity, pathFromIntent, "record", "app#01recording");
                finishActivity();
                break;
            }
            case "com.heytap.cloud.action.NOTE_SETTING": {
                CloudRouter.getInstance().getService(ISwitchSettingProvider.class).setSwitchState(mActivity, pathFromIntent, "note", "app#01note");
                finishActivity();
                break;
            }
            case "com.heytap.cloud.action.PRIVATESAFE_SETTING": {
                CloudRouter.getInstance().getService(ISwitchSettingProvider.class).setSwitchState(mActivity, pathFromIntent, "privatesafe", enterFromApp);
                finishActivity();
                break;
            }
            case "com.heytap.cloud.action.CLOUD_INSTRUCTION_PAGE": {
                // Opens the configured web base URL with an empty third argument.
                String url = ModuleConfigManager.INSTANCE.getWebUrlBase();
                RouteHelper.openWebPage(mActivity, url, "");
                finishActivity();
                break;
            }
            case "com.heytap.cloud.STORAGE_UP": {
                // The source extra can be null if the caller did not set it; it is passed
                // unchanged.
                CloudPayManager.jumpToPayWebUrl(mActivity, source);
                finishActivity();
                break;
            }
            case "com.heytap.cloud.action.SHOW_PRIVACY_AGREEMENT": {
                // The activity must be an AppCompatActivity, otherwise this cast throws. The
                // activity stays open until the user answers the dialog.
                new CloudPrivacyManager().showWithdrawConfirmDialog((AppCompatActivity) mActivity, new DialogClickListener() {
                    @Override
                    public void onCancel() {
                        // Cancel finishes without calling setResult, so the caller receives the
                        // activity's default result.
                        CloudLog.debug(TAG, "exit privacy");
                        finishActivity();
                    }

                    @Override
                    public void onConfirm() {
                        CloudLog.debug(TAG, "agree privacy");
                        // On confirm the agreement is stored first, then the service is started
                        // with the open-all state and its cache cleared, and only then is
                        // RESULT_OK set and the activity finished.
                        CloudPrivacyManager.setAgreeCtaStatement(mActivity);
                        AtlasProvider atlasProvider = CloudRouter.getInstance().getService(AtlasProvider.class);
                        atlasProvider.startService(GlobalContext.getContext(), SwitchStateConstants.stateOpenAll);
                        atlasProvider.clearCache();
                        mActivity.setResult(Activity.RESULT_OK);
                        finishActivity();
                    }
                });
                break;
            }
            case "com.heytap.cloud.action.SHOW_APP_PERMISSION": {
                // checkPermission finishes the activity itself, either at once or from its
                // permission callbacks.
                checkPermission(operationAfterGranted);
                break;
            }
            case "com.heytap.cloud.action.SHOW_NETWORK_GUIDE": {
                // This action only closes the activity.
                finishActivity();
                break;
            }
            case "com.heytap.cloud.action.ATLAS_CREATE_PAGES": {
                CloudRouter.getInstance().getService(AtlasProvider.class).showDialog(mActivity);
                finishActivity();
                break;
            }
            case "com.heytap.cloud.action.ATLAS_PAGES": {
                CloudRouter.getInstance().getService(AtlasProvider.class).onBackup(mActivity, intent.getExtras());
                finishActivity();
                break;
            }
            case "com.heytap.cloud.action.ATLAS_COMPAT_NOTIFICATION": {
                // This branch does not call finishActivity.
                CloudRouter.getInstance().getService(AtlasProvider.class).handleIntent(mActivity, intent);
                break;
            }
            case "com.heytap.cloud.action.ACCOUNT_GUIDE_REQUEST_PERMISSION": {
                // The agreement is stored and the service started right after the permission
                // request is issued, without waiting for its answer; requestRuntimePermission
                // finishes the activity from its callbacks.
                CloudPrivacyManager.setAgreeCtaStatement(mActivity);
                requestRuntimePermission();
                AtlasProvider atlasProvider = CloudRouter.getInstance().getService(AtlasProvider.class);
                atlasProvider.startService(GlobalContext.getContext(), SwitchStateConstants.stateOpenAll);
                atlasProvider.clearCache();
                break;
            }
            default: {
                // Example: a URI with pageType=2 and pageId=7 reaches jumpByPageId and opens the
                // home page highlighting the contact sync key. Unknown pageType values do nothing.
                switch (mPageType) {
                    case "1": {
                        openPageUrl();
                        break;
                    }
                    case "2": {
                        jumpByPageId();
                        break;
                    }
                    case "3": {
                        // Deep-links only when jumpType is "1" and pageUrl is non-empty; otherwise
                        // the activity is simply finished.
                        if ("1".equals(mJumpType) && !TextUtils.isEmpty(mPageUrl)) {
                            RouteHelper.jumpToDeeplink(mActivity, Uri.parse(mPageUrl), null, null);
                        }
                        break;
                    }
                    case "4": {
                        // Uses a fixed source string instead of the intent's source extra.
                        CloudPayManager.jumpToPayWebUrl(mActivity, "ElvaVelActivity");
                        break;
                    }
                    default:
                        break;
                }
                // Finishes after every pageType case, including unknown ones.
                finishActivity();
            }
        }

        // Reached for every non-null action, including the dialog and permission branches whose
        // activity is still open.
        reportNoticeBoard();
    }

    private static void reportNoticeBoard() {
        // Without a global context the event is not built or uploaded.
        if (GlobalContext.getContext() == null) {
            return;
        }
        // The event is built and uploaded on a worker thread, not on the caller's thread.
        ThreadUtils.submit(RouteOldProtocolParser::reportDetailClick);
    }

    private void requestSyncSwitch(final Context context) {
        // Sets this one switch to the Wi-Fi-only open state; onSyncSwitchResult shows a toast only
        // if the result reports success.
        SwitchManager.getInstance().setSwitch("cloud_dalvetec_switch_fa2c3dc1d4ae1974",
                SwitchStateConstants.stateOpenOnlyWifi, true, (key, result) -> onSyncSwitchResult(context, key, result));
    }

    private void batchCloseSwitchAsync() {
        // getUnsyncedSwitches and the switch writes in batchCloseSwitch run on a background
        // thread, not on the UI thread.
        ThreadUtils.runInBackground(this::batchCloseSwitch);
    }

    /**
     * 权限检测，未授予时发起申请
     *
     * @param operationAfterGranted 授权后的操作
     */
    private void checkPermission(String operationAfterGranted) {
        // Permission counts as held when nothing is denied, or when the only denied permission is
        // WRITE_EXTERNAL_STORAGE. Examples: [] gives true, [WRITE_EXTERNAL_STORAGE] gives true,
        // [READ_CONTACTS] gives false, two entries give false, and a null list gives false.
        boolean hadPermission;
        ArrayList<String> denied = RuntimePermissionUtils.getDeniedPermissions(mActivity);
        if (denied != null && denied.size() == 1) {
            hadPermission = TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, denied.get(0));
            if (hadPermission) {
                CloudLog.info(TAG, "checkPermission ignore write external storage permission");
            }
        } else {
            hadPermission = denied != null && denied.isEmpty();
        }
        CloudLog.debug(TAG, "checkPermission hadPermission: " + hadPermission);
        if (hadPermission) {
            // Only this operation value triggers the sync switch; it uses the global context
            // rather than mActivity, which is finished on the next line while the sync work is
            // still running.
            if (TextUtils.equals("open_one_module_sync_switch", operationAfterGranted)) {
                openSyncSwitchWithLogin(GlobalContext.getContext());
            }
            finishActivity();
        } else {
            // Asks for manage-storage, contacts-read and installed-apps capabilities together; the
            // activity stays open until a callback finishes it.
            PermissionRequest request = PermissionRequest.builder().addCapabilities(ContactsAndAppsCapabilities.manageStorage, ContactsAndAppsCapabilities.contactsRead, ContactsAndAppsCapabilities.installedApps).build();
            new CloudPermissionManager().requestFromActivity(mActivity, request,
                    new PermissionCallback() {
                        @Override
                        public void onCancel() {
                            // Any cancel closes the unsynced switches in the background before
                            // finishing.
                            batchCloseSwitchAsync();
                            finishActivity();
                        }

                        @Override
                        public void onResult(@NonNull List<String> denied) {
                            // Any denied entry, including one the first check ignored, is handled
                            // as a cancel.
                            if (!denied.isEmpty()) {
                                onCancel();
                                return;
                            }
                            // Same follow-up as the already-granted path, run only after
                            // everything requested was granted.
                            if (TextUtils.equals("open_one_module_sync_switch", operationAfterGranted)) {
                                openSyncSwitchWithLogin(GlobalContext.getContext());
                            }
                            finishActivity();
                        }
                    }, "RouteOldProtocolParser_checkPermission");
        }
    }

    private void requestRuntimePermission() {
        // Requests only the manage-storage capability, unlike checkPermission.
        PermissionRequest request = PermissionRequest.builder().addCapabilities(ContactsAndAppsCapabilities.manageStorage).build();
        CloudPermissionManager permissionManager = new CloudPermissionManager();
        permissionManager.requestFromActivity(mActivity, request,
                new PermissionCallback() {
                    @Override
                    public void onCancel() {
                        // Switches are closed only if manage-storage is still not granted, so a
                        // cancel with storage already granted just finishes.
                        if (!permissionManager.isAllGranted(GlobalContext.getContext(), ContactsAndAppsCapabilities.manageStorage)) {
                            batchCloseSwitchAsync();
                        }
                        finishActivity();
                    }

                    @Override
                    public void onResult(@NonNull List<String> denied) {
                        // A result with any denial goes through onCancel, which checks the storage
                        // grant again before closing switches.
                        if (!denied.isEmpty()) {
                            onCancel();
                            return;
                        }
                        // RESULT_OK is set only when nothing was denied.
                        mActivity.setResult(Activity.RESULT_OK);
                        finishActivity();
                    }
                }, "RouteOldProtocolParser_checkRuntimePermission");
    }

    /**
     * Maps pageId to a target screen; "3" and "27" share one target, unknown ids do nothing, and
     * the caller finishes the activity afterwards in every case.
     */
    private void jumpByPageId() {
        switch (mPageId) {
            case "1":
                CloudRouter.getInstance().getService(HomePageProvider.class).startHomePage(mActivity, null);
                break;
            case "2":
                CloudRouter.getInstance().getService(DalneTiaProvider.class).onStart(mActivity);
                break;
            case "3":
            case "27":
                CloudRouter.getInstance().getService(BackupProvider.class).openBackupSetting(mActivity, EnterId.getEnterId());
                break;
            case "4":
                CloudRouter.getInstance().getService(ISwitchSettingProvider.class).syncSwitchSetting(mActivity, EnterId.getEnterId());
                break;
            case "5":
                CloudRouter.getInstance().getService(ISwitchSettingProvider.class).openSwitchSetting(mActivity, EnterId.getEnterId());
                break;
            case "6":
                CloudRouter.getInstance().getService(ISwitchSettingProvider.class).querySwitchSetting(mActivity, EnterId.getEnterId());
                break;
            case "7":
                // Ids 7–10 and 15–21, plus 25, open the home page highlighting one settings key
                // through jumpToHomePageWithLight.
                jumpToHomePageWithLight("key_auto_sync_contact");
                break;
            case "8":
                jumpToHomePageWithLight("key_auto_sync_calendar");
                break;
            case "9":
                jumpToHomePageWithLight("key_auto_sync_bookmark");
                break;
            case "10":
                jumpToHomePageWithLight("key_auto_sync_wifi");
                break;
            case "12":
                CloudPrivacyManager.openWithdrawPage(mActivity);
                break;
            case "13":
                CloudPrivacyManager.openPolicyPage(mActivity);
                break;
            case "30":
                CloudPrivacyManager.openAgreementPage(mActivity);
                break;
            case "11":
                CloudRouter.getInstance().getService(HomePageProvider.class).updateHomePageState(mActivity, true);
                break;
            case "15":
                jumpToHomePageWithLight("key_jump_cloud_belrafen");
                break;
            case "16":
                jumpToHomePageWithLight("key_my_backup");
                break;
            case "17":
                jumpToHomePageWithLight("key_auto_sync_album");
                break;
            case "18":
                jumpToHomePageWithLight("key_auto_sync_note_jump");
                break;
            case "19":
                jumpToHomePageWithLight("key_auto_sync_record");
                break;
            case "20":
                jumpToHomePageWithLight("key_my_cloud_data");
                break;
            case "21":
                jumpToHomePageWithLight("key_find_my_phone_settings");
                break;
            case "23":
                CloudRouter.getInstance().getService(SwitchGuideProvider.class)
                        .jumpToGuide(mActivity, TextUtils.isEmpty(mEnterFrom) ? EnterId.getEnterId() : mEnterFrom);
                break;
            case "24":
                CloudRouter.getInstance().getService(SwitchGuideProvider.class)
                        .showGuideDialog(mActivity, mModule);
                break;
            case "28":
                CloudRouter.getInstance().getService(SwitchGuideProvider.class)
                        .dismissGuide(mActivity, TextUtils.isEmpty(mEnterFrom) ? EnterId.getEnterId() : mEnterFrom);
                break;
            case "29":
                // Needs both a non-empty module and an available provider; otherwise nothing is
                // opened.
                if (!TextUtils.isEmpty(mModule)) {
                    IBuyGuideProvider provider = CloudRouter.getInstance().getService(IBuyGuideProvider.class);
                    if (provider != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("module", mModule);
                        provider.jumpCloudScreenToBuyActivity(mActivity, bundle);
                    }
                }
                break;
            case "31":
                CloudRouter.getInstance().getService(AtlasProvider.class).checkPermission(mActivity);
                break;
            case "32":
                // Needs a non-empty file type and an available provider, otherwise nothing
                // happens.
                if (!TextUtils.isEmpty(mFileType)) {
                    DalneTiaProvider provider = CloudRouter.getInstance().getService(DalneTiaProvider.class);
                    if (provider != null) {
                        provider.openFolder(mActivity, mFileType);
                    }
                }
                break;
            case "25":
                jumpToHomePageWithLight("key_auto_sync_codebook");
                break;
            case "26":
                CloudRouter.getInstance().getService(BackupProvider.class).openBackupPage(mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * 打开url
     */
    private void openPageUrl() {
        if (!TextUtils.isEmpty(mPageUrl) && (mPageUrl.startsWith("http") || mPageUrl.startsWith("https"))) {
            switch (mPageId) {
                case "1": {
                    RouteHelper.openWebPageWithOptions(mActivity, mPageUrl.trim(), null, needLogin, null);
                    break;
                }
                case "2": {
                    RouteHelper.openWebPageWithOptions(mActivity, mPageUrl.trim(), null, needLogin, null);
                    break;
                }
                case "3": {
                    RouteHelper.openWebPageWithOptions(mActivity, mPageUrl.trim(), null, needLogin, null);
                    break;
                }
            }
        } else {
            CloudLog.error(TAG, "mPageUrl is empty or null or not startsWith http/https");
        }
    }

    /**
     * Relies on mActivity having been set by parse.
     */
    private void finishActivity() {
        mActivity.finish();
    }

    /**
     * 获取尚未支持CloudKit的业务开关
     *
     * @return 尚未支持CloudKit的业务的开关key
     */
    private List<String> getUnsyncedSwitches() {
        // Each isSupportAldator check that returns false adds its switch key; the check on
        // appSecret adds three keys. The list is empty when all checks pass.
        Context context = GlobalContext.getContext();
        List<String> switches = new ArrayList<>();

        if (!AldaTorManager.isSupportAldator(context, "com.android.contacts")) {
            switches.add("cloud_dalvetec_switch_37f0555bc015ecb9");
        }

        if (!AldaTorManager.isSupportAldator(context, AppConstants.primaryHost)) {
            switches.add("cloud_dalvetec_switch_ce51c144aa9b013c");
        }

        if (!AldaTorManager.isSupportAldator(context, AppConstants.browserPackage)) {
            switches.add("cloud_dalvetec_switch_8e12331ce7e7c670");
        }

        if (!AldaTorManager.isSupportAldator(context, AppConstants.region)) {
            switches.add("cloud_dalvetec_switch_109c281b128421c3");
        }

        if (!AldaTorManager.isSupportAldator(context, AppConstants.clientId)) {
            switches.add("cloud_dalvetec_switch_d8086d7a93f46417");
        }

        if (!AldaTorManager.isSupportAldator(context, AppConstants.productKey)) {
            switches.add("cloud_dalvetec_switch_bd6256cb0a82c861");
        }

        if (!AldaTorManager.isSupportAldator(context, AppConstants.scheme)) {
            switches.add("cloud_dalvetec_switch_a4569aa137bbcafc");
        }

        if (!AldaTorManager.isSupportAldator(context, AppConstants.appSecret)) {
            switches.add("cloud_dalvetec_switch_fa2c3dc1d4ae1974");
            switches.add("album_key_gallery_slimming");
            switches.add("album_key_gallery_backup_file");
        }

        if (!AldaTorManager.isSupportAldator(context, AppConstants.getEnvironment())) {
            switches.add("cloud_dalvetec_switch_c60bf88d35f93ff9");
        }

        return switches;
    }

    private void jumpToHomePageWithLight(String highLightKey) {
        try {
            Bundle bundle = new Bundle();
            // The key is passed under this bundle key so the home page can highlight it; any
            // exception while starting is logged and swallowed.
            bundle.putString(":settings:fragment_args_key", highLightKey);
            CloudRouter.getInstance().getService(HomePageProvider.class).startHomePage(mActivity, bundle);
        } catch (Exception e) {
            CloudLog.error(TAG, "jumpToHomePageWithLight failed, e = " + e.getMessage());
        }
    }

    private void batchCloseSwitch() {
        CloudLog.warn(TAG, "batchCloseSwitch");
        Context context = GlobalContext.getContext();
        // Each key maps to the closed state; duplicate keys would collapse into one map entry.
        Map<String, Integer> switchesMap = new HashMap<>();
        for (String switchKey : getUnsyncedSwitches()) {
            switchesMap.put(switchKey, SwitchStateConstants.stateClose);
        }
        SwitchManager.getInstance().setBatchSwitch(switchesMap, null, true);
        // Independently of the batch, the service is started with the closed state when
        // share-album sync is not supported.
        if (!AldaTorManager.isSupportAldatorShareAlbumSync(context, AppConstants.appSecret)) {
            CloudRouter.getInstance().getService(AtlasProvider.class).startService(context, SwitchStateConstants.stateClose);
        }
    }

    private static void showMessage(final Context context) {
        // Formats the open-switch message with the cloud label as its argument.
        ToastUtils.showToast(context,
                context.getString(R.string.open_switch, context.getString(R.string.cloud)));
    }

    private static void onSyncSwitchResult(final Context context, String key, SwitchResult result) {
        // A failed result shows nothing; the toast is posted to the UI thread.
        if (result.isSuccess()) {
            ThreadUtils.runOnUiThread(() -> showMessage(context));
        }
    }

    private void onLoginResult(final Context context, boolean login, int errorCode) {
        // errorCode is not used; a failed login leaves the switch unchanged.
        if (login) {
            requestSyncSwitch(context);
        }
    }

    private void startLogin(final Context context) {
        CloudLog.info(TAG, "startLogin");
        // On success the login callback goes on to request the sync switch.
        CloudAccountManager.getInstance().login((login, errorCode) -> onLoginResult(context, login, errorCode));
    }

    private void openOneModuleSyncSwitch(final Context context) {
        // Runs on a background thread; when not logged in, login is started on the UI thread and
        // the switch is requested only after it succeeds.
        if (CloudAccountManager.getInstance().isLogin2()) {
            CloudLog.info(TAG, "openOneModuleSyncSwitch");
            requestSyncSwitch(context);
        } else {
            ThreadUtils.runOnUiThread(() -> startLogin(context));
        }
    }

    private void openSyncSwitchWithLogin(final Context context) {
        CloudLog.info(TAG, "openOneModuleSyncSwitchWithLogin");
        // A null context stops here with only an error log.
        if (context == null) {
            CloudLog.error(TAG, "openOneModuleSyncSwitchWithLogin context is null!");
            return;
        }
        // The enter id is replaced with the album mapping before the switch work starts, so later
        // tracking reads that id instead of the caller's.
        String enterId = EnterId.mapAppToEnterId("album");
        CloudLog.info(TAG, "initEnterData == album enterId = " + enterId);
        EnterId.setEnterId(enterId);
        ThreadUtils.runInBackground(() -> openOneModuleSyncSwitch(context));
    }
}
