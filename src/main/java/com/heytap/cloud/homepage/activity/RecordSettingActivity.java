/*
 * Shows the record sync settings screen, with a record switch and, where the device feature
 * allows, a cellular-data switch, backed by a NonGallerySyncSwitchViewModel. A tap goes through a
 * network check (only when opening), PRD consent, the storage permission (waived with AldaTor
 * support for the record package), a confirmation when closing, and then handleSwitchChange. When
 * the record switch is first opened, the recording app's permission screen may be launched. On
 * RESULT_OK, retryRecordSwitch clicks the switch again with needRecordPermissionCheck cleared, so
 * the second pass writes the state. The view model's state LiveData alone sets both switches,
 * through updateRecordSwitch.
 */
package com.heytap.cloud.homepage.activity;

import com.heytap.cloud.R;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.ActivityNavUtil;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.homepage.fragment.SwitchSettingPreferenceFragment;
import com.heytap.cloud.homepage.viewmodel.NonGallerySyncSwitchViewModel;
import com.heytap.cloud.permission.capability.ManageStorageCapabilities;
import com.heytap.cloud.ui.listener.CloudAvoidFastPreferenceChangeListener;
import com.heytap.cloud.ui.utils.ToastUtils;

import app.cloud.permission.CloudPermissionManager;
import app.peldavan.PeldaVanKeys;
import app.config3.AppConstants;
import app.context.GlobalContext;
import app.device.DeviceFeatureUtils;
import utils.CloudLog;
import app.prd.PRDCheckManager;
import app.proxy.AppInfoProxy;
import app.proxy.BuildInfoProxy;
import app.proxy.DeviceInfoProxy;
import state.GlobalFlag;
import app.settings.SwitchStateConstants;
import thread.ThreadUtils;
import cloud.zenberix.request.PermissionRequest;
import stats.photos.CellularSyncEventParams;
import track.CloudTrackManagerV3;

@Route(path = "/switchsetting/RecordSettingActivity")
public class RecordSettingActivity extends BaseSwitchSupportActivity {

    /**
     * Request code used when launching the record permission screen from checkRecordPermission.
     */
    private static final int REQUEST_CHECK_RECORD_PERMISSION = 0;
    private COUISwitchPreference recordSwitch;
    private COUISwitchPreference gprsSwitch;
    private NonGallerySyncSwitchViewModel syncViewModel;

    /**
     * While true, opening the record switch launches the permission screen first. It is cleared by
     * retryRecordSwitch or a failed launch, and set again when the switch is turned off.
     */
    private boolean needRecordPermissionCheck = true;

    /**
     * Used only to log the time between a write and the state update that follows it.
     */
    long lastChangeTime = System.currentTimeMillis();

    /**
     * Its result is onRecordPreferenceChange's false, so switches change only through the view
     * model state.
     */
    private final Preference.OnPreferenceChangeListener preferenceChangeListener = new CloudAvoidFastPreferenceChangeListener() {
        @Override
        protected boolean handleChange(Preference preference, Object newValue) {
            return onRecordPreferenceChange(preference, newValue);
        }
    };

    private boolean isRecordPermissionActivityAvailable() {
        // Resolves an explicit component in the recording app; the result is true only if the
        // package manager can resolve that activity.
        ComponentName comp = new ComponentName(BuildInfoProxy.PackageNameKeys.getRecordPackageName(),
                AppInfoProxy.AuthorityNameKeys.getRecordActivityName());
        Intent intent = new Intent();
        intent.setComponent(comp);
        if (intent.resolveActivity(getPackageManager()) != null) {
            CloudLog.debug("RecordSettingActivity", "checkRecordPermissionActivity: "
                    + intent.resolveActivity(getPackageManager()).toString());
            return true;
        }
        return false;
    }

