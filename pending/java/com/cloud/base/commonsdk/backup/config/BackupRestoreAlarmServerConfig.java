/*
 * Describes one alarm rule: a config name, a list of error-code and sub-code pairs, a daily report
 * cap and a gap between reports. The static factory builds a rule with both limits at their
 * defaults and four fixed codes from BackupRestoreCode.CREATOR, each with sub-code 0. The getters
 * for the cap and the gap put the matching default in place of a negative stored value. The gap
 * getter returns milliseconds, though the field is held in seconds.
 */
package com.cloud.base.commonsdk.backup.config;

import androidx.annotation.Keep;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务配置：云端告警配置
 */
@Keep
public class BackupRestoreAlarmServerConfig {

    /**
     * Used by the factory, and returned by getDayMaxTimes in place of any negative cap.
     */
    public static final int DEFAULT_SET_DAY_MAX_TIMES = 1;

    /**
     * Held in seconds; getSetIntervalTime scales it, so the default reaches callers as 1800 * 1000
     * = 1,800,000 ms.
     */
    public static final long DEFAULT_SET_INTERVAL_SECOND_TIME = 1800; // second

    /**
     * 暂停告警判断数据配置名称
     */
    public static final String TYPE_PAUSE_ALARM_CONFIG = "pauseAlarmConfig";

    /**
     * 检测数据环境变更暂停告警判断数据配置名称
     */
    public static final String TYPE_CHECK_ENV_FAILED_ALARM_CONFIG = "checkEnvFailedAlarmConfig";

    /**
     * 配置名称
     */
    private String configName;

    /**
     * 错误码列表
     */
    private List<ErrorCode> errorCodeList;

    /**
     * 一天允许情况下的上报数, 小于0 默认为1
     */
    private int dayMaxTimes;

    /**
     * 每次间隔的时间 单位秒 小于0默认为1800 = 0.5小时
     */
    private long setIntervalTime;

    /**
     * Each call builds a fresh instance and a fresh ArrayList, so changing one result's list
     * leaves later defaults untouched.
     */
    public static BackupRestoreAlarmServerConfig createDefaultResumeAlarmServerConfig(String configName) {
        BackupRestoreAlarmServerConfig backupRestoreAlarmConfig = new BackupRestoreAlarmServerConfig();
        backupRestoreAlarmConfig.configName = configName;
        backupRestoreAlarmConfig.setIntervalTime = DEFAULT_SET_INTERVAL_SECOND_TIME;
        backupRestoreAlarmConfig.dayMaxTimes = DEFAULT_SET_DAY_MAX_TIMES;
        List<ErrorCode> errorCodeList = new ArrayList<>();
        errorCodeList.add(new ErrorCode(BackupRestoreCode.CREATOR.O1().getErrorCode(), ErrorCode.DEFAULT_VALUE));
        errorCodeList.add(new ErrorCode(BackupRestoreCode.CREATOR.G0().getErrorCode(), ErrorCode.DEFAULT_VALUE));
        errorCodeList.add(new ErrorCode(BackupRestoreCode.CREATOR.o3().getErrorCode(), ErrorCode.DEFAULT_VALUE));
        errorCodeList.add(new ErrorCode(BackupRestoreCode.CREATOR.K0().getErrorCode(), ErrorCode.DEFAULT_VALUE));
        backupRestoreAlarmConfig.errorCodeList = errorCodeList;
        return backupRestoreAlarmConfig;
    }

    public String getConfigName() {
        return configName;
    }

    public int getDayMaxTimes() {
        // Only negatives fall back: -1 yields 1, while 0 is returned as is.
        if (dayMaxTimes < 0) {
            return DEFAULT_SET_DAY_MAX_TIMES;
        }
        return dayMaxTimes;
    }

    public List<ErrorCode> getErrorCodeList() {
        return errorCodeList;
    }

    public long getSetIntervalTime() {
        // Multiplies by 1000L in long arithmetic: a stored 600 gives 600,000 ms, and a stored -5
        // falls back to 1800 and gives 1,800,000 ms.
        return (setIntervalTime < 0 ? DEFAULT_SET_INTERVAL_SECOND_TIME : setIntervalTime) * 1000L;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a negative cap or gap shows here unchanged and the gap stays
        // in seconds.
        return "BackupRestoreAlarmConfig{" + "configName='" + configName + '\'' + ", errorCodeList=" + errorCodeList + ", dayMaxTimes=" + dayMaxTimes + ", setIntervalTime=" + setIntervalTime + '}';
    }

    @Keep
    public static class ErrorCode {

        public static final int DEFAULT_VALUE = 0;

        /**
         * 错误码
         */
        private int errorCode;

        /**
         * 错误子码
         */
        private int subErrorCode = 0;

        /**
         * Leaves subErrorCode at its initial 0, the same value as DEFAULT_VALUE.
         */
        public ErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public ErrorCode(int errorCode, int subErrorCode) {
            this.errorCode = errorCode;
            this.subErrorCode = subErrorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public int getSubErrorCode() {
            return subErrorCode;
        }

        @Override
        public String toString() {
            return "ErrorCode{" + "errorCode='" + errorCode + '\'' + ", subErrorCode='" + subErrorCode + '\'' + '}';
        }

    }

}
