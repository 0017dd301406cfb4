/*
 * Shows a bottom-sheet dialog built from an album scene record kept in AlbumSceneStore. Types 0
 * and 1 of halfScreenType get an agreement-and-permission panel; every other type gets a purchase
 * or free-space half screen. In panel mode, the agree button leads to privacy consent, then
 * runtime permissions, then a login-state check, and finally either full sync or a single module
 * switch is turned on. In half-screen mode, the action button starts a pre-order payment, or a
 * free-space grant for type 4, and the buy-more link goes through PayUrlJumper. onResume and
 * onPause report exposure events with stay time, and successful outcomes mark the scene handled
 * and broadcast a clear-data action.
 */
package com.heytap.cloud.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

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
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.cloudswitch.bean.SwitchAction;
import com.heytap.cloud.cloudswitch.bean.UserAction;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.operation.albumscene.AlbumPreOrderResponse;
import com.heytap.cloud.operation.albumscene.AlbumSceneResponse;
import com.heytap.cloud.operation.albumscene.AlbumSceneStore;
import com.heytap.cloud.operation.albumscene.FreeSpaceApi;
import com.heytap.cloud.operation.albumscene.FreeSpaceResponse;
import com.heytap.cloud.pay.CloudPayManager;
import com.heytap.cloud.pay.CloudPayResult;
import com.heytap.cloud.pay.CloudPreOrderRequest;
import com.heytap.cloud.privacy.PrivacyAgreementActions;
import com.heytap.cloud.privacy.PrivacyAgreementJumper;
import com.heytap.cloud.privacyapi.PrivacyApi;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.utils.ClickableTextUtils;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.ui.view.CloudLargeCouiButton;
import com.heytap.cloud.utils.ModuleNameResolver;
import com.heytap.cloud.utils.SwitchOpenTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import request.SwitchRequest;
import de.AtlasConstants;
import atlas.SyncTypeResolver;
import app.garlevex.PayStatReporter;
import agreement.AgreementTextBuilder;
import com.cloud.base.commonsdk.baseutils.DeviceUtils;
import jk.EventBus;
import stat.StatEventMapBuilder;
import logging.Logger;
import pkgconfig.PackageConfig;
import thread.ThreadUtils;
import app.support.AppContextHolder;
import vm.SingleClickListener;
import router.CloudPageRouter;
import accessibility.ViewAccessibilityHelper;
import app.account2.AccountManager;
import xg.SettingsPageJumper;
import z3.CloudInitializer;
import account.callback.IntCallback;
import switches.CloudSwitchManager;
import switchmanager.CloudSwitchManagerHolder;
import peldavan.SwitchCallback;
import switchmanager.SyncType;
import zd.SyncTypes;

public class CloudScreenToBuyActivity extends CloudBaseActivity {
    static final String TAG = "CloudScreenToBuyActivity";
    /**
     * Taken from the "module" intent extra; initData replaces a missing value with "", so it is
     * never null afterwards.
     */
    private String module;
    /**
     * Mirrors the panel checkbox and is true only while its state equals 2. It is read once the
     * login state arrives, to choose between enabling full sync and opening just the module.
     */
    private boolean switchChecked;
    private CloudAccountViewModel accountViewModel;
    /**
     * Parsed from AlbumSceneStore in initData; stays null when nothing is stored, and onCreate
     * then finishes at once.
     */
    private AlbumSceneResponse sceneResponse;
    private CloudScreenToBuyViewModel viewModel;
    private CloudScreenToBuyActivity hostActivity;
    /**
     * Filled only by bindHalfScreenData, so it stays null in panel mode, where the half-screen
     * exposure events that read it are never sent.
     */
    private String quotaText;
    private String priceText = "";
    /**
     * Starts as a single space, which TextUtils.isEmpty treats as non-empty, so half-screen
     * exposure events carry a duration field even for types other than 4.
     */
    private String durationText = " ";
    private String docText;

    // HALF_SCREEN
    private COUIToolbar toolbar;
    private TextView templateTipView;
    private TextView quotaView;
    private TextView packageTipView;
    private TextView priceView;
    private TextView packageTypeView;
    private TextView cornerMarkView;
    private CloudLargeCouiButton actionButton;
    private TextView buyMoreView;

    // PANEL
    View contentView;
    COUIBottomSheetDialog panelDialog;
    private ImageView agreeIconView;
    private TextView agreementView;
    private CloudLargeCouiButton agreeButton;
    private COUICheckBox agreeCheckBox;

