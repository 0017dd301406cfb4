/*
 * Shows a bottom-sheet panel that asks the user to turn on cloud sync for the module named in the
 * launching intent's "module" extra, with a checkbox to include other modules as well. onCreate
 * restores saved state, reads the module, inflates the panel content, wires the views and shows
 * the dialog, and dismissing the dialog finishes the activity. A tap on the action button first
 * records privacy agreement if it is still missing, then checks the manage-storage permission.
 * Denial closes the switches of apps that AldaTorManager does not support, on a background thread.
 * Grant, when the network is up, posts a runnable that logs in if needed and opens the home page
 * with flags for all modules or for a single one. Page and click events are uploaded through
 * ThreadUtils so the UI thread does not build or send them.
 */
package com.heytap.cloud.switchguide.old.activity;

import com.heytap.cloud.R;

import track.CloudTrackManagerV3;
import track.EnterId;
import track.EventSessionHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.cloud.permission.CloudPermissionManager;
import app.veldavex.AvoidFastClickListener;
import app.config3.AppConstants;
import app.context.GlobalContext;
import app.device.DeviceFeatureUtils;
import utils.CloudLog;
import app.settings.SwitchStateConstants;

import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;
import cloud.fendarel.CloudRouter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.ActivityUtils;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.permission.capability.CloudPermissionCapability;
import com.heytap.cloud.permission.capability.StorageAndInstalledAppsCapabilities;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.router.service.AtlasProvider;
import com.heytap.cloud.router.service.HomePageProvider;
import com.heytap.cloud.sync.module.constants.SyncModuleType;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.utils.SpanUtils;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.ui.view.CloudLargeCouiButton;

import guide.SwitchGuideJumpHelper;
import guide.SwitchGuideSyncModuleSupport;

import peldavan.SwitchManager;

import account.callback.IntCallback;
import account.manager.CloudAccountManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import thread.ThreadUtils;

/**
 * Registered with the router under this path, so other modules start it by path instead of by
 * class reference.
 */
@Route(path = "/switchguide/ModuleSwitchGuideActivity")
public class CloudModuleSwitchGuideActivity extends CloudBaseActivity {

    private static final String TAG = "PeldaVanGuideActivity";
    /**
     * Bundle key handed to the home page only in the open-all branch of openSwitchImpl.
     */
    private static final String KEY_OPERATION_TYPE = "key_operation_type";
    /**
     * Inflated once in onCreate with no parent, becomes the dialog's content, and is the root from
     * which initView looks up every child view.
     */
    View contentView;
    /**
     * Created once by showPanelDailog. The null check there stops a second call from building
     * another dialog.
     */
    COUIBottomSheetDialog panelDialog;
    /**
     * Null when the extra is absent or reading it throws; updateViewForModule then matches no
     * module id and finishes the activity.
     */
    private String module;
    /**
     * Mirrors the checkbox: true only while its state is 2. It chooses between the open-all and
     * open-single paths and is the value saved on recreation.
     */
    private boolean checked;
    private COUIToolbar toolbar;
    private ImageView imageView;
    private TextView agreementText;
    private CloudLargeCouiButton actionButton;
    private COUICheckBox checkBox;
    /**
     * Value read back from the saved bundle. initView applies it only when restored is true.
     */
    private boolean checkboxState;
    // save instance state
    private boolean restored = false;
    /**
     * Wall-clock time of the last onResume, used by onStop to compute stay time.
     */
    private long resumeTime;

    @Override
    public void finish() {
        super.finish();
        CloudLog.debug(TAG, "finish()");
    }

    /**
     * Runs batchCloseSwitch through ThreadUtils.execute, so package checks and switch writes stay
     * off the calling thread; used when permission is refused.
     */
    private void batchCloseSwitchInBackground() {
        ThreadUtils.execute(() -> {
            batchCloseSwitch();
        });
    }

