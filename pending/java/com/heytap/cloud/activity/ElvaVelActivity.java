/*
 * Works as an entry point that reads the launching intent once in onCreate, routes its action to a
 * privacy, permission, settings or page-jump handler, and finishes itself either at once or when
 * the started flow reports back. initData collects the extras and passes them to dispatchAction,
 * which switches on the action string. Actions it does not match fall back to dealPageType, which
 * reads a "pageType" query parameter from the intent's data Uri and branches again by "pageId" or
 * "jumpType". Fields carry state between these steps and later callbacks: calledFrom and source
 * from the extras, the privacy dialog helper used by agreement callbacks and activity results, and
 * the account view model whose LiveData results drive the deferred storage and preference jumps.
 * Paths that hand off to an asynchronous flow leave finishing to a FinishActivityRunnable, a
 * permission callback, an observer or a privacy callback.
 */
package com.heytap.cloud.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.cloud.base.commonsdk.atlas.config.AtlasShareConfigManager;
import com.cloud.base.commonsdk.atlas.AtlasSyncHelper;
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils;
import com.cloud.base.commonsdk.constant.SyncAgentConstants;
import com.cloud.base.commonsdk.permission.PermissionCallback;
import com.cloud.base.commonsdk.permission.PermissionDialog;
import com.cloud.base.commonsdk.permission.PermissionUtils2;
import com.cloud.base.commonsdk.protocol.DnsModel;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.commonbase.utils.UriParamUtils;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloud.privacy.CloudPrivacyAgreementActivity;
import com.heytap.cloud.privacy.PrivacyAgreementActions;
import com.heytap.cloud.privacy.PrivacyAgreementJumper;
import com.heytap.cloud.privacy.PrivacyDialogHelper;
import com.heytap.cloud.privacyapi.PrivacyApi;
import com.heytap.cloud.receiver.SyncDataChangedReceiver;
import com.heytap.cloud.router.service.DalneTiaProvider;
import com.platform.usercenter.tech_support.visit.annotation.VisitPage;

import el.BannerUrlProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.cloud.base.commonsdk.baseutils.DeviceUtils;
import jk.EventBus;
import stat.StatEventMapBuilder;

import logging.Logger;

import router.CloudPageRouter;

import xg.SettingsPageJumper;
import xg.CloudFeatureLauncher;

import router.ServiceLocator;
import bj.DalneTiaLauncher;
import cloud.fendarel.CloudRouter;
import bl.FeatureRouter;
import de.AtlasConstants;
import app.support.AppContextHolder;
import thread.ThreadUtils;
import q3.CloudPreferences;
import z3.CloudInitializer;

/**
 * Receives the agreement callbacks below through AgreementListener; showPrivacyAgreement passes
 * this instance to the dialog helper both as the activity and as the listener.
 */
@VisitPage(ignore = true)
public class ElvaVelActivity extends CloudPrivacyAgreementActivity implements PrivacyAgreementActions.AgreementListener {

    /**
     * Set to a new PermissionDialog by requestBasePermissions or requestModulePermission,
     * replacing any earlier one; it stays null until one of them runs.
     */
    private PermissionDialog permissionRequester;

    /**
     * Created by showPrivacyAgreement or showAgreementOrNetworkDialog. The click callbacks and
     * onActivityResult forward to it only when it is non-null, and onDestroy releases it.
     */
    private PrivacyDialogHelper agreementDialog;

    /**
     * Holds the "extra_called_from" extra. SHOW_APP_PERMISSION uses it as the module name, and
     * onPrivacyAgreed uses it to decide whether a result code is set.
     */
    private String calledFrom;

    /**
     * Holds the "source" extra. It is forwarded to the storage-up page once the view model reports
     * success.
     */
    private String source;

    /**
     * Scoped to this activity. STORAGE_UP and pageId "11" observe its LiveData with this activity
     * as lifecycle owner, so those observers are dropped when the activity is destroyed.
     */
    private CloudAccountViewModel accountViewModel;


    /**
     * Returns true only while the activity is neither finishing nor destroyed. The backup-setting
     * callback checks it because the callback can arrive after the activity has already gone away.
     */
    private static boolean isActivityAlive(final Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must exist before initData runs, because dispatchAction can register
        // observers on it in the same call.
        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        this.initData();
    }

