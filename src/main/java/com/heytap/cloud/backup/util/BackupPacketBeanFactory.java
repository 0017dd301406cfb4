/*
 * Builds a BackupPacketBean by copying packet fields from a FullPacketVO and device fields from a
 * DeviceVO, then adding the caller's entry id, single-packet flag, deletable flag and cloud size.
 * Neither input is checked for null, so callers must pass non-null device and packet objects.
 */
package com.heytap.cloud.backup.util;

import com.heytap.cloud.backup.bean.BackupDeviceListResp;
import com.heytap.cloud.backup.bean.BackupPacketBean;

public class BackupPacketBeanFactory {
    public static BackupPacketBean createPacketBean(
            BackupDeviceListResp.DeviceVO deviceVO,
            BackupDeviceListResp.FullPacketVO packetVO,
            String enterId,
            boolean isSinglePacket,
            boolean canDelete,
            long temFullSize) {
        BackupPacketBean packetBean = new BackupPacketBean();
        packetBean.setPacketId(packetVO.getPacketId());
        packetBean.setPacketName(packetVO.getPacketName());
        packetBean.setOperateType(packetVO.getOperateType());
        packetBean.setPacketSize(packetVO.getPacketSize());
        packetBean.setOldVersion(packetVO.getOldVersion());
        packetBean.setMoveVersion(packetVO.getMoveVersion());
        packetBean.setFullVersion(packetVO.getFullVersion());
        packetBean.setPacketType(packetVO.getPacketType());
        packetBean.setStartTime(packetVO.getStartTime());
        packetBean.setEndTime(packetVO.getEndTime());

        packetBean.setDeviceSn(deviceVO.getDeviceSn());
        packetBean.setDeviceModel(deviceVO.getDeviceModel());
        packetBean.setCurDevice(deviceVO.getCurDevice());
        packetBean.setEnterId(enterId);
        packetBean.setSinglePacket(isSinglePacket);
        packetBean.setCanDelete(canDelete);
        // temFullSize is stored as the cloud size, separate from the packet size copied from
        // packetVO.
        packetBean.setCloudSize(temFullSize);
        return packetBean;
    }
}
