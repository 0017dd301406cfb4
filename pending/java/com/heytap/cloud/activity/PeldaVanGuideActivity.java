/*
 * A full-screen guide that invites the user to turn on cloud sync, reached through the route path
 * above and several intent actions. onCreate resolves and stores the entry source, then wires the
 * views: locale and feature checks decide which banners show, and two agreement links are built
 * into the privacy text. Tapping the switch button first asks for any missing permissions, records
 * privacy consent if needed, and requests login. It then either opens the switch page or enables
 * sync directly, and finishes in every case. Page views and clicks are posted as event maps on
 * EventBus from submitted tasks.
 */
package com.heytap.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import cloud.fendarel.CloudRouter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.base.commonsdk.atlas.config.AtlasShareConfigManager;
import com.cloud.base.commonsdk.atlas.AtlasSyncHelper;
import com.cloud.base.commonsdk.permission.PermissionUtils2;
import com.cloud.base.commonsdk.permission.PermissionDialog;
import com.heytap.cloud.CloudSyncController;
import com.heytap.cloud.R;
import com.heytap.cloud.account.CloudAccountViewModel;
import oplus.bootreg.util.CommonUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;
import com.heytap.cloud.privacy.PrivacyAgreementJumper;
import com.heytap.cloud.privacy.PrivacyAgreementActions;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.view.CloudLargeCouiButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import agreement.AgreementTextBuilder;
import helper.HomePageHelper;

import com.cloud.base.commonsdk.baseutils.DeviceUtils;
import stat.StatEventMapBuilder;
import org.greenrobot.eventbus.EventBus;

import constants.PackageConstants;

import syncstate.SyncStateChecker;

import login.LoginChecker;

import feature.FeatureSwitch;

import click.ThrottledClickListener;

import logging.Logger;

import app.support.AppContextHolder;

import de.AtlasConstants;

import z3.CloudInitializer;

import thread.ThreadUtils;

import com.heytap.cloud.privacyapi.PrivacyApi;

import com.heytap.cloud.ui.utils.LinkTextHelper;
import com.heytap.cloud.ui.utils.ResourceUtils;

@Route(path = "/appoppoui/SwitchGuideActivity")
public class PeldaVanGuideActivity extends CloudBaseActivity {

    private CloudAccountViewModel vm;

    /**
     * Resolved once in onCreate and later encoded again when sync is enabled or the switch page
     * opens. It may be empty or null.
     */
    protected String enterFrom;

    private LinearLayout contentLayout;
    private LinearLayout chineseOnlyLayout;

    private RelativeLayout bannerLayout;
    private TextView closeButton;

    private TextView privacyTextView;

    private TextView descTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterFrom = resolveEnterFrom(this.getIntent());