    /**
     * State 2 is the value this class treats as checked elsewhere, and 0 is used for unchecked.
     * Does nothing if the checkbox has not been found yet.
     */
    private void setCheckBoxState(boolean isChecked) {
        if (checkBox != null) {
            if (isChecked) {
                checkBox.setState(2);
            } else {
                checkBox.setState(0);
            }
        }
    }

    /**
     * restored is reset first, so it is true only when the activity is recreated with a bundle. A
     * missing key reads as false.
     */
    private void restoreState(Bundle savedInstanceState) {
        restored = false;
        if (savedInstanceState != null) {
            restored = true;
            checkboxState = savedInstanceState.getBoolean("checkbox_state");
        }
    }

    /**
     * The returned string is used as a format pattern with two arguments by the update*Text
     * methods. The variant is chosen only when DeviceFeatureUtils.isDebugEnabledSync() returns
     * true.
     */
    private String getSwitchButtonText() {
        if (DeviceFeatureUtils.isDebugEnabledSync()) {
            return getString(R.string.cloud_switch_button_text_variant);
        }
        return getString(R.string.cloud_switch_button_text);
    }

    /**
     * Adds a close entry for each app AldaTorManager reports as unsupported. If every app is
     * supported the map is empty. For example, if only calendar and album are unsupported, the map
     * holds 4 entries: one for calendar and three for album.
     */
    private Map<String, Integer> buildSwitchMap() {
        Map<String, Integer> map = new HashMap<>();
        Context appContext = GlobalContext.getContext();

        if (!AldaTorManager.isSupported(appContext, "com.android.contacts"))
            map.put("cloud_dalvetec_switch_37f0555bc015ecb9", SwitchStateConstants.stateClose);

        if (!AldaTorManager.isSupported(appContext, AppConstants.CALENDAR_PACKAGE))
            map.put("cloud_dalvetec_switch_ce51c144aa9b013c", SwitchStateConstants.stateClose);

        if (!AldaTorManager.isSupported(appContext, AppConstants.BOOKMARK_PACKAGE))
            map.put("cloud_dalvetec_switch_8e12331ce7e7c670", SwitchStateConstants.stateClose);

        if (!AldaTorManager.isSupported(appContext, AppConstants.WIFI_PACKAGE))
            map.put("cloud_dalvetec_switch_109c281b128421c3", SwitchStateConstants.stateClose);

        if (!AldaTorManager.isSupported(appContext, AppConstants.NOTE_PACKAGE))
            map.put("cloud_dalvetec_switch_d8086d7a93f46417", SwitchStateConstants.stateClose);

        if (!AldaTorManager.isSupported(appContext, AppConstants.CODEBOOK_PACKAGE))
            map.put("cloud_dalvetec_switch_bd6256cb0a82c861", SwitchStateConstants.stateClose);

        if (!AldaTorManager.isSupported(appContext, AppConstants.RECORD_PACKAGE))
            map.put("cloud_dalvetec_switch_a4569aa137bbcafc", SwitchStateConstants.stateClose);

        // An unsupported album closes three keys: its sync switch plus the slimming and
        // backup-file keys.
        if (!AldaTorManager.isSupported(appContext, AppConstants.ALBUM_PACKAGE)) {
            map.put("cloud_dalvetec_switch_fa2c3dc1d4ae1974", SwitchStateConstants.stateClose);
            map.put("album_key_gallery_slimming", SwitchStateConstants.stateClose);
            map.put("album_key_gallery_backup_file", SwitchStateConstants.stateClose);
        }

        // This check passes AppConstants.getEnvironment() as the package to test.
        if (!AldaTorManager.isSupported(appContext, AppConstants.getEnvironment()))
            map.put("cloud_dalvetec_switch_c60bf88d35f93ff9", SwitchStateConstants.stateClose);

        return map;
    }

