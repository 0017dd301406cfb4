/*
 * Seven backup node constants, each built with a fixed short string tag that getNodeTag returns
 * unchanged.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common;

public enum ThirdDataNode {
    //备份时分段使用到的标记
    NODE_BACKUP_FETCH_DATA("fetch"),
    NODE_BACKUP_SCAN_SPLIT_DATA("scan_split"),
    NODE_BACKUP_SCAN_DATA("scan"),
    NODE_BACKUP_SPLIT_DATA("split"),
    NODE_BACKUP_GROUP_DATA("group"),
    NODE_BACKUP_CHECK_GROUP_DATA("check_group"),
    NODE_BACKUP_CHECK_DATA("check");


    /**
     * Set once by the constructor and never changed afterwards.
     */
    private String nodeTag;

    ThirdDataNode(String tag) {
        nodeTag = tag;
    }

    public String getNodeTag() {
        return this.nodeTag;
    }
}
