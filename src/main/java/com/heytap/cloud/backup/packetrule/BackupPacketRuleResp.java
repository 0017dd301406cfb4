/*
 * Holds two packing rules, one named current and one named new, each set and read on its own;
 * neither is set at construction, so both start null.
 */
package com.heytap.cloud.backup.packetrule;

import androidx.annotation.Keep;

/**
 * 备份文件打包规则.
 */
@Keep
public class BackupPacketRuleResp {
    private BackupPacketRule currentPacketCoverRule;
    private BackupPacketRule newPacketCoverRule;

    public BackupPacketRule getCurrentPacketCoverRule() {
        return currentPacketCoverRule;
    }

    public BackupPacketRule getNewPacketCoverRule() {
        return newPacketCoverRule;
    }

    public void setCurrentPacketCoverRule(BackupPacketRule currentPacketCoverRule) {
        this.currentPacketCoverRule = currentPacketCoverRule;
    }

    public void setNewPacketCoverRule(BackupPacketRule newPacketCoverRule) {
        this.newPacketCoverRule = newPacketCoverRule;
    }

    @Override
    public String toString() {
        // A null rule appears as the text null, so toString works before either setter runs.
        return "BackupPacketRuleConfig{" +
                "currentPacketCoverRule=" + currentPacketCoverRule +
                ", newPacketCoverRule=" + newPacketCoverRule +
                '\'' +
                '}';
    }
}
