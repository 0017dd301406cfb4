/*
 * Turns a device-list response into the flat row list that BackupItemData describes. map() adds a
 * storage header carrying the total used space, then the rows built by all(), then a bottom
 * spacer. all() adds a title row and one device row per device, and hangs that device's package
 * rows on its child list instead of putting them in the flat list.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import com.heytap.cloud.backup.bean.BackupDeviceListResp;

import java.util.ArrayList;
import java.util.List;

import utils.CloudLog;

public class BackupItemDataMapper {
    private static final String TAG = "BackupItemDataMapper";

    private BackupItemDataMapper() {
    }

    /**
     * Returns the title row followed by one TYPE_PHONE_MODEL row per device, kept in input order;
     * each device's packages become TYPE_PHONE_CHILD rows in that device row's child list.
     */
    private static List<BackupItemData> all(List<BackupDeviceListResp.DeviceVO> deviceList) {
        List<BackupItemData> result = new ArrayList<>();
        //设备标题
        BackupItemData headerItem = new BackupItemData();
        headerItem.setItemType(BackupItemData.TYPE_TITLE);
        headerItem.setTitleResId(2131820663);
        headerItem.setSelected(false);
        result.add(headerItem);

        List<BackupItemData> tmpTotal = new ArrayList<>();
        int length = deviceList.size();
        for (int i = 0; i < length; i++) {
            BackupDeviceListResp.DeviceVO deviceVO = deviceList.get(i);

            CloudLog.debug(TAG, "" + deviceVO.toString());

            //设备Item
            BackupItemData parent = new BackupItemData();
            parent.setSelected(false);
            parent.setItemType(BackupItemData.TYPE_PHONE_MODEL);
            parent.setDeviceModel(deviceVO.getDeviceModel());
            parent.setDeviceSn(deviceVO.getDeviceSn());
            parent.setCurDevice(deviceVO.getCurDevice());
            // Marks the first and last device rows; with a single device, both flags are true on
            // the same row.
            parent.setFirstPosInGroup(i == 0);
            parent.setEndPosInGroup(i == length - 1);
            parent.setDeviceType(deviceVO.getDeviceType());
            // On a device row, packetSize holds the device's total space size, not the size of a
            // single package.
            parent.setPacketSize(deviceVO.getTotalSpaceSize());
            parent.setLastBackupTime(deviceVO.getLastBackupTime());
            parent.setHasBackup(deviceVO.getHasBackup());
            List<BackupDeviceListResp.FullPacketVO> fullPacketVOList = deviceVO.getFullPacketList();
            // A device with a null or empty package list keeps a null child list.
            if (fullPacketVOList != null && fullPacketVOList.size() > 0) {
                List<BackupItemData> total = new ArrayList<>();
                for (BackupDeviceListResp.FullPacketVO item : fullPacketVOList) {

                    CloudLog.debug(TAG, "item:" + item.toString());

                    //数据包子Item
                    BackupItemData child = new BackupItemData();
                    child.setItemType(BackupItemData.TYPE_PHONE_CHILD);
                    child.setPacketId(item.getPacketId());
                    child.setSelected(false);
                    child.setOldVersion(item.getOldVersion());
                    child.setOperateType(item.getOperateType());
                    child.setPacketName(item.getPacketName());
                    child.setPacketSize(item.getPacketSize());
                    child.setStatus(0);
                    // Each package row gets the device's model and serial, which
                    // getRealPackageId() relies on for old-version packages.
                    child.setDeviceModel(deviceVO.getDeviceModel());
                    child.setDeviceSn(deviceVO.getDeviceSn());
                    child.setEndTime(item.getEndTime());
                    child.setPacketType(item.getPacketType());
                    child.setMoveVersion(item.getMoveVersion());
                    total.add(child);
                    // The device row is handed the same list on each pass, so after the loop it
                    // holds every package row.
                    parent.setChild(total);
                }
            }
            tmpTotal.add(parent);
        }
        result.addAll(tmpTotal);
        return result;
    }

    /**
     * backupDeviceListResp must be non-null, because getDeviceList() is called on it without a
     * check.
     */
    public static List<BackupItemData> map(BackupDeviceListResp backupDeviceListResp) {
        List<BackupItemData> result = new ArrayList<>();
        List<BackupDeviceListResp.DeviceVO> deviceList = backupDeviceListResp.getDeviceList();
        // With no devices the result is empty, with no header, title or spacer rows.
        if (deviceList == null || deviceList.isEmpty()) {
            return result;
        }
        //总空间
        BackupItemData headerTopSize = new BackupItemData();
        headerTopSize.setSelected(false);
        headerTopSize.setTotalUsedSpaceSize(backupDeviceListResp.getUsedSpaceSize());
        headerTopSize.setItemType(BackupItemData.TYPE_HEADER);
        result.add(headerTopSize);

        result.addAll(all(deviceList));
        // The spacer row always comes last, after all device rows.
        BackupItemData spaceBottom = new BackupItemData();
        spaceBottom.setSelected(false);
        spaceBottom.setItemType(BackupItemData.TYPE_SPACE_BOTTOM);
        result.add(spaceBottom);

        return result;
    }
}
