/*
 * Shows the backup packets of one device as a preference list and lets the user restore a packet,
 * delete it, or cancel a backup. The device data arrives as a parcelable intent extra and is held
 * in packageData. onStart asks the view model to load device info, and the device LiveData then
 * drives refreshPreferences. That method rebuilds the screen, running subclass hooks for the
 * header, tips, status and summary. A successful delete or cancel, or a true restore-state value,
 * triggers another load, so the list is rebuilt after each change. Subclasses supply the view
 * model, the mode flag and the update hooks.
 */
package com.heytap.cloud.backup.fragment;

import com.heytap.cloud.R;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.cloud.base.commonsdk.backup.module.ExtraBackupPackageData;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.garberex.appcompat.preference.COUIBottomPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.heytap.cloud.backup.bean.BackupDeviceListResp;
import com.heytap.cloud.backup.bean.DeleteFullPacketBean;
import com.heytap.cloud.backup.bean.DeleteFullPacketOrCloudBackupResp;
import com.heytap.cloud.backup.preference.BackupRestoreOperatePreference;
import com.heytap.cloud.backup.util.BackupPacketBeanFactory;
import com.heytap.cloud.backup.util.BackupPacketDeleteStatus;
import com.heytap.cloud.backup.util.CountDownDialogManager;
import com.heytap.cloud.backup.vm.BaseBackupPackageListViewModel;
import com.heytap.cloud.commonbase.utils.BootGuideUtil;
import com.heytap.cloud.commonbase.utils.DateTimeUtils;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.privacy.BasePreferenceFragment;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.ToastUtils;

import utils.CloudLog;
import cloud.fendarel.CloudRouter;
import cloud.fendarel.RouterRequest;
import theme.ThemeUtils;

import java.util.ArrayList;

public abstract class BaseBackupPackageListFragment extends BasePreferenceFragment {
    protected static final String KEY_BACKUP_LIST_BOTTOM = "KEY_BACKUP_LIST_BOTTOM";
    protected static final String KEY_CATEGORY_BACKUP_DEVICE_HEADER = "key_category_backup_device_header";
    protected static final String KEY_CATEGORY_BACKUP_DEVICE_TOP_TIP = "key_category_backup_device_top_tip";
    /**
     * Every per-packet category key starts with this prefix, so removePacketCategories can find
     * and drop them all before the list is rebuilt.
     */
    protected static final String KEY_PREFIX_BACKUP_LIST_PREFERENCE = "KEY_PREFIX_BACKUP_LIST_PREFERENCE";
    private static final String TAG = "BaseBackupPackageListFragment";
    /**
     * Set in onAttach and used to build preferences, so it is available before any view callback
     * runs.
     */
    protected Context context;
    protected COUIPreferenceCategory headerCategory;
    /**
     * Read from the host activity's intent in initData; onStart and every reload depend on it
     * being set by then.
     */
    private ExtraBackupPackageData packageData;
    private BaseBackupPackageListViewModel viewModel;
    protected COUIPreferenceCategory topTipCategory;

    /**
     * Called once per view creation from initViewModel; the returned instance becomes the source
     * of both observed LiveData streams.
     */
    public abstract BaseBackupPackageListViewModel createViewModel();

    /**
     * Decides how packet titles are formatted in createPacketPreference and is passed to every
     * loadDeviceInfo call.
     */
    public abstract boolean isCloudMode();

    /**
     * Called by refreshPreferences after the old packet categories are removed, so anything it
     * adds to the screen is kept.
     */
    public abstract void updateDeviceStatus(BackupDeviceListResp.DeviceVO deviceVO);

    public abstract void updateHeaderCategory(BackupDeviceListResp.DeviceVO deviceVO, COUIPreferenceCategory cOUIPreferenceCategory);

    public abstract void updateSummary(BackupDeviceListResp.DeviceVO deviceVO);

