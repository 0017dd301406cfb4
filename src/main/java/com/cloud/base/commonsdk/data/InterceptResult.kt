/*
 * Carries the outcome of an intercept check as a mutable integer code plus an optional payload,
 * and classifies that code. The companion groups codes by numeric band: 0 for success, 601 to 616
 * for the limit codes, then the prepare, new-package and config, recovery, backup, confirm and
 * general-failure bands. Callers compare a result's code with the public companion getters, branch
 * on isSuccess or resultBelongLimit, and use getErrorMsg for a short fixed label. None of these
 * methods change the result's state.
 */
package com.cloud.base.commonsdk.data

import androidx.annotation.Keep

/**
 * Defaults to code 0 with no data, so a freshly constructed result already counts as success until
 * the code is set.
 */
@Keep
class InterceptResult(var code: Int = 0, var data: Any? = null) {

    /**
     * Success is code 0 exactly; any other value, including negative ones, is treated as not
     * successful.
     */
    fun isSuccess(): Boolean = code == SUCESS

    /**
     * Success and five other codes get their own label: 0 gives success, 605 network_no_connect,
     * 607 network_type_mismatch, 604 permission_denied, 953 cancel and 602
     * local_insufficient_space. Every other code, including limit codes such as 603 or 612, falls
     * through to fail.
     */
    fun getErrorMsg(): String {
        return when {
            isSuccess() -> "success"
            code == ERROR_LIMIT_NET_NOT_CONNECT -> "network_no_connect"
            code == ERROR_LIMIT_NET_NETWORKTYPE_MISMATCH -> "network_type_mismatch"
            code == ERROR_LIMIT_PERMISSION_DENIED -> "permission_denied"
            code == ERROR_USER_CANCEL -> "cancel"
            code == ERROR_LIMIT_STORAGE_NOT_ENOUGH -> "local_insufficient_space"
            else -> "fail"
        }
    }

    /**
     * True when the code lies in the inclusive band 600 to 650. That covers the named limit codes
     * 601 to 616, and also the base 600 and unnamed values up to 650. For example, 612 gives true,
     * while 0, 651 and 705 give false.
     */
    fun resultBelongLimit(): Boolean {
        return errorLimit <= code && code <= ERROR_LIMIT_END
    }

