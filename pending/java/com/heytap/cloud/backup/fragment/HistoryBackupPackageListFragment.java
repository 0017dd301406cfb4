/*
 * Lists a device's old-version full backup packets under one preference category by filling in the
 * hooks of BaseBackupPackageListFragment. populateCategory asks the activity-scoped
 * HistoryBackupPackageListViewModel for the packets, sorted with FullPacketComparator, and adds
 * one packet preference per entry. The show and hide hooks only toggle visibility. isHistoryList
 * reports true.
 */
package com.heytap.cloud.backup.fragment;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.heytap.cloud.backup.bean.BackupDeviceListResp;
import com.heytap.cloud.backup.preference.BackupPagerFooterPreference;
import com.heytap.cloud.backup.vm.BaseBackupPackageListViewModel;
import com.heytap.cloud.backup.vm.HistoryBackupPackageListViewModel;

import java.util.List;

public class HistoryBackupPackageListFragment extends BaseBackupPackageListFragment {
    @Override
    public void populateCategory( BackupDeviceListResp.DeviceVO deviceVO, COUIPreferenceCategory category) {
        // With no device there is nothing to list, so the category is hidden rather than left with
        // earlier rows.
        if (deviceVO == null) {
            category.setVisible(false);
            return;
        }
        List<BackupDeviceListResp.FullPacketVO> oldPackets =
                getViewModel().getOldVersionPackets(deviceVO, new BaseBackupPackageListFragment.FullPacketComparator());
        if (!oldPackets.isEmpty()) {
            // Clearing first lets populateCategory run again for the same category without
            // duplicating rows.
            category.removeAll();
            category.setVisible(true);
            category.setTitle(2131820775);
            for (int i = 0; i < oldPackets.size(); i++) {
                // The index passed is the packet's position in the sorted list.
                addPacketPreference(deviceVO, oldPackets.get(i), category, i);
            }
        } else {
            category.setVisible(false);
        }
    }

    @Override
    public void showPreference(BackupDeviceListResp.DeviceVO deviceVO, Preference preference) {
        preference.setVisible(true);
    }

    @Override
    public void hidePreference(BackupDeviceListResp.DeviceVO deviceVO, COUIPreference preference) {
        preference.setVisible(false);
    }

    @Override
    public void hideFooter(BackupDeviceListResp.DeviceVO deviceVO, BackupPagerFooterPreference preference) {
        preference.setVisible(false);
    }

    @Override
    public void hideCategory(BackupDeviceListResp.DeviceVO deviceVO, COUIPreferenceCategory category) {
        category.setVisible(false);
    }

    @Override
    public BaseBackupPackageListViewModel createViewModel() {
        // Scoping to requireActivity() makes fragments of the same activity share one view model
        // instance; it throws if the fragment is not attached.
        return new ViewModelProvider(requireActivity()).get(HistoryBackupPackageListViewModel.class);
    }

    @Override
    public long getOldSpaceSize(BackupDeviceListResp.DeviceVO deviceVO) {
        // A null device counts as zero old backup space.
        return deviceVO == null? 0 : deviceVO.getOldBackupSpaceSize();
    }

    @Override
    public boolean isHistoryList() {
        return true;
    }
}
