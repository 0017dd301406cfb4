/*
 * Shows a full-screen guide that asks the user to turn on the cloud switch. onCreate reads the
 * caller from the intent's "enter_from" extra, and page views and clicks are reported through
 * ThreadUtils.runInBackground. Tapping the open button checks the manage-storage and
 * installed-apps capabilities. If either is missing, it requests them and stops there. Otherwise
 * it records CTA agreement when needed, starts the service in the open-all state, and then chains
 * a login check, a PRD config check and a navigation before finishing. enterFrom is set once in
 * onCreate and reused later for the log line and the cloud-settings jump.
 */
package com.heytap.cloud.switchguide.old.activity;

import track.EnterId;
import track.EventSessionHelper;
import track.CloudTrackManagerV3;

import utils.CloudLog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.heytap.cloud.R;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.heytap.cloud.permission.capability.CloudPermissionCapability;
import com.heytap.cloud.permission.capability.StorageAndInstalledAppsCapabilities;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.router.service.AtlasProvider;
import com.heytap.cloud.router.service.HomePageProvider;
import com.heytap.cloud.switchguide.old.viewmodel.SwitchGuideOldViewModel;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.utils.ResourceUtils;
import com.heytap.cloud.ui.utils.SpanUtils;
import com.heytap.cloud.ui.view.CloudLargeCouiButton;

import app.veldavex.AvoidFastClickListener;
import app.cloud.permission.CloudPermissionManager;
import cloud.zenberix.request.PermissionRequest;
import app.context.GlobalContext;
import app.device.DeviceFeatureUtils;
import app.prd.PRDCheckManager;
import app.settings.SwitchStateConstants;
import cloud.fendarel.CloudRouter;
import guide.SwitchGuideJumpHelper;
import xc.feature.FindMyPhoneMgr;
import thread.ThreadUtils;

import java.util.HashMap;
import java.util.Locale;

@Route(path = "/switchguide/SwitchGuideActivity")
public class PeldaVanGuideActivity extends CloudBaseActivity {
    private TextView titleText;
    private LinearLayout languageTipLayout;
    private LinearLayout topLayout;
    private TextView agreementText;
    private TextView ignoreView;
    private RelativeLayout permissionLayout;

    /**
     * Caller from the "enter_from" extra. It is null when the extra is absent, and empty when the
     * intent is null or reading it throws.
     */
    protected String enterFrom;

