/*
 * Decides whether a backup/restore resume alarm may be set for a failure code, in two scenarios: a
 * failed environment check and a paused run. Each scenario pairs a server-sent alarm config with a
 * locally stored JSON counter of alarms set in the current 24-hour window. The config is looked up
 * by name in the module config, with a built-in default when none is found. The public can-set
 * checks read both, then compare the counter with the config's daily maximum and the code with its
 * error code list. increaseAlarmSetTimes is the only method here that updates a counter, and
 * clearAlarmSetTimes empties both.
 */
package app.backup.restore;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.config.BackupAlarmLocalConfig;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.server.config.module.backup.bean.category.AlarmConfigItem;
import com.heytap.cloud.server.config.module.backup.bean.category.ErrorCodeItem;

import java.util.ArrayList;
import java.util.List;

import app.config4.ModuleConfigManager;
import utils.CloudLog;

public class BackupResumeAlarmManager {
    private static final String TAG = "BackupRestoreResumeAlarmConfigManager";
    /**
     * Shared-preference keys of the two local counters. increaseAlarmSetTimes takes its key as a
     * plain string, so its increments only reach the checks when that string equals one of these
     * values.
     */
    private static final String CHECK_ENV_FAILED_ALARM_KEY = "key_set_check_env_failed_day_times";
    private static final String PAUSE_ALARM_KEY = "key_set_runing_pause_day_times";

    /**
     * Fallback config used when the server sends none for configName. It lists four error codes,
     * each with sub code 0, so each one matches on its main code alone in isCanSetAlarm.
     */
    private static AlarmConfigItem createDefaultAlarmConfig(String configName) {
        List<ErrorCodeItem> errorCodeList = new ArrayList<>();
        errorCodeList.add(new ErrorCodeItem(BackupRestoreCode.CREATOR.temperatureTooHigh().getErrorCode(), 0));
        errorCodeList.add(new ErrorCodeItem(BackupRestoreCode.CREATOR.noCharging().getErrorCode(), 0));
        errorCodeList.add(new ErrorCodeItem(BackupRestoreCode.CREATOR.topScreenIsFull().getErrorCode(), 0));
        errorCodeList.add(new ErrorCodeItem(BackupRestoreCode.CREATOR.noNetwork().getErrorCode(), 0));
        AlarmConfigItem alarmConfigItem = new AlarmConfigItem(
                configName,
                1,
                1800L,
                errorCodeList
        );
        BackupRestoreLog.d(TAG, "createDefaultAlarmConfigItem: " + alarmConfigItem);
        return alarmConfigItem;
    }

    private static BackupAlarmLocalConfig getLocalAlarmConfig(String alarmKey) {
        BackupAlarmLocalConfig alarmLocalConfig = null;
        String alarmSetTimesContent = BackupSharePrefUtil.getAlarmSetTimesLocalConfig(alarmKey);
        if (!TextUtils.isEmpty(alarmSetTimesContent)) {
            alarmLocalConfig = (BackupAlarmLocalConfig) GsonUtil.fromJsonWithType(alarmSetTimesContent,
                    new TypeToken<BackupAlarmLocalConfig>() {}.getType());
        }
        CloudLog.w(TAG, alarmKey + " getAlarmSetTimesLocalConfigEntity from sp localConfig=" + alarmLocalConfig);

        // The window is rolling, not tied to the calendar day. A record whose setFirstTime is 25
        // hours old (at least 24 × 60 × 60 × 1000 ms) is replaced by a zero count stamped now, as
        // is a missing record. The replacement is only returned, not saved, so reading never
        // writes.
        if (alarmLocalConfig == null || (System.currentTimeMillis() - alarmLocalConfig.setFirstTime >= 24 * 60 * 60 * 1000L)) {
            alarmLocalConfig = new BackupAlarmLocalConfig();
            alarmLocalConfig.daySetTimes = 0;
            alarmLocalConfig.setFirstTime = System.currentTimeMillis();
            CloudLog.w("BackupRestoreResumeAlarmConfigManager", alarmKey + " getAlarmSetTimesLocalConfigEntity create new localConfig=" + alarmLocalConfig);
        }
        CloudLog.w("BackupRestoreResumeAlarmConfigManager", alarmKey + " getAlarmSetTimesLocalConfigEntity result localConfig=" + alarmLocalConfig);
        return alarmLocalConfig;
    }

