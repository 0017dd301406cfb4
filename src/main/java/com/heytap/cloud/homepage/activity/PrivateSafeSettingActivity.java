/*
 * Shows the settings screen for one sync module, with a sync switch and a cellular-data switch,
 * both backed by a NonGallerySyncSwitchViewModel keyed by a switch id. Every tap passes through a
 * chain of steps: a network check, login, PRD consent, the storage permission (waived with AldaTor
 * support), and then handlePreferenceChange. That last step may ask for confirmation, start
 * privacy verification, or write a new state through the view model. Turning sync on goes through
 * VerifyCallback.onAccept, startSecureCheck and onCheckSecureCheck, and a PasswordEvent from
 * EventBus can restart that check. The view model's state LiveData alone sets the switches, and
 * mIsPrivatePassword carries the secure-check outcome between these callbacks.
 */
package com.heytap.cloud.homepage.activity;

import com.heytap.cloud.R;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.homepage.fragment.SwitchSettingPreferenceFragment;
import com.heytap.cloud.homepage.viewmodel.NonGallerySyncSwitchViewModel;
import com.heytap.cloud.permission.capability.ManageStorageCapabilities;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;
import com.heytap.cloud.secure.securepassword.PasswordEvent;
import com.heytap.cloud.secure.securepassword.SecureCheckManager;
import com.heytap.cloud.secure.securepassword.SecureOperationCallback;
import com.heytap.cloud.ui.listener.CloudAvoidFastPreferenceChangeListener;
import com.heytap.cloud.ui.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.cloud.permission.CloudPermissionManager;
import app.peldavan.PeldaVanKeys;
import app.context.GlobalContext;
import app.device.DeviceFeatureUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.config3.AppConstants;
import utils.CloudLog;
import peldavan.SwitchManager;
import app.prd.PRDCheckManager;
import com.heytap.cloud.switchmodule.bean.SwitchResult;
import app.settings.SwitchStateConstants;
import thread.ThreadUtils;
import state.GlobalFlag;
import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;
import cloud.fendarel.CloudRouter;
import privacy.dialog.PrivacyPermissionUtils;
import privacy.dialog.VerifyCallback;

@Route(path = "/switchsetting/PrivateSafeSettingActivity")
public class PrivateSafeSettingActivity extends BaseSwitchSupportActivity implements VerifyCallback, SecureOperationCallback {
    /**
     * Used by checkLoginAndChange to check login, or start it, before any switch change.
     */
    private CloudAccountViewModel mAccountViewModel;
    private COUISwitchPreference mSyncSwitch;
    private COUISwitchPreference mGPRSSwitch;
    /**
     * Parent group of mGPRSSwitch; the cellular switch is removed from it or added back to it as
     * the sync state and device feature require.
     */
    private COUIPreferenceCategory safeSafeCategory;
    private NonGallerySyncSwitchViewModel mViewModel;
    /**
     * Set from the secure-check result and cleared on reject, on a failed sync write, or when sync
     * is written closed; while false, turning sync on first asks for privacy permission.
     */
    private boolean mIsPrivatePassword;

    @Override
    protected void initContent() {
        // initView must run before observeSyncSwitch because applySyncStatus dereferences both
        // switches; the view model must exist before initData loads the state into it.
        observeOfflineNotice("privateSafe");
        initView();
        observeSyncSwitch();
        initData();
    }

    @Override
    protected Fragment createSettingFragment() {
        return SwitchSettingPreferenceFragment.newInstance(R.xml.private_safe_setting_preferences);
    }

    @Override
    public void onAccept() {
        CloudLog.debug("PrivateSafeSettingActivity", "onCheckPermissionSuccess......");
        // The loading dialog shown here is hidden in onCheckSecureCheck only when the checker
        // reports isShowLoading as true.
        showLoadingDialog(false);
        startSecureCheck();
    }