    private SwitchGuideOldViewModel switchGuideViewModel;
    private CloudAccountViewModel accountViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enterFrom = initEnterDataFromIntent(getIntent());
        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        switchGuideViewModel = new ViewModelProvider(this).get(SwitchGuideOldViewModel.class);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, including after the permission request
        // or a child screen, so each return reports another page exposure.
        String eventName = "full_screen_guide";
        trackViewEvent(eventName, "guide_page");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cloud_swich_guide;
    }

    /**
     * Exceptions while reading the extra are logged and swallowed, leaving an empty result. The
     * global EnterId is changed only for a non-empty value, so a missing extra keeps whatever
     * EnterId was already set.
     */
    private String initEnterDataFromIntent(Intent intent) {
        String enterFrom = "";
        try {
            if (intent != null) {
                enterFrom = intent.getStringExtra("enter_from");
            }
        } catch (Exception e) {
            CloudLog.e("PeldaVanGuideActivity", "initEnterDataFromIntent get extra from intent error:" + e.getMessage());
        }
        if (!TextUtils.isEmpty(enterFrom)) {
            EnterId.setEnterId(EnterId.mapPackageToEnterId(enterFrom));
        }
        CloudLog.info("PeldaVanGuideActivity", "initEnterDataFromIntent enterFrom = " + enterFrom);
        return enterFrom;
    }

    private void initView() {
        CloudLargeCouiButton openCloudBtn = findViewById(R.id.cloud_open_btn);
        openCloudBtn.initStyle();
        // The open flow runs from onClickAccepted, so only taps that AvoidFastClickListener passes
        // through start it.
        openCloudBtn.setOnClickListener(new AvoidFastClickListener() {
            @Override
            protected void onClickAccepted(View v) {
                onOpenClick();
            }
        });

        agreementText = findViewById(R.id.content);
        permissionLayout = findViewById(R.id.permission_info);
        languageTipLayout = findViewById(R.id.language_layout);
        topLayout = findViewById(R.id.top_layout);

        ignoreView = findViewById(R.id.tv_ignore);
        // The ignore link reports "full_screen_ignore" on a background thread and then closes the
        // guide without touching permissions or the switch.
        ignoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClickEvent("full_screen_ignore", "guide_page");
                finish();
            }
        });

        titleText = findViewById(R.id.title);
        // When the flag is clear, the title text from the layout stays as it is.
        if (DeviceFeatureUtils.isFlagSet()) {
            titleText.setText(ResourceUtils.getString(R.string.title_switch_guide));
        }

        // This copy keeps only the width and height, and setMargins zeroes the left, right and
        // bottom margins. The top margin is in raw pixels: a 96 px status bar gives 96 + 60 = 156
        // px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(topLayout.getLayoutParams());
        layoutParams.setMargins(0, DensityUtils.getStatusBarHeight(this) + 60, 0, 0);
        topLayout.setLayoutParams(layoutParams);

        // Matches zh_CN, with or without a script tag. Other Chinese locales such as zh_TW hide the tip.
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(locale.getLanguage())
                && Locale.SIMPLIFIED_CHINESE.getCountry().equals(locale.getCountry())) {
            languageTipLayout.setVisibility(View.VISIBLE);
        } else {
            languageTipLayout.setVisibility(View.GONE);
        }

        // The permission info is hidden when find-phone is unsupported or the debug check is on;
        // otherwise it keeps the layout's visibility.
        if (!FindMyPhoneMgr.getInstance().isFindPhoneSupported(this) || DeviceFeatureUtils.isDebugEnabledSync()) {
            permissionLayout.setVisibility(View.GONE);
        }
        setAgreementText(agreementText);
    }

    private void trackViewEvent(String eventName, String page) {
        ThreadUtils.runInBackground(() -> reportViewEvent(eventName, page));
    }

    /**
     * Runs on the background thread; it builds the base "view" params and marks them as a page-in
     * exposure before uploading.
     */
    private static void reportViewEvent(String id, String page) {
        HashMap<String, String> paramMap = EventSessionHelper.buildBaseParams(id, page, "view");
        //页面曝光
        paramMap.put("exposure_type", "page_in");
        CloudTrackManagerV3.getInstance().upload2(paramMap);
    }

    private void trackClickEvent(String eventName, String page) {
        ThreadUtils.runInBackground(() -> reportClickEvent(eventName, page));
    }

    /**
     * Same as the view report but with the "click" type and no exposure field.
     */
    private static void reportClickEvent(String id, String page) {
        HashMap<String, String> paramMap = EventSessionHelper.buildBaseParams(id, page, "click");
        CloudTrackManagerV3.getInstance().upload2(paramMap);
    }

    /**
     * Both capabilities must be granted before anything is turned on.
     */
    private void onOpenClick() {
        CloudPermissionManager permissionManager = new CloudPermissionManager();
        CloudPermissionCapability storagePermission = StorageAndInstalledAppsCapabilities.manageStorage;
        CloudPermissionCapability installAppPermission = StorageAndInstalledAppsCapabilities.installedApps;
        if (!permissionManager.isAllGranted(this, storagePermission, installAppPermission)) {
            PermissionRequest request = PermissionRequest.builder().addCapabilities(storagePermission, installAppPermission)
                    .build();
            // No callback is passed, so nothing here reacts to the grant; the open flow continues
            // only on a later tap once both are granted.
            permissionManager.requestFromActivity(this, request, null, "PeldaVanGuideActivity_onOpenClick");
        } else {
            // 同意CTA 打开开关
            if (!CloudPrivacyManager.isAgreed(getApplicationContext())) {
                // Agreement is recorded and the service started only on the first pass, while CTA
                // is not yet agreed. The service is then started with the open-all state and its
                // cache is cleared.
                CloudPrivacyManager.setAgreeCtaStatement(this);
                AtlasProvider atlasProvider = CloudRouter.getInstance().getService(AtlasProvider.class);
                atlasProvider.startService(GlobalContext.getContext(), SwitchStateConstants.stateOpenAll);
                atlasProvider.clearCache();
            }
            CloudLog.info("PeldaVanGuideActivity", "onClick mEnterFrom = " + enterFrom);
            // The observer is bound to this activity's lifecycle, so a result that arrives after
            // destroy is dropped.
            accountViewModel.checkLogin().observe(PeldaVanGuideActivity.this, this::onPermissionResult);
        }
    }

    /**
     * The Boolean is not read; every emission of the login check goes on to openSwitch.
     */
    private void onPermissionResult(Boolean isSuccess) {
        openSwitch();
    }

    /**
     * The activity finishes in every case, failure included. Only the home-page branch reports
     * "full_screen_turn_on".
     */
    private void onOpenSwitchResult(Boolean isSuccess) {
        if (isSuccess) {
            if (AppUtils.isFeatureEnabled()) {
                // Maps the stored caller to an enter id for the settings screen.
                SwitchGuideJumpHelper.jumpToCloudSettings(this, EnterId.mapPackageToEnterId(enterFrom));
            } else {
                Bundle bundle = new Bundle();
                // The home page receives an empty enter_from, not this activity's enterFrom.
                bundle.putString("enter_from", "");
                bundle.putBoolean("guide_open_all", true);
                bundle.putString("key_operation_type", "operation_type_switch_open");
                CloudRouter.getInstance().getService(HomePageProvider.class)
                        .startHomePage(GlobalContext.getContext(), bundle);
                String eventName = "full_screen_turn_on";
                trackClickEvent(eventName, "guide_page");
            }
        }
        finish();
    }

    private void openSwitch() {
        // onOpenSwitchResult receives the outcome of the PRD config check.
        PRDCheckManager.getInstance().checkPRDConfig(PeldaVanGuideActivity.this, this::onOpenSwitchResult);
    }


    private void setAgreementText(TextView agreementTv) {
        CloudPrivacyManager cloudPrivacyManager = new CloudPrivacyManager();
        // SpanUtils.enableClickableText runs after setText so the clickable spans in the privacy
        // text react to taps.
        agreementTv.setText(cloudPrivacyManager.getPrivacySpannable(this));
        SpanUtils.enableClickableText(agreementTv);
    }
}
