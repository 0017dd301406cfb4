/*
 * Shows a restore menu whose entries open web pages for photos, notes, contacts and recordings, or
 * a disk page. On setup, initData loads the cached web addresses from shared preferences. When the
 * photo address is blank, requestWebUrl posts one background refresh that runs initData again.
 * onPreferenceClick opens the matching address through WebNavigator and shows a toast when opening
 * reports failure. The disk entry instead waits on the account login status and opens the disk
 * page through the service router.
 */
package com.heytap.cloud.homepage.activity;

import com.heytap.cloud.R;

import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import appcontext.AppContextProvider;

import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.privacy.BasePreferenceFragment;
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity;
import com.heytap.cloud.router.service.DalneTiaProvider;
import com.heytap.cloud.ui.utils.ToastUtils;

import executor.TaskExecutor;

import feature.FeatureChecker;

import helper.SpUtils;
import helper.WebNavigator;

import logging.Logger;

import region.RegionUtils;

import router.ServiceRouter;

import urlconfig.UrlRefresher;

public class CloudRestoreActivity extends BaseSupportPreferenceActivity implements Preference.OnPreferenceClickListener {
    private static final String KEY_PHOTO = "restore_gallery";
    private static final String KEY_NOTE = "restore_note";
    private static final String KEY_CONTACT = "restore_contact";
    private static final String KEY_RECORD = "restore_record";
    private static final String KEY_DISK = "restore_disk";
    /**
     * Filled only by initData, each defaulting to an empty string when nothing is stored, so a
     * click uses whatever the last load saw.
     */
    private String photoUrl;
    private String noteUrl;
    private String recordUrl;
    private String contactUrl;
    private String messageUrl;
    private CloudAccountViewModel accountViewModel;
    /**
     * Set when the first refresh is posted and never cleared, so at most one refresh runs per
     * activity instance.
     */
    private boolean webUrlRequested = false;

    private void initData() {
        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        photoUrl = SpUtils.getString(AppContextProvider.getContext(), "key_url_quick_app_photo", "");
        noteUrl = SpUtils.getString(AppContextProvider.getContext(), "key_url_quick_app_note", "");
        contactUrl = SpUtils.getString(AppContextProvider.getContext(), "key_url_quick_app_contact", "");
        messageUrl = SpUtils.getString(AppContextProvider.getContext(), "key_url_quick_app_message", "");
        recordUrl = SpUtils.getString(AppContextProvider.getContext(), "key_url_quick_app_record", "");
        // Only the photo address is checked; a blank note, contact or record address alone starts
        // no refresh.
        if (TextUtils.isEmpty(photoUrl)) {
            requestWebUrl();
        }
    }

    private void openDalneTia(Boolean hasPermission) {
        if (hasPermission) {
            ServiceRouter.getInstance().getService(DalneTiaProvider.class).startDiskPage(CloudRestoreActivity.this);
        }
    }

    /**
     * Runs on the task executor. If the photo address is still blank after the refresh, initData
     * calls requestWebUrl again, which returns at once because the flag is set, so this cannot
     * loop.
     */
    private void onUrlsRefreshed() {
        UrlRefresher.refresh();
        initData();
    }

    private void requestWebUrl() {
        if (webUrlRequested) {
            Logger.debug("CloudRestoreActivity", "reReqWebUrl had re req already");
            return;
        }
        // Re-reads storage rather than the photoUrl field, so an address saved after initData ran
        // cancels the refresh.
        if (!TextUtils.isEmpty(SpUtils.getString(AppContextProvider.getContext(), "key_url_quick_app_photo", ""))) {
            return;
        }
        webUrlRequested = true;
        TaskExecutor.post(() -> onUrlsRefreshed());
    }

    @Override
    public void setupPreferences() {
        initData();
        Preference photoPreference = findPreferenceByKey(KEY_PHOTO);
        Preference notePreference = findPreferenceByKey(KEY_NOTE);
        Preference contactPreference = findPreferenceByKey(KEY_CONTACT);
        // Contact restore shows only outside restricted regions and on devices with contact
        // support.
        contactPreference.setVisible(!RegionUtils.Companion.isRestricted() && FeatureChecker.isContactSupported(getApplicationContext()));
        Preference recordPreference = findPreferenceByKey(KEY_RECORD);
        Preference diskPreference = findPreferenceByKey(KEY_DISK);

        photoPreference.setOnPreferenceClickListener(this);
        notePreference.setOnPreferenceClickListener(this);
        contactPreference.setOnPreferenceClickListener(this);
        recordPreference.setOnPreferenceClickListener(this);
        diskPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public BasePreferenceFragment createPreferenceFragment() {
        // The preference keys in this XML must match the KEY_ constants, since setupPreferences
        // looks each one up by key.
        return new BasePreferenceFragment(R.xml.ci_cloud_restore_reference, this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean generateTrace = false;
        String key = preference.getKey();
        if (key.equals(KEY_PHOTO)) {
            generateTrace = WebNavigator.open(this, photoUrl);
        } else if (key.equals(KEY_NOTE)) {
            generateTrace = WebNavigator.open(this, noteUrl);
        } else if (key.equals(KEY_CONTACT)) {
            generateTrace = WebNavigator.open(this, contactUrl);
        } else if (key.equals(KEY_RECORD)) {
            generateTrace = WebNavigator.open(this, recordUrl);
        } else if (key.equals(KEY_DISK)) {
            // Counted as handled at once, so no toast appears even before login status arrives.
            generateTrace = true;
            // openDalneTia runs each time login status emits while the activity is active, and
            // opens the disk page only for true.
            accountViewModel.getLoginStatus().observe(this, CloudRestoreActivity.this::openDalneTia);
        } else {
            generateTrace = true;
        }
        if (!generateTrace) {
            ToastUtils.showToast(AppContextProvider.getContext(), getString(R.string.toast_msg));
        }
        // Returning false tells the preference framework the click was not consumed, so the
        // preference's default handling still runs.
        return false;
    }
}