    /**
     * 获取服务端下发的备份恢复闹钟配置
     *
     * @param configName 配置名称
     * @return 备份恢复闹钟配置item
     */
    private static AlarmConfigItem getServerAlarmConfig(String configName) {
        // Returns the first entry whose name equals configName. A null or empty list, or no
        // matching name, falls back to createDefaultAlarmConfig, so the result is never null.
        List<AlarmConfigItem> backupRestoreBackupAlarmConfig = ModuleConfigManager.INSTANCE.getBackupCommonConfig()
                .getAlarmConfig();
        if (backupRestoreBackupAlarmConfig == null || backupRestoreBackupAlarmConfig.isEmpty()) {
            return createDefaultAlarmConfig(configName);
        }
        AlarmConfigItem alarmConfigItem = null;
        for (AlarmConfigItem configItem : backupRestoreBackupAlarmConfig) {
            if (configName.equals(configItem.getConfigName())) {
                alarmConfigItem = configItem;
                break;
            }
        }
        if (alarmConfigItem == null) {
            return createDefaultAlarmConfig(configName);
        }
        BackupRestoreLog.d(TAG, "getBackupRestoreAlarmServerConfig: " + alarmConfigItem);
        return alarmConfigItem;
    }

    /**
     * 获取服务器下发的检测环境闹钟配置
     */
    public static AlarmConfigItem getCheckEnvFailedAlarmConfig() {
        return getServerAlarmConfig("checkEnvFailedAlarmConfig");
    }

    /**
     * 获取服务器下发的暂停闹钟配置
     */
    public static AlarmConfigItem getPauseAlarmConfig() {
        return getServerAlarmConfig("pauseAlarmConfig");
    }

    /**
     * 检测是否满足客户端闹钟设置条件
     */
    private static boolean canSetAlarmByKey(BackupRestoreCode code, String serverConfigId, String localConfigKey) {
        // The count comes through getLocalAlarmConfig, so an expired window already counts as 0
        // here even before anything is saved.
        boolean canSetAlarm = isCanSetAlarm(getServerAlarmConfig(serverConfigId),
                getLocalAlarmConfig(localConfigKey).daySetTimes, code);
        BackupRestoreLog.d(TAG, serverConfigId + " isCanSetAlarm canSet=" + canSetAlarm);
        return canSetAlarm;
    }