    /**
     * Reads the module and publishes the matching enter id globally. The mapping and setEnterId
     * run even when module stayed null after a failed read.
     */
    private void initEnterData() {
        Intent intent = getIntent();
        if (intent != null) {
            // An exception while reading extras is only logged, so the activity continues with a
            // null module.
            try {
                module = intent.getStringExtra("module");
            } catch (Exception e) {
                CloudLog.error(TAG, "initEnterData get extra from intent error:" + e.getMessage());
            }
        }
        String app = module;
        String enterId = EnterId.mapAppToEnterId(app);
        CloudLog.info(TAG, "initEnterData == " + app + " enterId = " + enterId);
        EnterId.setEnterId(enterId);
    }

    /**
     * Runs on a background thread. The batch write is skipped when the map is empty, and the album
     * service is told to close separately, based on isSupportedByAtlas rather than isSupported.
     */
    private void batchCloseSwitch() {
        CloudLog.warn(TAG, "batchCloseSwitch");
        Context appContext = GlobalContext.getContext();
        Map<String, Integer> map = buildSwitchMap();
        if (!map.isEmpty()) {
            SwitchManager.getInstance().setBatchSwitch(map, null, true);
        }
        if (!AldaTorManager.isSupportedByAtlas(appContext, AppConstants.ALBUM_PACKAGE)) {
            CloudRouter.getInstance().getService(AtlasProvider.class).startService(appContext, SwitchStateConstants.stateClose);
        }
    }

    /**
     * Builds the shared base parameters with action "click" and uploads them. The sibling helpers
     * below add fields to the same base.
     */
    private static void trackClick(String pageFlag, String eventFlag) {
        HashMap<String, String> map = EventSessionHelper.buildBaseParams(pageFlag, eventFlag, "click");
        CloudTrackManagerV3.getInstance().upload2(map);
    }

    private static void trackClickWithStatus(String pageFlag, String eventFlag, String status) {
        HashMap<String, String> map = EventSessionHelper.buildBaseParams(pageFlag, eventFlag, "click");
        map.put("status", status);
        CloudTrackManagerV3.getInstance().upload2(map);
    }

    /**
     * if_turn_others is "1" when the other-modules checkbox was checked and "0" otherwise, sent
     * alongside the status string.
     */
    private static void trackClickWithOtherStatus(String pageFlag, String eventFlag, boolean checkedFlag, String status) {
        HashMap<String, String> map = EventSessionHelper.buildBaseParams(pageFlag, eventFlag, "click");
        map.put("if_turn_others", checkedFlag ? "1" : "0");
        map.put("status", status);
        CloudTrackManagerV3.getInstance().upload2(map);
    }

    private static void trackPageIn(String pageFlag, String eventFlag) {
        HashMap<String, String> map = EventSessionHelper.buildBaseParams(pageFlag, eventFlag, "view");
        map.put("exposure_type", "page_in");
        CloudTrackManagerV3.getInstance().upload2(map);
    }

