/*
 * Fills the local (non-cloud) backup package list for one device. It builds the header with the
 * device model, packet count and total size, and a top tip about an unfinished backup with a
 * cancel button. It then adds one packet category per packet, in two groups. Packets from
 * getBackupPackets carry the auto rule hint, and restore packets, plus old-version ones when
 * available, carry the manual hint. Each hint is attached only to the first packet of its group.
 */
package com.heytap.cloud.backup.fragment;

import com.heytap.cloud.R;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUISpannablePreference;
import com.heytap.cloud.backup.bean.BackupDeviceListResp;
import com.heytap.cloud.backup.vm.BackupPackageListViewModel;
import com.heytap.cloud.backup.vm.BaseBackupPackageListViewModel;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.ui.preference.CloudMarqueeTopTipsPreference;

import java.util.List;

public class BackupPackageListFragment extends BaseBackupPackageListFragment {
    /**
     * Cancels the device's unfinished packet. The tapped view is not used.
     */
    private void onTopTipPositiveClick(BackupDeviceListResp.DeviceVO deviceVO, View view) {
        onCancelBackupClick(deviceVO, deviceVO.getUnFinishPacket());
    }

    @Override
    public BaseBackupPackageListViewModel createViewModel() {
        // The view model is scoped to the host activity, so fragments in the same activity share
        // one instance.
        return new ViewModelProvider(requireActivity())
                .get(BackupPackageListViewModel.class);
    }

    /**
     * A null device or an empty packet list adds nothing. The hint falls back to fixed text when
     * there is no rule or autoPkgNum is 0. Otherwise the plural uses the count for both form and
     * value, e.g. 3 gives the three-packet wording. Later packets get an empty hint.
     */
    @Override
    public void updateDeviceStatus(BackupDeviceListResp.DeviceVO deviceVO) {
        if (deviceVO == null) {
            return;
        }
        List<BackupDeviceListResp.FullPacketVO> backup = getViewModel().getBackupPackets(deviceVO);
        if (backup.isEmpty()) {
            return;
        }

        String tips;
        if (getViewModel().getCurrentRule() == null || getViewModel().getCurrentRule().getAutoPkgNum() == 0) {
            tips = getString(com.heytap.cloud.R.string.msg_backup_item_rule_hint_auto);
        } else {
            tips = getResources().getQuantityString(com.heytap.cloud.R.plurals.cloudbackup_backup_item_rule_hint_auto,
                    getViewModel().getCurrentRule().getAutoPkgNum(), getViewModel().getCurrentRule().getAutoPkgNum());
        }
        for (int i = 0; i < backup.size(); i++) {
            addPacketCategory(deviceVO, backup.get(i), i == 0 ? tips : "");
        }
    }

    @Override
    public void updateHeaderCategory(BackupDeviceListResp.DeviceVO deviceVO, COUIPreferenceCategory category) {
        COUISpannablePreference devicePreference = category.findPreference("key_backup_device_header");
        if (deviceVO == null || devicePreference == null) {
            category.setVisible(false);
            return;
        }
        category.setVisible(true);
        // The margin depends on whether the top tip category is visible, so the top tip must be
        // updated before the header for the margin to be right.
        category.setTopMarginType(topTipCategory.isVisible() ? 0 : 1);
        // The current device shows its model inside a "current device" string, and other devices
        // show the bare model.
        devicePreference.setTitle(deviceVO.getCurDevice() ? getString(R.string.backup_restore_current_device, deviceVO.getDeviceModel()) : deviceVO.getDeviceModel());
        // The summary combines the full-packet count, used for both plural form and value, with
        // the formatted total size. A null list gives an empty summary.
        devicePreference.setSummary(deviceVO.getFullPacketList() != null ? getResources().
                getQuantityString(com.heytap.cloud.R.plurals.cloudbackup_backup_item_restore_device_subtitle, deviceVO.getFullPacketList().size(), deviceVO.getFullPacketList().size(),
                        UnitConversionUtils.formatSize(deviceVO.getTotalSpaceSize())) : "");
        devicePreference.setSpansClickable(false);
        devicePreference.setIcon(getDeviceIconRes(deviceVO.getDeviceType()));
    }

