/*
 * Request bean that pairs one recovery packet id with a list of module names, set in the
 * constructor and replaceable by setters.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import java.util.List;

public class RecoveryListReq {

    private String recoveryPacketId;
    private List<String> moduleNameList;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are
     * visible through this object.
     */
    public RecoveryListReq(String recoveryPacketId, List<String> moduleNameList) {
        this.recoveryPacketId = recoveryPacketId;
        this.moduleNameList = moduleNameList;
    }

    public List<String> getModuleNameList() {
        return moduleNameList;
    }

    public String getRecoveryPacketId() {
        return recoveryPacketId;
    }

    public void setModuleNameList(List<String> moduleNameList) {
        this.moduleNameList = moduleNameList;
    }

    public void setRecoveryPacketId(String recoveryPacketId) {
        this.recoveryPacketId = recoveryPacketId;
    }
}