    /**
     * Only the manage-storage capability is checked. If it is already granted, doAfterGranted runs
     * at once; otherwise the request result is routed to the callback below.
     */
    private void checkRuntimePermission() {
        CloudLog.debug(TAG, "checkRuntimePermission start");
        CloudPermissionCapability capability = StorageAndInstalledAppsCapabilities.manageStorage;
        PermissionRequest request = PermissionRequest.builder()
                .setCapabilities(new CloudPermissionCapability[]{capability})
                .build();
        CloudPermissionManager cloudPermissionManager = new CloudPermissionManager();
        boolean isAllGranted = cloudPermissionManager.isAllGranted(CloudModuleSwitchGuideActivity.this, capability);
        if (!isAllGranted) {
            CloudLog.info(TAG, "checkRuntimePermission     checkAndCloseSwitch");
            // The final string argument identifies this request to the permission manager.
            cloudPermissionManager.requestFromActivity(CloudModuleSwitchGuideActivity.this, request, new PermissionCallback() {
                // The manager answers with the capabilities still denied: none means granted.
                @Override
                public void onResult(List<String> list) {
                    if (list.isEmpty()) {
                        onGranted();
                    } else {
                        onPermissionReject(list);
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling the dialog is handled like a refusal, with no denied list.
                    onPermissionReject(null);
                }

                private void onPermissionReject(List<String> list) {
                    // Refusal does not finish the panel; it only closes unsupported switches in
                    // the background.
                    batchCloseSwitchInBackground();
                    CloudLog.info(TAG, "checkRuntimePermission     onPermissionReject");
                }

                private void onGranted() {
                    CloudLog.info(TAG, "checkRuntimePermission     onPermissionGranted");
                    doAfterGranted();
                }
            }, "PeldaVanGuideActivity_checkRuntimePermission");
        } else {
            CloudLog.info(TAG, "initRuntimePermissionAlert     doAfterGranted");
            doAfterGranted();
        }
    }

    /**
     * stay_time carries the milliseconds computed in onStop, as a string.
     */
    private static void trackPageOut(String pageFlag, String eventFlag, String stayTime) {
        HashMap<String, String> map = EventSessionHelper.buildBaseParams(pageFlag, eventFlag, "view");
        map.put("exposure_type", "page_out");
        map.put("stay_time", stayTime);
        CloudTrackManagerV3.getInstance().upload2(map);
    }

    /**
     * Agreement is recorded, and the album service is started in open-all state with its cache
     * cleared, before the permission check. So the CTA statement is set even if permission is
     * later refused.
     */
    private void onOpenClick() {
        CloudLog.info(TAG, "onOpenClick mEnterFrom = " + module);
        if (!CloudPrivacyManager.isAgreed(getApplicationContext())) {
            CloudPrivacyManager.setAgreeCtaStatement(this);
            AtlasProvider atlasProvider = CloudRouter.getInstance().getService(AtlasProvider.class);
            Context context = GlobalContext.getContext();
            atlasProvider.startService(context, SwitchStateConstants.stateOpenAll);
            atlasProvider.clearCache();
        }

        checkRuntimePermission();
    }

    /**
     * Without a network the user only sees a toast and the panel stays open for another try.
     * Otherwise the open flow is posted through ThreadUtils as an OpenSwitchRunnable.
     */
    private void doAfterGranted() {
        if (!NetworkUtil.isNetworkConnected(CloudModuleSwitchGuideActivity.this)) {
            ToastUtils.show(CloudModuleSwitchGuideActivity.this, R.string.cloud_zenberix_check_network);
        } else {
            ThreadUtils.post(new OpenSwitchRunnable(CloudModuleSwitchGuideActivity.this));
        }
    }

    /**
     * When AppUtils.isFeatureEnabled() is true, the checkbox is ignored and the user is sent to
     * cloud settings. Otherwise checked picks open-all or open-single. Every branch ends in
     * finish().
     */
    private void openSwitchImpl() {
        CloudLog.info(TAG, "openSwitch mChecked = " + checked);
        if (AppUtils.isFeatureEnabled()) {
            CloudLog.info(TAG, "is exp\uff1ajump main activity");
            SwitchGuideJumpHelper.jumpToCloudSettings(this, "");
        } else if (checked) {
            // switch all
            Bundle bundle = new Bundle();
            bundle.putString("enter_from", "");
            bundle.putBoolean("guide_open_all", true);
            bundle.putString(KEY_OPERATION_TYPE, "operation_type_switch_open");
            CloudRouter.getInstance().getService(HomePageProvider.class).startHomePage(GlobalContext.getContext(), bundle);
            // The tracked status differs only in the contact flag: 1 for open-all, 0 for single.
            trackSwitchAsync("photo_half_screen_on", "photos_cloud_dalvetec", true, "{album:1,contact:1}");
        } else {
            // switch single
            trackSwitchAsync("photo_half_screen_on", "photos_cloud_dalvetec", false, "{album:1,contact:0}");
            // Only the single-module launch is wrapped in a try; a failure is logged and the
            // activity still finishes.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("enter_from", "");
                bundle.putBoolean("guide_open_single", true);
                bundle.putString("key_module", module);
                CloudRouter.getInstance().getService(HomePageProvider.class).startHomePage(GlobalContext.getContext(), bundle);
            } catch (Exception e) {
                CloudLog.error(TAG, "openSwitchImpl, jumpToMainActivity fail:" + e.getMessage());
            }
        }

        finish();
    }