    /**
     * The raw constants are private; only the read-only getters below expose them, so outside code
     * sees numbers through those names.
     */
    companion object {

        // 成功
        private const val SUCESS = 0

        // 限制范围内
        private const val ERROR_LIMIT = 600
        /**
         * Each limit code is an offset from the base 600, so changing the base shifts the whole
         * band and also moves the lower bound used by resultBelongLimit.
         */
        private const val ERROR_LIMIT_SERVICE_SWITCH = ERROR_LIMIT + 1
        private const val ERROR_LIMIT_STORAGE_NOT_ENOUGH = ERROR_LIMIT + 2
        private const val ERROR_LIMIT_POWER_SAVE_MODE = ERROR_LIMIT + 3
        private const val ERROR_LIMIT_PERMISSION_DENIED = ERROR_LIMIT + 4
        private const val ERROR_LIMIT_NET_NOT_CONNECT = ERROR_LIMIT + 5
        private const val ERROR_LIMIT_NET_DISABLE = ERROR_LIMIT + 6
        private const val ERROR_LIMIT_NET_NETWORKTYPE_MISMATCH = ERROR_LIMIT + 7
        private const val ERROR_LIMIT_NET_ERROR = ERROR_LIMIT + 8
        private const val ERROR_LIMIT_LOW_BATTERY_CHARGING = ERROR_LIMIT + 9
        private const val ERROR_LIMIT_LOW_BATTERY = ERROR_LIMIT + 10
        private const val ERROR_LIMIT_ONE_DAY_LIMIT = ERROR_LIMIT + 11
        private const val ERROR_LIMIT_POWER_OVER_LIMIT = ERROR_LIMIT + 12
        private const val ERROR_LIMIT_TOP_SCREEN_FULL = ERROR_LIMIT + 13
        private const val ERROR_LIMIT_TEMPERATURE_HIGH = ERROR_LIMIT + 14
        private const val ERROR_LIMIT_FAST_CHARGE = ERROR_LIMIT + 15
        private const val ERROR_LIMIT_PRIVATESAFE = ERROR_LIMIT + 16
        /**
         * Upper bound of the limit band checked by resultBelongLimit. New limit codes must stay at
         * or below 650 to be classified as limits.
         */
        private const val ERROR_LIMIT_END = 650

        // 准备
        private const val ERROR_PREPARE = 651

        /**
         * 652 sits just above the limit band, so it is not reported as a limit.
         */
        private const val ERROR_SUPPORTMODULE = 652

        // 配置&新包相关
        private const val ERROR_HASNEW = 701
        private const val ERROR_HASNEW_NULL = 702
        private const val ERROR_BODY_ERROR = 703
        private const val ERROR_PWD_VERSION = 704

        // 恢复相关
        private const val ERROR_RECOVERY = 751
        private const val ERROR_RECOVERY_DOWNLOAD_SMALL_FILE = 752
        private const val ERROR_ERROR_RECOVERY_BY_DEVICE = 753

        // 备份相关
        private const val ERROR_BACKUP = 801
        private const val ERROR_BACKUP_WAIT_RECOVERY = 802
        private const val ERROR_BACKUP_MD5 = 803
        private const val ERROR_BACKUP_NO_NET = 804
        private const val ERROR_BACKUP_CIPHER = 805
        private const val ERROR_BACKUP_UPLOAD_SMALL_FILE = 806

        private const val ERROR_COMFIRM = 851

        // 配置
        private const val ERROR_CONFIG = 901

        // 类似意外错误
        private const val ERROR_PUNLIC = 951

        // 类似无IMEI错误
        private const val ERROR_PUNLIC_NONE_IMEI = 952

        // 用户主动取消
        private const val ERROR_USER_CANCEL = 953

        // 运行超时
        private const val ERROR_TIMEOUT = 955

        // 子 agent 初始化失败
        private const val ERROR_AGENT_INIT_FAIL = 956

        // 被限流
        private const val ERROR_CURRENT_LIMIT = 705

        // token 无效
        private const val ERROR_INVALID_TOKEN = 960

        // 子 agent 运行子命令有正常失败错误
        private const val ERROR_CHILD_AGENT_HAS_NORMAL_FAIL = 970

        // 子 agent 运行子命令有异常失败错误
        private const val ERROR_CHILD_AGENT_HAS_NO_NORMAL_FAIL = 980

        /**
         * Getter for code 0, the value isSuccess tests against.
         */
        val success: Int
            get() = SUCESS

        val errorLimitServiceSwitch: Int
            get() = ERROR_LIMIT_SERVICE_SWITCH

        val errorLimitStorageNotEnough: Int
            get() = ERROR_LIMIT_STORAGE_NOT_ENOUGH

        val errorLimitPowerSaveMode: Int
            get() = ERROR_LIMIT_POWER_SAVE_MODE

        val errorLimitPermissionDenied: Int
            get() = ERROR_LIMIT_PERMISSION_DENIED

        val errorLimitNetNotConnect: Int
            get() = ERROR_LIMIT_NET_NOT_CONNECT

        val errorLimitNetDisable: Int
            get() = ERROR_LIMIT_NET_DISABLE

        val errorLimitNetNetworkTypeMismatch: Int
            get() = ERROR_LIMIT_NET_NETWORKTYPE_MISMATCH

        val errorLimitNetError: Int
            get() = ERROR_LIMIT_NET_ERROR

        val errorLimitLowBatteryCharging: Int
            get() = ERROR_LIMIT_LOW_BATTERY_CHARGING

        val errorLimitLowBattery: Int
            get() = ERROR_LIMIT_LOW_BATTERY

        val errorLimitOneDayLimit: Int
            get() = ERROR_LIMIT_ONE_DAY_LIMIT

        val errorLimitPowerOverLimit: Int
            get() = ERROR_LIMIT_POWER_OVER_LIMIT

        val errorLimitTopScreenFull: Int
            get() = ERROR_LIMIT_TOP_SCREEN_FULL

        val errorLimitTemperatureHigh: Int
            get() = ERROR_LIMIT_TEMPERATURE_HIGH

        val errorLimitFastCharge: Int
            get() = ERROR_LIMIT_FAST_CHARGE

        val errorLimitPrivateSafe: Int
            get() = ERROR_LIMIT_PRIVATESAFE

        val errorPrepare: Int
            get() = ERROR_PREPARE

        val errorSupportModule: Int
            get() = ERROR_SUPPORTMODULE

        val errorHasNew: Int
            get() = ERROR_HASNEW

        val errorHasNewNull: Int
            get() = ERROR_HASNEW_NULL

        val errorBodyError: Int
            get() = ERROR_BODY_ERROR

        val errorPwdVersion: Int
            get() = ERROR_PWD_VERSION

        val errorRecovery: Int
            get() = ERROR_RECOVERY

        val errorRecoveryByDevice: Int
            get() = ERROR_ERROR_RECOVERY_BY_DEVICE

        val errorBackup: Int
            get() = ERROR_BACKUP

        val errorBackupWaitRecovery: Int
            get() = ERROR_BACKUP_WAIT_RECOVERY

        val errorBackupNoNet: Int
            get() = ERROR_BACKUP_NO_NET

        val errorBackupMd5: Int
            get() = ERROR_BACKUP_MD5

        val errorConfirm: Int
            get() = ERROR_COMFIRM

        val errorConfig: Int
            get() = ERROR_CONFIG

        val errorPublic: Int
            get() = ERROR_PUNLIC

        /**
         * Exposes the band base 600, which resultBelongLimit also uses as its inclusive lower
         * bound.
         */
        val errorLimit: Int
            get() = ERROR_LIMIT

        val errorTimeout: Int
            get() = ERROR_TIMEOUT

        val errorUserCancel: Int
            get() = ERROR_USER_CANCEL

        /**
         * Returns 705, which lies outside the 600 to 650 band, so a result with this code is not
         * treated as a limit and gets the fail label.
         */
        val errorCurrentLimit: Int
            get() = ERROR_CURRENT_LIMIT

        // agent 初始化失败
        val errorAgentInitFail: Int
            get() = ERROR_AGENT_INIT_FAIL

        // token 无效
        val errorInvalidToken: Int
            get() = ERROR_INVALID_TOKEN

        // 子 agent 运行子命令有正常失败错误
        val errorChildAgentHasNormalFail: Int
            get() = ERROR_CHILD_AGENT_HAS_NORMAL_FAIL

        // 子 agent 运行子命令有异常失败错误
        val errorChildAgentHasNoNormalFail: Int
            get() = ERROR_CHILD_AGENT_HAS_NO_NORMAL_FAIL
    }
}
