/*
 * Request body naming a backup packet and the list of full-file entries sent with it; both fields
 * are package-private and exposed through plain accessors.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import java.util.List;

public class FileBackupReqBean {

    String packetId;
    List<FullFileBackupVO> fullFileList;

    public List<FullFileBackupVO> getFullFileList() {
        return fullFileList;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setFullFileList(List<FullFileBackupVO> fullFileList) {
        this.fullFileList = fullFileList;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }
}