    /**
     * Set in onResume and subtracted in onPause to give the stay time in milliseconds.
     */
    private long panelShowTime;
    /**
     * True for the agreement panel; onResume and onPause use it to pick between panel and detail
     * exposure events.
     */
    private boolean panelMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        hostActivity = this;
        // Must run before the null check below, because it is what fills sceneResponse.
        initData();
        if (sceneResponse == null) {
            finish();
        } else {
            // Passing 0 for both animations suppresses the activity transition, so only the bottom
            // sheet's own animation is seen.
            overridePendingTransition(0, 0);
            // Types 0 and 1 take the else branch (panel); every other value, including 2, 3 and 4,
            // inflates the purchase half screen.
            if (sceneResponse.halfScreenType != 0
                    && sceneResponse.halfScreenType != 1) {
                contentView = LayoutInflater.from(this).inflate(R.layout.cloud_detail_screen_dailog_view,  null);
                initHalfScreenViews();
                bindHalfScreenData();
                panelMode = false;
            } else {
                contentView = LayoutInflater.from(this).inflate(R.layout.cloud_detail_panel_dailog_view,  null);
                initPanelViews();
                panelMode = true;
            }
            // Needs contentView from the branch above; dismissing the sheet finishes this
            // activity.
            showPanelDialog();
            // Registers onPayResult so that payments started by requestPreOrder report back here.
            CloudPayManager.instance.addListener(this::onPayResult, null, null, this);
        }
    }

    /**
     * Builds a click event map with StatEventMapBuilder and posts it on the EventBus in the
     * calling thread; callers wrap it in reportClickAsync.
     */
    private static void sendClickEvent(String eventId, String value) {
        HashMap<String, String> result = StatEventMapBuilder.build(eventId, value, "click");
        EventBus.getInstance().post(result);
    }

    /**
     * Like sendClickEvent, but the third argument is stored under "status". For example
     * ("half_screen_check_other", "guide_page", "1") posts a map with status=1.
     */
    private static void sendClickEventWithStatus(String eventId, String status, String value) {
        HashMap<String, String> result = StatEventMapBuilder.build(eventId, status, "click");
        result.put("status", value);
        EventBus.getInstance().post(result);
    }

    private void reportClickAsync(String eventId, String value) {
        ThreadUtils.runOnSingleThread(() -> sendClickEvent(eventId, value));
    }

    private void reportClickWithStatusAsync(String id, String module, String value) {
        ThreadUtils.runOnSingleThread(() -> sendClickEventWithStatus(id, module, value));
    }

    /**
     * Half-screen page_in exposure. Each of the four optional fields is added only when non-empty;
     * for a type 4 screen, priceText is "0", so price=0 is sent.
     */
    private static void sendDetailViewIn(String quota, String price, String duration, String doc) {
        HashMap<String, String> result = StatEventMapBuilder.build("photo_half_screen_buy_detail",
                "photos_cloud_dalvetec", "view");
        result.put("exposure_type", "page_in");
        if (!TextUtils.isEmpty(quota)) {
            result.put("size", quota);
        }
        if (!TextUtils.isEmpty(price)) {
            result.put("price", price);
        }
        if (!TextUtils.isEmpty(duration)) {
            result.put("duration", duration);
        }
        if (!TextUtils.isEmpty(doc)) {
            result.put("copywriting_content", doc);
        }

        EventBus.getInstance().post(result);
    }

    private void reportDetailViewInAsync(String quota, String price, String duration, String doc) {
        ThreadUtils.runOnSingleThread(() -> sendDetailViewIn(quota, price, duration, doc));
    }

    /**
     * The page_out counterpart of sendDetailViewIn. stay_time is always included, while the other
     * four fields follow the same non-empty rule.
     */
    private static void sendDetailViewOut(String stayTime, String quota, String price,
                                          String duration, String doc) {
        HashMap<String, String> result = StatEventMapBuilder.build("photo_half_screen_buy_detail",
                "photos_cloud_dalvetec", "view");
        result.put("exposure_type", "page_out");
        result.put("stay_time", stayTime);
        if (!TextUtils.isEmpty(quota)) {
            result.put("size", quota);
        }
        if (!TextUtils.isEmpty(price)) {
            result.put("price", price);
        }
        if (!TextUtils.isEmpty(duration)) {
            result.put("duration", duration);
        }
        if (!TextUtils.isEmpty(doc)) {
            result.put("copywriting_content", doc);
        }

        EventBus.getInstance().post(result);
    }


    private void reportDetailViewOutAsync(String stayTime, String quota, String price, String duration, String doc) {
        ThreadUtils.runOnSingleThread(() -> sendDetailViewOut(stayTime, quota, price, duration, doc));
    }

    /**
     * Panel page_in exposure, which uses its own event id and carries no size, price or copy
     * fields.
     */
    private static void sendPanelViewIn() {
        HashMap<String, String> result = StatEventMapBuilder.build("photo_half_screen_detail",
                "photos_cloud_dalvetec", "view");
        result.put("exposure_type", "page_in");

        EventBus.getInstance().post(result);
    }

    private void reportPanelViewInAsync() {
        ThreadUtils.runOnSingleThread(CloudScreenToBuyActivity::sendPanelViewIn);
    }

    /**
     * Panel page_out exposure, with the stay time in milliseconds as a string.
     */
    private static void sendPanelViewOut(String stayTime) {
        HashMap<String, String> result = StatEventMapBuilder.build("photo_half_screen_detail",
                "photos_cloud_dalvetec", "view");
        result.put("exposure_type", "page_out");
        result.put("stay_time", stayTime);

        EventBus.getInstance().post(result);
    }

    private void reportPanelViewOutAsync(String stayTime) {
        ThreadUtils.runOnSingleThread(() -> sendPanelViewOut(stayTime));
    }

    /**
     * Writes into the views found by initHalfScreenViews, so it must run after them. Types 2 and 3
     * show a price converted from hundredths: activityPrice 990 gives 990 / 100.0 = 9.9, so
     * priceText becomes "9.9". Type 4 shows the free duration and sets priceText to "0". Any other
     * type leaves the title, price and buy-more link as the layout defines them.
     */
    private void bindHalfScreenData() {
        // Concatenating with "" turns the numeric quota into the string that is used both for
        // display and for statistics.
        quotaText = sceneResponse.halfScreen.quota + "";
        docText = sceneResponse.doc;
        // 一些和type相关的数据：
        if (sceneResponse.halfScreenType == 2) {
            toolbar.setTitle(R.string.cloud_elrerel_full);
            // Only type 2 shows the buy-more link; types 3 and 4 hide it with GONE.
            buyMoreView.setVisibility(View.VISIBLE);
            priceText = sceneResponse.halfScreen.activityPrice / 100.0 + "";
            String value = String.format(getString(com.heytap.cloud.R.string.cloud_screen_to_buy_price), priceText);
            priceView.setText(value);
        } else if (sceneResponse.halfScreenType == 3) {
            toolbar.setTitle(R.string.cloud_home_space);
            buyMoreView.setVisibility(View.GONE);
            priceText = sceneResponse.halfScreen.activityPrice / 100.0 + "";
            String value = String.format(getString(com.heytap.cloud.R.string.cloud_screen_to_buy_price), priceText);
            priceView.setText(value);
        } else if (sceneResponse.halfScreenType == 4) {
            durationText = sceneResponse.halfScreen.duration + "";
            priceText = "0";
            toolbar.setTitle(R.string.cloud_network_enjoy_with_free);
            buyMoreView.setVisibility(View.GONE);
            priceView.setText(String.format(getString(R.string.cloud_screen_to_free_room), durationText));
        }

        templateTipView.setText(sceneResponse.halfScreen.templateTip);
        quotaView.setText(String.format(getString(com.heytap.cloud.R.string.cloud_screen_to_buy_quota), quotaText));
        packageTipView.setText(sceneResponse.halfScreen.packageTip);
        packageTypeView.setText(sceneResponse.halfScreen.packageType);
        // INVISIBLE rather than GONE keeps the badge's space, so the card layout does not shift
        // when there is no corner mark.
        if (TextUtils.isEmpty(sceneResponse.halfScreen.cornerMark)) {
            cornerMarkView.setVisibility(View.INVISIBLE);
        } else {
            cornerMarkView.setVisibility(View.VISIBLE);
            cornerMarkView.setText(sceneResponse.halfScreen.cornerMark);
        }
        actionButton.setText(sceneResponse.halfScreen.button);
    }

    /**
     * Loads the module name and the stored scene record, and checks the first doc button to decide
     * whether the scene should be shown.
     */
    private void initData() {
        viewModel = new ViewModelProvider(this).get(CloudScreenToBuyViewModel.class);
        //1、初始化数据。
        // 根据传递的模块名，获取配置数据：
        module = getIntent().getStringExtra("module");
        if (TextUtils.isEmpty(module)) {
            module = "";
        }

        // With "" as the default, a missing record reads as empty and sends control to the branch
        // that leaves sceneResponse null.
        String data = AlbumSceneStore.load(this, AlbumSceneStore.SCENE_KEY, "");
        if (!TextUtils.isEmpty(data)) {
            sceneResponse = GsonUtil.fromJson(data, AlbumSceneResponse.class);
            // Only the first doc button is consulted. When it reports that it need not be skipped,
            // the scene is marked handled (localStatus 1) and finish() is requested. finish() only
            // schedules closing, and since sceneResponse stays non-null, onCreate still goes on to
            // build and show the dialog.
            if (sceneResponse.docButtons != null && sceneResponse.docButtons.size() > 0) {
                AlbumSceneResponse.Docbuttons docBtn = sceneResponse.docButtons.get(0);
                if (!docBtn.needSkip()) {
                    saveSceneLocalStatus();
                    Logger.d(TAG, "initData   docBtn.needSkip() =  false  and  finish");
                    finish();
                }
            }
        } else {
            sceneResponse = null;
        }
        Logger.d(TAG, "initData   mModule = " + module + "     data = " + data);
    }

    /**
     * Finds the half-screen views, wires the close menu item, the action button and the buy-more
     * link, and applies ViewAccessibilityHelper to the link.
     */
    private void initHalfScreenViews() {
        // toolbar view
        toolbar = contentView.findViewById(R.id.toolbar);
        //3.2 view 内容
        templateTipView = contentView.findViewById(R.id.vip_guide_tip);
        quotaView = contentView.findViewById(R.id.vip_guide_quota);
        packageTipView = contentView.findViewById(R.id.vip_guide_package_tip);
        priceView = contentView.findViewById(R.id.vip_guide_price);
        packageTypeView = contentView.findViewById(R.id.vip_guide_package_type);
        cornerMarkView = contentView.findViewById(R.id.vip_guide_card2_vip_corner_mark);
        actionButton = contentView.findViewById(R.id.cloud_go_to_free);
        buyMoreView = contentView.findViewById(R.id.vip_guide_buy_more);
        // The close item only dismisses the sheet; the dismiss listener in showPanelDialog then
        // finishes the activity.
        toolbar.inflateMenu(R.menu.menu_menu);
        toolbar.getMenu().findItem(R.id.action_close)
                .setOnMenuItemClickListener(this::onHalfScreenMenuClick);
        actionButton.applyStyle();
        // Clicks are routed through SingleClickListener.onSingleClick rather than a plain
        // OnClickListener.
        actionButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onActionButtonClick();
            }
        });
        buyMoreView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onBuyMoreClick();
            }
        });
        ViewAccessibilityHelper.applyAccessibility(buyMoreView);
    }

    /**
     * Without a network it only shows a toast. Otherwise it reports the click and starts the pay
     * URL lookup.
     */
    private void onBuyMoreClick() {
        if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
            ToastUtils.showToast(hostActivity, R.string.cloud_connect_hint);
        } else {
            Logger.d(TAG, "onClick   jumpStorageUpActivity()");
            reportClickAsync("photo_half_screen_buy_more", "photos_cloud_dalvetec");
            jumpStorageUpActivity2();
        }
    }

    /**
     * PayUrlJumper builds the URL on the IO thread and hops back to the main thread itself. The
     * catch here only covers exceptions thrown while scheduling it.
     */
    private void jumpStorageUpActivity2() {
        try {
            ThreadUtils.runOnIoThread(new PayUrlJumper(this));
        } catch (Exception e) {
            Logger.e(TAG, "jumpStorageUpActivity failed. error = " + e.getMessage());
        }
    }

    /**
     * Sets up the agreement panel: the close item, the agree button, the checkbox that feeds
     * switchChecked, and the agreement text.
     */
    private void initPanelViews() {
        //3.1 view内容
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_menu);
        toolbar.getMenu().findItem(R.id.action_close)
                .setOnMenuItemClickListener(this::onPanelMenuClick);
        agreeIconView = contentView.findViewById(R.id.cloud_detail_panel_image);
        agreeButton = contentView.findViewById(R.id.cloud_detail_panel_next);
        agreeButton.applyStyle();
        agreeButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onAgreeButtonClick();
            }
        });
        agreeCheckBox = contentView.findViewById(R.id.cloud_detail_panel_next_check);
        // Seeds switchChecked from the checkbox's initial state; the listener below keeps it in
        // step afterwards.
        switchChecked = agreeCheckBox.getState() == 2;
        agreeCheckBox.setText(getString(R.string.cloud_detail_panel_next_hint,
                getString(com.heytap.cloud.R.string.switch_item_def_name_ft),
                getString(2131822618)));
        agreeCheckBox.setOnStateChangeListener(new COUICheckBox.OnStateChangeListener() {
            @Override
            public void onStateChanged(COUICheckBox checkBox, int state) {
                CloudScreenToBuyActivity.this.switchChecked = (state == 2);
            }
        });
        //同意协议
        agreementView = contentView.findViewById(R.id.cloud_detail_panel_private);
        // Uses agreeIconView, agreeButton, agreeCheckBox and agreementView, so it must come after
        // all four are assigned.
        updatePanelAgreement();
    }

    /**
     * Both close handlers return true to consume the menu event; finishing happens through the
     * dismiss listener.
     */
    private boolean onPanelMenuClick(MenuItem item) {
        panelDialog.dismiss();
        return true;
    }

    private boolean onHalfScreenMenuClick(MenuItem item) {
        panelDialog.dismiss();
        return true;
    }

    /**
     * On first consent, it records the agreement and initializes CloudInitializer, AtlasSyncHelper
     * and AtlasShareConfigManager before asking for permissions. If consent already exists, it
     * goes straight to permissions.
     */
    private void onAgreeButtonClick() {
        Logger.i(TAG, "onClick mEnterFrom = " + module);
        if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
            ToastUtils.showToast(hostActivity, R.string.cloud_connect_hint);
        } else {
            if (!PrivacyApi.isAgreed()) {
                PrivacyApi.agree(this);
                CloudInitializer.init();
                AtlasSyncHelper.init(AppContextHolder.getContext(),
                        "atlas", AtlasConstants.ATLAS_TYPE);
                AtlasShareConfigManager.INSTANCE.init();
            }
            requestRuntimePermissions();
        }
    }

    /**
     * Only a grant continues, to observeSwitchState. Denial does nothing, so the panel stays open
     * and the button can be pressed again.
     */
    private void requestRuntimePermissions() {
        Logger.d(TAG, "checkRuntimePermission start");
        String[] permissions = PermissionUtils2.getRuntimePermissions(this, false);
        PermissionDialog dialog = new PermissionDialog(this);
        dialog.request(permissions,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Logger.i(TAG, "initRuntimePermissionAlert     doAfterGranted");
                        observeSwitchState();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions, List<String> rejectedPermissions) {
                    }
                }, true, true);
    }

    /**
     * Sends the checkbox-state report ("1" when checked, "0" otherwise) and the turn-on click
     * report, then waits for the login state.
     */
    private void observeSwitchState() {
        //处理开关打开冲突的上报
        String switchOpen = switchChecked ? "1" : "0";
        reportClickWithStatusAsync("half_screen_check_other", "guide_page", switchOpen);
        //点击开通按钮的上报
        reportClickAsync("half_screen_turn_on", "guide_page");
        // 获取当前是否登录成功
        accountViewModel.getLoginState().observe(this, this::onOpenSwitchResult);
    }

    /**
     * When logged in, a checked box enables full sync and clears the scene; an unchecked box opens
     * only this module, with changeState true so that success also clears the scene. When not
     * logged in, it registers an AccountManager callback that runs SwitchOpenTask with the
     * application context after a successful login. The activity finishes in every case, which is
     * why the follow-up work uses the application context.
     */
    private void onOpenSwitchResult(Boolean success) {
        if (success) {
            Logger.i(TAG, "openSwitch mChecked = " + switchChecked);
            if (switchChecked) {
                CloudSyncController.getInstance().enableSync(AppContextHolder.getContext(),
                        true, true, DeviceUtils.getRegionCode());
                ToastUtils.showToast(this, getString(2131821846));
                notifyAlbumClearData(false);
            } else {
                openModule(module, "openSwitch()", true);
            }
        } else {
            // 登录成功在开启开关内处理结果
            AccountManager.getInstance().addCallback(new IntCallback() {
                @Override
                public void onResult(boolean success, int errorCode) {
                    if (success) {
                        new SwitchOpenTask(AppContextHolder.getContext(), module, null,
                                switchChecked, true).run();
                    }
                }
            });
        }
        finish();
    }

    /**
     * Marks the scene handled, then broadcasts the clear action. setPackage limits delivery to
     * PackageConfig.PACKAGE_NAME. Pass true to also close this activity, as onPayResult does.
     */
    private void notifyAlbumClearData(boolean finish) {
        Logger.i(TAG, "notifyAlbumClearData sendClearDataBroadcast");
        saveSceneLocalStatus();
        Intent intent = new Intent();
        intent.setAction("com.heytap.cloud.action.CLEAR_ALBUM_SCENE_DATA");
        intent.setPackage(PackageConfig.PACKAGE_NAME);
        AppContextHolder.getContext().sendBroadcast(intent);
        if (finish) {
            finish();
        }
    }

    /**
     * isFT is false from the user agreement link and true from the privacy link. PrivacyApi
     * decides whether to jump to the agreement page or show the agreement in place.
     */
    private void handleUserAgreement(boolean isFT) {
        Logger.d(TAG, "dealUserAgreementOrPrivacy start");
        if (PrivacyApi.shouldJumpAgreementPage(CloudScreenToBuyActivity.this)) {
            PrivacyAgreementJumper.jump(this, isFT, null, false);
        } else {
            PrivacyAgreementActions.showAgreement(this, isFT, true);
        }
    }

    /**
     * Reached from LoginCheckRunnable and LoginResultCallback once login is confirmed. An empty
     * URL falls back to opening the settings page instead.
     */
    final void openWebPayUrl(String payWebUrl) {
        if (!TextUtils.isEmpty(payWebUrl)) {
            CloudPageRouter.openWebPage(hostActivity, payWebUrl, "");
        } else {
            Logger.e(TAG, "getWebPayUrl is empty.");
            SettingsPageJumper.openSettings(hostActivity);
        }
    }

    /**
     * On success, it marks the scene handled and finishes through notifyAlbumClearData(true). On
     * failure, it builds a status from the error code and message. Both outcomes then report the
     * pay result and the pay-finish event with the order id resolved from the result.
     */
    private void onPayResult(CloudPayResult result) {
        Logger.i(TAG, "onPayResult, code = " + result.getErrCode());
        String status = "";
        if (result.isSuccess()) {
            status = "success";
            notifyAlbumClearData(true);
        } else {
            status = PayStatReporter.buildErrorStatus(result.getErrCode(), result.getMsg());
        }
        String resolveOrder = CloudPayManager.instance.resolveOrder(result);
        PayStatReporter.reportPayResult(status, resolveOrder, "3");

        PayStatReporter.reportPayFinish(CloudPayManager.getSdkVersion(), "" + CloudPayManager.getVersionCode(AppContextHolder.getContext()),
                resolveOrder, result.isSuccess(), "" + result.getErrCode());
    }


    /**
     * Type 4 asks for free space; every other half-screen type goes through pre-order and payment.
     */
    private void onActionButtonClick() {
        if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
            ToastUtils.showToast(hostActivity, R.string.cloud_connect_hint);
        } else {
            AlbumSceneResponse.DiscountHalfScreen halfScreen = sceneResponse.halfScreen;
            if (sceneResponse.halfScreenType == 4) {
                requestFreeSpace(halfScreen);
            } else {
                requestPreOrder(halfScreen);
            }

        }
    }

    /**
     * Builds a user-click switch request for the device region, resolves the module's display name
     * and sync type, asks the switch manager for the "on" value, then calls switchSync. Toasts use
     * the application context because the activity may already be finishing, as onOpenSwitchResult
     * calls finish() right after this.
     */
    private void openModule(final String mModule, final String enterFrom, boolean changeState) {
        Logger.i(TAG, "openMoudle mModule = " + mModule + " enterFrom:" + enterFrom + " needNotify = " + changeState);
        SwitchRequest request = new SwitchRequest();
        request.setAction(SwitchAction.USER_CLICK);
        request.setUserAction(UserAction.USER_CLICK);
        request.setRegion(DeviceUtils.getRegionCode());
        String moduleName = ModuleNameResolver.resolveName(this, mModule);
        CloudSwitchManager switchManager = CloudSwitchManagerHolder.getInstance();
        SyncType type = SyncTypeResolver.INSTANCE.toSyncType(mModule);
        int on = switchManager.resolveSwitch(type, true);
        switchManager.switchSync(AppContextHolder.getContext(), type, on, request, new SwitchCallback() {

            @Override
            public void onSuccess() {
                if (changeState) {
                    // Only the panel flow passes changeState true; requestFreeSpace passes false
                    // and clears the scene itself once the gift succeeds.
                    notifyAlbumClearData(false);
                }
                ToastUtils.showToast(AppContextHolder.getContext(),
                        getString(R.string.cloud_main_switch_open_tips, moduleName));
                Logger.i(TAG, enterFrom + " onSuccess");
            }

            @Override
            public void onFail(String msg) {
                // An empty failure message produces no toast, only the log line.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(AppContextHolder.getContext(), msg);
                }
                Logger.i(TAG, enterFrom + "  onFail   msg = " + (TextUtils.isEmpty(msg) ? "null" : msg));
            }
        });
    }

    /**
     * Both link handlers need a network before opening an agreement; they differ only in the isFT
     * flag.
     */
    private void onAgreementClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.cloud_connect_hint);
            return;
        }
        handleUserAgreement(false);
    }

    private void onPrivacyClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.cloud_connect_hint);
            return;
        }
        handleUserAgreement(true);
    }

    /**
     * Link texts and listeners are matched by list index: userTag goes with onAgreementClick and
     * privacyTag with onPrivacyClick. Reordering one list without the other would swap the
     * targets.
     */
    private void setClickableAgreement(final Context context, TextView userAgreement,
                                       String content, String userTag, String privacyTag) {
        ArrayList<String> linkMessages = new ArrayList<>();
        linkMessages.add(userTag);
        linkMessages.add(privacyTag);
        ArrayList<View.OnClickListener> listeners = new ArrayList<>();
        listeners.add((View.OnClickListener) view -> onAgreementClick(view));
        listeners.add((View.OnClickListener) view -> onPrivacyClick(view));
        userAgreement.setText(ClickableTextUtils.buildClickableText(context, content, linkMessages, listeners));
        // Without this call the spans built above would render but not respond to taps.
        ClickableTextUtils.enableClickableLinks(userAgreement);
    }


    /**
     * Reports the stay time since the last onResume; for example, pausing 4000 ms after resuming
     * sends "4000".
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (panelMode) {
            long delta = System.currentTimeMillis() - panelShowTime;
            reportPanelViewOutAsync(delta + "");
        } else {
            long delta = System.currentTimeMillis() - panelShowTime;
            reportDetailViewOutAsync(delta + "", quotaText, priceText, durationText, docText);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so each visible period is measured separately.
        panelShowTime = System.currentTimeMillis();

        if (panelMode) {
            reportPanelViewInAsync();
        } else {
            reportDetailViewInAsync(quotaText, priceText, durationText, docText);
        }
    }

    /**
     * If consent exists, it hides the checkbox and shows the statement title with a next button.
     * Otherwise it shows the checkbox and clickable agreement links. A hidden checkbox leaves
     * switchChecked at the value read in initPanelViews.
     */
    private void updatePanelAgreement() {
        if (PrivacyApi.isAgreed()) {
            agreementView.setText(hostActivity.getString(R.string.privacy_statement_title));
            agreeCheckBox.setVisibility(View.GONE);
            agreeIconView.setImageResource(R.drawable.onboarding_ic_agreement_has);
            agreeButton.setText(getString(R.string.btn_next));
        } else {
            agreeButton.setText(getString(R.string.start_integration));
            agreeCheckBox.setVisibility(View.VISIBLE);
            agreeIconView.setImageResource(R.drawable.onboarding_ic_agreement_not);
            String user = getString(R.string.privacy_agreement_cloud);
            String privacy = getString(R.string.privacy_agreement_policy);
            String agreement = AgreementTextBuilder.INSTANCE.build(this, user, privacy);
            setClickableAgreement(this, agreementView, agreement, user, privacy);
        }
    }

    /**
     * Sets localStatus to 1 and writes the whole record back under the same key. It does nothing
     * when no scene was loaded.
     */
    private void saveSceneLocalStatus() {
        if (sceneResponse != null) {
            sceneResponse.localStatus = 1;
            AlbumSceneStore.save(this, AlbumSceneStore.SCENE_KEY, GsonUtil.toJson(sceneResponse));
        }
    }

    /**
     * The null check means the sheet is created and shown only once. Because onDismiss finishes
     * the activity, closing the sheet by any means ends the screen.
     */
    private void showPanelDialog() {
        if (panelDialog == null) {
            panelDialog = new COUIBottomSheetDialog(this,
                    com.heytap.cloud.R.style.DefaultBottomSheetDialog_COUI_Divider);
            panelDialog.setContentView(contentView);
            panelDialog.setShowInMaxHeight(true);
            panelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Logger.d(TAG, "showPanelDailog onDismiss()");
                    finish();
                }
            });
            panelDialog.show();
            // The drag handle is hidden only after show().
            panelDialog.getPanelContentLayout().getDragView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works in two LiveData stages. The pre-order response is rejected when it is null, carries
     * error code 403 or 40301 (logged as token expiry), or has an empty prePayToken. Otherwise a
     * pay request is built and handed to CloudPayManager, whose result comes back through
     * onPayResult.
     */
    private void requestPreOrder(AlbumSceneResponse.DiscountHalfScreen halfScreen) {
        reportClickAsync("photo_half_screen_buy_on", "photos_cloud_dalvetec");
        viewModel.preOrder(halfScreen)
                .observe(this, new Observer<AlbumPreOrderResponse>() {
                    @Override
                    public void onChanged(AlbumPreOrderResponse preOrderResponse) {
                        if (preOrderResponse == null) {
                            ToastUtils.showToast(CloudScreenToBuyActivity.this, R.string.cloud_operation_load_fail);
                            Logger.d(TAG, "onClick result == null return ");
                            return;
                        }
                        if (preOrderResponse.errorCode == 403 || preOrderResponse.errorCode == 40301) {
                            ToastUtils.showToast(CloudScreenToBuyActivity.this, R.string.cloud_bad_token);
                            Logger.d(TAG, "onClick OrderResult error: token expire");
                            return;
                        }
                        if (TextUtils.isEmpty(preOrderResponse.prePayToken)) {
                            ToastUtils.showToast(CloudScreenToBuyActivity.this, R.string.cloud_operation_load_fail);
                            Logger.d(TAG, "onClick OrderResult == null return ");
                            return;
                        }

                        viewModel.buildPreOrderRequest(getApplicationContext(), preOrderResponse)
                                .observe(hostActivity, new Observer<CloudPreOrderRequest>() {
                                    @Override
                                    public void onChanged(CloudPreOrderRequest request) {
                                        CloudPayManager.instance.payPreOrder(hostActivity, request, null, null, null);
                                        Logger.d(TAG, "onClick   payResult");
                                    }
                                });
                    }
                });
    }

    /**
     * Turns the module switch on first only when its state equals STATE_CLOSED, passing
     * changeState false. It then fetches the free space on a worker thread and posts the UI
     * changes back to the main thread.
     */
    private void requestFreeSpace(AlbumSceneResponse.DiscountHalfScreen halfScreen) {
        // 如果空间云管家开关已经打开就不走打开开关流程
        int state = CloudSwitchManagerHolder.getInstance().getState(AppContextHolder.getContext(), SyncTypes.ALBUM_SCENE.getId(), 0);
        if (state == AtlasConstants.STATE_CLOSED) {
            openModule(module, "onClick()   getFreeSpace", false);
        }

        ThreadUtils.runOnWorker(new Runnable() {
            @Override
            public void run() {
                // A blocking call, which is why it sits inside the worker runnable rather than on
                // the main thread.
                FreeSpaceResponse resp = FreeSpaceApi.fetchFreeSpace(halfScreen.giftCode);

                if (resp != null && resp.isSuc()) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d(TAG, "onClick   getFreeSpace ok  changeViewStatus ");
                            // After a successful gift, the button is disabled and relabelled, the
                            // price and badge are hidden, and the package line shows the trimmed
                            // expiry time.
                            actionButton.setEnabled(false);
                            actionButton.setText(hostActivity.getString(R.string.cloud_service_has_gifted));
                            priceView.setVisibility(View.INVISIBLE);
                            cornerMarkView.setVisibility(View.INVISIBLE);
                            String endTime = stripTimeSuffix(resp.endTime);
                            packageTypeView.setText(String.format(getString(R.string.cloud_screen_to_free_expire_time), endTime));
                            notifyAlbumClearData(false);
                        }
                    });
                } else {
                    Logger.d(TAG, "onClick   getFreeSpace result  is  null    or  failed ");
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null response gives no toast; a failed one shows its desc text.
                            if (resp != null) {
                                ToastUtils.showToast(AppContextHolder.getContext(), resp.desc);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Cuts at the last colon, so "08:15:00" becomes "08:15". Null, empty or colon-free input
     * returns "".
     */
    private String stripTimeSuffix(String endTime) {
        String result = "";
        if (!TextUtils.isEmpty(endTime) && endTime.contains(":")) {
            result = endTime.substring(0, endTime.lastIndexOf(":"));
        }
        return result;
    }
}
