/*
 * Shows the backup data-type settings page: a device header, a category of backup options built
 * from the view model's option list, an optional synced-data category and footer tips.
 * setupPreferences finds the preferences, creates the view model and starts loading. The option
 * list arrives in onQueryResult, which stores it and posts loadDataTypes to the main thread to
 * rebuild both categories and request selection data. Switch options never flip themselves: a
 * click asks the view model to change the option, and a ChangeObserver applies the outcome.
 */
package com.heytap.cloud.backup.activity;

import com.heytap.cloud.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import app.device.DeviceFeatureUtils;
import utils.CloudLog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.garberex.appcompat.preference.COUIPagerFooterPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.heytap.cloud.backup.preference.BackupRestoreOptJumpPreference;
import com.heytap.cloud.backup.preference.BackupRestoreOptPreference;
import com.heytap.cloud.backup.preference.BackupRestoreOptSwitchPreference;
import com.heytap.cloud.backup.preference.BackupRestoreOptTipsPreference;
import com.heytap.cloud.backup.preference.CloudPagerFooterPreference;
import com.heytap.cloud.backup.util.BackupResManager;
import com.heytap.cloud.backup.util.BackupRestoreJumpHelper;
import com.heytap.cloud.backup.util.BackupRestoreOptHelper;
import com.heytap.cloud.backup.vm.BackupDataTypeViewModel;
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreOptPreferenceFactory;
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreOptUiStyle;
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.privacy.BasePreferenceFragment;
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity;
import com.heytap.cloud.server.config.module.backup.bean.category.BackupRestoreOpt;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.ui.view.CloudLoadingView;
import route.helper.RouteHelper;
import thread.ThreadUtils;

import java.util.List;

import kotlin.Pair;

/**
 * Registers this page with ARouter under this path, so other modules can open it by path alone.
 */
@Route(path = "/backup/BackUpDataTypeActivity")
public class BackUpDataTypeActivity extends BaseSupportPreferenceActivity {

    private static final String TAG = "BackUpDataTypeActivity";

    /**
     * Shown in initView while the query runs, and hidden in loadDataTypes once the list arrives.
     */
    private CloudLoadingView loadingView;

    private PreferenceCategory syncCategory;
    /**
     * The title from the preference XML is saved in initView because clearPreferences blanks the
     * category title, and addBackupOptPreferences restores it from here.
     */
    private CharSequence syncCategoryTitle;
    private COUIPreferenceCategory dataTypeCategory;

    private CloudPagerFooterPreference preferenceTips;
    private COUIPagerFooterPreference syncTipsPreference;

    private COUIPreference preferenceDevice;

    private BackupDataTypeViewModel viewModel;

