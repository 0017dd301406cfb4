/*
 * Result bean for a packet request, holding a packet id, a success flag and a list of
 * PacketModuleVO entries. @Keep stops code shrinking from removing or renaming the class, so its
 * field names stay stable for reflection-based mapping.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

import com.heytap.cloud.backuprestore.net.request.PacketModuleVO;

import java.util.List;

@Keep
public class PackageInfoData {

    private String packetId;
    private List<PacketModuleVO> serverDeltaBackupDBList;
    /**
     * Defaults to false, so a response missing this field reads as a failure.
     */
    private boolean success;

    public String getPacketId() {
        return packetId;
    }

    public List<PacketModuleVO> getServerDeltaBackupDBList() {
        return serverDeltaBackupDBList;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public void setServerDeltaBackupDBList(List<PacketModuleVO> serverDeltaBackupDBList) {
        this.serverDeltaBackupDBList = serverDeltaBackupDBList;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // Labels itself "Data" rather than the class name.
        return "Data{" +
                "success=" + success +
                ", packetId='" + packetId + '\'' +
                ", serverDeltaBackupDBList=" + serverDeltaBackupDBList +
                '}';
    }
}