    private boolean onRecordPreferenceChange(Preference preference, Object newValue) {
        CloudLog.warn("RecordSettingActivity", "doAvoidFastPreferenceChange");
        final Boolean isToOpen = (Boolean) newValue;

        // The network is required only to open the switch; closing continues offline.
        if (isToOpen && !NetworkUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(this, R.string.common_network_error_hint);
            return false;
        }

        // PRD consent is checked asynchronously, so the method returns false at once and the rest
        // continues in onRecordPermissionResult.
        PRDCheckManager.getInstance().checkPRDConfig(this, (status) ->
                onRecordPermissionResult(isToOpen, preference, newValue, status));
        return false;
    }

    /**
     * Returns true only when the permission screen was actually launched. Closing, an unresolvable
     * activity, a cleared flag, or a launch that throws all return false. A throw also clears the
     * flag, so later opens skip the screen.
     */
    private boolean checkRecordPermission(boolean isToOpen) {
        CloudLog.debug("RecordSettingActivity", "CheckRecordPermission start");
        if (isToOpen && isRecordPermissionActivityAvailable()) {
            CloudLog.debug("RecordSettingActivity", "isNeedGrantedRecord: " + needRecordPermissionCheck);
            if (needRecordPermissionCheck) {
                try {
                    startActivityForResult(new Intent(DeviceInfoProxy.IntentActionNames.getRecordPermissionAction()), REQUEST_CHECK_RECORD_PERMISSION);
                    CloudLog.debug("RecordSettingActivity", "startActivityForResult");
                    return true;
                } catch (Exception e) {
                    needRecordPermissionCheck = false;
                    CloudLog.debug("RecordSettingActivity", "start recordAt error: " + e.getMessage());
                    return false;
                }
            }
        }
        return false;
    }

    private void updateRecordSwitch(int status) {
        // For example, stateOpenAll with the feature on leaves the cellular switch visible and
        // checked when the record switch is open; when the record switch is closed, the cellular
        // switch is hidden.
        boolean isOpen = PeldaVanKeys.isAboveThreshold(status);
        CloudLog.debug("RecordSettingActivity", " recordSwitchLiveData onChanged record switch status: " + isOpen + ", cost:"
                + (System.currentTimeMillis() - lastChangeTime));
        recordSwitch.setChecked(isOpen);
        if (DeviceFeatureUtils.isContextFeatureEnabled(GlobalContext.getContext())) {
            gprsSwitch.setVisible(isOpen);
            gprsSwitch.setChecked(status == SwitchStateConstants.stateOpenAll);
        }
    }

    private void observeRecordSync() {
        ViewModelProvider.Factory factory = NonGallerySyncSwitchViewModel.Companion.createFactory("cloud_dalvetec_switch_a4569aa137bbcafc");
        syncViewModel = new ViewModelProvider(this, factory).get(NonGallerySyncSwitchViewModel.class);
        syncViewModel.getState().observe(this, this::onSyncStatusChanged);
    }

    private boolean handleSwitchChange(String key, Boolean checked) {
        if ("key_record_sync".equals(key)) {
            // Opening stops here when the permission screen was launched, and it resumes from
            // onActivityResult. Otherwise the state is written directly: stateOpenOnlyWifi to
            // open, stateClose to close.
            if (Boolean.TRUE.equals(checked) && checkRecordPermission(checked)) {
                CloudLog.debug("RecordSettingActivity", "handleCheckRecordPermission: true");
                return true;
            } else {
                if (Boolean.FALSE.equals(checked)) {
                    needRecordPermissionCheck = true;
                }

                lastChangeTime = System.currentTimeMillis();
                int state = checked ? SwitchStateConstants.stateOpenOnlyWifi : SwitchStateConstants.stateClose;
                syncViewModel.setSyncSwitch(state, null);
                return true;
            }
        }

        if ("key_allow_gprs".equals(key)) {
            lastChangeTime = System.currentTimeMillis();
            int state = checked ? SwitchStateConstants.stateOpenAll : SwitchStateConstants.stateOpenOnlyWifi;
            syncViewModel.setSyncSwitch(state, null);
            // Reports the cellular choice as "1" or "0" to tracking.
            CloudTrackManagerV3.getInstance().upload2(CellularSyncEventParams.cellularSyncRecordingParams(Boolean.TRUE.equals(checked) ? "1" : "0"));
            return true;
        }
        return false;
    }

