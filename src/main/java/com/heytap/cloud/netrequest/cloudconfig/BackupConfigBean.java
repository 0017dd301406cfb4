/*
 * Plain holder of backup, restore and memory tracking settings as public fields, some of them with
 * defaults, and toString prints every field. limitResumeIntervalTimeWhenNoServerSpace defaults to
 * 24*60*60*1000L = 86400000, one day in milliseconds. @Keep preserves the class and its field
 * names through code shrinking.
 */
package com.heytap.cloud.netrequest.cloudconfig;

import androidx.annotation.Keep;

@Keep
public class BackupConfigBean {
    /** 是否允许使用流量备份 */
    public boolean allowCellularDataBackup = false;

    /**
     * 7*24*60*60 is computed as the int 604800, and multiplying by 1000L promotes it to the long
     * 604800000, which is one week in milliseconds.
     */
    public long getInstalledAppListNoPermissionNotifyInterval = 7 * 24 * 60 * 60 * 1000L;

    /** 自动备份限制条件 */
    public String autoBackupLimitConfig;

    /** 手动备份限制条件 */
    public String manualBackupLimitConfig;

    /** 恢复限制条件 */
    public String restoreLimitConfig;

    public String fullTrafficDispatch;

    /** 告警配置 */
    public String alarmConfig;

    public boolean isNeedCheckBackupThirdData = false;

    public boolean isForceCheckRecoveryThirdData = false;

    /**
     * 是否保活
     */
    public boolean isKeepSysAlive = false;

    /**
     * This field and thirdDataNodeStatList have no initializer, so they stay null until assigned.
     */
    public String thirdDataNodeLogList;

    public String thirdDataNodeStatList;

    /**
     * 是否需要服务器空间不足时限制恢复的能力
     */
    public boolean isLimitResumeWhenNoServerSpace;

    /**
     * 服务器空间不足限制恢复的生效时间
     */
    public long limitResumeIntervalTimeWhenNoServerSpace = 24 * 60 * 60 * 1000L;

    /** memoryTrack **/
    public boolean enableMemoryTrack;
    /**
     * Like enableMemoryTrack above, these fields have no initializer, so they start as false or 0.
     * They share their names with the fields of MemoryTrack.
     */
    public boolean enableTrackJavaHeap;
    public boolean enableTrackNativeHeap;
    public float heapThreshold;
    public long loopInterval;
    public int analysisMaxTimesPerVersion;
    public int analysisPeriodPerVersion;

    @Override
    public String toString() {
        return "BackupConfigBean{" +
                "allowCellularDataBackup=" + allowCellularDataBackup +
                ", getInstalledAppListNoPermissionNotifyInterval=" + getInstalledAppListNoPermissionNotifyInterval +
                ", autoBackupLimitConfig='" + autoBackupLimitConfig + '\'' +
                ", manualBackupLimitConfig='" + manualBackupLimitConfig + '\'' +
                ", restoreLimitConfig='" + restoreLimitConfig + '\'' +
                ", fullTrafficDispatch='" + fullTrafficDispatch + '\'' +
                ", alarmConfig='" + alarmConfig + '\'' +
                ", isNeedCheckBackupThirdData=" + isNeedCheckBackupThirdData +
                ", isForceCheckRecoveryThirdData=" + isForceCheckRecoveryThirdData +
                ", isKeepSysAlive=" + isKeepSysAlive +
                ", thirdDataNodeLogList='" + thirdDataNodeLogList + '\'' +
                ", thirdDataNodeStatList='" + thirdDataNodeStatList + '\'' +
                ", isLimitResumeWhenNoServerSpace=" + isLimitResumeWhenNoServerSpace +
                ", limitResumeIntervalTimeWhenNoServerSpace=" + limitResumeIntervalTimeWhenNoServerSpace +
                ", enableMemoryTrack=" + enableMemoryTrack +
                ", enableTrackJavaHeap=" + enableTrackJavaHeap +
                ", enableTrackNativeHeap=" + enableTrackNativeHeap +
                ", heapThreshold=" + heapThreshold +
                ", loopInterval=" + loopInterval +
                ", analysisMaxTimesPerVersion=" + analysisMaxTimesPerVersion +
                ", analysisPeriodPerVersion=" + analysisPeriodPerVersion +
                '}';
    }
}
