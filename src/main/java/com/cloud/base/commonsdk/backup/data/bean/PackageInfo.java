/*
 * Response bean for a packet request that extends the shared base response with a data block. The
 * block holds the packet id, a success flag and the server's delta backup module list.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import com.heytap.cloud.backuprestore.net.request.PacketModuleVO;

import java.util.List;

public class PackageInfo extends BaseResponse
{
    public Data data;

    /**
     * Appends this class's data to the base response's own text. A null data block prints as
     * "null".
     */
    public String toString()
    {
        return super.toString() + "PackageInfo{data=" + this.data + "}";
    }

    /**
     * This is an inner class, not static, so constructing it directly needs an enclosing
     * PackageInfo instance.
     */
    public class Data
    {
        private String packetId;
        private List<PacketModuleVO> serverDeltaBackupDBList;
        private boolean success;

        public Data()
        {
        }

        public String getPacketId()
        {
            return this.packetId;
        }

        public List<PacketModuleVO> getServerDeltaBackupDBList()
        {
            return this.serverDeltaBackupDBList;
        }

        public boolean isSuccess()
        {
            return this.success;
        }

        public void setPacketId(String packetId)
        {
            this.packetId = packetId;
        }

        public void setServerDeltaBackupDBList(List<PacketModuleVO> serverDeltaBackupDBList)
        {
            this.serverDeltaBackupDBList = serverDeltaBackupDBList;
        }

        public void setSuccess(boolean success)
        {
            this.success = success;
        }

        public String toString()
        {
            return "Data{success=" + this.success + ", packetId='" + this.packetId + '\'' + ", serverDeltaBackupDBList=" + this.serverDeltaBackupDBList + '}';
        }
    }
}
