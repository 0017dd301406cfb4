/*
 * Builds a help-and-feedback preference screen and routes its entries to a feedback SDK page, a
 * user-guide link and an online-service web page. setupPreferences creates the HelpViewModel, then
 * initPreferences fills the "mine_help_group" category and configures the feedback SDK. It also
 * decides whether to show the online-service entry, either from cached preference values or by
 * observing a URL requested from OnlineServiceViewModel. Each entry's click listener picks its
 * action by comparing the entry title with localized strings and ignores fast repeated taps. It
 * posts the feedback and user-guide work through ThreadUtils as weak-reference tasks that check
 * the activity is still alive before running.
 */
package com.heytap.cloud.ui;

import help.HelpViewModel;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment;
import com.cloud.base.commonsdk.widget.preference.CloudNearJumpPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.customer.feedback.sdk.FeedbackHelper;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.heytap.cloud.privacy.BasePreferenceFragment;
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity;
import com.heytap.cloud.R;

import app.support.AppContextHolder;
import tracker.Tracker;
import logging.Logger;
import feature.FeatureUtils;

import java.util.Locale;

import onlineservice.OnlineServiceViewModel;

import userguide.UserGuideConfig;

import thread.ThreadUtils;
import com.cloud.base.commonsdk.baseutils.WeakActivityTask;

import theme.ThemeUtils;

import utils.LinkOpener;

import utils.ClickUtils;

import identity.DeviceIdentity;
import com.cloud.base.commonsdk.baseutils.PreferenceUtils;


import track.TrackEvents;

/**
 * 帮助和反馈
 */
@Route(path = "/profile/MineHelpActivity")
public class MineHelpActivity extends BaseSupportPreferenceActivity {
    private static final String TAG = "MineHelpActivity";
    /**
     * Preference keys read through PreferenceUtils to decide whether the online-service entry can
     * be shown without a fresh request.
     */
    private static final String KEY_IS_INIT_ONLINE_SERVICE = "key_is_init_online_service";
    private static final String KEY_IS_SUPPORT_ONLINE_SERVICE = "key_is_support_online_service";
    private static final String KEY_URL_ONLINE_SERVICE = "key_url_online_service";

    private HelpViewModel helpViewModel;

    /**
     * Assigned in initPreferences and written later by addOnlineServicePreference, so that method
     * relies on initPreferences having run first.
     */
    private COUIPreferenceCategory helpGroup;

    /**
     * Filled from the cache in initOnlineService or from the observed URL; jumpWebPage refuses to
     * open it while empty.
     */
    private String onlineServiceUrl;

