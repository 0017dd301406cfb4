/*
 * Shows a bottom-sheet guide that asks the user to turn on cloud sync for the module named by the
 * launching intent's "module" extra, with checkbox wording chosen per module and per experience
 * version. Pressing the open button records privacy consent if it is still missing, requests
 * runtime permissions, then runs GuideCheckTask in the background. That task either shows the
 * re-sign page or goes through loginThenOpenSwitch to openSwitch, which uses the shared checked
 * flag to decide between opening every switch and opening only the entry module's switch.
 * Dismissing the sheet finishes the activity, and lifecycle and click handlers hand statistics
 * reports to ThreadUtils.
 */
package com.heytap.cloud.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cloud.base.commonsdk.atlas.AtlasSyncHelper;
import com.cloud.base.commonsdk.atlas.config.AtlasShareConfigManager;
import com.cloud.base.commonsdk.permission.PermissionCallback;
import com.cloud.base.commonsdk.permission.PermissionDialog;
import com.cloud.base.commonsdk.permission.PermissionUtils2;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.CloudSyncController;
import com.heytap.cloud.R;
import com.heytap.cloud.cloudswitch.bean.SwitchAction;
import com.heytap.cloud.cloudswitch.bean.UserAction;
import com.heytap.cloud.commonbase.utils.ActivityUtils;
import oplus.bootreg.util.CommonUtils;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.commonbase.utils.PermissionHelper;
import com.heytap.cloud.privacy.PrivacyAgreementActions;
import com.heytap.cloud.privacy.PrivacyAgreementJumper;
import com.heytap.cloud.privacy.PrivacyDataController;
import com.heytap.cloud.privacyapi.PrivacyApi;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.utils.ClickableTextHelper;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.ui.view.CloudLargeCouiButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import agreement.AgreementTextBuilder;

import com.cloud.base.commonsdk.baseutils.DeviceUtils;
import jk.EventBus;
import stat.StatEventMapBuilder;

import logging.Logger;

import listener.SafeClickListener;

import login.AccountLoginCallback;

import app.account2.AccountManager;
import z3.CloudInitializer;
import switchmanager.SyncType;
import request.SwitchRequest;
import cloud.fendarel.CloudRouter;
import peldavan.SwitchManager;
import de.AtlasConstants;
import moduleconfig.AtlasSwitchConfig;
import app.support.AppContextHolder;
import resolver.ModuleTypeResolver;
import thread.ThreadUtils;

/**
 * 模块开关引导页，以底部弹窗形式展示
 */
public class CloudModuleSwitchGuideActivity extends CloudBaseActivity {
    /**
     * Created once by showBottomSheet; its dismiss listener calls finish, so dismissing it from
     * the menu item ends the page.
     */
    COUIBottomSheetDialog bottomSheetDialog;
    /**
     * Inflated in onCreate before initView; every view lookup in initView goes through this panel,
     * not the activity's content view.
     */
    View panelView;

    private static final String TAG = "PeldaVanGuideActivity";

    /**
     * Bundle key under which onSaveInstanceState stores checked and restoreState reads it back.
     */
    private static final String CHECKBOX_STATE_KEY = "checkbox_state";
    /**
     * Set on each onResume; onStop subtracts it from the current time to report the stay time.
     */
    private long pageStartTime;
    /**
     * 进入引导页的来源模块
     */
    private String enterModule;

    private TextView agreementTextView;
    private ImageView iconView;
    private CloudLargeCouiButton openButton;
    private COUIToolbar toolbar;
    private COUICheckBox checkBox;
    // 是否已完成过重建
    private boolean hasSavedState = false;

    /**
     * 保存CheckBox状态
     */
    private boolean savedCheckState;


    /**
     * CheckBox是否选中
     */
    private boolean checked;

    /**
     * Background step run once permissions are granted; it holds the activity weakly and checks
     * liveness before acting on it.
     */
    public static class GuideCheckTask implements Runnable {
        WeakReference<CloudModuleSwitchGuideActivity> activityRef;