    /**
     * 检测是否已经达到设置闹钟的条件
     *
     * @param backupRestoreResumeAlarmConfig 服务端下发闹钟配置
     * @param dataSetTimes                   闹钟某种场景已设定次数
     * @param backupRestoreCode              本次业务生成的备份恢复错误码对象{@link BackupRestoreCode}
     * @return 允许系统闹钟设置返回true
     */
    private static boolean isCanSetAlarm(AlarmConfigItem backupRestoreResumeAlarmConfig, int dataSetTimes,
                                         BackupRestoreCode backupRestoreCode) {
        if (backupRestoreResumeAlarmConfig == null) {
            BackupRestoreLog.d(TAG, "isCanSetAlarm false backupRestoreResumeAlarmConfig is null");
            return false;
        }
        // Checks run in this order: the count limit, then the null code, then the code list. For
        // example, with a daily maximum of 2 and a count of 2, the method returns false without
        // looking at the code.
        int dataDayMaxTimes = backupRestoreResumeAlarmConfig.getDayMaxTimes();
        BackupRestoreLog.d(TAG, "isCanSetAlarm dataSetTimes=" + dataSetTimes
                + " ,dayMaxTimesInt=" + dataDayMaxTimes);
        // 闹钟次数已达到最大值
        if (dataSetTimes >= dataDayMaxTimes) {
            BackupRestoreLog.d(TAG, "isCanSetAlarm false run achieve max times");
            return false;
        }
        // 错误码对象为空
        if (backupRestoreCode == null) {
            BackupRestoreLog.d(TAG, "isCanSetAlarm false backupRestoreCode is null");
            return false;
        }
        // 服务端是否配置了错误码列表
        List<ErrorCodeItem> alarmConfigErrCodeList = backupRestoreResumeAlarmConfig.getErrorCodeList();
        if (alarmConfigErrCodeList != null && !alarmConfigErrCodeList.isEmpty()) {
            boolean isMatchErrorCode = false;
            // 比对错误码
            for (ErrorCodeItem alarmConfigErrCodeInfo : alarmConfigErrCodeList) {
                int configCode = alarmConfigErrCodeInfo.getErrorCode();
                int configSubCode = alarmConfigErrCodeInfo.getSubErrorCode();
                // A configured sub code of 0 acts as a wildcard. An entry (E, 0) accepts code E
                // with any sub error or none. An entry (E, 7) needs main code E and a sub error
                // whose code is 7, and fails when the code carries no sub error.
                if (configSubCode != 0) {
                    if (configCode == backupRestoreCode.getErrorCode()
                            && backupRestoreCode.getSubError() != null
                            && configSubCode == backupRestoreCode.getSubError().getSubErrorCode()) {
                        BackupRestoreLog.d(TAG, "match mainCode and subErrorCode success");
                        isMatchErrorCode = true;
                        break;
                    }
                } else {
                    if (configCode == backupRestoreCode.getErrorCode()) {
                        BackupRestoreLog.d(TAG, "match mainCode success");
                        isMatchErrorCode = true;
                        break;
                    }
                }
            }
            BackupRestoreLog.d(TAG, "happen backupRestoreCode=" + backupRestoreCode + ",isMatchErrorCode=" + isMatchErrorCode);
            return isMatchErrorCode;
        } else {
            // A missing or empty list blocks the alarm rather than allowing every code.
            BackupRestoreLog.d(TAG, "isCanSetAlarm false backupRestoreResumeAlarmConfig errorCodeList is null");
            return false;
        }
    }

    /**
     * 是否允许设置检测环境失败闹钟
     */
    public static boolean canSetCheckEnvFailedAlarm(BackupRestoreCode code) {
        return canSetAlarmByKey(code, "checkEnvFailedAlarmConfig", CHECK_ENV_FAILED_ALARM_KEY);
    }

    /**
     * 是否允许设置备份恢复暂停闹钟
     */
    public static boolean canSetPauseAlarm(BackupRestoreCode code) {
        return canSetAlarmByKey(code, "pauseAlarmConfig", PAUSE_ALARM_KEY);
    }

    /**
     * Stores null under both counter keys. If the store then reads back as empty,
     * getLocalAlarmConfig starts a new window with count 0.
     */
    public static void clearAlarmSetTimes() {
        BackupSharePrefUtil.setAlarmSetTimesContent(PAUSE_ALARM_KEY, null);
        BackupSharePrefUtil.setAlarmSetTimesContent(CHECK_ENV_FAILED_ALARM_KEY, null);
    }

    public static void increaseAlarmSetTimes(String alarmKey) {
        // An empty key is ignored and nothing is written.
        if (TextUtils.isEmpty(alarmKey)) {
            return;
        }
        // Read through getLocalAlarmConfig so that an expired window is replaced first. In that
        // case the saved record holds count 1 and a fresh setFirstTime, and the next 24 hours
        // start from this call.
        BackupAlarmLocalConfig alarmLocalConfig = getLocalAlarmConfig(alarmKey);
        int setTimes = alarmLocalConfig.daySetTimes;
        setTimes++;
        alarmLocalConfig.daySetTimes = setTimes;
        BackupRestoreLog.d(TAG, alarmKey + " update new alarmLocalConfig=" + alarmLocalConfig);
        BackupSharePrefUtil.setAlarmSetTimesContent(alarmKey, GsonUtil.toJson2(alarmLocalConfig));
    }
}
