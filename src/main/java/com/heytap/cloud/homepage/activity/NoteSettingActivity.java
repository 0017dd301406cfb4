/*
 * Notes sync settings screen built on the switch-support base, with an auto-sync switch and a
 * cellular switch. Toggling either switch is always rejected by the listener. The change instead
 * goes through a network check, a PRD config check, a storage permission check when AldaTor is
 * unsupported, and a confirmation before turning sync off. Only then does it reach the view model.
 * The switches show whatever state the view model then emits. initContent sets up the views, then
 * the observer, then the initial load.
 */
package com.heytap.cloud.homepage.activity;

import track.CloudTrackManagerV3;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.commonbase.utils.ActivityNavUtil;
import com.heytap.cloud.R;
import com.heytap.cloud.homepage.fragment.SwitchSettingPreferenceFragment;
import com.heytap.cloud.homepage.viewmodel.NonGallerySyncSwitchViewModel;
import com.heytap.cloud.permission.capability.CloudPermissionCapability;
import com.heytap.cloud.permission.capability.ManageStorageCapabilities;
import com.heytap.cloud.ui.listener.CloudAvoidFastPreferenceChangeListener;
import com.heytap.cloud.ui.utils.ResourceUtils;
import com.heytap.cloud.ui.utils.ToastUtils;
import app.cloud.permission.CloudPermissionManager;
import app.peldavan.PeldaVanKeys;
import app.config3.AppConstants;
import app.context.GlobalContext;
import app.device.DeviceFeatureUtils;
import app.prd.PRDCheckManager;
import app.settings.SwitchStateConstants;
import cloud.zenberix.request.PermissionRequest;
import stats.photos.CellularSyncEventParams;
import state.GlobalFlag;
import utils.CloudLog;

@Route(path = "/switchsetting/NoteSettingActivity")
public class NoteSettingActivity extends BaseSwitchSupportActivity {

    private COUISwitchPreference autoSyncPreference;
    private COUISwitchPreference gprsPreference;
    private NonGallerySyncSwitchViewModel syncViewModel;

    /**
     * One listener instance is shared by both switches. Its handleChange hook routes every change
     * into the check chain below.
     */
    private final Preference.OnPreferenceChangeListener preferenceChangeListener = new CloudAvoidFastPreferenceChangeListener() {
        @Override
        protected boolean handleChange(Preference preference, Object newValue) {
            return onAvoidFastPreferenceChange(preference, newValue);
        }
    };

