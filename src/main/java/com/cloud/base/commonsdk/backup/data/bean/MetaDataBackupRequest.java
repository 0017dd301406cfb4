/*
 * Bundles the values for one module's metadata backup: a packet id, module name, apply id, the
 * list of files, and two counts. The only constructor takes all six values, and the setters can
 * replace any of them afterwards.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MetaDataBackupRequest {
    private int itemCount;
    private int metaDataCount;
    private String packetId;
    private String moduleName;

    private String applyId;

    private List<FullFileBackupVO> fullFileList;

    /**
     * The argument order differs from the field order: the three strings and the list come first,
     * then itemCount and metaDataCount. Swapping those two ints still compiles, because both are
     * int.
     */
    public MetaDataBackupRequest(String packetId, String moduleName, String applyId, List<FullFileBackupVO> fullFileList,
                                 int itemCount, int metaDataCount) {
        this.packetId = packetId;
        this.moduleName = moduleName;
        this.applyId = applyId;
        // The list reference is stored as given, so later changes by the caller show up in this
        // request.
        this.fullFileList = fullFileList;
        this.itemCount = itemCount;
        this.metaDataCount = metaDataCount;
    }

    public String getApplyId() {
        return applyId;
    }

    public List<FullFileBackupVO> getFullFileList() {
        return fullFileList;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getMetaDataCount() {
        return metaDataCount;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setFullFileList(List<FullFileBackupVO> fullFileList) {
        this.fullFileList = fullFileList;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setMetaDataCount(int metaDataCount) {
        this.metaDataCount = metaDataCount;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }
}
