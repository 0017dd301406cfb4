/*
 * Shows a restore settings screen: the gallery, note, contact and record entries open web
 * addresses cached in preferences, and the disk entry opens DiskRouter once login is confirmed.
 * initPreferences loads the cached addresses first; when the photo address is missing, one
 * background request fetches them and the load runs again. A failed open shows a toast.
 */
package com.cloud.base.commonsdk.backup.restore;

import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.privacy.BasePreferenceFragment;
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity;

import app.support.AppContextHolder;
import com.cloud.base.commonsdk.cloudconfig.CloudConfig;
import com.cloud.base.commonsdk.baseutils.DeviceUtils;
import disk.DiskRouter;
import executor.AsyncTaskRunner;
import h4.AppLogger;
import com.heytap.cloud.ui.utils.ToastUtils;
import tools.DialogUtils;
import tools.PrefUtils;
import weburl.WebUrlRequester;

public class CloudRestoreActivity extends BaseSupportPreferenceActivity
        implements Preference.OnPreferenceClickListener {
    /**
     * Set before the background request starts, so the reload inside it, which reaches
     * reRequestWebUrl again, returns at once instead of looping; it lasts for this activity
     * instance.
     */
    private boolean webUrlRequested = false;
    private String quickAppPhotoUrl;
    private String quickAppNoteUrl;
    private String quickAppContactUrl;
    private String quickAppMessageUrl;
    private String quickAppRecordUrl;

    private CloudAccountViewModel accountViewModel;

    /**
     * Only the photo address decides whether a refetch happens; empty note, contact, message or
     * record addresses alone do not trigger one. It also reruns on the background thread after a
     * refetch.
     */
    private void loadQuickAppUrls() {
        accountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        quickAppPhotoUrl = PrefUtils.getString(AppContextHolder.getContext(), "key_url_quick_app_photo", "");
        quickAppNoteUrl = PrefUtils.getString(AppContextHolder.getContext(), "key_url_quick_app_note", "");
        quickAppContactUrl = PrefUtils.getString(AppContextHolder.getContext(), "key_url_quick_app_contact", "");
        quickAppMessageUrl = PrefUtils.getString(AppContextHolder.getContext(), "key_url_quick_app_message", "");
        quickAppRecordUrl = PrefUtils.getString(AppContextHolder.getContext(), "key_url_quick_app_record", "");
        if (TextUtils.isEmpty(quickAppPhotoUrl)) {
            reRequestWebUrl();
        }
    }

    /**
     * Opens the disk page only when the observed login value is true and a router instance exists;
     * false leaves the screen unchanged.
     */
    private void handleDiskAccountState(Boolean result) {
        if (result && DiskRouter.getInstance() != null) {
            DiskRouter.getInstance().open(this);
        }
    }

    // 地址缺失时重新请求一次H5地址信息
    private void reRequestWebUrl() {
        if (webUrlRequested) {
            AppLogger.debug("CloudRestoreActivity", "reReqWebUrl had re req already");
            return;
        }
        // Rechecks the stored photo address rather than the field, so an address saved since
        // loading cancels the request.
        if (!TextUtils.isEmpty(
                PrefUtils.getString(AppContextHolder.getContext(), "key_url_quick_app_photo", ""))) {
            return;
        }
        // In the exp runtime no request is made and the flag stays false.
        if (!RuntimeEnvironment.sIsExp) {
            webUrlRequested = true;
            AsyncTaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    WebUrlRequester.requestWebUrls();
                    loadQuickAppUrls();
                }
            });
        }
    }

    @Override
    public BasePreferenceFragment createPreferenceFragment() {
        return new BasePreferenceFragment(2132017157, this);
    }

    @Override
    public void initPreferences() {
        // 读取快应用url信息
        loadQuickAppUrls();

        Preference prefGallery = findPreferenceByKey("restore_gallery");
        Preference prefNote = findPreferenceByKey("restore_note");
        Preference prefContact = findPreferenceByKey("restore_contact");
        // Hidden when config is restricted or the device lacks contact support; its click listener
        // is still set below.
        prefContact.setVisible(!CloudConfig.INSTANCE.isRestricted()
                && DeviceUtils.isContactSupported(getApplicationContext()));
        Preference prefRecord = findPreferenceByKey("restore_record");
        Preference prefDisk = findPreferenceByKey("restore_disk");
        prefGallery.setOnPreferenceClickListener(this);
        prefNote.setOnPreferenceClickListener(this);
        prefContact.setOnPreferenceClickListener(this);
        prefRecord.setOnPreferenceClickListener(this);
        prefDisk.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Starts true so the disk entry and any unknown key never show the failure toast; only a
        // false from openUrl does.
        boolean intentResult = true;
        String key = preference.getKey();
        if (key.equals("restore_gallery")) {
            intentResult = DialogUtils.openUrl(this, quickAppPhotoUrl);
        } else if (key.equals("restore_note")) {
            intentResult = DialogUtils.openUrl(this, quickAppNoteUrl);
        } else if (key.equals("restore_contact")) {
            intentResult = DialogUtils.openUrl(this, quickAppContactUrl);
        } else if (key.equals("restore_record")) {
            intentResult = DialogUtils.openUrl(this, quickAppRecordUrl);
        } else if (key.equals("restore_disk")) {
            // Opening waits for the login observer, bound to this activity's lifecycle, rather
            // than happening on the click itself.
            accountViewModel.getLoginState().observe(this, b1 -> handleDiskAccountState(b1));
        }
        if (!intentResult) {
            ToastUtils.show(AppContextHolder.getAppContext(), getString(2131821631));
        }

        // Returns false, reporting the click as not consumed by this listener.
        return false;
    }
}