    private void initData() {
        final Intent intent = this.getIntent();
        String action = null;
        Uri uri = null;
        String mEnterFromApp = "";
        String mEnterPath = null;
        // Reset before extraction, so an exception part way through leaves calledFrom null and not
        // stale.
        this.calledFrom = null;
        String operation = null;
        // Reading extras can throw when the bundle can't be unparcelled. Values read before the
        // failure keep their values, the rest keep the defaults above, and dispatch still runs
        // afterwards.
        try {
            uri = intent.getData();
            action = intent.getAction();
            mEnterFromApp = intent.getStringExtra("enter_from");
            // getStringExtra may return null even though the default is "", and TextUtils.isEmpty
            // covers both cases.
            if (!TextUtils.isEmpty(mEnterFromApp)) {
                // A value containing a dot is treated as a package name and converted before it is
                // stored. A plain tag such as "app#01note" has no dot and is stored as given.
                if (mEnterFromApp.contains(".")) {
                    DeviceUtils.setEnterFrom(DeviceUtils.convertPackage(mEnterFromApp));
                } else {
                    DeviceUtils.setEnterFrom(mEnterFromApp);
                }
            }
            mEnterPath = intent.getStringExtra("enter_path");
            this.calledFrom = intent.getStringExtra("extra_called_from");
            operation = intent.getStringExtra("operation_after_granted");
            this.source = intent.getStringExtra("source");
        } catch (final Exception e) {
            Logger.error("ElvaVelActivity", "initData get extra form intent error : " + e.getMessage());
        }
        if (Logger.DEBUG) {
            Logger.info("ElvaVelActivity", "initData action = " + action + ", enterFromApp = " + mEnterFromApp);
        }
        // Runs even after an extraction failure; in that case action is usually still null, and
        // dispatchAction simply finishes.
        dispatchAction(action, mEnterFromApp, mEnterPath, operation, intent, uri);
    }

    private void dispatchAction(String action, String mEnterFromApp, String mEnterPath, String operation, Intent intent, Uri uri) {
        // Returning here also skips reportAfterAction, so no click event is sent for an intent
        // that has no action.
        if (action == null) {
            this.finish();
            return;
        }
        switch (action) {
            case "com.heytap.cloud.action.SHOW_NETWORK_GUIDE":
                this.finish();
                break;
            case "com.heytap.cloud.action.SHOW_PRIVACY_AGREEMENT":
                Logger.debug("ElvaVelActivity", "showPrivacyAgreement");
                this.showPrivacyAgreement();
                break;
            // Records agreement and initializes before asking for permissions, the same order as
            // the accept branch of onPrivacyAgreed. Finishing is left to the permission callbacks
            // or to requestBasePermissions itself.
            case "com.heytap.cloud.action.ACCOUNT_GUIDE_REQUEST_PERMISSION":
                PrivacyApi.agreePrivacy(this);
                CloudInitializer.init();
                requestBasePermissions();
                AtlasSyncHelper.startSync(he.AppContextHolder.getContext(), "atlas", AtlasConstants.ACTION_FULL_SYNC_WRAPPER);
                AtlasShareConfigManager.Companion.refreshConfig();
                break;
            case "com.heytap.cloud.action.ATLAS_COMPAT_NOTIFICATION":
                FeatureRouter.handleCompatNotification(this, intent);
                break;
            case "com.heytap.cloud.action.SHOW_APP_PERMISSION":
                this.checkModulePermission(this.calledFrom, operation);
                break;
            case "com.heytap.cloud.action.ATLAS_PAGES":
                // Forwards the whole extras bundle of the launching intent unchanged.
                FeatureRouter.openAtlasPages(this, getIntent().getExtras());
                finish();
                break;
            case "com.heytap.cloud.action.ATLAS_CREATE_PAGES":
                // Without agreement, the agreement-gated opener is used and this activity is not
                // finished here.
                if (!PrivacyApi.isPrivacyAgreed()) {
                    FeatureRouter.openWithAgreement(this);
                } else {
                    FeatureRouter.openAtlasCreatePage(this, null);
                    finish();
                }
                break;

            case "com.heytap.cloud.action.CLOUD_INSTRUCTION_PAGE":
                this.jumpCloudInstruction();
                break;
            case "com.heytap.cloud.action.NOTE_SETTING":
                // Note and record pass fixed enter-from tags, while private-safe and gallery pass
                // the caller's enter_from value.
                this.dealSettingAction(mEnterPath, "note", "app#01note");
                break;
            case "com.heytap.cloud.action.PRIVATESAFE_SETTING":
                this.dealSettingAction(mEnterPath, "privatesafe", mEnterFromApp);
                break;
            case "com.heytap.cloud.action.GALLERY_SETTING":
                this.dealSettingAction(mEnterPath, "album", mEnterFromApp);
                break;
            case "com.heytap.cloud.action.RECORD_SETTING":
                this.dealSettingAction(mEnterPath, "record", "app#01recording");
                break;
            case "com.heytap.cloud.action.STORAGE_SETTING":
                this.jumpStorageSettings();
                break;
            case "com.heytap.cloud.STORAGE_UP":
                Logger.info("ElvaVelActivity", "processAction action=" + action + ",source=" + this.source);
                // Finishing waits for onStorageUpResult, which the observer calls once the view
                // model posts a result.
                this.accountViewModel.getStorageUpResult().observe(this, result -> onStorageUpResult(result));
                break;
            case "com.heytap.cloud.action.author":
                this.handleAuthorAction();
                break;
            case "com.heytap.cloud.action.BACKUP_SETTING":
                // The success flag is ignored; the activity finishes whenever the callback runs
                // while it is still alive.
                CloudFeatureLauncher.openBackupSetting(this, success -> {
                    if (ElvaVelActivity.isActivityAlive(ElvaVelActivity.this)) {
                        ElvaVelActivity.this.finish();
                    }
                });
                break;
            default:
                // Unmatched actions are routed by the data Uri. Without a Uri there is nothing to
                // route, so the activity finishes.
                if (uri != null) {
                    this.dealPageType(uri);
                } else {
                    this.finish();
                    Logger.error("ElvaVelActivity", "initData uri is null!");
                }
                break;
        }
        // finish() does not stop execution, so this report is queued for every non-null action,
        // including those that have already finished the activity.
        this.reportAfterAction(action);
    }

