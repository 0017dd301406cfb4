/*
 * Holds a backup packet configuration: the current and new packet cover rules plus an ssoid,
 * exposed through plain getters and setters.
 */
package com.heytap.cloud.backup.packetrule;

import androidx.annotation.Keep;

/**
 * Keep tells code shrinkers not to remove or rename this class, so its members stay reachable by
 * name.
 */
@Keep
public class BackupPacketRuleConfig {

    private BackupPacketRule currentPacketCoverRule;
    private BackupPacketRule newPacketCoverRule;
    private String ssoid;

    public BackupPacketRule getCurrentPacketCoverRule() {
        return currentPacketCoverRule;
    }

    public BackupPacketRule getNewPacketCoverRule() {
        return newPacketCoverRule;
    }

    public String getSsoid() {
        return ssoid;
    }

    public void setCurrentPacketCoverRule(BackupPacketRule currentPacketCoverRule) {
        this.currentPacketCoverRule = currentPacketCoverRule;
    }

    public void setNewPacketCoverRule(BackupPacketRule newPacketCoverRule) {
        this.newPacketCoverRule = newPacketCoverRule;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    @Override
    public String toString() {
        // Both rules are printed through their own toString, and ssoid appears in single quotes;
        // null values print as null.
        return "BackupPacketRuleConfig{" +
                "currentPacketCoverRule=" + currentPacketCoverRule +
                ", newPacketCoverRule=" + newPacketCoverRule +
                ", ssoid='" + ssoid + '\'' +
                '}';
    }
}