    @Override
    public void onReject() {
        CloudLog.debug("PrivateSafeSettingActivity", "onCheckPermissionFail......");
        mIsPrivatePassword = false;
    }

    public DialogFragment findSecureDialog(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        // The cast below throws if another kind of fragment holds this tag; with no activity, or
        // no fragment under the tag, the method returns null.
        final Fragment fragment =
                activity.getSupportFragmentManager().findFragmentByTag("SecureDialogFragment");

        if (fragment == null) {
            return null;
        }
        return (DialogFragment) fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; it lets onSyncStatusUpdate receive
        // PasswordEvent while the activity exists.
        EventBus.getDefault().register(this);
        mAccountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);

        // onSaveInstanceState always writes "close", so any restore from saved state comes here; a
        // restored secure dialog is dismissed and a new secure check is started in its place.
        if (savedInstanceState != null
                && TextUtils.equals(savedInstanceState.getString("dialog"), "close")) {
            final DialogFragment secureDialog = findSecureDialog(this);
            if (secureDialog != null) {
                secureDialog.dismiss();
                startSecureCheck();
                CloudLog.debug("PrivateSafeSettingActivity", "savedInstanceState startSecureCheck");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on a worker thread on every resume, before the privacy-agreement check, so it runs
        // whether or not privacy is agreed.
        ThreadUtils.execute(this::handlePrivacyPasswordClose);
        // Without privacy agreement, the sync provider is not reached on this resume.
        if (!CloudPrivacyManager.isAgreed(this)) {
            return;
        }
        CloudSyncCoreProvider syncAgent =
                CloudRouter.getInstance().getService(CloudSyncCoreProvider.class);
        if (syncAgent != null) {
            syncAgent.handleBundle(savedState);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        CloudLog.debug("PrivateSafeSettingActivity", "onSaveInstanceState 1");
        // Marker read back in onCreate to detect a restored instance.
        outState.putString("dialog", "close");
    }

    private void observeSyncSwitch() {
        // The same switch id is read through SwitchManager in handlePrivacyPasswordClose, so both
        // paths refer to one switch.
        ViewModelProvider.Factory factory = NonGallerySyncSwitchViewModel.Companion.createFactory("cloud_dalvetec_switch_c60bf88d35f93ff9");
        mViewModel = new ViewModelProvider(this, factory).get(NonGallerySyncSwitchViewModel.class);
        // Every state the view model emits reaches applySyncStatus through onSyncStatusChanged,
        // which drops null values.
        mViewModel.getState().observe(this, this::onSyncStatusChanged);
    }

    private void initData() {
        mViewModel.loadSyncSwitch();
    }

    private void initView() {
        mSyncSwitch = (COUISwitchPreference) findPreferenceByKey("key_privatesafe_sync");
        mGPRSSwitch = (COUISwitchPreference) findPreferenceByKey("key_allow_gprs");
        safeSafeCategory = (COUIPreferenceCategory) findPreferenceByKey("group_privatesafe_category");
        mSyncSwitch.setOnPreferenceChangeListener(mPreferenceChangeListener);
        mGPRSSwitch.setOnPreferenceChangeListener(mPreferenceChangeListener);
        // Without the device feature the cellular switch is removed at once, and applySyncStatus
        // never adds it back.
        if (!DeviceFeatureUtils.isContextFeatureEnabled(GlobalContext.getContext())) {
            if (safeSafeCategory != null) {
                safeSafeCategory.removePreference(mGPRSSwitch);
            }
        }
    }

    /**
     * The sync switch is checked whenever PeldaVanKeys.isAboveThreshold(state) is true, and the
     * cellular switch is shown only in that case and only with the feature on. For example,
     * stateOpenAll checks the cellular switch, while any other state leaves it unchecked.
     */
    private void applySyncStatus(int state) {
        final boolean isStateClose = PeldaVanKeys.isAboveThreshold(state);
        if (!isStateClose && safeSafeCategory != null) {
            safeSafeCategory.removePreference(mGPRSSwitch);
        } else if (DeviceFeatureUtils.isContextFeatureEnabled(GlobalContext.getContext())) {
            if (safeSafeCategory != null) {
                safeSafeCategory.addPreference(mGPRSSwitch);
            }
        }
        mSyncSwitch.setChecked(isStateClose);
        if (DeviceFeatureUtils.isContextFeatureEnabled(GlobalContext.getContext())) {
            mGPRSSwitch.setChecked(state == SwitchStateConstants.stateOpenAll);
        }
    }

    /**
     * handleChange returns false, so a tap never flips a switch by itself; the switch changes only
     * when the view model emits a new state.
     */
    private final Preference.OnPreferenceChangeListener mPreferenceChangeListener =
            new CloudAvoidFastPreferenceChangeListener() {
                @Override
                protected boolean handleChange(Preference preference, Object newValue) {
                    checkLoginAndChange(preference, newValue);
                    return false;
                }
            };

    private void checkLoginAndChange(Preference preference, Object newValue) {
        // With no network, the tap ends with a toast before any login is attempted.
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(this, R.string.common_network_error_hint);
            return;
        }
        // Each call adds a new observer to the returned LiveData, and the chain continues only
        // when it reports a login.
        mAccountViewModel.checkLoginOrStartLogin(true).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLogin) {
                if (isLogin) {
                    CloudLog.debug("PrivateSafeSettingActivity", "startLogin login success " + "111");
                    requestSecureCheck(preference, newValue);
                }
            }
        });
    }

    private void requestSecureCheck(Preference preference, Object newValue) {
        // If the PRD configuration check is declined, the change is dropped silently.
        PRDCheckManager.getInstance().checkPRDConfig(this, (isAgree) -> {
            if (!isAgree) {
                return;
            }
            checkPermissionAndChange(preference, newValue);
        });
    }

    private void checkPermissionAndChange(Preference preference, Object newValue) {
        // With AldaTor support, the storage permission is not required.
        boolean isSupportCK = AldaTorManager.isSupportAldator(GlobalContext.getContext(), AppConstants.getEnvironment());
        CloudPermissionManager manager = new CloudPermissionManager();
        // With AldaTor support the permission check is skipped entirely, so the change goes
        // straight to handlePreferenceChange.
        boolean isAllGranted = isSupportCK || manager.isAllGranted(this, ManageStorageCapabilities.manageStorage);
        if (isAllGranted) {
            handlePreferenceChange(preference, newValue);
        } else {
            manager.requestFromActivity(this, PermissionRequest.builder().addCapability(ManageStorageCapabilities.manageStorage).build(),
                    new PermissionCallback() {
                // A grant continues with the change, as does a cancel.
                @Override
                public void onResult(List<String> grantedPermissions) {
                    // This re-checks the real grant state rather than trusting the granted list.
                    if (manager.isAllGranted(PrivateSafeSettingActivity.this, ManageStorageCapabilities.manageStorage)) {
                        handlePreferenceChange(preference, newValue);
                    }
                }

                @Override
                public void onCancel() {
                    handlePreferenceChange(preference, newValue);
                }
            }, "PrivateSafeSettingActivity_setSwitch");
        }
    }

    /**
     * Returns false on every path, and no caller reads the result.
     */
    private boolean handlePreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();

        // Turning sync off while GlobalFlag is disabled first asks for confirmation; a confirm
        // re-runs the whole chain from checkLoginAndChange.
        if (!(Boolean) newValue && TextUtils.equals(key, "key_privatesafe_sync")
                && !GlobalFlag.isEnabled()) {
            confirmPreferenceChange(preference, newValue, () -> retryPreferenceChange(preference, newValue));
            return false;

        }

        if ("key_privatesafe_sync".equals(key)) {
            // Opening sync without a passed secure check starts privacy permission, which
            // continues in onAccept or onReject. Every other case clears the flag and writes
            // stateClose, with onSyncResult handling the outcome.
            if ((Boolean) newValue && !mIsPrivatePassword) {
                PrivacyPermissionUtils.checkPrivacyPermission(this);
            } else {
                mIsPrivatePassword = false;
                mViewModel.setSyncSwitch(SwitchStateConstants.stateClose, this::onSyncResult);
            }
        }

        if ("key_allow_gprs".equals(key)) {
            // The cellular switch only moves between stateOpenAll and stateOpenOnlyWifi; it never
            // closes sync, and no result callback is passed.
            int state = (Boolean) newValue ? SwitchStateConstants.stateOpenAll : SwitchStateConstants.stateOpenOnlyWifi;
            mViewModel.setSyncSwitch(state, null);
        }
        return false;
    }

    /**
     * Called by SecureCheckManager. isOpenSync turns sync on with the Wi-Fi-only state, and
     * isStartSyncService becomes the new mIsPrivatePassword.
     */
    private void onCheckSecureCheck(boolean isStartSyncService, boolean showLoadingDialog, boolean isOpenSync) {
        mIsPrivatePassword = isStartSyncService;
        if (showLoadingDialog) {
            hideLoadingDialog();
        }
        if (isOpenSync) {
            mViewModel.setSyncSwitch(SwitchStateConstants.stateOpenOnlyWifi, null);
        }
    }

    private void startSecureCheck() {
        SecureCheckManager manager = new SecureCheckManager();
        manager.checkSecurePassword(this, (isStartSyncService, isShowLoading, isOpenSync) ->
                onCheckSecureCheck(isStartSyncService, isShowLoading, isOpenSync));
    }

    private void retryPreferenceChange(Preference preference, Object newValue) {
        checkLoginAndChange(preference, newValue);
    }

    private void onSyncResult(String key, SwitchResult switchResult) {
        // A failed write clears the secure-check flag, so the next attempt to open sync asks for
        // privacy permission again; a success leaves the flag as it is.
        if (!switchResult.isSuccess()) {
            mIsPrivatePassword = false;
        }
    }

    private void onSyncStatusChanged(Integer state) {
        if (state != null) {
            applySyncStatus(state);
        }
    }

    /**
     * Delivered on the main thread. Only SET_SAFE_PASSWORD_SUCCESS starts a new secure check;
     * every other event is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStatusUpdate(PasswordEvent passwordEvent) {
        CloudLog.error("PrivateSafeSettingActivity", passwordEvent.toString());
        if (passwordEvent.getEvent() == PasswordEvent.EVENT.SET_SAFE_PASSWORD_SUCCESS) {
            startSecureCheck();
        }
    }

    private void handlePrivacyPasswordClose() {
        // When this switch is open and the sync provider's getSyncResult(true) reports enabled,
        // sync is written closed; a missing provider or result leaves the switch untouched.
        boolean isAgentOpen = SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_c60bf88d35f93ff9");
        if (isAgentOpen) {
            CloudSyncCoreProvider syncAgent = CloudRouter.getInstance().getService(CloudSyncCoreProvider.class);
            CloudSyncCoreProvider.SyncResult2 privacyResult = syncAgent != null ? syncAgent.getSyncResult(true) : null;
            if (privacyResult != null && privacyResult.enabled) {
                CloudLog.warn("PrivateSafeSettingActivity", "privacy password is close! ");
                if (CloudLog.printLogEnabled) {
                    CloudLog.debug("PrivateSafeSettingActivity", "=======handlePrivacyPasswordClose======");
                }
                // The field is read once into a local and null-checked, because this runs on a
                // worker thread and the field is assigned only in observeSyncSwitch.
                final NonGallerySyncSwitchViewModel viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModel.setSyncSwitch(SwitchStateConstants.stateClose, null);
                }
            }
        } else {
            CloudLog.debug("PrivateSafeSettingActivity", "updatePrivateSafePreference isAgentOpen false.");
        }
    }

}