    public abstract void updateTopTipCategory(BackupDeviceListResp.DeviceVO deviceVO, COUIPreferenceCategory cOUIPreferenceCategory);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.backup_package_list);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on packageData already being set: onViewCreated, and so initData, runs before
        // onStart in the fragment lifecycle.
        BackupTrackUtil.INSTANCE.trackDeviceBackupInfo(this.packageData.getDeviceModel(), this.packageData.getCurDevice(), String.valueOf(this.packageData.getPacketSize()), String.valueOf(this.packageData.getLastBackupTime()));
        this.viewModel.observeRestoreState(this.packageData.getCurDevice());
        // Each start reloads the device, and the result reaches onDeviceChanged through the
        // LiveData observed in initViewModel.
        this.viewModel.loadDeviceInfo(this.packageData, isCloudMode());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the category fields and the view model must exist before the observers
        // can fire, and packageData is read only later, in onStart.
        initPreferences();
        initViewModel();
        initData();
    }

    private void initPreferences() {
        this.topTipCategory = (COUIPreferenceCategory) findPreference(KEY_CATEGORY_BACKUP_DEVICE_TOP_TIP);
        this.headerCategory = (COUIPreferenceCategory) findPreference(KEY_CATEGORY_BACKUP_DEVICE_HEADER);
    }

    private void initViewModel() {
        this.viewModel = createViewModel();
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are registered again on the next onViewCreated.
        this.viewModel.getDevice().observe(getViewLifecycleOwner(), deviceVO -> onDeviceChanged(deviceVO));
        this.viewModel.getRestoreState().observe(getViewLifecycleOwner(), bool -> onRefreshChanged(bool));
    }

    private void initData() {
        if (getActivity() != null) {
            // Left null if there is no activity or the extra is missing.
            this.packageData = (ExtraBackupPackageData) getActivity().getIntent().getParcelableExtra("jump_backup_package_list_data_key");
        }
    }

    /**
     * Removes only direct children of the screen whose key contains the packet prefix. Nested
     * preferences and the fixed header and tip categories are kept.
     */
    protected void removePacketCategories() {
        // Matches are collected first and removed in a second pass, because removing while walking
        // by index would shift later entries and skip some.
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            Preference preference = getPreferenceScreen().getPreference(i);
            if (preference.getKey() != null && preference.getKey().contains(KEY_PREFIX_BACKUP_LIST_PREFERENCE)) {
                arrayList.add(preference);
            }
        }
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            getPreferenceScreen().removePreference((Preference) arrayList.get(i2));
        }
    }

    private void addBottomPreference() {
        // The previous bottom preference is removed first, so repeated refreshes leave exactly one
        // bottom preference and it stays after the newly added entries.
        getPreferenceScreen().removePreferenceRecursively(KEY_BACKUP_LIST_BOTTOM);
        COUIBottomPreference cOUIBottomPreference = new COUIBottomPreference(this.context, null);
        cOUIBottomPreference.setKey(KEY_BACKUP_LIST_BOTTOM);
        getPreferenceScreen().addPreference(cOUIBottomPreference);
    }

    /**
     * Rebuild order: fill the fixed categories, clear the old packet categories, let the subclass
     * add the new status and summary content, then append the bottom preference last.
     */
    private void refreshPreferences(BackupDeviceListResp.DeviceVO deviceVO) {
        updateTopTipCategory(deviceVO, this.topTipCategory);
        updateHeaderCategory(deviceVO, this.headerCategory);
        removePacketCategories();
        updateDeviceStatus(deviceVO);
        updateSummary(deviceVO);
        addBottomPreference();
    }

    /**
     * A null packet adds nothing, and an empty title leaves the category untitled. The key is
     * prefix plus packet id, for example prefix + "p1", which removePacketCategories later
     * matches.
     */
    protected void addPacketCategory(BackupDeviceListResp.DeviceVO deviceVO, BackupDeviceListResp.FullPacketVO fullPacketVO, String str) {
        if (fullPacketVO == null) {
            return;
        }
        COUIPreferenceCategory cOUIPreferenceCategory = new COUIPreferenceCategory(this.context, null);
        if (!TextUtils.isEmpty(str)) {
            cOUIPreferenceCategory.setTitle(str);
        }
        cOUIPreferenceCategory.setKey(KEY_PREFIX_BACKUP_LIST_PREFERENCE + fullPacketVO.getPacketId());
        getPreferenceScreen().addPreference(cOUIPreferenceCategory);
        cOUIPreferenceCategory.addPreference(createPacketPreference(deviceVO, fullPacketVO));
    }

    /**
     * Null device values are ignored, so the current list stays as it is.
     */
    private void onDeviceChanged(BackupDeviceListResp.DeviceVO deviceVO) {
        if (deviceVO != null) {
            refreshPreferences(deviceVO);
        }
    }

    /**
     * Reloads only on an explicit true; false and null leave the list as it is.
     */
    private void onRefreshChanged(Boolean bool) {
        if (bool != null && bool.booleanValue()) {
            this.viewModel.loadDeviceInfo(this.packageData, isCloudMode());
        }
    }

    public void onCancelBackupClick(BackupDeviceListResp.DeviceVO deviceVO, BackupDeviceListResp.FullPacketVO fullPacketVO) {
        // The click is tracked before the confirmation dialog opens, whatever the user chooses
        // next.
        BackupTrackUtil.INSTANCE.trackDeviceButtonClick(deviceVO, fullPacketVO, "取消备份");
        showCancelBackupDialog(deviceVO, fullPacketVO);
    }

    /**
     * Builds one packet row and decides its title. Cloud mode always uses the plain end time.
     * Otherwise an old-version packet gets one wrapper string, and a packet whose end time equals
     * the device's last backup time gets another. For example, lastBackupTime 1000 and endTime
     * 1000 selects the second wrapper; endTime 900 falls through to the plain time.
     */
    protected BackupRestoreOperatePreference createPacketPreference(final BackupDeviceListResp.DeviceVO deviceVO, @NonNull final BackupDeviceListResp.FullPacketVO fullPacketVO) {
        String strFormatTime;
        if (isCloudMode()) {
            strFormatTime = formatTime(fullPacketVO.getEndTime());
        } else if (fullPacketVO.getOldVersion()) {
            strFormatTime = getString(2131822339, formatTime(fullPacketVO.getEndTime()));
        } else if (deviceVO.getLastBackupTime() == fullPacketVO.getEndTime()) {
            strFormatTime = getString(2131820936, formatTime(fullPacketVO.getEndTime()));
        } else {
            strFormatTime = formatTime(fullPacketVO.getEndTime());
        }
        BackupRestoreOperatePreference backupRestoreOperatePreference = new BackupRestoreOperatePreference(getContext());
        backupRestoreOperatePreference.setKey(fullPacketVO.getPacketId());
        backupRestoreOperatePreference.setTitle(strFormatTime);
        // Not persistent, so this row writes nothing to shared preferences.
        backupRestoreOperatePreference.setPersistent(false);
        backupRestoreOperatePreference.setPrimaryText(getString(2131820678));
        // The delete button is only offered on a provisioned device outside the clone flow
        int hideSecondary = !BootGuideUtil.isNotProvisioned(this.context) && !"clone_phone".equals(this.packageData.getEnterId()) ? 0 : 1;
        // Visibility 0 and 8 are View.VISIBLE and View.GONE. The delete button shows only when
        // packageData is present and the computed flag is 0.
        if (this.packageData != null && hideSecondary == 0) {
            backupRestoreOperatePreference.setSecondaryVisibility(0);
            backupRestoreOperatePreference.setSecondaryText(getString(2131822369));
        } else {
            backupRestoreOperatePreference.setSecondaryVisibility(8);
        }
        // The single-packet flag and delete status are computed once, when the row is built. All
        // three listeners use these values until the next refresh rebuilds the row.
        final boolean zHasSinglePacket = hasSinglePacket(deviceVO);
        final BackupPacketDeleteStatus deleteStatus = this.viewModel.getDeleteStatus(deviceVO);
        backupRestoreOperatePreference.setSecondaryListener(view -> onDeleteClick(deleteStatus, deviceVO, fullPacketVO, zHasSinglePacket, view));
        backupRestoreOperatePreference.setPrimaryListener(view -> onRestoreClick(deleteStatus, deviceVO, fullPacketVO, zHasSinglePacket, view));
        // Tapping the row opens the same restore screen as the primary button, but without the
        // button-click tracking.
        backupRestoreOperatePreference.setOnPreferenceClickListener(preference -> onPacketPreferenceClick(deleteStatus, deviceVO, fullPacketVO, zHasSinglePacket, preference));
        return backupRestoreOperatePreference;
    }

    public String formatTime(long j) {
        return DateTimeUtils.formatDayMinute(j);
    }

    private boolean hasSinglePacket(BackupDeviceListResp.DeviceVO deviceVO) {
        // True only for a non-null list with exactly one entry; a missing or empty list counts as
        // not single.
        return deviceVO.getFullPacketList() != null && deviceVO.getFullPacketList().size() == 1;
    }

    private boolean onPacketPreferenceClick(BackupPacketDeleteStatus backupPacketDeleteStatus, BackupDeviceListResp.DeviceVO deviceVO, BackupDeviceListResp.FullPacketVO fullPacketVO, boolean z, Preference preference) {
        return openRestoreActivity(backupPacketDeleteStatus, deviceVO, fullPacketVO, z);
    }

    /**
     * Always returns true, so the preference click counts as handled even when the device is
     * offline and only a toast is shown.
     */
    private boolean openRestoreActivity(BackupPacketDeleteStatus backupPacketDeleteStatus, BackupDeviceListResp.DeviceVO deviceVO, BackupDeviceListResp.FullPacketVO fullPacketVO, boolean z) {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtils.showToast(getContext(), 2131822312);
        } else {
            RouterRequest request = CloudRouter.getInstance().route("/backup/DeviceBackUpListActivity");
            // Passes the enter id, the single-packet flag, the delete permission and the packet
            // size to the next screen, so it can apply the same rules.
            request.withParcelable("key_backup_packet_info", BackupPacketBeanFactory.createPacketBean(deviceVO, fullPacketVO, this.packageData.getEnterId(), z, backupPacketDeleteStatus.getStatus(), fullPacketVO.getPacketSize()));
            // Started for a result with request code 1001; this class does not handle the result.
            request.navigateForResult(getActivity(), 1001);
        }
        return true;
    }

    private void showDeleteDialog(final BackupPacketDeleteStatus backupPacketDeleteStatus, final BackupDeviceListResp.DeviceVO deviceVO, @NonNull final BackupDeviceListResp.FullPacketVO fullPacketVO, final boolean z) {
        String strFormatSize;
        final CountDownDialogManager countDownDialogManager = new CountDownDialogManager();
        // The message depends on whether this is the device's only packet: the single-packet
        // version also shows the device's total space, formatted by UnitConversionUtils.
        if (!z) {
            strFormatSize = getString(2131820747, formatTime(fullPacketVO.getEndTime()));
        } else {
            strFormatSize = getString(2131820748, formatTime(fullPacketVO.getEndTime()), UnitConversionUtils.formatSize(deviceVO.getTotalSpaceSize()));
        }
        String str = strFormatSize;
        CloudCommonDialogHelper.CloudAlertDialogBuilder cloudAlertDialogBuilderCreateDialogBuilder = CloudCommonDialogHelper.createDialogBuilder(getContext());
        cloudAlertDialogBuilderCreateDialogBuilder.setCancelable(true);
        cloudAlertDialogBuilderCreateDialogBuilder.setTitle(2131820749);
        // The secure flag follows BootGuideUtil.isNewOsNotProvisioned, so the dialog's behaviour
        // differs during first-boot setup.
        cloudAlertDialogBuilderCreateDialogBuilder.setSecure(BootGuideUtil.isNewOsNotProvisioned(getContext()));
        cloudAlertDialogBuilderCreateDialogBuilder.setMessage(str);
        cloudAlertDialogBuilderCreateDialogBuilder.setNegativeButton(2131822680, (DialogInterface.OnClickListener) null);
        cloudAlertDialogBuilderCreateDialogBuilder.setPositiveButton(2131822369, (dialogInterface, i) -> onDeleteConfirmed(backupPacketDeleteStatus, deviceVO, fullPacketVO, z, dialogInterface, i));
        // Cancelling the timer on dismiss stops the countdown from running after the dialog is
        // gone, whichever way it was closed.
        cloudAlertDialogBuilderCreateDialogBuilder.setOnDismissListener(dialogInterface -> onDeleteDialogDismiss(countDownDialogManager, dialogInterface));
        AlertDialog alertDialogShow = cloudAlertDialogBuilderCreateDialogBuilder.show();
        countDownDialogManager.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.couiColorPrimary));
        // Runs a 5-unit countdown on android.R.id.button1, the positive delete button, and must
        // come after show() because it needs the shown dialog.
        countDownDialogManager.startCountDown(getActivity(), alertDialogShow, 2131820746, android.R.id.button1, 5);
        BackupTrackUtil.INSTANCE.trackDeviceSwitchState(deviceVO, fullPacketVO, z);
    }

    private void onDeleteClick(BackupPacketDeleteStatus backupPacketDeleteStatus, BackupDeviceListResp.DeviceVO deviceVO, BackupDeviceListResp.FullPacketVO fullPacketVO, boolean z, View view) {
        tryDeletePacket(backupPacketDeleteStatus, deviceVO, fullPacketVO, z);
    }

    /**
     * Checks run in order. A status that forbids deletion shows its own toast resource. A packet
     * being restored on this device serial shows a fixed toast. Only when both checks pass is the
     * confirmation dialog shown.
     */
    private void tryDeletePacket(BackupPacketDeleteStatus backupPacketDeleteStatus, BackupDeviceListResp.DeviceVO deviceVO, @NonNull BackupDeviceListResp.FullPacketVO fullPacketVO, boolean z) {
        BackupTrackUtil.INSTANCE.trackDeviceButtonClick(deviceVO, fullPacketVO, "删除");
        if (!backupPacketDeleteStatus.getStatus()) {
            ToastUtils.showToast(getContext(), backupPacketDeleteStatus.getToastResId());
        } else if (this.viewModel.isPacketBeingRestored(fullPacketVO, deviceVO.getDeviceSn())) {
            ToastUtils.showToast(getContext(), 2131821114);
        } else {
            showDeleteDialog(backupPacketDeleteStatus, deviceVO, fullPacketVO, z);
        }
    }

    private void onRestoreClick(BackupPacketDeleteStatus backupPacketDeleteStatus, BackupDeviceListResp.DeviceVO deviceVO, BackupDeviceListResp.FullPacketVO fullPacketVO, boolean z, View view) {
        handleRestoreClick(backupPacketDeleteStatus, deviceVO, fullPacketVO, z);
    }

    private void handleRestoreClick(BackupPacketDeleteStatus backupPacketDeleteStatus, BackupDeviceListResp.DeviceVO deviceVO, BackupDeviceListResp.FullPacketVO fullPacketVO, boolean z) {
        // Tracks the click with its label, then opens the restore screen through the same path as
        // a row tap.
        BackupTrackUtil.INSTANCE.trackDeviceButtonClick(deviceVO, fullPacketVO, "恢复");
        openRestoreActivity(backupPacketDeleteStatus, deviceVO, fullPacketVO, z);
    }

    private void showCancelBackupDialog(final BackupDeviceListResp.DeviceVO deviceVO, final BackupDeviceListResp.FullPacketVO fullPacketVO) {
        // The dialog message differs depending on whether the device is the current one.
        int i = deviceVO.getCurDevice() ? 2131820741 : 2131820742;
        CloudCommonDialogHelper.CloudAlertDialogBuilder cloudAlertDialogBuilderCreateDialogBuilder = CloudCommonDialogHelper.createDialogBuilder(requireContext());
        cloudAlertDialogBuilderCreateDialogBuilder.setCancelable(true);
        cloudAlertDialogBuilderCreateDialogBuilder.setTitle(2131820699);
        cloudAlertDialogBuilderCreateDialogBuilder.setMessage(i);
        // The negative button only records the choice; the dialog closes without any other action.
        cloudAlertDialogBuilderCreateDialogBuilder.setNegativeButton(2131820858, (dialogInterface, i2) -> onKeepBackupClick(deviceVO, fullPacketVO, dialogInterface, i2));
        cloudAlertDialogBuilderCreateDialogBuilder.setPositiveButton(2131821627, (dialogInterface, i2) -> onCancelBackupConfirmed(deviceVO, fullPacketVO, dialogInterface, i2));
        cloudAlertDialogBuilderCreateDialogBuilder.show();
        BackupTrackUtil.INSTANCE.trackDeviceSelected(deviceVO, fullPacketVO);
    }

    private static void onKeepBackupClick(BackupDeviceListResp.DeviceVO deviceVO, BackupDeviceListResp.FullPacketVO fullPacketVO, DialogInterface dialogInterface, int i) {
        BackupTrackUtil.INSTANCE.trackCancelBackupDialogClick(deviceVO, fullPacketVO, "暂不取消");
    }

    private void onCancelBackupConfirmed(BackupDeviceListResp.DeviceVO deviceVO, BackupDeviceListResp.FullPacketVO fullPacketVO, DialogInterface dialogInterface, int i) {
        // The network is checked only when the user confirms, not when the dialog opens; the
        // choice is tracked in both cases.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtils.showToast(getContext(), 2131822312);
        } else {
            requestCancelBackup(deviceVO, fullPacketVO);
        }
        BackupTrackUtil.INSTANCE.trackCancelBackupDialogClick(deviceVO, fullPacketVO, "取消备份");
    }

    private void requestCancelBackup(final BackupDeviceListResp.DeviceVO deviceVO, BackupDeviceListResp.FullPacketVO fullPacketVO) {
        // Uses the overload that takes the activity and the current-device flag. Each call
        // observes a new result LiveData, tied to the view lifecycle.
        this.viewModel.deleteFullPacket(getActivity(), deviceVO.getCurDevice(), fullPacketVO, deviceVO.getDeviceSn()).observe(getViewLifecycleOwner(), resp -> onCancelBackupResult(deviceVO, resp));
    }

    private void onCancelBackupResult(BackupDeviceListResp.DeviceVO deviceVO, DeleteFullPacketOrCloudBackupResp deleteFullPacketOrCloudBackupResp) {
        // On success the toast depends on whether this is the current device, and the list
        // reloads. A failure is only logged, so the user sees no message.
        if (deleteFullPacketOrCloudBackupResp.getSuccess()) {
            if (deviceVO.getCurDevice()) {
                ToastUtils.showToast(getContext(), 2131820744);
            } else {
                ToastUtils.showToast(getContext(), 2131820745);
            }
            this.viewModel.loadDeviceInfo(this.packageData, isCloudMode());
            return;
        }
        CloudLog.error(TAG, "result = " + deleteFullPacketOrCloudBackupResp);
    }

    private static void onDeleteDialogDismiss(CountDownDialogManager countDownDialogManager, DialogInterface dialogInterface) {
        countDownDialogManager.cancelTimer();
    }

    /**
     * Exposes the view model created in onViewCreated; it is null before then.
     */
    public BaseBackupPackageListViewModel getViewModel() {
        return this.viewModel;
    }

    /**
     * On success the toast comes from the delete status that allowed the deletion, and the list
     * reloads. On failure the tracked result is the code joined directly to the message, for
     * example code 500 and message "x" gives "500x".
     */
    private void onDeletePacketResult(BackupDeviceListResp.DeviceVO deviceVO, BackupDeviceListResp.FullPacketVO fullPacketVO, boolean z, BackupPacketDeleteStatus backupPacketDeleteStatus, DeleteFullPacketBean deleteFullPacketBean) {
        if (deleteFullPacketBean.isSuccess()) {
            BackupTrackUtil.INSTANCE.trackDeviceBackupButton(deviceVO, fullPacketVO, z, "success");
            ToastUtils.showToast(getContext(), backupPacketDeleteStatus.getToastResId());
            this.viewModel.loadDeviceInfo(this.packageData, isCloudMode());
        } else {
            BackupTrackUtil.INSTANCE.trackDeviceBackupButton(deviceVO, fullPacketVO, z, deleteFullPacketBean.getCode() + deleteFullPacketBean.getMsg());
            ToastUtils.showToast(getContext(), 2131821875);
            CloudLog.error(TAG, "failed, result = " + deleteFullPacketBean);
        }
    }

    private void requestDeletePacket(final BackupPacketDeleteStatus backupPacketDeleteStatus, final BackupDeviceListResp.DeviceVO deviceVO, @NonNull final BackupDeviceListResp.FullPacketVO fullPacketVO, final boolean z) {
        // Uses the two-argument overload, unlike the cancel path; the captured status and flag are
        // passed through to the result handler unchanged.
        this.viewModel.deleteFullPacket(fullPacketVO, deviceVO.getDeviceSn()).observe(getViewLifecycleOwner(), bean -> onDeletePacketResult(deviceVO, fullPacketVO, z, backupPacketDeleteStatus, bean));
    }

    private void onDeleteConfirmed(BackupPacketDeleteStatus backupPacketDeleteStatus, BackupDeviceListResp.DeviceVO deviceVO, @NonNull BackupDeviceListResp.FullPacketVO fullPacketVO, boolean z, DialogInterface dialogInterface, int i) {
        // The network is checked again at confirm time, because it may have dropped while the
        // countdown dialog was open.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtils.showToast(getContext(), 2131822312);
        } else {
            requestDeletePacket(backupPacketDeleteStatus, deviceVO, fullPacketVO, z);
        }
    }
}