    private CloudNearJumpPreference createHelpPreference(String title) {
        CloudNearJumpPreference cloudNearPreference = new CloudNearJumpPreference(this);
        cloudNearPreference.setTitle(title);
        cloudNearPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Titles are matched against the same string resources used to create the entries,
                // so an entry's action depends only on its title text.
                if (TextUtils.equals(title, getString(R.string.cloud_help_and_feedback))) {
                    onClickHelp();
                } else if (TextUtils.equals(title, getString(R.string.normal_issue))) {
                    onClickUserGuide();
                    Tracker.getInstance().track(TrackEvents.getNormalIssueEvent());
                } else if (TextUtils.equals(title, getString(R.string.online_service))) {
                    onClickOnlineService();
                }
                // Returning true marks the click as handled for every entry, even one whose title
                // matches none of the branches.
                return true;
            }
        });
        return cloudNearPreference;
    }

    @Override
    public BasePreferenceFragment createPreferenceFragment() {
        return new BasePreferenceFragment(R.xml.activity_mine_help, this);
    }

    @Override
    public void setupPreferences() {
        // The view model must exist before initPreferences, because the online-service click later
        // reads its support state.
        helpViewModel = new ViewModelProvider(this).get(HelpViewModel.class);
        initPreferences();
    }

    private void setupFeedback() {
        configureFeedbackRegion();
        FeedbackHelper.setNetworkUserAgree(true);
        FeedbackHelper.getInstance(this).setCommonOrientationType(3);
        FeedbackHelper.setThemeColor(ThemeUtils.getThemeColor(this, com.heytap.cloud.R.attr.couiColorPrimary));
        // The device ID is fetched on a posted runnable only when the SDK has no ID yet.
        if (TextUtils.isEmpty(FeedbackHelper.getId())) {
            ThreadUtils.postRunnable(new SetFeedbackIdTask());
        }
    }

    private void initPreferences() {
        helpGroup = (COUIPreferenceCategory) findPreferenceByKey("mine_help_group");
        helpGroup.addPreference(createHelpPreference(getString(R.string.cloud_help_and_feedback)));
        // The common-issues entry is added only outside the exp environment and while the feature
        // is not disabled.
        if (!RuntimeEnvironment.sIsExp && !FeatureUtils.isFeatureDisabled()) {
            helpGroup.addPreference(createHelpPreference(getString(R.string.normal_issue)));
        }
        setupFeedback();
        // Runs after the group is found, since adding the online-service entry writes into
        // helpGroup.
        initOnlineService();
    }

    private static class FeedbackTask extends WeakActivityTask<MineHelpActivity> {
        public FeedbackTask(MineHelpActivity mineHelpActivity) {
            super(mineHelpActivity);
        }

        @Override
        public void execute(MineHelpActivity activity) {
            // The weak reference may yield null once the activity is gone, so a null activity,
            // like a finishing or destroyed one, skips opening feedback.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.openFeedback2();
            }
        }
    }

    @WorkerThread
    private void openFeedback2() {
        // Any exception from the SDK is only logged, and the feedback event is tracked only after
        // openFeedback returns normally.
        try {
            FeedbackHelper helper = FeedbackHelper.getInstance(this);
            helper.openFeedback(this);
            Tracker.getInstance().track(TrackEvents.getFeedbackEvent());
        } catch (Exception e) {
            Logger.error(TAG, "onClickFeedBack error : " + e.getMessage());
        }
    }

    private static class UserGuideTask extends WeakActivityTask<MineHelpActivity> {
        public UserGuideTask(MineHelpActivity mineHelpActivity) {
            super(mineHelpActivity);
        }

        @Override
        public void execute(MineHelpActivity activity) {
            // isActivityAlive performs the same null, destroyed and finishing checks as
            // FeedbackTask.
            if (activity.isActivityAlive(activity)) {
                activity.jumpUserGuide();
            }
        }
    }

    static class SetFeedbackIdTask implements Runnable {
        @Override
        public void run() {
            String id = DeviceIdentity.getDeviceId(AppContextHolder.getAppContext());
            // An empty device ID leaves the SDK ID unset, so the next setupFeedback posts this
            // task again.
            if (!TextUtils.isEmpty(id)) {
                FeedbackHelper.setId(id);
            }
        }
    }

    private void jumpWebPage() {
        if (TextUtils.isEmpty(onlineServiceUrl)) {
            Logger.error(TAG, "jumpWebActivity url is empty or context is null. url = " + onlineServiceUrl);
            return;
        }
        LinkOpener.openUrl(this, onlineServiceUrl);
    }

    @WorkerThread
    private void jumpUserGuide() {
        String userGuideUrl = UserGuideConfig.getUrl();
        Logger.info(TAG, "jumpUserGuide: " + userGuideUrl);
        if (TextUtils.isEmpty(userGuideUrl)) {
            return;
        }
        // Opens the guide link with an extra empty-string argument to LinkOpener.
        LinkOpener.openUrl(this, userGuideUrl, "");

    }

    private void handleOnlineSupport(Boolean support) {
        // Only a true support value opens the page; false leaves the tap with no effect.
        if (support) {
            jumpWebPage();
        }
    }

    private void onOnlineUrlChanged(String url) {
        // The URL is stored and the entry added only when the cached support flag is already true;
        // otherwise the observed URL is dropped.
        if (PreferenceUtils.getBoolean(AppContextHolder.getContext(), KEY_IS_SUPPORT_ONLINE_SERVICE, false)) {
            onlineServiceUrl = url;
            addOnlineServicePreference();
        }
    }

    private void onClickHelp() {
        if (ClickUtils.isFastClick("onClickHelp")) {
            return;
        }
        // Opening feedback is handed to ThreadUtils.postTask instead of running inside the click
        // callback.
        ThreadUtils.postTask(new FeedbackTask(this));
    }

    private void onClickOnlineService() {

        if (ClickUtils.isFastClick("onClickOnlineService")) {
            return;
        }

        // Support is rechecked on each tap through the view model, and the page opens only when
        // the observed value is true.
        helpViewModel.getSupportState(false).observe(this, support -> handleOnlineSupport(support));
    }

    private void onClickUserGuide() {
        if (ClickUtils.isFastClick("onClickUserGuide")) {
            return;
        }
        ThreadUtils.postTask(new UserGuideTask(this));
    }

    private void initOnlineServiceModel() {
        OnlineServiceViewModel onlineServiceViewModel = new ViewModelProvider(this).get(OnlineServiceViewModel.class);
        onlineServiceViewModel.getOnlineUrl().observe(this,
                url -> onOnlineUrlChanged(url));
        // The observer uses this activity as its lifecycle owner, so URL updates are delivered
        // only while the activity is active.
        onlineServiceViewModel.requestOnlineUrl();
    }

    private void configureFeedbackRegion() {
        String regionMark = RuntimeEnvironment.getRegionMark();
        // Maps the region to a numeric storage setting: in the exp environment IN gives 1, VN
        // gives 2 and any other mark, including null, gives 3; otherwise it is 0.
        if (RuntimeEnvironment.sIsExp) {
            if ("IN".equalsIgnoreCase(regionMark)) {
                FeedbackHelper.setDataSavedCountry(1);
            } else if ("VN".equalsIgnoreCase(regionMark)) {
                FeedbackHelper.setDataSavedCountry(2);
            } else {
                FeedbackHelper.setDataSavedCountry(3);
            }
        } else {
            //如果是国内，默认是0
            FeedbackHelper.setDataSavedCountry(0);
        }
    }

    private void addOnlineServicePreference() {
        // The entry is shown only when the default locale's country is CN and a URL is known;
        // either failure is logged instead.
        if (Locale.getDefault().getCountry().equals("CN")) {
            if (TextUtils.isEmpty(onlineServiceUrl)) {
                Logger.error(TAG, "online  url empty");
            } else {
                helpGroup.addPreference(createHelpPreference(getString(R.string.online_service)));
            }
        } else {
            Logger.error(TAG, "online not cn env");
        }
    }

    private boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    private void initOnlineService() {

        // Without the init flag the URL is requested live. With it, the cached URL and support
        // flag decide, and both must be present for the entry to appear.
        if (!PreferenceUtils.getBoolean(AppContextHolder.getContext(),
                KEY_IS_INIT_ONLINE_SERVICE, false)) {
            initOnlineServiceModel();
        } else {
            onlineServiceUrl = PreferenceUtils.getString(AppContextHolder.getContext(),
                    KEY_URL_ONLINE_SERVICE, "");
            if (!PreferenceUtils.getBoolean(AppContextHolder.getContext(),
                    KEY_IS_SUPPORT_ONLINE_SERVICE, false) || TextUtils.isEmpty(onlineServiceUrl)) {
                Logger.error(TAG, "not support online");
            } else {
                addOnlineServicePreference();
            }
        }
    }
}