    /**
     * Chooses the URL in three ways. A cached URL in preferences opens at once while a background
     * request runs. Without a cache but with a network, it shows loading, fetches the URL off the
     * main thread and opens it on the UI thread. Offline, it opens the default banner URL. Any
     * exception logs and finishes.
     */
    public void jumpToKnowCloud() {
        try {
            final String knowCloudUrl = CloudPreferences.getString(he.AppContextHolder.getContext(), "key_url_know_cloud", "");
            if (!TextUtils.isEmpty(knowCloudUrl)) {
                CloudPageRouter.openWebPage(this, knowCloudUrl, "");
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The returned URL is not used here, because the page has already opened
                        // with the cached value.
                        DnsModel.requestKnowCloudUrl();
                    }
                });
                this.finish();
            } else if (NetworkUtils.isNetworkAvailable(this)) {
                this.showLoading(true);
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        final String url = DnsModel.requestKnowCloudUrl();
                        // Opening the page and finishing touch the activity, so they are posted
                        // back to the UI thread after the network call.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CloudPageRouter.openWebPage(ElvaVelActivity.this, url, "");
                                ElvaVelActivity.this.finish();
                            }
                        });
                    }
                });
            } else {
                CloudPageRouter.openWebPage(this, BannerUrlProvider.getDefaultUrl(), "");
                this.finish();
            }
        } catch (final Exception e) {
            Logger.error("ElvaVelActivity", "jumpStorageUpActivity failed. error = " + e.getMessage());
            this.finish();
        }
    }

    /**
     * Finishes without setting a result, so the caller receives the default RESULT_CANCELED.
     */
    @Override
    public void onPrivacyExit() {
        Logger.debug("ElvaVelActivity", "exit privacy");
        this.finish();
    }

    private void showPrivacyAgreement() {
        // Replaces any earlier helper, so later clicks, results and release all go to this dialog.
        this.agreementDialog = new PrivacyDialogHelper();
        this.agreementDialog.showPrivacyAgreement(this, this);
    }

    @Override
    public void onPrivacyAgreementClick() {
        // When the network connect statement is due, jumps straight to the document page.
        // Otherwise the agreement dialog is swapped for the network statement dialog. The boolean
        // is true here and false in onClickUserAgreement, which is the only other difference
        // between the two handlers.
        if (PrivacyApi.isShowNetworkConnectStatement(this)) {
            PrivacyAgreementJumper.jumpUserAgreementOrPrivacy(this, true, null, false);
        } else if (this.agreementDialog != null) {
            this.agreementDialog.dismissDialog();
            this.agreementDialog.showNetworkConnectStatement(this, true);
        }
    }

    @Override
    public void onClickUserAgreement() {
        Logger.debug("ElvaVelActivity", "onClickUserAgreement");
        if (PrivacyApi.isShowNetworkConnectStatement(this)) {
            PrivacyAgreementJumper.jumpUserAgreementOrPrivacy(this, false, null, false);
        } else {
            Logger.debug("ElvaVelActivity", "not ShowNetworkConnectStatement");
            if (this.agreementDialog != null) {
                this.agreementDialog.dismissDialog();
                this.agreementDialog.showNetworkConnectStatement(this, false);
            }
        }
    }

    /**
     * Its result becomes isFinish in dealPageIdJump. It returns true after jumping to a separate
     * page, so the activity finishes at once. It returns false when a dialog is shown on this
     * activity, which must then stay open for the dialog callbacks.
     */
    private boolean showAgreementOrNetworkDialog(final boolean hasTitle) {
        if (PrivacyApi.isShowNetworkConnectStatement(this)) {
            Logger.debug("ElvaVelActivity", "showAgreement  jumpUserAgreementOrPrivacy");
            PrivacyAgreementJumper.jumpUserAgreementOrPrivacy(this, hasTitle, null, false);
            return true;
        }
        Logger.debug("ElvaVelActivity", "showNetworkConnectDialog");
        (this.agreementDialog = new PrivacyDialogHelper()).showNetworkConnectDialog(this, hasTitle, true);
        return false;
    }

    /**
     * Dismissal does nothing here; finishing is left to onPrivacyAgreed or onPrivacyExit.
     */
    @Override
    public void onDialogDismiss(final boolean isCancelled, final DialogInterface dialog) {

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("ElvaVelActivity", "onActivityResult  requestCode = " + requestCode + "   resultCode = " + resultCode);
        // Only request code 1000 is handed to the dialog helper, and only when one exists; other
        // results are just logged.
        if (1000 == requestCode && this.agreementDialog != null) {
            this.agreementDialog.handleActivityResult(this);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the helper before the superclass teardown.
        if (this.agreementDialog != null) {
            this.agreementDialog.release();
        }
        Logger.debug("ElvaVelActivity", "ElvaVelActivity onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPrivacyAgreed(final boolean isAgree) {
        Logger.debug("ElvaVelActivity", "agree privacy" + isAgree);
        // Accepting repeats the initialization sequence of the ACCOUNT_GUIDE_REQUEST_PERMISSION
        // action, except for the permission request.
        if (isAgree) {
            PrivacyApi.agreePrivacy(this);
            CloudInitializer.init();
            AtlasSyncHelper.startSync(he.AppContextHolder.getContext(), "atlas", AtlasConstants.ACTION_FULL_SYNC_WRAPPER);
            AtlasShareConfigManager.Companion.refreshConfig();
        }
        // Lock-screen, browser and ugc callers finish without a result. Every other caller gets
        // -1, which is Activity.RESULT_OK, whatever isAgree was.
        if (this.isSpecialSource(this.calledFrom)) {
            this.finish();
        } else {
            this.setResult(-1);
            this.finish();
        }
    }

    /**
     * Exact, case-sensitive matches; a null source returns false.
     */
    private boolean isSpecialSource(final String source) {
        return "lock_screen".equals(source) || "browser".equals(source) || "ugc".equals(source);
    }

    /**
     * Returns without reporting when action is null or the app context is unavailable. Otherwise
     * it hands the click report to ThreadUtils.runSerial.
     */
    private void reportAfterAction(final String action) {
        if (action == null) {
            return;
        }
        if (he.AppContextHolder.getContext() == null) {
            return;
        }
        ThreadUtils.runSerial(() -> ElvaVelActivity.reportNoticeBoardClick());
    }

    /**
     * Reads DeviceUtils.getEnterFrom() when the task runs, so it sees the value initData may just
     * have set.
     */
    private static void reportNoticeBoardClick() {
        final HashMap<String, String> clkMaps = StatEventMapBuilder.build("clk_notice_board_detail", "notice_board", "click", DeviceUtils.getEnterFrom());
        EventBus.getInstance().report(clkMaps);
    }

    /**
     * Counts permissions as held when none are denied, or when the single denied one is
     * WRITE_EXTERNAL_STORAGE. For example, a denied list of [WRITE_EXTERNAL_STORAGE] counts as
     * held, while [WRITE_EXTERNAL_STORAGE, CAMERA], or a null list, leads to a request.
     */
    private void checkModulePermission(final String module, final String operation) {
        final ArrayList<String> denyList = PermissionUtils2.getDeniedPermissions(this);
        boolean hadPermission = false;
        if (denyList != null && denyList.size() == 1) {
            if (TextUtils.equals("android.permission.WRITE_EXTERNAL_STORAGE", denyList.get(0))) {
                Logger.info("ElvaVelActivity", "checkPermission ignore write external storage permission");
                hadPermission = true;
            }
        } else if (denyList != null && denyList.isEmpty()) {
            hadPermission = true;
        }
        Logger.debug("ElvaVelActivity", "checkPermission module: " + module + " hadPermission: " + hadPermission);
        if (hadPermission) {
            // openAlbumSync acts only for the "open_one_module_sync_switch" operation. With any
            // other value, the activity just finishes.
            this.openAlbumSync(operation);
            this.finish();
        } else {
            this.requestModulePermission(module, operation);
        }
    }

    /**
     * Asks for whatever getRequestPermissions returns. Denial notifies CloudSyncManager if
     * permissions are still missing and then finishes; a grant finishes with -1 (RESULT_OK). When
     * nothing needs requesting, -1 is set only if every permission is already held.
     */
    private void requestBasePermissions() {
        final String[] permissions = PermissionUtils2.getRequestPermissions(this, false);
        if (permissions.length != 0) {
            (this.permissionRequester = new PermissionDialog(this)).requestPermissions(permissions, new PermissionCallback() {
                @Override
                public void onDenied(final List<String> permissionGranted, final List<String> permissionDenied) {
                    // Checks the whole permission set again instead of using the denied list, so
                    // onPermissionsMissing fires only when something is still missing.
                    if (!PermissionUtils2.hasAllPermissions(he.AppContextHolder.getContext())) {
                        CloudSyncManager.getInstance().onPermissionsMissing();
                    }
                    ElvaVelActivity.this.finish();
                }

                @Override
                public void onGranted() {
                    ElvaVelActivity.this.setResult(-1);
                    ElvaVelActivity.this.finish();
                }
            }, true, true);
        } else {
            final boolean hadAll = PermissionUtils2.hasAllPermissions(this);
            Logger.debug("ElvaVelActivity", "hadAll permission : " + hadAll);
            if (hadAll) {
                this.setResult(-1);
            }
            this.finish();
        }
    }

    /**
     * Follows the same flow as requestBasePermissions, except that a grant turns on album sync for
     * the requested operation instead of setting a result code.
     */
    private void requestModulePermission(final String module, final String operation) {
        final String[] permissions = PermissionUtils2.getRequestPermissions(this, false);
        if (permissions.length != 0) {
            (this.permissionRequester = new PermissionDialog(this)).requestPermissions(permissions, new PermissionCallback() {
                @Override
                public void onDenied(final List<String> permissionGranted, final List<String> permissionDenied) {
                    if (!PermissionUtils2.hasAllPermissions(he.AppContextHolder.getContext())) {
                        CloudSyncManager.getInstance().onPermissionsMissing();
                    }
                    ElvaVelActivity.this.finish();
                }

                @Override
                public void onGranted() {
                    ElvaVelActivity.this.openAlbumSync(operation);
                    ElvaVelActivity.this.finish();
                }
            }, true, true);
        } else {
            final boolean hadAll = PermissionUtils2.hasAllPermissions(this);
            Logger.debug("ElvaVelActivity", "hadAll permission : " + hadAll);
            if (hadAll) {
                this.setResult(-1);
            }
            this.finish();
        }
    }

    /**
     * Returns true only when it opened album sync; the callers here ignore the return value.
     */
    private boolean openAlbumSync(final String operation) {
        if ("open_one_module_sync_switch".equals(operation)) {
            CloudSyncManager.openModuleSync(he.AppContextHolder.getContext(), "album");
            return true;
        }
        return false;
    }

    /**
     * With enter_path "setting", the matching settings page opens and the activity finishes. For
     * example, NOTE_SETTING with that path calls jumpNoteSetting(this, "app#01note"). Any other
     * path goes to the module's own setting page.
     */
    private void dealSettingAction(final String enterPath, final String sourceModule, final String enterFrom) {
        if ("setting".equals(enterPath)) {
            if ("note".equals(sourceModule)) {
                SettingsPageJumper.jumpNoteSetting(this, enterFrom);
            } else if ("record".equals(sourceModule)) {
                SettingsPageJumper.jumpRecordSetting(this, enterFrom);
            } else if ("album".equals(sourceModule)) {
                SettingsPageJumper.jumpAlbumSetting(this, enterFrom);
            } else if ("privatesafe".equals(sourceModule)) {
                SettingsPageJumper.jumpPrivateSafeSetting(this, enterFrom);
            }
            this.finish();
        } else {
            this.handleModuleSetting(sourceModule);
        }
    }

    /**
     * Finishes in both branches; an empty module is only logged.
     */
    private void handleModuleSetting(final String module) {
        if (TextUtils.isEmpty(module)) {
            if (Logger.DEBUG) {
                Logger.verbose("ElvaVelActivity", "handleModuleSetting module is empty.");
            }
        } else {
            if (Logger.DEBUG) {
                Logger.verbose("ElvaVelActivity", "handleModuleSetting module = " + module);
            }
            // The module name goes through two conversions, first to a sync module and then to a
            // package name, before the router opens that package's setting page.
            final String packageName = SyncAgentConstants.convertModuleToPackage(SyncDataChangedReceiver.convertModule(module));
            CloudRouter.jumpModuleSetting(he.AppContextHolder.getContext(), packageName);
        }
        this.finish();
    }

    private void jumpStorageSettings() {
        SettingsPageJumper.jumpStorageSetting(this);
        this.finish();
    }

    /**
     * Before agreement, the jump is stored with setPendingCallback on
     * CloudPrivacyAgreementActivity and the activity stays open; after agreement it runs at once.
     */
    private void jumpCloudInstruction() {
        if (!PrivacyApi.isPrivacyAgreed()) {
            this.setPendingCallback(this::jumpToKnowCloud);
        } else {
            this.jumpToKnowCloud();
        }
    }

    /**
     * Returns without finishing when no app context exists. Because dispatchAction calls
     * reportAfterAction afterwards, this action queues the click event once here and once there.
     */
    private void handleAuthorAction() {
        if (he.AppContextHolder.getContext() == null) {
            return;
        }
        CloudRouter.jumpModuleSetting(he.AppContextHolder.getContext(), "");
        ThreadUtils.runSerial(() -> ElvaVelActivity.reportNoticeBoardExposure());
        this.finish();
    }

    /**
     * Sends a page_out exposure event with a fixed "push#01push_id" tag, followed by a click event
     * tagged with the current enter-from value.
     */
    private static void reportNoticeBoardExposure() {
        final HashMap<String, String> exposureMaps = StatEventMapBuilder.build("notice_board_detail", "notice_board", "view", "push#01push_id");
        exposureMaps.put("exposure_type", "page_out");
        EventBus.getInstance().report(exposureMaps);
        final HashMap<String, String> clkMaps = StatEventMapBuilder.build("clk_notice_board_detail", "notice_board", "click", DeviceUtils.getEnterFrom());
        EventBus.getInstance().report(clkMaps);
    }

    /**
     * Opens the storage-up page with the stored source only on a true result; it finishes in
     * either case.
     */
    private void onStorageUpResult(Boolean result) {
        if (result) {
            CloudPageRouter.jumpStorageUpWithSource(this, source);
        }
        finish();
    }

    /**
     * Reuses this activity's own intent, retargeted to CloudScreenToBuyActivity with a "module"
     * extra, so the original action, data and extras go along. On success it does not finish
     * itself; dealPageIdJump finishes afterwards because case "29" keeps isFinish true.
     */
    private void jumpCloudSceneActivity(String module) {
        Logger.info("ElvaVelActivity", "jumpCloudSceneActivity moudle   = " + module);
        if (!TextUtils.isEmpty(module)) {
            Intent rIntent = getIntent();
            rIntent.putExtra("module", module);
            rIntent.setClass(this, CloudScreenToBuyActivity.class);
            startActivity(rIntent);
        } else {
            Logger.info("ElvaVelActivity", "jumpCloudSceneActivity moudle  isEmpty");
            finish();
        }
    }

    /**
     * For example, a Uri with pageType=2 and pageId=4 reaches dealPageIdJump and opens
     * GallerySettingActivity, with finishing deferred to the router callback. Types "1" and "2"
     * handle finishing inside their methods; type "3" is finished here because dealJumpTypeUrl
     * never finishes; missing or unknown types finish at once.
     */
    private void dealPageType(Uri data) {
        Logger.verbose("ElvaVelActivity", "dealPageType uri = " + data.toString());
        final String pageType = UriParamUtils.getString(data, "pageType");
        if (TextUtils.isEmpty(pageType)) {
            Logger.error("ElvaVelActivity", "dealPageType pageType is null!");
            finish();
        } else {
            switch (pageType) {
                case "1":
                    Logger.verbose("ElvaVelActivity", "dealJumpWebPageId");
                    this.dealWebPageJump(UriParamUtils.getString(data, "pageId"), data);
                    break;
                case "2":
                    this.dealPageIdJump(UriParamUtils.getString(data, "pageId"), data);
                    break;
                case "3":
                    this.dealJumpTypeUrl(UriParamUtils.getString(data, "jumpType"), data);
                    this.finish();
                    break;
                case "4":
                    Logger.verbose("ElvaVelActivity", "jumpStorageUpActivity");
                    CloudPageRouter.jumpStorageUp(this);
                    finish();
                    break;
                default:
                    finish();
                    break;
            }

        }
    }

    /**
     * Needs a non-empty pageId and a pageUrl that starts with "http", which also covers "https".
     * The URL is trimmed only after the prefix test, so a URL with a leading space fails it and
     * finishes. Only pageIds "1" to "3" open the page, leaving the finish to
     * FinishActivityRunnable.
     */
    private void dealWebPageJump(String pageId, Uri data) {
        if (!TextUtils.isEmpty(pageId) && data != null) {
            final String pageUrl = UriParamUtils.getString(data, "pageUrl");
            if (!TextUtils.isEmpty(pageUrl) && (pageUrl.startsWith("http") || pageUrl.startsWith("https"))) {
                if (TextUtils.isEmpty(pageUrl)) {
                    Logger.error("ElvaVelActivity", "pageUrl is null");
                    this.finish();
                } else {
                    // needLogin defaults to false when the parameter is absent.
                    boolean needLogin = UriParamUtils.getBoolean(data, "needLogin", false);
                    final String trimUrl = pageUrl.trim();
                    Logger.debug("ElvaVelActivity", "pageUrl: " + trimUrl);
                    switch (pageId) {
                        case "1":
                        case "2":
                        case "3":
                            CloudRouter.openWebUrl(this, needLogin, trimUrl, new FinishActivityRunnable(this));
                            break;
                        default:
                            this.finish();
                            break;
                    }
                }
            } else {
                Logger.error("ElvaVelActivity", "url not startsWith http.");
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    /**
     * Only jumpType "1" is handled, and only with a non-empty pageUrl. This method never finishes;
     * dealPageType does it afterwards.
     */
    private void dealJumpTypeUrl(String jumpType, Uri data) {
        if (!TextUtils.isEmpty(jumpType) && data != null) {
            switch (jumpType) {
                case "1":
                    String url = UriParamUtils.getString(data, "pageUrl");
                    if (!TextUtils.isEmpty(url)) {
                        CloudRouter.openUrl(this, url);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps a pageId string to a destination. Most cases start something and reach the common
     * finish at the end. A missing pageId finishes at once, and unlisted ids such as "14" or "22"
     * fall to default and also finish.
     */
    private void dealPageIdJump(String pageId, Uri data) {
        if (!TextUtils.isEmpty(pageId) && data != null) {
            // Pages that finish this activity through a callback leave it open here.
            boolean isFinish = true;
            boolean needLogin = UriParamUtils.getBoolean(data, "needLogin", false);
            switch (pageId) {
                case "1":
                    DalneTiaLauncher.open(this, null);
                    break;
                case "2":
                    CloudRouter.navigate(this, "/disk/DalneTiaHomeActivity", needLogin, new FinishActivityRunnable(this));
                    isFinish = false;
                    break;
                case "3":
                    CloudFeatureLauncher.openFindPhone(this);
                    break;
                case "4":
                    CloudRouter.navigate(this, "/homepage/GallerySettingActivity", needLogin, new FinishActivityRunnable(this));
                    isFinish = false;
                    break;
                case "5":
                    CloudRouter.navigate(this, "/homepage/RecordSettingActivity", needLogin, new FinishActivityRunnable(this));
                    isFinish = false;
                    break;
                case "6":
                    CloudRouter.navigate(this, "/homepage/NoteSettingActivity", needLogin, new FinishActivityRunnable(this));
                    isFinish = false;
                    break;
                case "7":
                    CloudRouter.jumpByKey(this, "key_auto_sync_contact");
                    break;
                case "8":
                    CloudRouter.jumpByKey(this, "key_auto_sync_calendar");
                    break;
                case "9":
                    CloudRouter.jumpByKey(this, "key_auto_sync_bookmark");
                    break;
                case "10":
                    CloudRouter.jumpByKey(this, "key_auto_sync_wifi");
                    break;
                case "11":
                    // Waits for the preference LiveData; onUserPreferenceResult then decides the
                    // target page and when to finish.
                    accountViewModel.getUserPreferenceResult().observe(this, result -> onUserPreferenceResult(needLogin, result));

                    isFinish = false;
                    break;
                case "12":
                    // A dialog shown on this activity keeps it open; a jump to a separate page
                    // finishes it.
                    isFinish = this.showAgreementOrNetworkDialog(true);
                    break;
                case "13":
                    isFinish = this.showAgreementOrNetworkDialog(false);
                    break;
                case "15":
                    CloudRouter.jumpByKey(this, "key_jump_cloud_belrafen");
                    break;
                case "16":
                    CloudRouter.jumpByKey(this, "key_my_backup");
                    break;
                case "17":
                    CloudRouter.jumpByKey(this, "key_auto_sync_album");
                    break;
                case "18":
                    CloudRouter.jumpByKey(this, "key_auto_sync_note_jump");
                    break;
                case "19":
                    CloudRouter.jumpByKey(this, "key_auto_sync_record");
                    break;
                case "20":
                    CloudRouter.jumpByKey(this, "key_my_cloud_data");
                    break;
                case "21":
                    CloudRouter.jumpByKey(this, "key_find_my_phone_settings");
                    break;
                case "23":
                    // Takes enter_from from the Uri and falls back to the globally stored
                    // enter-from value.
                    String fromSign = UriParamUtils.getString(data, "enter_from");
                    if (TextUtils.isEmpty(fromSign)) {
                        fromSign = DeviceUtils.getEnterFrom();
                    }
                    CloudRouter.startSwitchGuide(this, PeldaVanGuideActivity.class, fromSign);
                    break;
                case "24":
                    String module = UriParamUtils.getString(data, "module");
                    CloudRouter.startModuleGuide(this, CloudModuleSwitchGuideActivity.class, module);
                    break;
                case "25":
                    CloudRouter.jumpByKey(this, "key_auto_sync_codebook");
                    break;
                case "26":
                    String fromSign1 = UriParamUtils.getString(data, "fromSign");
                    CloudFeatureLauncher.startBackup(this, fromSign1);
                    break;
                case "27":
                    CloudFeatureLauncher.openFindPhone(this);
                    break;
                case "28":
                    String tryDismantlePkage = UriParamUtils.getString(data, "enter_from");
                    // Jumps only when the new backup version is supported; the activity finishes
                    // either way.
                    boolean jumpSuccess = CloudBackupRestoreSupportUtils.isNewVersionSupported();
                    Logger.debug("ElvaVelActivity", "jump2BackupListPage new version support = " + jumpSuccess);
                    if (jumpSuccess) {
                        CloudRouter.jumpBackupList(this, TextUtils.isEmpty(tryDismantlePkage) ? DeviceUtils.getEnterFrom() : tryDismantlePkage);
                    }
                    break;
                case "29":
                    String jump2CloudModule = UriParamUtils.getString(data, "module");
                    // isFinish stays true, so the activity finishes after starting the scene
                    // activity.
                    jumpCloudSceneActivity(jump2CloudModule);
                    break;
                case "30":
                    FeatureRouter.openWithAgreement(this);
                    isFinish = false;
                    break;
                case "31":
                    FeatureRouter.openSharePage(this);
                    break;
                case "32":
                    String dalneTiaCategory = UriParamUtils.getString(data, "fileType");
                    Logger.debug("ElvaVelActivity", "jump2DalneTiaCategoryActivity fileType = " + dalneTiaCategory);
                    if (!TextUtils.isEmpty(dalneTiaCategory)) {
                        // Looks the provider up through ServiceLocator. A missing provider or an
                        // empty fileType opens nothing, and the activity just finishes.
                        ServiceLocator locator = ServiceLocator.getInstance();
                        DalneTiaProvider dalneTiaProvider = locator.getService(DalneTiaProvider.class);
                        if (dalneTiaProvider != null) {
                            dalneTiaProvider.openCategory(this, dalneTiaCategory);
                        }
                    }
                    break;
                default:
                    break;
            }

            if (isFinish) {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    /**
     * A true result opens StorageSettingsActivityV0 and defers finishing to the router callback.
     * Otherwise it jumps by key and finishes at once.
     */
    private void onUserPreferenceResult(boolean needLogin, Boolean result) {
        if (result) {
            CloudRouter.navigate(this, "/homepage/StorageSettingsActivityV0", needLogin, new FinishActivityRunnable(this));
        } else {
            CloudRouter.jumpByKey(this, "key_user_preference");
            this.finish();
        }
    }

    /**
     * Holds the activity weakly so that a router callback does not keep it in memory. If the
     * activity has already been collected, the run does nothing.
     */
    private static class FinishActivityRunnable implements Runnable {

        private final WeakReference<Activity> activityRef;

        public FinishActivityRunnable(final Activity rActivity) {
            this.activityRef = new WeakReference<>(rActivity);
        }

        @Override
        public void run() {
            final Activity activity = this.activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }

    }
}
