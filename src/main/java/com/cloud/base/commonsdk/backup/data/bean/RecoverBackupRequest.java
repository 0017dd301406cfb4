/*
 * Request bean naming a recovery packet id, a module name and a pass-through transparent string.
 * The constructor sets all three, and the setters can replace them later.
 */
package com.cloud.base.commonsdk.backup.data.bean;

public class RecoverBackupRequest {

    private String recoveryPacketId;
    private String moduleName;
    /**
     * 透传字符
     */
    private String transparent;

    /**
     * Stores the arguments as given, without any validation or null checks.
     */
    public RecoverBackupRequest(String recoveryPacketId, String moduleName, String transparent) {
        this.recoveryPacketId = recoveryPacketId;
        this.moduleName = moduleName;
        this.transparent = transparent;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getRecoveryPacketId() {
        return recoveryPacketId;
    }

    public String getTransparent() {
        return transparent;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setRecoveryPacketId(String recoveryPacketId) {
        this.recoveryPacketId = recoveryPacketId;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    @Override
    public String toString() {
        return "RecoverBackupRequest{" +
                "recoveryPacketId='" + recoveryPacketId + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", transparent=" + transparent +
                '}';
    }
}