    /**
     * The latest non-null query result, set only in onQueryResult; setMainPreferences and
     * populateSyncPreferences read it, so they run only after a result has arrived.
     */
    public BackupDataTypeViewModel.OptSelectDataWrapper supportAppList;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_preference_container;
    }

    @Override
    protected void onStart() {
        // Each start asks the view model to refresh the summaries of the system-setting and
        // third-apps entries; the new text comes back through the LiveData bound in
        // observeSummaries.
        super.onStart();
        viewModel.refreshSubpageSummary(this, BackupSwitchKey.SYSTEM_SETTING.getKey());
        viewModel.refreshSubpageSummary(this, BackupSwitchKey.THIRD_APPS.getKey());
    }

    @Override
    public void setupPreferences() {
        // Order matters: startQuery assigns viewModel, which observeSummaries dereferences, so
        // swapping those two calls would throw a NullPointerException.
        initView();
        startQuery();
        observeSummaries();
    }

    @Override
    public BasePreferenceFragment createPreferenceFragment() {
        return new BasePreferenceFragment(R.xml.backup_restore_opt_preference, this);
    }

    private void startQuery() {
        CloudLog.debug(TAG, "queryDataType");
        // A provider scoped to this activity returns the same view model across configuration
        // changes, and LiveData hands its latest value to a new observer, so an existing result
        // reaches onQueryResult again.
        ViewModelProvider provider = new ViewModelProvider(this);
        viewModel = provider.get(BackupDataTypeViewModel.class);
        viewModel.getOptLiveData().observe(this, this::onQueryResult);
        viewModel.loadOptLists();
    }

    private void updateDeviceInfo(Pair<String, String> pair) {
        if (preferenceDevice != null) {
            preferenceDevice.setVisible(true);
            preferenceDevice.setTitle(pair.getFirst());
            preferenceDevice.setSummary(pair.getSecond());
        }
    }

    private void initData() {
        CloudLog.debug(TAG, "initData");
        // Rebuilding touches views, so loadDataTypes is posted to the main thread whatever thread
        // delivered the result.
        ThreadUtils.runOnMainThread(this::loadDataTypes);
    }

    private void loadDataTypes() {
        loadingView.setVisibility(View.GONE);
        // Device info is observed only once the list has loaded, so the header fills in together
        // with the page content.
        observeDeviceInfo();
        setMainPreferences();
        // Selection data for the two subpage entries is requested after setMainPreferences has
        // added them, so the summary updaters can find them.
        viewModel.loadSelectionData(activityContext, BackupSwitchKey.SYSTEM_SETTING.getKey());
        viewModel.loadSelectionData(activityContext, BackupSwitchKey.THIRD_APPS.getKey());
    }

    private void initView() {
        preferenceDevice = (COUIPreference) findPreferenceByKey("key_device_info");
        // Icon precedence: a sync-enabled device first, then a debug-enabled one, and otherwise
        // the phone icon.
        if (DeviceFeatureUtils.isEnabledSync()) {
            preferenceDevice.setIcon(R.drawable.ic_watch_breath);
        } else if (DeviceFeatureUtils.isDebugEnabledSync()) {
            preferenceDevice.setIcon(R.drawable.ic_watch_debug);
        } else {
            preferenceDevice.setIcon(R.drawable.ic_phone);
        }
        // The header is display-only; clicks are disabled.
        preferenceDevice.setClickable(false);
        dataTypeCategory = (COUIPreferenceCategory) findPreferenceByKey("key_data_type_category");
        syncCategory = (PreferenceCategory) findPreferenceByKey("key_data_type_category_sync");
        syncCategoryTitle = syncCategory != null ? syncCategory.getTitle() : null;
        preferenceTips = (CloudPagerFooterPreference) findPreferenceByKey("key_data_type_tips");
        syncTipsPreference = (COUIPagerFooterPreference) findPreferenceByKey("key_data_sync_tips");

        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void observeDeviceInfo() {
        if (preferenceDevice != null) {
            preferenceDevice.setVisible(true);
        }
        if (viewModel != null) {
            viewModel.getDeviceInfo().observe(this, this::updateDeviceInfo);
        }
    }

    private void observeSummaries() {
        viewModel.getThirdAppsSummary().observe(this, this::updateThirdAppsSummary);
        viewModel.getSystemSettingSummary().observe(this, this::updateSystemSettingSummary);
    }

    private void updateSystemSettingSummary(String summary) {
        // Looks up the entry by its option key in the data-type category; before
        // setMainPreferences has added it, the lookup gives null and the summary is dropped.
        Preference preference = dataTypeCategory.findPreference(BackupSwitchKey.SYSTEM_SETTING.getKey());
        if (preference != null) {
            preference.setSummary(summary);
        }
    }

    private void updateThirdAppsSummary(String summary) {
        Preference preference = dataTypeCategory.findPreference(BackupSwitchKey.THIRD_APPS.getKey());
        if (preference != null) {
            preference.setSummary(summary);
        }
    }

    private void updateCompatibleTips(boolean wechatIsExists, boolean byodIsExists) {
        CloudLog.warn(TAG, "addCompatibleTips..wechatIsExists=" + wechatIsExists + "," + byodIsExists);
        // The footer shows when the WeChat option or the note option is present. Example: a list
        // with only the note option gives (false, true), so the footer is shown with text chosen
        // by getOptTips. With neither option, the footer is hidden.
        if (!wechatIsExists && !byodIsExists) {
            if (preferenceTips != null) {
                preferenceTips.setVisible(false);
            }
            return;
        }
        if (preferenceTips != null) {
            preferenceTips.setVisible(true);
            preferenceTips.setFooterTips(viewModel.getOptTips(wechatIsExists, byodIsExists, this));
        }
    }

    /**
     * Returning false from a change listener tells the preference framework not to apply the new
     * value, so a switch never flips on its own; onSwitchClick and ChangeObserver decide its
     * checked state.
     */
    private static boolean rejectPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    private void clearPreferences(Context context) {
        CloudLog.debug(TAG, "reMoveInitView ");
        // Both categories are emptied before each rebuild, so repeated results do not duplicate
        // entries.
        if (dataTypeCategory != null && dataTypeCategory.getPreferenceCount() > 0) {
            CloudLog.debug(TAG, "setMainPreferenc initFirstEnterView");
            dataTypeCategory.removeAll();
        }
        if (syncCategory != null && syncCategory.getPreferenceCount() > 0) {
            // The sync title is blanked so the empty category shows no header;
            // addBackupOptPreferences puts syncCategoryTitle back when it adds items.
            syncCategory.setTitle("");
            syncCategory.removeAll();
        }
        syncTipsPreference.setVisible(false);
    }

    private void setMainPreferences() {
        CloudLog.debug(TAG, "setMainPreferenc");
        clearPreferences(this);

        // A null option list leaves the page cleared, with neither category filled.
        List<BackupRestoreOpt> supportList = supportAppList.getOptList();
        if (supportList == null) {
            return;
        }

        populateSyncPreferences();

        dataTypeCategory.setTitle(getString(R.string.pref_title_data_type_intelligence));
        // With the feature flag on, the end text and its click handler are removed; otherwise the
        // end text opens a help page whose URL comes from the view model.
        if (AppUtils.isFeatureEnabled()) {
            dataTypeCategory.setEndText("");
            dataTypeCategory.setEndClickListener(null);
        } else {
            dataTypeCategory.setEndText(getString(R.string.backup_category_summary));
            dataTypeCategory.setEndClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BackupTrackUtil.instance.trackDefaultClickEvent();
                    viewModel.getKnowMoreUrl().observe(BackUpDataTypeActivity.this, this::loadAutoBackupKnowMoreUrl);
                }

                private void loadAutoBackupKnowMoreUrl(String url) {
                    // An empty URL only logs an error, and no page opens.
                    if (!TextUtils.isEmpty(url)) {
                        RouteHelper.openWebPageWithFlags(
                                BackUpDataTypeActivity.this, url, "", false, false, "");
                    } else {
                        CloudLog.error(TAG, "loadAutoBackupKnowMoreUrl: url is empty");
                    }
                }
            });
        }

        boolean wechatIsExists = false;
        boolean photosIsExists = false;
        boolean byodIsExists = false;
        for (BackupRestoreOpt opt : supportList) {
            // The display style for each option id selects the preference subclass that the
            // instanceof branches below test for.
            int style = BackupRestoreOptHelper.INSTANCE.getOptDisplayStyle(opt.getOptId());
            BackupRestoreOptPreference preference = BackupRestoreOptPreferenceFactory.INSTANCE.createPreference(style, this);

            preference.setDividerStartInset(
                    getResources().getDimensionPixelSize(R.dimen.app_data_be_static_dip));
            preference.setDividerStartMode(1);
            preference.setTitle(BackupRestoreOptHelper.INSTANCE.getOptDescription(opt.getOptId()));
            preference.setSummary(BackupRestoreOptHelper.INSTANCE.getOptTitle(opt.getOptId()));
            // These flags record which option ids are present, for updateCompatibleTips; the note
            // option sets byodIsExists.
            if (TextUtils.equals(opt.getOptId(), BackupSwitchKey.WX_DATA.getKey())) {
                wechatIsExists = true;
            }
            if (TextUtils.equals(opt.getOptId(), BackupSwitchKey.PHOTOS.getKey())) {
                photosIsExists = true;
            }
            if (TextUtils.equals(opt.getOptId(), BackupSwitchKey.NOTE.getKey())) {
                byodIsExists = true;
            }
            preference.setIcon(BackupRestoreOptHelper.INSTANCE.getOptIcon(opt.getOptId()));
            // Keyed by option id and not persistent, so the value is not written to
            // SharedPreferences; the state comes from opt.isSelect on every rebuild.
            preference.setDefaultValue(opt.isSelect());
            preference.setKey(opt.getOptId());
            preference.setPersistent(false);
            // Tips preferences also show the names of the modules this option covers.
            if (preference instanceof BackupRestoreOptTipsPreference) {
                ((BackupRestoreOptTipsPreference) preference).setTipsText(
                        BackupResManager.INSTANCE.getModuleNames(opt.getModuleList()));
            }
            if (preference instanceof BackupRestoreOptSwitchPreference) {
                BackupRestoreOptSwitchPreference switchPreference = (BackupRestoreOptSwitchPreference) preference;
                switchPreference.setChecked(opt.isSelect());
                bindSwitchListeners(switchPreference);
            } else if (preference instanceof BackupRestoreOptJumpPreference) {
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        if (TextUtils.equals(preference.getKey(),
                                BackupSwitchKey.SYSTEM_SETTING.getKey())) {
                            BackupRestoreJumpHelper.openBackupSysSelection();
                        } else if (TextUtils.equals(preference.getKey(),
                                BackupSwitchKey.THIRD_APPS.getKey())) {
                            BackupRestoreJumpHelper.openBackupAppSelection();
                        }
                        return true;
                    }
                });
            }

            dataTypeCategory.addPreference(preference);
        }
        // Runs after the loop, so both flags reflect the whole list.
        updateCompatibleTips(wechatIsExists, byodIsExists);
    }

    private void populateSyncPreferences() {
        // Sync items and their footer tip appear only when the sync list is non-empty; otherwise
        // the category stays cleared and the tip stays hidden from clearPreferences.
        if (!supportAppList.getSyncOptList().isEmpty()) {
            addBackupOptPreferences(supportAppList.getSyncOptList());
            syncTipsPreference.setVisible(true);
        }
    }

    private void addBackupOptPreferences(List<BackupRestoreOpt> optList) {
        for (BackupRestoreOpt opt : optList) {
            // Sync entries always use the normal style, are not clickable and carry an arrow
            // widget; they get no key, so findPreference cannot find them.
            BackupRestoreOptUiStyle uiStyle = BackupRestoreOptUiStyle.STYLE_NORMAL;
            BackupRestoreOptPreference preference = BackupRestoreOptPreferenceFactory.INSTANCE.createPreference(uiStyle.getStyle(), this);

            preference.setTitle(BackupRestoreOptHelper.INSTANCE.getOptDescription(opt.getOptId()));
            preference.setDividerStartInset(0);
            preference.setIcon(BackupRestoreOptHelper.INSTANCE.getOptIcon(opt.getOptId()));
            preference.setClickable(false);
            preference.setWidgetLayoutResource(R.layout.backup_restore_opt_preference_arrow);
            syncCategory.addPreference(preference);
        }
        syncCategory.setTitle(syncCategoryTitle);
        syncCategory.setVisible(true);
    }

    private void bindSwitchListeners(BackupRestoreOptSwitchPreference preference) {
        preference.setOnPreferenceChangeListener((pref, newVal) -> rejectPreferenceChange(pref, newVal));
        // The click listener does the work, because the change listener always rejects the new
        // value.
        preference.setOnPreferenceClickListener(pref -> onSwitchClick(preference, pref));
    }

    private boolean onSwitchClick(BackupRestoreOptSwitchPreference preference, Preference pref) {
        String optId = preference.getKey();
        // Example: a switch showing on gives a target of false; the request is sent with false,
        // and the observer carries false as the state to apply.
        boolean checked = preference.isChecked();
        if (optId != null) {
            boolean target = !checked;
            LiveData<Boolean> result = viewModel.setOptEnabled(optId, target);
            result.observe(this, new ChangeObserver(this, preference, target));
            // Returning true marks the click as handled; a missing key returns false and sends no
            // request.
            return true;
        }
        return false;
    }

    public void onQueryResult(BackupDataTypeViewModel.OptSelectDataWrapper wrapper) {
        CloudLog.debug(TAG, "onResult supportAppList : " + wrapper);
        // A non-null result is stored, the page is rebuilt and page exposure is recorded for the
        // option list. A null result clears both categories on the main thread and shows a toast.
        if (wrapper != null) {
            supportAppList = wrapper;
            initData();
            viewModel.trackPageExposure(wrapper.getOptList());
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    clearPreferences(BackUpDataTypeActivity.this);
                    ToastUtils.show(BackUpDataTypeActivity.this, getString(R.string.preference_arrow_query_none));
                }
            });
        }
    }
}