    /**
     * In the feature-enabled case a fixed label is shown. Otherwise the pattern's two slots get
     * the "others" name and the web-browser string.
     */
    private void updateBookmarkText(boolean isExp) {
        if (isExp) {
            checkBox.setText(getString(R.string.cloud_only_open_bookmark));
        } else {
            String switchTextByOsType = getSwitchButtonText();
            checkBox.setText(String.format(switchTextByOsType, getString(R.string.cloud_brivonix_name_others), getString(R.string.web_browser)));
        }
    }

    /**
     * Chooses the checkbox label by module id; "news" is treated like bookmark. Note is matched
     * only when the feature flag is off, so a note module with the flag on falls to the else
     * branch and finishes.
     */
    private void updateViewForModule() {
        boolean isExp = AppUtils.isFeatureEnabled();
        if (SyncModuleType.GALLERY.getModuleId().equals(module)) {
            updateGalleryText(isExp);
        } else if (SyncModuleType.NOTE.getModuleId().equals(module) && !isExp) {
            updateNoteText();
        } else if (SyncModuleType.CONTACT.getModuleId().equals(module)) {
            updateContactText(isExp);
        } else if (SyncModuleType.RECORD.getModuleId().equals(module)) {
            updateRecordText(isExp);
        } else if (SyncModuleType.BOOKMARK.getModuleId().equals(module) || "news".equals(module)) {
            updateBookmarkText(isExp);
        } else {
            CloudLog.error(TAG, "initView not support module = " + module);
            finish();
        }
    }