        public GuideCheckTask(CloudModuleSwitchGuideActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CloudModuleSwitchGuideActivity activity = activityRef.get();
            // Bails out when ActivityUtils.isAlive rejects the activity taken from the weak
            // reference.
            if (!ActivityUtils.isAlive(activity)) {
                return;
            }
            // True only when the user is logged in, has a non-empty token and
            // PrivacyDataController reports that a re-sign is needed; the method is marked
            // @WorkerThread, hence this background task.
            boolean isPrivacyAccepted = activity.isPrivacyAccepted();
            if (!isPrivacyAccepted) {
                // No re-sign needed, including the not-logged-in and empty-token cases: continue
                // to the login-and-open path, still on this background thread.
                if(ActivityUtils.isAlive(activity))
                    activity.loginThenOpenSwitch();
            } else {
                if(ActivityUtils.isAlive(activity)) {
                    // A re-sign is needed: hand over to the resign page and close this guide
                    // without opening any switch.
                    SwitchManager.INSTANCE.showResignPage(activity, "");
                    activity.finish();
                }

            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        Logger.d(TAG, "finish()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Logger.DEBUG) {
            Logger.d(TAG, "onActivityResult checkRuntimePermissions");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation resources disable the activity enter transition, so only the bottom
        // sheet's own appearance is seen.
        overridePendingTransition(0, 0);

        // Order matters: the saved checkbox state and the entry module must be known before
        // initView applies them, and initView must fill panelView before showBottomSheet sets it
        // as content.
        restoreState(savedInstanceState);
        initEnterData();

        panelView = LayoutInflater.from(this).inflate(R.layout.activity_cloud_switch_guide, null);
        initView();
        showBottomSheet();
    }

    @Override
    public void onDestroy() {
        // Dismissing before super keeps the sheet's window from outliving the activity.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both view-in events are reported on every resume, while onStop reports a view-out only
        // for the photo detail event.
        pageStartTime = System.currentTimeMillis();
        trackViewIn("half_screen_guide", "guide_page");
        trackViewIn("photo_half_screen_detail", "photos_cloud_dalvetec");
        Logger.d(TAG, "onResume()");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved only once initView has bound the checkbox; when the key is absent, restoreState
        // reads false from the bundle.
        if (checkBox != null) {
            outState.putBoolean(CHECKBOX_STATE_KEY, checked);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stay time in milliseconds as a string, e.g. resumed at 10000 and stopped at 13500 gives
        // "3500".
        trackViewOut("photo_half_screen_detail", "photos_cloud_dalvetec", String.valueOf(System.currentTimeMillis() - pageStartTime));
        Logger.d(TAG, "onStop()");
    }

    /**
     * 需在工作线程中调用
     */
    @WorkerThread
    protected boolean isPrivacyAccepted() {
        // Not logged in or no token both give false, which GuideCheckTask treats as no re-sign
        // needed; otherwise the controller's update info is refreshed first and isNeedResign
        // decides the result.
        if (!AccountManager.getInstance().isLogin()) {
            return false;
        }

        if (TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
            return false;
        }

        PrivacyDataController.Companion.getInstance().checkNeedReqUpdateInfo();
        return PrivacyDataController.Companion.getInstance().isNeedResign();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * 初始化相册
     */
    private void setAlbumCheckBoxText(boolean isExperience) {
        // Experience builds show the plain check text; other builds fill the agreement checkbox
        // format with cloud_brivonix_zongji and cloud_brivonix_zongji_system_sync.
        if (isExperience) {
            checkBox.setText(getString(R.string.cloud_guide_check_text));
        } else {
            String urlPattern = AgreementTextBuilder.INSTANCE.getCheckBoxTextFormat(this);
            checkBox.setText(String.format(urlPattern, getString(R.string.cloud_brivonix_zongji), getString(R.string.cloud_brivonix_zongji_system_sync)));
        }
    }

    /**
     * 初始化笔记
     */
    private void setNoteCheckBoxText() {
        // No experience branch here, because updateViewByModule only calls this outside the
        // experience version.
        String checkBoxText;
        String urlPattern = AgreementTextBuilder.INSTANCE.getCheckBoxTextFormat(this);
        checkBoxText = String.format(urlPattern, getString(R.string.cloud_brivonix_atlas), getString(R.string.cloud_brivonix_zongji));
        checkBox.setText(checkBoxText);
    }

    /**
     * 初始化电话录音
     */
    private void setRecordCheckBoxText(boolean isExperience) {
        // Outside the experience version this uses the same two strings as the note entry.
        String checkBoxText;
        if (isExperience) {
            checkBox.setText(getString(R.string.cloud_guide_check_text));
        } else {
            String urlPattern = AgreementTextBuilder.INSTANCE.getCheckBoxTextFormat(this);
            checkBoxText = String.format(urlPattern, getString(R.string.cloud_brivonix_atlas), getString(R.string.cloud_brivonix_zongji));
            checkBox.setText(checkBoxText);
        }
    }

    /**
     * hasSavedState is true only when the activity is recreated with a bundle; initView then
     * reapplies savedCheckState to the checkbox.
     */
    private void restoreState(Bundle state) {
        hasSavedState = false;
        if (state != null) {
            hasSavedState = true;
            savedCheckState = state.getBoolean(CHECKBOX_STATE_KEY);
        }
    }

    /**
     * isPrivacy picks the privacy policy (true) or the user agreement (false); the online jumper
     * is used when supported, otherwise the local agreement page.
     */
    private void dealUserAgreementOrPrivacy(boolean isPrivacy) {
        Logger.d(TAG, "dealUserAgreementOrPrivacy start");
        if (PrivacyApi.supportsOnlineAgreement(this)) {
            PrivacyAgreementJumper.jump(this, isPrivacy, null, false);
        } else {
            PrivacyAgreementActions.openAgreementPage(this, isPrivacy, true);
        }
    }


    private void initAgreementView() {
        // Before consent the panel shows the agreement checkbox, an activation icon and clickable
        // agreement and privacy links; after consent it shows a permission tip, hides the checkbox
        // and offers a continue button.
        if (!PrivacyApi.hasAgreedPrivacy()) {
            openButton.setText(getString(R.string.cloud_guide_open_cloud_switch_button));

            // 确认隐私和用户协议
            checkBox.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.ic_cloudsync_activation);
            // 处理用户协议和用户隐私
            String userAgreementString = getString(R.string.cloud_user_agreement_text);
            String userPrivacyString = getString(R.string.cloud_privacy_text);
            String clickableText = AgreementTextBuilder.INSTANCE.buildAgreementText(this, userAgreementString, userPrivacyString);
            setClickableAgreementText(agreementTextView, clickableText, userAgreementString, userPrivacyString);
        } else {
            agreementTextView.setText(getString(R.string.cloud_guide_permission_tip));
            checkBox.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.ic_cloudsync_activation_guide);
            openButton.setText(getString(R.string.cloud_guide_keep_going));
        }
    }

    private void initEnterData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Any exception from reading the extra is only logged and leaves enterModule null,
            // which updateViewByModule then treats as an unsupported module.
            try {
                // 记录从哪个模块进入该界面
                enterModule = intent.getStringExtra("module");
            } catch (Exception e) {
                Logger.e(TAG, "initEnterData get extra from intent error:" + e.getMessage());
            }
        }

        // The enter id derived from the module is stored through DeviceUtils.setEnterId;
        // openSwitch later passes DeviceUtils.getCurrentEnterId with its switch requests.
        String enterId = DeviceUtils.getEnterId(enterModule);
        Logger.i(TAG, "initEnterData == " + enterModule + " enterId = " + enterId);
        DeviceUtils.setEnterId(enterId);
    }