    // The switch state is updated by the view model, so the change itself is never accepted here.
    private boolean onAvoidFastPreferenceChange(Preference preference, Object newValue) {
        CloudLog.warn("NoteSettingActivity", "doAvoidFastPreferenceChange.");
        // Without a network the change is rejected with a toast, before the PRD check is asked.
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtils.show(this, R.string.label_no_network);
            return false;
        }
        // The result arrives through the callback, and a denial leaves the switch unchanged.
        PRDCheckManager.getInstance().checkPRDConfig(this,
                granted -> onPermissionResult(preference, newValue, granted));
        return false;
    }

    private void updateSwitches(int state) {
        // Auto-sync shows checked when PeldaVanKeys.isAboveThreshold(state) holds. Cellular shows
        // checked only for stateOpenAll.
        boolean syncEnabled = PeldaVanKeys.isAboveThreshold(state);
        autoSyncPreference.setChecked(syncEnabled);

        // This matches initView, which removes the cellular switch from the screen when the
        // feature is off, so the switch is then not updated.
        if (DeviceFeatureUtils.isContextFeatureEnabled(GlobalContext.getContext())) {
            gprsPreference.setVisible(syncEnabled);
            gprsPreference.setChecked(state == SwitchStateConstants.stateOpenAll);
        }
    }

    private void observeSyncSwitch() {
        ViewModelProvider.Factory factory = NonGallerySyncSwitchViewModel.Companion
                .createFactory("cloud_dalvetec_switch_d8086d7a93f46417");
        syncViewModel = new ViewModelProvider(this, factory)
                .get(NonGallerySyncSwitchViewModel.class);
        // The observer is registered before initData triggers the load, so the loaded state
        // reaches updateSwitches.
        syncViewModel.getState().observe(this, this::onSyncStateChanged);
    }

    private void onPermissionResult(Preference preference, Object newValue, Boolean granted) {
        if (granted) {
            applyPreferenceChange(preference, newValue);
        }
    }

    private void onSyncStateChanged(Integer state) {
        // updateSwitches takes an int, so a null state is skipped rather than unboxed.
        if (state == null) {
            return;
        }
        updateSwitches(state);
    }

    private void retryPreferenceChange(Preference preference, Object newValue) {
        // The retry goes through the whole chain again. Because GlobalFlag is now set, the
        // confirmation step is passed this time.
        onAvoidFastPreferenceChange(preference, newValue);
    }

    private void applyPreferenceChange(Preference preference, Object newValue) {
        // Without AldaTor support, the manage storage permission is needed first. When it is
        // missing, the request starts and this change is not applied.
        if (!AldaTorManager.isSupportAldator(GlobalContext.getContext(), AppConstants.clientId)) {
            CloudPermissionManager permissionManager = new CloudPermissionManager();
            if (!permissionManager.isAllGranted(this,
                    new CloudPermissionCapability[]{ManageStorageCapabilities.manageStorage})) {
                // The request is made with a null callback, so this change is not applied. The
                // user has to toggle again once the permission is granted.
                permissionManager.requestFromActivity(this,
                        PermissionRequest.builder()
                                .addCapability(ManageStorageCapabilities.manageStorage)
                                .build(),
                        null,
                        "NoteSettingActivity_setSwitch");
                return;
            }
        }
        String key = preference.getKey();
        // Both switches deliver a Boolean as the new value.
        boolean isEnabled = (Boolean) newValue;
        // Turning off sync asks for confirmation unless it was already given.
        if (!isEnabled
                && TextUtils.equals(key, "auto_sync_notes")
                && !GlobalFlag.isEnabled()) {
            confirmPreferenceChange(preference, newValue,
                    () -> retryPreferenceChange(preference, newValue));
            return;
        }

        if ("auto_sync_notes".equals(key)) {
            // Turning auto-sync on always selects Wi-Fi only, even if cellular was on before.
            // Turning it off selects stateClose.
            int syncState = isEnabled ? SwitchStateConstants.stateOpenOnlyWifi : SwitchStateConstants.stateClose;
            syncViewModel.setSyncSwitch(syncState, null);
        } else if ("allow_gprs".equals(key)) {
            // The cellular choice is tracked as "1" or "0" before the new state is sent.
            CloudTrackManagerV3.getInstance().upload2(CellularSyncEventParams.cellularSyncNotesParams(Boolean.TRUE.equals(newValue) ? "1" : "0"));
            // Cellular on selects stateOpenAll. Cellular off falls back to Wi-Fi only and does not
            // turn sync off.
            int syncState = isEnabled ? SwitchStateConstants.stateOpenAll : SwitchStateConstants.stateOpenOnlyWifi;
            syncViewModel.setSyncSwitch(syncState, null);
        }
    }

    private void initData() {
        syncViewModel.loadSyncSwitch();
    }

    private void initView() {
        // initContent runs only after the base attaches the fragment, so these lookups have a
        // preference screen to search.
        autoSyncPreference = findPreferenceByKey("auto_sync_notes");
        if (DeviceFeatureUtils.isFlagSet()) {
            autoSyncPreference.setSummary(ResourceUtils.getString(R.string.note_sync_summary_flag));
        }
        gprsPreference = findPreferenceByKey("allow_gprs");
        autoSyncPreference.setOnPreferenceChangeListener(preferenceChangeListener);
        gprsPreference.setOnPreferenceChangeListener(preferenceChangeListener);
        if (!DeviceFeatureUtils.isContextFeatureEnabled(GlobalContext.getContext())) {
            // The preference object is still referenced and keeps its listener, but it is no
            // longer on the screen.
            getPreferenceScreen().removePreferenceRecursively(gprsPreference.getKey());
        }
    }

    @Override
    protected void initContent() {
        observeOfflineNotice("note");
        // initView must come before observeSyncSwitch because updateSwitches dereferences both
        // preference fields.
        initView();
        observeSyncSwitch();
        initData();
    }

    @Override
    protected Fragment createSettingFragment() {
        // This XML has to define the "auto_sync_notes" and "allow_gprs" keys that initView looks
        // up.
        return SwitchSettingPreferenceFragment.newInstance(R.xml.note_setting_manager_preference);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs right after the base onCreate has started the privacy request, so it does not
        // wait for the privacy or login results.
        ActivityNavUtil.navigate(this, getIntent());
    }
}