    @Override
    public void updateSummary(BackupDeviceListResp.DeviceVO deviceVO) {
        if (deviceVO == null) {
            return;
        }
        List<BackupDeviceListResp.FullPacketVO> restore = getViewModel().getRestorePackets(deviceVO);
        if (getViewModel() instanceof BackupPackageListViewModel) {
            // addAll changes the list returned by getRestorePackets, so that list must be mutable.
            restore.addAll(((BackupPackageListViewModel) getViewModel()).getOldVersionPackets(deviceVO));
        }
        if (restore.isEmpty()) {
            return;
        }
        String tips;
        // Same fallback as the auto hint, but based on manualPkgNum.
        if (getViewModel().getCurrentRule() == null || getViewModel().getCurrentRule().getManualPkgNum() == 0) {
            tips = getString(com.heytap.cloud.R.string.restore_item_rule_hint_manual);
        } else {
            tips = getResources().getQuantityString(com.heytap.cloud.R.plurals.cloudbackup_backup_item_rule_hint_manual,
                    getViewModel().getCurrentRule().getManualPkgNum(), getViewModel().getCurrentRule().getManualPkgNum());
        }
        for (int i = 0; i < restore.size(); i++) {
            addPacketCategory(deviceVO, restore.get(i), i == 0 ? tips : "");
        }
    }

    @Override
    public void updateTopTipCategory(BackupDeviceListResp.DeviceVO deviceVO, COUIPreferenceCategory category) {
        CloudMarqueeTopTipsPreference topTipsPreference = category.findPreference("key_backup_device_top_tip");
        if (deviceVO == null || topTipsPreference == null) {
            category.setVisible(false);
            return;
        }
        topTipsPreference.setSupportRoll(false);
        // The tip appears only when an unfinished packet exists, and its text depends on whether
        // that packet is an auto backup.
        if (deviceVO.getUnFinishPacket() != null) {
            category.setVisible(true);
            if (deviceVO.getUnFinishPacket().isAutoBackup()) {
                topTipsPreference.setTipsText(getString(R.string.backup_item_unfinished_backup_tip));
            } else {
                topTipsPreference.setTipsText(getString(R.string.setting_item_unfinished_backup_tip));
            }
            topTipsPreference.setCloseVisible(false);
            // On the current device, the text is replaced by the quit tip unless a backup is
            // running on that same packet. Example: a running backup "P1" with unfinished "P1"
            // keeps the earlier text. A restore, or a different id, gives the quit tip.
            if (deviceVO.getCurDevice()) {
                BackupRestoreInfo info = BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo();
                boolean currentBackup = info != null && info.isBackup();
                // If info is null, currentBackup is false, so the condition ends before
                // getPackageID is called.
                if (!currentBackup || !info.getPackageID().equals(deviceVO.getUnFinishPacket().getPacketId())) {
                    topTipsPreference.setTipsText(getString(R.string.account_guide_quit_tip_backup));
                }
            }
            topTipsPreference.setTipsTextColor(0);
            topTipsPreference.setStartIcon(ContextCompat.getDrawable(context, R.drawable.ic_backup));
            topTipsPreference.setPersistent(false);
            // The negative button gets empty text. Only the positive cancel action is offered.
            topTipsPreference.setNegativeButton("");
            topTipsPreference.setPositiveButton(getString(R.string.menu_cancel_backup));
            topTipsPreference.setPositiveButtonListener(view -> onTopTipPositiveClick(deviceVO, view));
        } else {
            category.setVisible(false);
        }
    }

    private int getDeviceIconRes(int deviceType) {
        // Type 1 maps to the phone icon and type 2 to the pad icon. Every other value falls
        // through to the PC icon.
        switch (deviceType) {
            case 1:
                return R.drawable.ic_phone;
            case 2:
                return R.drawable.ic_pad;
        }
        return R.drawable.ic_pc;
    }

    @Override
    public boolean isCloudMode() {
        return false;
    }
}