    private void initView() {
        // 声明toolbar
        toolbar = panelView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_cloud_switch_panel);
        // 设定菜单项监听
        toolbar.getMenu().findItem(R.id.menu_lock).setOnMenuItemClickListener(item -> onMenuItemClick(item));
        // 设定图标
        iconView = panelView.findViewById(R.id.iv_guide_icon);

        openButton = panelView.findViewById(R.id.btn_open_module);
        openButton.applyStyle();
        // SafeClickListener wraps the click; onOpenClick starts the consent, permission and
        // background check chain.
        openButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                onOpenClick();
            }
        });

        checkBox = panelView.findViewById(R.id.is_agree_switch);
        // State 2 is what this class treats as checked, and any other state counts as unchecked;
        // the listener below keeps checked in step with later changes.
        checked = checkBox.getState() == 2;
        checkBox.setOnStateChangeListener(new COUICheckBox.OnStateChangeListener() {
            @Override
            public void onStateChanged(COUICheckBox cb, int state) {
                checked = state == 2;
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击时不做处理
            }
        });

        // Reapplies the choice from before recreation; this runs after the state listener is
        // attached.
        if (hasSavedState) {
            setCheckBoxState(savedCheckState);
        }

        // For an unsupported module this calls finish, but onCreate still goes on to build and
        // show the sheet.
        updateViewByModule();
        // Looked up before initAgreementView, which writes to it.
        agreementTextView = panelView.findViewById(R.id.tv_check_box_title);

        initAgreementView();
    }

    /**
     * Dismissing the sheet fires its dismiss listener, which finishes the activity; returning true
     * marks the menu click as handled.
     */
    private boolean onMenuItemClick(MenuItem item) {
        trackClick("full_screen_ignore", "guide_page");
        bottomSheetDialog.dismiss();
        return true;
    }

    /**
     * Maps the flag back to the two states this class uses, 2 for checked and 0 for unchecked, and
     * does nothing before the checkbox is bound.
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

    private void checkRuntimePermission() {
        Logger.d(TAG, "checkRuntimePermission start");
        // With permissions missing, a dialog requests them; only a grant goes on to the guide
        // check, while a denial calls CloudSyncController.checkAndCloseSwitch.
        String[] permissionArray = PermissionUtils2.getRequiredPermissions(this, false);
        if (!PermissionHelper.hasPermissions(this, permissionArray)) {
            Logger.i(TAG, "checkRuntimePermission     checkAndCloseSwitch");
            new PermissionDialog.Builder(this).setPermissions(permissionArray).setCallback(new PermissionCallback() {
                @Override
                public void onGranted() {
                    Logger.i(TAG, "checkRuntimePermission     onPermissionGranted");
                    checkGuideStateAsync();
                }

                @Override
                public void onDenied(List<String> grantedList, List<String> deniedList) {
                    CloudSyncController.getInstance().checkAndCloseSwitch();
                    Logger.i(TAG, "checkRuntimePermission     onPermissionReject");
                }
            }).setAutoRequest(true).build().request();
        } else {
            // Everything is already granted, so go straight to the background check.
            Logger.i(TAG, "initRuntimePermissionAlert     doAfterGranted");
            checkGuideStateAsync();
        }
    }

    private void onUserAgreementClick(View v) {
        // Both link handlers need the network and show a toast instead of opening the page when
        // none is available.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.normal_error_network_disabled_tips);
            return;
        }
        dealUserAgreementOrPrivacy(false);
    }

    private void onPrivacyClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.normal_error_network_disabled_tips);
            return;
        }
        dealUserAgreementOrPrivacy(true);
    }

    private void setClickableAgreementText(TextView target, String text, String userAgreementString, String userPrivacyString) {
        // texts and listeners are matched by index, so the agreement text must stay first and the
        // privacy text second.
        List<String> texts = new ArrayList<>();
        texts.add(userAgreementString);
        texts.add(userPrivacyString);
        List<View.OnClickListener> listeners = new ArrayList<>();
        listeners.add(this::onUserAgreementClick);
        listeners.add(this::onPrivacyClick);
        target.setText(ClickableTextHelper.buildClickableText(this, text, texts, listeners));
        ClickableTextHelper.enableClickable(target);
    }

    private void setBookmarkNewsCheckBoxText(boolean isExperience) {
        // Shared by the bookmark and news entries.
        if (isExperience) {
            checkBox.setText(getString(R.string.cloud_guide_check_text));
        } else {
            String urlPattern = AgreementTextBuilder.INSTANCE.getCheckBoxTextFormat(this);
            checkBox.setText(String.format(urlPattern, getString(R.string.cloud_brivonix_atlas), getString(R.string.cloud_brivonix_zongji)));
        }
    }

    /**
     * 根据来源模块初始化勾选框文案
     */
    private void updateViewByModule() {
        // Modules are compared with the constant first, so a null enterModule falls through. A
        // "note" entry on the experience version matches no branch and, like null or unknown
        // modules, ends in finish().
        boolean isExperience = CommonUtils.isExpVersion();
        if ("album".equals(enterModule)) {
            setAlbumCheckBoxText(isExperience);
        } else if ("note".equals(enterModule) && !isExperience) {
            setNoteCheckBoxText();
        } else if ("contact".equals(enterModule)) {
            setContactCheckBoxText(isExperience);
        } else if ("record".equals(enterModule)) {
            setRecordCheckBoxText(isExperience);
        } else if ("bookmark".equals(enterModule)
                || "news".equals(enterModule)) {
            setBookmarkNewsCheckBoxText(isExperience);
        } else {
            Logger.e(TAG, "initView not support module = " + enterModule);
            finish();
        }
    }

    /**
     * 通讯录
     */
    private void setContactCheckBoxText(boolean isExperience) {
        // Uses the same string pair as the album entry outside the experience version.
        if (isExperience) {
            checkBox.setText(getString(R.string.cloud_guide_check_text));
        } else {
            String urlPattern = AgreementTextBuilder.INSTANCE.getCheckBoxTextFormat(this);
            checkBox.setText(String.format(urlPattern, getString(R.string.cloud_brivonix_atlas), getString(R.string.cloud_brivonix_zongji_system_sync)));
        }
    }

    /**
     * 显示引导框
     */
    private void showBottomSheet() {
        // Guards against building a second sheet; the dismiss listener ties the activity's
        // lifetime to the sheet.
        if (bottomSheetDialog == null) {
            COUIBottomSheetDialog.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Logger.d(TAG, "showPanelDailog onDismiss()");
                    finish();
                }
            };

            bottomSheetDialog = new COUIBottomSheetDialog(this, R.style.CloudCUIBottomSheetDialogTheme);
            bottomSheetDialog.setContentView(panelView);
            bottomSheetDialog.setShowInMaxHeight(true);
            bottomSheetDialog.setOnDismissListener(onDismissListener);
            bottomSheetDialog.show();
            bottomSheetDialog.getPanelContentLayout().getDragView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each track method hands its report to ThreadUtils.execute instead of building and sending it
     * on the calling thread.
     */
    private void trackClick(String eventId, String listPage) {
        ThreadUtils.execute(() -> reportClickEvent(eventId, listPage));
    }

    private void trackClickWithStatus(String eventId, String listPage, String status) {
        ThreadUtils.execute(() -> reportClickStatusEvent(eventId, listPage, status));
    }

    private void trackSwitchClick(String eventId, String listPage, boolean ifTurnOthers, String status) {
        ThreadUtils.execute(() -> reportSwitchClickEvent(eventId, listPage, ifTurnOthers, status));
    }

    private void trackViewIn(String eventId, String listPage) {
        ThreadUtils.execute(() -> reportViewInEvent(eventId, listPage));
    }

    private void trackViewOut(String eventId, String listPage, String stayTime) {
        ThreadUtils.execute(() -> reportViewOutEvent(eventId, listPage, stayTime));
    }

    private static void reportClickEvent(String eventId, String listPage) {
        // The base map comes from StatEventMapBuilder with the "click" or "view" type; the other
        // report methods add status, if_turn_others, exposure_type or stay_time on top of it.
        HashMap<String, String> map = StatEventMapBuilder.build(eventId, listPage, "click");
        EventBus.getInstance().report(map);
    }

    private static void reportClickStatusEvent(String eventId, String listPage, String status) {
        HashMap<String, String> map = StatEventMapBuilder.build(eventId, listPage, "click");
        map.put("status", status);
        EventBus.getInstance().report(map);
    }

    private static void reportSwitchClickEvent(String eventId, String listPage, boolean ifTurnOthers, String status) {
        HashMap<String, String> map = StatEventMapBuilder.build(eventId, listPage, "click");
        // The boolean is sent as "1" or "0", the same encoding used for the checkbox status.
        map.put("if_turn_others", ifTurnOthers ? "1" : "0");
        map.put("status", status);
        EventBus.getInstance().report(map);
    }

    private static void reportViewInEvent(String eventId, String listPage) {
        HashMap<String, String> map = StatEventMapBuilder.build(eventId, listPage, "view");
        map.put("exposure_type", "page_in");
        EventBus.getInstance().report(map);
    }

    private static void reportViewOutEvent(String eventId, String listPage, String stayTime) {
        HashMap<String, String> map = StatEventMapBuilder.build(eventId, listPage, "view");
        map.put("exposure_type", "page_out");
        map.put("stay_time", stayTime);
        EventBus.getInstance().report(map);
    }

    private void onOpenClick() {
        Logger.i(TAG, "onOpenClick mEnterFrom = " + enterModule);
        // First-time consent: record the agreement, run CloudInitializer, reset the atlas module
        // state and clear the shared atlas config before any permission request; users who already
        // agreed go straight to permissions.
        if (!PrivacyApi.hasAgreedPrivacy()) {
            PrivacyApi.agreePrivacy(this);
            CloudInitializer.initialize();
            AtlasSyncHelper.saveModuleState(AppContextHolder.getContext(), "atlas", AtlasConstants.STATE_INITIAL);
            AtlasShareConfigManager.INSTANCE.clear();
        }
        checkRuntimePermission();
    }

    /**
     * Runs openSwitch on the activity held by a weak reference and does nothing once that
     * reference has been cleared.
     */
    private static class OpenSwitchTask implements Runnable {
        private WeakReference<CloudModuleSwitchGuideActivity> activityRef = null;

        public OpenSwitchTask(CloudModuleSwitchGuideActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CloudModuleSwitchGuideActivity activity = activityRef.get();
            if (activity != null) {
                activity.openSwitch();
            }
        }
    }

    private void loginThenOpenSwitch() {
        // Nothing happens, and the sheet stays open, unless ModuleTypeResolver reports the entry
        // module as STATE_ACTIVE; the checkbox status goes out as "1" or "0" alongside the turn-on
        // click.
        if (ModuleTypeResolver.resolve(AppContextHolder.getContext(), enterModule) == AtlasConstants.STATE_ACTIVE) {
            trackClickWithStatus("half_screen_check_other", "guide_page", checked ? "1" : "0");
            trackClick("half_screen_turn_on", "guide_page");
            // Logged-in users open the switch directly on the current background thread; otherwise
            // login starts on the main thread and openSwitch runs only after a successful result.
            if (AccountManager.getInstance().isLogin()) {
                this.openSwitch();
            } else {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AccountManager.getInstance().login(new AccountLoginCallback() {
                            @Override
                            public void onResult(boolean isLogin, int errorCode) {
                                if (isLogin) {
                                    new OpenSwitchTask(CloudModuleSwitchGuideActivity.this).run();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    private void checkGuideStateAsync() {
        // With no network only a toast is posted, and the background check never starts.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.postToast(this, R.string.normal_error_network_disabled_tips);
            return;
        }
        ThreadUtils.runInBackground(new GuideCheckTask(this));
    }

    private void openSwitch() {
        Logger.i(TAG, "openSwitch mChecked = " + checked);
        // Experience builds change no switches and go to the main screen instead.
        if (CommonUtils.isExpVersion()) {
            Logger.i(TAG, "is exp：jump main activity");
            CloudRouter.jumpToMain(this, "");
        } else {
            // Checked turns on every switch with the current enter id; unchecked turns on only the
            // sync module mapped from enterModule, with a request marked as a user click.
            if (checked) {
                CloudSyncController.getInstance().openAllSwitches(AppContextHolder.getContext(), true, DeviceUtils.getCurrentEnterId());
                trackSwitchClick("photo_half_screen_on", "photos_cloud_dalvetec", true, "{album:1,contact:1}");
            } else {
                trackSwitchClick("photo_half_screen_on", "photos_cloud_dalvetec", false, "{album:1,contact:0}");
                SwitchRequest switchRequest = new SwitchRequest();
                switchRequest.setSwitchAction(SwitchAction.USER_CLICK);// 由用户操作引起
                switchRequest.setUserAction(UserAction.USER_CLICK);
                switchRequest.setEnterId(DeviceUtils.getCurrentEnterId());
                SyncType module = AtlasSwitchConfig.INSTANCE.getSyncModule(enterModule);

                // An entry module with no sync mapping returns before finish(), so the page stays
                // open.
                if (module == null) {
                    return;
                }
                SwitchManager.INSTANCE.changeSwitch(AppContextHolder.getContext(), module, true, switchRequest, enterModule);
            }
        }
        // Reached after the main-screen jump and after either switch change.
        finish();
    }


}