    private void onRecordPermissionResult(Boolean isToOpen, Preference preference, Object newValue, Boolean status) {
        // A declined PRD consent drops the change.
        if (!status) {
            return;
        }
        checkRecordPermissionAndToggle(isToOpen, preference, newValue);
    }

    private void onSyncStatusChanged(Integer state) {
        if (state != null) {
            updateRecordSwitch(state);
        }
    }

    private void initData() {
        syncViewModel.loadSyncSwitch();
    }

    private void initView() {
        ActivityNavUtil.handleIntent(this, getIntent());
        recordSwitch = (COUISwitchPreference) findPreferenceByKey("key_record_sync");
        gprsSwitch = (COUISwitchPreference) findPreferenceByKey("key_allow_gprs");
        recordSwitch.setOnPreferenceChangeListener(preferenceChangeListener);
        gprsSwitch.setOnPreferenceChangeListener(preferenceChangeListener);
        if (!DeviceFeatureUtils.isContextFeatureEnabled(GlobalContext.getContext())) {
            // Removed by key from the whole screen; updateRecordSwitch touches the cellular switch
            // only under the same feature check.
            getPreferenceScreen().removePreferenceRecursively(gprsSwitch.getKey());
        }
    }


    private void retryRecordSwitch() {
        // The flag is cleared first, so the click's second pass skips the permission screen. The
        // switch stayed unchecked because the listener returned false, so the click requests
        // opening again.
        needRecordPermissionCheck = false;
        recordSwitch.performClick();
    }

    private void retryPreferenceChange(Preference preference, Object newValue) {
        onRecordPreferenceChange(preference, newValue);
    }

    private void checkRecordPermissionAndToggle(Boolean isToOpen, Preference preference, Object newValue) {
        // The name osAbove11 stands for AldaTor support, which waives the storage permission.
        boolean osAbove11 = AldaTorManager.isSupportAldator(GlobalContext.getContext(), AppConstants.RECORD_PACKAGE);
        CloudPermissionManager manager = new CloudPermissionManager();
        boolean isGranted = osAbove11 || manager.isAllGranted(this, ManageStorageCapabilities.manageStorage);
        if (isGranted) {
            CloudLog.debug("RecordSettingActivity", "toggleOn: " + isToOpen);
            String key = preference.getKey();
            // Closing the record switch while GlobalFlag is disabled asks for confirmation first;
            // a confirm re-runs onRecordPreferenceChange.
            if (!isToOpen && TextUtils.equals(key, "key_record_sync")
                    && !GlobalFlag.isEnabled()) {
                confirmPreferenceChange(preference, newValue, () -> retryPreferenceChange(preference, newValue));
            } else {
                handleSwitchChange(key, isToOpen);
            }
        } else {
            // No callback is passed, so a grant does not resume this change; the next tap runs the
            // chain again.
            manager.requestFromActivity(this, PermissionRequest.builder().addCapability(ManageStorageCapabilities.manageStorage).build(),
                    null, "RecordSettingActivity_setSwitch");
        }

    }

    @Override
    protected void initContent() {
        // initView must come first because updateRecordSwitch uses both switches; the view model
        // must exist before initData loads the state.
        observeOfflineNotice("record");
        initView();
        observeRecordSync();
        initData();
    }

    @Override
    protected Fragment createSettingFragment() {
        return SwitchSettingPreferenceFragment.newInstance(R.xml.record_setting_preferences);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK retries the record switch after a 500 ms delay.
            ThreadUtils.postDelayed(this::retryRecordSwitch, 500L);
            CloudLog.debug("RecordSettingActivity", "onActivityResult");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
