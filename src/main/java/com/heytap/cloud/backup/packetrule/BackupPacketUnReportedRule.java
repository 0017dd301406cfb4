/*
 * Pairs one packing rule with an ssoid string, both set through setters and returned as stored;
 * nothing links the two beyond sharing this object.
 */
package com.heytap.cloud.backup.packetrule;

import androidx.annotation.Keep;

/**
 * 备份文件打包规则未上报的rule.
 */
@Keep
public class BackupPacketUnReportedRule {
    /**
     * 未上报的规则
     */
    private BackupPacketRule unReportedRule;
    /**
     * ssoid
     */
    private String ssoid;

    /**
     * @return ssoid
     */
    public String getSsoid() {
        return ssoid;
    }

    /**
     * @return unReportedRule
     */
    public BackupPacketRule getUnReportedRule() {
        return unReportedRule;
    }

    /**
     * @param ssoid ssoid
     */
    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    /**
     * @param unReportedRule unReportedRule
     */
    public void setUnReportedRule(BackupPacketRule unReportedRule) {
        this.unReportedRule = unReportedRule;
    }

    @Override
    public String toString() {
        // The ssoid is wrapped in single quotes and the nested rule uses its own toString; null
        // values print as null.
        return "BackupPacketUnReportedRule{" +
                "unReportedRule=" + unReportedRule +
                ", ssoid='" + ssoid + '\'' +
                '}';
    }
}
