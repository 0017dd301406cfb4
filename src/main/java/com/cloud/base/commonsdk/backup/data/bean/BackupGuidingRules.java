/*
 * Describes one backup guidance rule. It holds a type, which is compared against TYPE_NOTIFICATION
 * or TYPE_BREENO, plus an on/off switch and a frequency string. Only getters are declared, so the
 * private fields have no setters here.
 */
package com.cloud.base.commonsdk.backup.data.bean;

/**
 * 备份引导规则bean
 */

public class BackupGuidingRules {
    /**
     * 通话通知
     */
    public static final String TYPE_NOTIFICATION = "notification";

    /**
     * 小布语音
     */
    public static final String TYPE_BREENO = "breeno";

    private String type;  // 规则类型，notification通话通知，breeno 小布语音
    private boolean guideSwitch; // 规则开关
    /**
     * Kept as raw text in a count-per-period form such as "1/3d"; it is not parsed here.
     */
    private String frequency; // "1/3d", 1/2h

    public String getFrequency() {
        return frequency;
    }

    public String getType() {
        return type;
    }

    public boolean isGuideSwitch() {
        return guideSwitch;
    }

    @Override
    public String toString() {
        return "BackupGuidingRules{" +
                "type='" + type + '\'' +
                ", guideSwitch=" + guideSwitch +
                ", frequency='" + frequency + '\'' +
                '}';
    }
}
