/*
 * Carries the three inputs of a cloud metadata delete: the packet id, its module, and the file
 * entries to remove. The one constructor sets all three together.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 删除云端元数据请求类
 *
 */
@Keep
public class DeleteMetaDataRequest {
    private String packetId; // 当前上传的备份包主键 id
    private String moduleName; // 当前备份包所属模块
    private List<FullFileBackupVO> fullFileVOList; // 当前需要删除的文件集合

    /**
     * Stores the list reference itself rather than a copy, so later changes to the caller's list
     * appear in this request and in toString. A null list is accepted.
     */
    public DeleteMetaDataRequest(String packetId, String moduleName, List<FullFileBackupVO> fullFileVOList) {
        this.packetId = packetId;
        this.moduleName = moduleName;
        this.fullFileVOList = fullFileVOList;
    }

    public List<FullFileBackupVO> getFullFileVOList() {
        return fullFileVOList;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setFullFileVOList(List<FullFileBackupVO> fullFileVOList) {
        this.fullFileVOList = fullFileVOList;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    @Override
    public String toString() {
        return "DeleteMetaDataRequest{" +
                "packetId='" + packetId + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", fullFileVOList=" + fullFileVOList +
                '}';
    }
}