    /**
     * Must run after agreementText is found. Before agreement the checkbox is shown and the
     * privacy text is clickable; after agreement the checkbox is hidden and the button reads as
     * settings.
     */
    private void initAgreement() {
        if (!CloudPrivacyManager.isAgreed(getApplicationContext())) {
            actionButton.setText(getString(R.string.cloud_switch_bg_title));
            checkBox.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_check_box_selected);
            setAgreementText(agreementText);
        } else {
            agreementText.setText(getString(R.string.cloud_guide_page_agree_allow_access));
            checkBox.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.ic_check_box_normal);
            actionButton.setText(getString(R.string.button_title_settings));
        }
    }

    /**
     * Views come from contentView, not from the activity window, because the layout lives inside
     * the bottom-sheet dialog.
     */
    private void initView() {
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.cloud_switch_guide_fullscreen_ui);
        // Consumes the tap, tracks it, and dismisses the panel; the dismiss listener then finishes
        // the activity.
        toolbar.getMenu().findItem(R.id.menu_switch_guide_fullscreen).setOnMenuItemClickListener(item -> {
            trackClickEvent("full_screen_ignore", "guide_page");
            panelDialog.dismiss();
            return true;
        });
        imageView = contentView.findViewById(R.id.iv_check);

        actionButton = contentView.findViewById(R.id.btn_open);
        actionButton.applyLargeStyle();
        // The open flow starts only from onClickAccepted, which AvoidFastClickListener calls for
        // taps it accepts.
        actionButton.setOnClickListener(new AvoidFastClickListener() {
            @Override
            protected void onClickAccepted(View view) {
                onOpenClick();
            }
        });

        checkBox = contentView.findViewById(R.id.checkbox);
        // Seeded from the inflated checkbox, then kept in step by the state listener below.
        checked = (checkBox.getState() == 2);
        checkBox.setOnStateChangeListener(new COUICheckBox.OnStateChangeListener() {
            @Override
            public void onStateChanged(COUICheckBox checkBox, int state) {
                checked = (state == 2);
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });

        // Saved state is applied only after recreation, so a first launch keeps the layout's
        // default checkbox state.
        if (restored) {
            setCheckBoxState(checkboxState);
        }

        updateViewForModule();

        // Looked up after updateViewForModule and just before initAgreement, which is the method
        // that reads it.
        agreementText = contentView.findViewById(R.id.txt_tips);
        initAgreement();
    }

    /**
     * Fills the pattern's two slots with the "others" name and cloud_cydanix; the flag-on case
     * shows the fixed label.
     */
    private void updateContactText(boolean isExp) {
        if (isExp) {
            checkBox.setText(getString(R.string.cloud_only_open_bookmark));
        } else {
            String switchTextByOsType = getSwitchButtonText();
            checkBox.setText(String.format(switchTextByOsType,
                    getString(R.string.cloud_brivonix_name_others), getString(R.string.cloud_cydanix)));
        }
    }

    /**
     * Fills the two slots with the web-browser string and cloud_cydanix.
     */
    private void updateGalleryText(boolean isExp) {
        if (isExp) {
            checkBox.setText(getString(R.string.cloud_only_open_bookmark));
        } else {
            String switchTextByOsType = getSwitchButtonText();
            checkBox.setText(String.format(switchTextByOsType, getString(R.string.web_browser), getString(R.string.cloud_cydanix)));
        }
    }

    /**
     * Has no feature-flag branch, because updateViewForModule calls it only when the flag is off.
     */
    private void updateNoteText() {
        String switchTextByOsType = getSwitchButtonText();
        checkBox.setText(String.format(switchTextByOsType, getString(R.string.cloud_brivonix_name_others), getString(R.string.web_browser)));
    }

    /**
     * Same label as bookmark: the "others" name and the web-browser string, or the fixed label
     * when the flag is on.
     */
    private void updateRecordText(boolean isExp) {
        if (isExp) {
            checkBox.setText(getString(R.string.cloud_only_open_bookmark));
        } else {
            String switchTextByOsType = getSwitchButtonText();
            checkBox.setText(String.format(switchTextByOsType,
                    getString(R.string.cloud_brivonix_name_others), getString(R.string.web_browser)));
        }
    }

    /**
     * Forwards to super and, when logging is enabled, logs the call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CloudLog.printLogEnabled) {
            CloudLog.debug(TAG, "onActivityResult checkRuntimePermissions");
        }
    }

    /**
     * Order matters: restoreState and initEnterData must run before initView, which reads restored
     * and module. The dialog is shown last, once its content is wired.
     * overridePendingTransition(0, 0) removes the activity transition animation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        restoreState(savedInstanceState);
        initEnterData();
        contentView = LayoutInflater.from(this).inflate(R.layout.cloud_switch_guide_fullscreen_content, null);
        initView();
        showPanelDailog();
    }

    /**
     * Each of these async wrappers hands one upload to ThreadUtils.submit and returns immediately.
     */
    private void trackSwitchAsync(String pageFlag, String eventFlag, boolean checkedFlag, String status) {
        ThreadUtils.submit(() -> trackClickWithOtherStatus(pageFlag, eventFlag, checkedFlag, status));
    }

    private void trackPageInAsync(String pageFlag, String eventFlag) {
        ThreadUtils.submit(() -> trackPageIn(pageFlag, eventFlag));
    }

    private void trackPageOutAsync(String pageFlag, String eventFlagd, String pageResumeStr) {
        ThreadUtils.submit(() -> trackPageOut(pageFlag, eventFlagd, pageResumeStr));
    }

    /**
     * Holds the activity weakly so the posted task does not keep a closed activity alive. It calls
     * openSwitch only if ActivityUtils reports the activity still alive.
     */
    public static class OpenSwitchRunnable implements Runnable {
        WeakReference<CloudModuleSwitchGuideActivity> activityRef;

        public OpenSwitchRunnable(CloudModuleSwitchGuideActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CloudModuleSwitchGuideActivity activity = activityRef.get();
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            activity.openSwitch();
        }
    }

    /**
     * Used from the login callback. It checks only that the activity has not been collected, not
     * that it is still alive.
     */
    private static class OpenSwitchImplRunnable implements Runnable {
        private WeakReference<CloudModuleSwitchGuideActivity> activityRef = null;

        public OpenSwitchImplRunnable(CloudModuleSwitchGuideActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CloudModuleSwitchGuideActivity activity = activityRef.get();
            if (activity != null) {
                activity.openSwitchImpl();
            }
        }
    }

    /**
     * Acts only when the module's sync switch is currently closed; in any other state a tap does
     * nothing and the panel stays. Two click events are tracked before login is checked.
     */
    private void openSwitch() {
        int currentSwitchState = SwitchGuideSyncModuleSupport.getSyncSwitchState(GlobalContext.getContext(), module);
        if (currentSwitchState == SwitchStateConstants.stateClose) {
            trackClickEventWithStatus("half_screen_check_other", "guide_page", checked ? "1" : "0");
            trackClickEvent("half_screen_turn_on", "guide_page");
            // When not logged in, login is queued through ThreadUtils. Only a successful result
            // continues to openSwitchImpl; failure leaves the panel open.
            if (!CloudAccountManager.getInstance().isLogin2()) {
                ThreadUtils.enqueue(new Runnable() {
                    @Override
                    public void run() {
                        CloudAccountManager.getInstance().login(new IntCallback() {
                            @Override
                            public void onResult(boolean result, int retCode) {
                                if (result) {
                                    // Runs immediately in the login callback, reaching the
                                    // activity through a weak reference.
                                    new OpenSwitchImplRunnable(CloudModuleSwitchGuideActivity.this).run();
                                }
                            }
                        });
                    }
                });
            } else {
                openSwitchImpl();
            }
        }
    }

    /**
     * The privacy text is a spannable, and enableClickableText is what lets its spans respond to
     * taps.
     */
    private void setAgreementText(TextView textView) {
        CloudPrivacyManager cloudPrivacyManager = new CloudPrivacyManager();
        textView.setText(cloudPrivacyManager.getPrivacySpannable(this));
        SpanUtils.enableClickableText(textView);
    }

    /**
     * Dismissing the panel in any way, whether by the toolbar item, back, or onDestroy, finishes
     * the activity through the listener below.
     */
    private void showPanelDailog() {
        if (panelDialog == null) {
            panelDialog = new COUIBottomSheetDialog(this, R.style.COUIBottomSheetDialog_Panel);
            panelDialog.setContentView(contentView);
            panelDialog.setShowInMaxHeight(true);
            panelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CloudLog.debug(TAG, "showPanelDailog onDismiss()");
                    finish();
                }
            });
            panelDialog.show();
            panelDialog.getPanelContentLayout().getDragView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Records the resume time and sends two page-in events each time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        trackPageInAsync("half_screen_guide", "guide_page");
        trackPageInAsync("photo_half_screen_detail", "photos_cloud_dalvetec");
        CloudLog.debug(TAG, "onResume()");
    }

    /**
     * Saves checked, not checkboxState, so the current choice survives, under the key restoreState
     * reads. Nothing is saved if the views were never built.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (checkBox != null) {
            outState.putBoolean("checkbox_state", checked);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Stay time is now minus resumeTime in milliseconds. For example, resumed at 1000 and stopped
     * at 4500 gives "3500".
     */
    @Override
    protected void onStop() {
        super.onStop();
        String pageResumeStr = String.valueOf(System.currentTimeMillis() - resumeTime);
        trackPageOutAsync("photo_half_screen_detail", "photos_cloud_dalvetec", pageResumeStr);
        CloudLog.debug(TAG, "onStop()");
    }

    private void trackClickEvent(String pageFlagd, String eventFlagd) {
        ThreadUtils.submit(() -> trackClick(pageFlagd, eventFlagd));
    }

    private void trackClickEventWithStatus(String pageFlagd, String eventFlagd, String status) {
        ThreadUtils.submit(() -> trackClickWithStatus(pageFlagd, eventFlagd, status));
    }

    /**
     * Dismisses the panel before super.onDestroy so the dialog window is not left attached to the
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (panelDialog != null) {
            panelDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