        vm = new ViewModelProvider(this).get(CloudAccountViewModel.class);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so an exposure event is reported each time the page returns to the
        // foreground, not only once.
        trackView("full_screen_guide", "guide_page");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cloud_activity_switch_guide;
    }

    /**
     * Trace: ACTION_MAIN gives the home package; NOTE_SETTING gives the notes package; CLOUD_MAIN
     * or any other non-empty action keeps "com.android.settings". An empty action falls back to
     * the "enter_from" extra, and a null intent gives "".
     */
    private String resolveEnterFrom(Intent intent) {
        String enterFrom = "com.android.settings";

        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (Intent.ACTION_MAIN.equals(action)) {
                    enterFrom = HomePageHelper.INSTANCE.getHomePackage();
                } else if ("com.heytap.intent.action.CLOUD_MAIN".equals(action)) {
                    // default value
                } else if ("com.heytap.cloud.action.NOTE_SETTING".equals(action)) {
                    enterFrom = PackageConstants.NOTES_PACKAGE;
                }
            } else {
                try {
                    // This returns null when the extra is absent; the isEmpty check below treats
                    // null as empty, so nothing is saved.
                    enterFrom = intent.getStringExtra("enter_from");
                } catch (Exception e) {
                    Logger.error("PeldaVanGuideActivity", "initEnterDataFromIntent get extra from intent error:" + e.getMessage());
                    enterFrom = "";
                }
            }
        } else {
            enterFrom = "";
        }

        // The stored value is the encoded form, while the raw value is returned and kept in the
        // field.
        if (!TextUtils.isEmpty(enterFrom)) {
            DeviceUtils.saveEnterFrom(DeviceUtils.encodeEnterFrom(enterFrom));
        }

        Logger.info("PeldaVanGuideActivity", "initEnterDataFromIntent enterFrom = " + enterFrom);
        return enterFrom;
    }

    private void initViews() {
        CloudLargeCouiButton turnOnButton = findViewById(R.id.switch_button);
        turnOnButton.setupStyle();
        // Button clicks go through ThrottledClickListener, which forwards them via onSingleClick.
        turnOnButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onSwitchClicked();
            }
        });
        privacyTextView = findViewById(R.id.privacy_text);

        bannerLayout = findViewById(R.id.banner);
        chineseOnlyLayout = findViewById(R.id.chinese_only_banner);
        contentLayout = findViewById(R.id.content_layout);

        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ignore click is reported before finish, and nothing is changed.
                trackClick("full_screen_ignore", "guide_page");
                finish();
            }
        });

        descTextView = findViewById(R.id.desc_text);
        // When the feature is on, the description is replaced with a different string resource;
        // otherwise the layout's text stays.
        if (FeatureSwitch.isFeatureOn()) {
            descTextView.setText(ResourceUtils.getString(R.string.cloud_zenvevia_desc));
        }

        // Push the content below the status bar
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(contentLayout.getLayoutParams());
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // The top margin is in pixels, 60 plus the status bar height. For example, a status bar of
        // 80 gives 140.
        params.setMargins(0, 60 + statusBarHeight, 0, 0);
        contentLayout.setLayoutParams(params);

        Locale currentLocale = getResources().getConfiguration().getLocales().get(0);
        // Both language and country must match, so zh-CN shows this banner while zh-TW or plain zh
        // hides it.
        if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(currentLocale.getLanguage())
                && Locale.SIMPLIFIED_CHINESE.getCountry().equals(currentLocale.getCountry())) {
            chineseOnlyLayout.setVisibility(View.VISIBLE);
        } else {
            chineseOnlyLayout.setVisibility(View.GONE);
        }

        String allView = getString(R.string.cloud_privacy_agreement_tip_all_view);
        String readPrivacy = getString(R.string.cloud_agree_text_2);
        // The banner is hidden if sync state is unsupported or the feature is hidden; otherwise
        // its layout visibility is left as is.
        if (!SyncStateChecker.isSupported(this) || FeatureSwitch.isFeatureHidden()) {
            bannerLayout.setVisibility(View.GONE);
        }

        String sourceText = AgreementTextBuilder.INSTANCE.buildText(this, allView, readPrivacy);
        // The first link opens with false and the second with true. Each picks the jumper or the
        // agreement screen depending on whether privacy consent was already given.
        setupPrivacyText(this, privacyTextView, sourceText, allView, readPrivacy, new PrivacyLinkListener() {
            @Override
            public void onFirstLinkClick() {
                if (PrivacyApi.isAgreed(PeldaVanGuideActivity.this)) {
                    PrivacyAgreementJumper.open(PeldaVanGuideActivity.this, false, null, false);
                } else {
                    PrivacyAgreementActions.openAgreement(PeldaVanGuideActivity.this, false, true);
                }
            }

            @Override
            public void onSecondLinkClick() {
                if (PrivacyApi.isAgreed(PeldaVanGuideActivity.this)) {
                    PrivacyAgreementJumper.open(PeldaVanGuideActivity.this, true, null, false);
                } else {
                    PrivacyAgreementActions.openAgreement(PeldaVanGuideActivity.this, true, true);
                }
            }
        });
    }

    /**
     * Order matters: permissions, then privacy consent and atlas setup, then login, then the
     * switch decision in onSwitchConfirmed.
     */
    private void onSwitchClicked() {
        String[] permissions = PermissionUtils2.getMissingPermissions();

        // When any permission is missing, the flow stops after showing the dialog, so the user
        // must tap the button again once permissions are granted.
        if (permissions.length > 0) {
            PermissionDialog dialog = new PermissionDialog(this);
            dialog.request(permissions, null, true, true);
            return;
        }

        // On first consent this records agreement, runs CloudInitializer, sets the atlas switch to
        // enabled and requests share config, all before any login.
        if (!PrivacyApi.checkAgreed()) {
            PrivacyApi.onAgreed(this);
            CloudInitializer.init();
            AtlasSyncHelper.setSwitchState(AppContextHolder.getContext(), "atlas", AtlasConstants.STATE_ENABLED);
            AtlasShareConfigManager.INSTANCE.requestConfig();
        }
        Logger.info("PeldaVanGuideActivity", "onClick mEnterFrom = " + enterFrom);
        // A new LiveData is observed on each tap, so repeated taps add separate observers.
        vm.requestLogin().observe(this, this::onLoginResult);
    }

    /**
     * The login result value is not checked here; the next step runs its own check through
     * LoginChecker.
     */
    private void onLoginResult(Boolean loggedIn) {
        showTurnOnDialog();
    }

    private void showTurnOnDialog() {
        new LoginChecker(this).check(this::onSwitchConfirmed);
    }

    /**
     * Only a true answer changes sync. Either the switch page opens, or sync is enabled directly
     * and a turn-on click is reported.
     */
    private void onSwitchConfirmed(Boolean on) {
        if (on) {
            if (CommonUtils.shouldOpenSwitchPage()) {
                CloudRouter.openSwitchPage(this, DeviceUtils.encodeEnterFrom(enterFrom));
            } else {
                CloudSyncController.getInstance().enableSync(AppContextHolder.getContext(), true, DeviceUtils.encodeEnterFrom(enterFrom));
                trackClick("full_screen_turn_on", "guide_page");
            }
        }

        // The guide closes whether or not sync was turned on.
        finish();
    }

    public interface PrivacyLinkListener {

        void onFirstLinkClick();

        void onSecondLinkClick();
    }

    /**
     * Builds clickable spans for the two link strings inside sourceText and hands them to
     * LinkTextHelper, which also makes the view respond to link taps.
     */
    private static void setupPrivacyText(Context context,
                                         TextView textView,
                                         String sourceText,
                                         String firstLinkText,
                                         String secondLinkText,
                                         PrivacyLinkListener listener) {
        // The text and listener lists are parallel: index 0 of each belongs to the first link, so
        // their order must match.
        ArrayList<String> linkTexts = new ArrayList<>();
        linkTexts.add(firstLinkText);
        linkTexts.add(secondLinkText);

        ArrayList<View.OnClickListener> linkListeners = new ArrayList<>();
        // A null listener leaves the links clickable but without any action.
        linkListeners.add(view -> {
            if (listener != null) {
                listener.onFirstLinkClick();
            }
        });
        linkListeners.add(view -> {
            if (listener != null) {
                listener.onSecondLinkClick();
            }
        });

        textView.setText(LinkTextHelper.buildLinkText(
                context, sourceText, linkTexts, linkListeners));
        LinkTextHelper.enableLinks(textView);
    }

    /**
     * The exposure map differs from a click map only in its "view" type and the added
     * "exposure_type" entry of "page_in".
     */
    private static void reportExposureEvent(String eventId, String actionId) {
        HashMap<String, String> eventMap = StatEventMapBuilder.build(eventId, actionId, "view");
        eventMap.put("exposure_type", "page_in");
        EventBus.getDefault().post(eventMap);
    }

    private static void reportClickEvent(String eventId, String actionId) {
        HashMap<String, String> eventMap = StatEventMapBuilder.build(eventId, actionId, "click");
        EventBus.getDefault().post(eventMap);
    }

    /**
     * Building and posting the map happens in a task submitted through ThreadUtils, not in the
     * click handler itself.
     */
    private void trackClick(String eventId, String actionId) {
        ThreadUtils.submit(() -> reportClickEvent(eventId, actionId));
    }

    private void trackView(String eventId, String actionId) {
        ThreadUtils.submit(() -> reportExposureEvent(eventId, actionId));
    }
}
