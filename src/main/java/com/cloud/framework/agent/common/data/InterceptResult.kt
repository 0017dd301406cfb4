/*
 * Carries an integer result code and an optional payload, and classifies the code. The companion
 * object holds the code table as private constants, grouped in numeric ranges. Read-only getters
 * expose most of them. Instance methods test for success, test whether the code falls in the limit
 * range, and map a few codes to short message strings.
 */
package com.cloud.framework.agent.common.data

import androidx.annotation.Keep

/**
 * Both properties are mutable. With the default arguments, code is 0, so a newly constructed
 * result reports success.
 */
@Keep
class InterceptResult(var code: Int = 0, var data: Any? = null) {
    companion object {
        /**
         * The getters read the private values when they are called, not when the companion is
         * initialised. The order of declarations therefore does not matter to callers: success
         * reads SUCESS, which is declared last.
         */
        val success: Int get() = SUCESS

        /**
         * Lower bound of the limit range that resultBelongLimit tests. It also serves as the
         * generic limit code.
         */
        private val ERROR_LIMIT: Int = 600
        /** 应用内服务开关限流  */
        private val ERROR_LIMIT_SERVICE_SWITCH: Int = 601
        /** 存储限流  */
        private val ERROR_LIMIT_STORAGE_NOT_ENOUGH: Int = 602
        /** 省电模式限流  */
        private val ERROR_LIMIT_POWER_SAVE_MODE: Int = 603
        /** 权限不足限流  */
        private val ERROR_LIMIT_PERMISSION_DENIED: Int = 604
        /** 网络未连接限流  */
        private val ERROR_LIMIT_NET_NOT_CONNECT: Int = 605
        /** 网络不可用限流  */
        private val ERROR_LIMIT_NET_DISABLE: Int = 606
        /** 网络类型（Wifi/Mobile）不一致限流  */
        private val ERROR_LIMIT_NET_NETWORKTYPE_MISMATCH: Int = 607
        /** 网络判断异常限流  */
        private val ERROR_LIMIT_NET_ERROR: Int = 608
        /** 低电且未充电限流  */
        private val ERROR_LIMIT_LOW_BATTERY_CHARGING: Int = 609
        /** 电量低于阈值限流  */
        private val ERROR_LIMIT_LOW_BATTERY: Int = 610
        /** 一日上限限流  */
        private val ERROR_LIMIT_ONE_DAY_LIMIT: Int = 611
        /** 功耗限流  */
        private val ERROR_LIMIT_POWER_OVER_LIMIT: Int = 612
        /** 最上层非系统app 且没有状态栏限流  */
        private val ERROR_LIMIT_TOP_SCREEN_FULL: Int = 613
        /** 温度过载限流  */
        private val ERROR_LIMIT_TEMPERATURE_HIGH: Int = 614
        /** 快充限流  */
        private val ERROR_LIMIT_FAST_CHARGE: Int = 615
        /** 私密限流  */
        private val ERROR_LIMIT_PRIVATESAFE: Int = 616
        /**
         * The public accessors for the limit codes, from 600 to 616, one getter per constant.
         */
        val errorLimit: Int get() = ERROR_LIMIT
        val errorLimitServiceSwitch: Int get() = ERROR_LIMIT_SERVICE_SWITCH
        val errorLimitStorageNotEnough: Int get() = ERROR_LIMIT_STORAGE_NOT_ENOUGH
        val errorLimitPowerSaveMode: Int get() = ERROR_LIMIT_POWER_SAVE_MODE
        val errorLimitPermissionDenied: Int get() = ERROR_LIMIT_PERMISSION_DENIED
        val errorLimitNetNotConnect: Int get() = ERROR_LIMIT_NET_NOT_CONNECT
        val errorLimitNetDisable: Int get() = ERROR_LIMIT_NET_DISABLE
        val errorLimitNetNetworktypeMismatch: Int get() = ERROR_LIMIT_NET_NETWORKTYPE_MISMATCH
        val errorLimitNetError: Int get() = ERROR_LIMIT_NET_ERROR
        val errorLimitLowBatteryCharging: Int get() = ERROR_LIMIT_LOW_BATTERY_CHARGING
        val errorLimitLowBattery: Int get() = ERROR_LIMIT_LOW_BATTERY
        val errorLimitOneDayLimit: Int get() = ERROR_LIMIT_ONE_DAY_LIMIT
        val errorLimitPowerOverLimit: Int get() = ERROR_LIMIT_POWER_OVER_LIMIT
        val errorLimitTopScreenFull: Int get() = ERROR_LIMIT_TOP_SCREEN_FULL
        val errorLimitTemperatureHigh: Int get() = ERROR_LIMIT_TEMPERATURE_HIGH
        val errorLimitFastCharge: Int get() = ERROR_LIMIT_FAST_CHARGE
        val errorLimitPrivatesafe: Int get() = ERROR_LIMIT_PRIVATESAFE

        /**
         * Upper bound of the limit range. Codes 617 to 650 have no name here but still count as
         * limits: for example, 620 gives true from resultBelongLimit, while 651 does not.
         */
        private val ERROR_LIMIT_END: Int = 650
        /**准备错误码 */
        val errorPrepare: Int get() = ERROR_PREPARE
        private val ERROR_PREPARE: Int = 651

        /**
         *  传入模块不属于当前agent支持的
         */
        val errorSupportmodule: Int get() = ERROR_SUPPORTMODULE
        private val ERROR_SUPPORTMODULE: Int = 652
        /** 发现新版本检测  */
        val errorHasnew: Int get() = ERROR_HASNEW
        private val ERROR_HASNEW: Int = 701
        /** 没有最新版本检测  */
        val errorHasnewNull: Int get() = ERROR_HASNEW_NULL
        private val ERROR_HASNEW_NULL: Int = 702
        /** 能力列表返回body错误  */
        val errorBodyError: Int get() = ERROR_BODY_ERROR
        private val ERROR_BODY_ERROR: Int = 703

        /**
         * Getter for code 704. It has no description of its own.
         */
        val errorPwdVersion: Int get() = ERROR_PWD_VERSION
        private val ERROR_PWD_VERSION: Int = 704
        /** 云端返回状态不能接受新数据 */
        val errorCurrentLimit: Int get() = ERROR_CURRENT_LIMIT
        private val ERROR_CURRENT_LIMIT: Int = 705
        /** 云端拒绝访问 (HTTP 403) */
        val errorForbidden: Int get() = ERROR_FORBIDDEN
        private val ERROR_FORBIDDEN: Int = 706
        /** 网络请求失败 (no response or a non-200 reply) */
        val errorNet: Int get() = ERROR_NET
        private val ERROR_NET: Int = 707
        /** 云端服务错误 (a 200 reply carrying a failing business code) */
        val errorServer: Int get() = ERROR_SERVER
        private val ERROR_SERVER: Int = 708

        /** 恢复  */
        val errorRecovery: Int get() = ERROR_RECOVERY
        private val ERROR_RECOVERY: Int = 751
        private val ERROR_RECOVERY_DOWNLOAD_SMALL_FILE: Int = 752
        /** 发现新设备 不执行备份流程  */
        val errorErrorRecoveryByDevice: Int get() = ERROR_ERROR_RECOVERY_BY_DEVICE
        private val ERROR_ERROR_RECOVERY_BY_DEVICE: Int = 753

        /** 备份  */
        val errorBackup: Int get() = ERROR_BACKUP
        private val ERROR_BACKUP: Int = 801
        /** 备份状态同步，需要等待恢复，不能进行备份   */
        val errorBackupWaitRecovery: Int get() = ERROR_BACKUP_WAIT_RECOVERY
        private val ERROR_BACKUP_WAIT_RECOVERY: Int = 802
        /** MD5校验失败 */
        val errorBackupMd5: Int get() = ERROR_BACKUP_MD5
        private val ERROR_BACKUP_MD5: Int = 803
        /** 备份-无网络时返回 */
        val errorBackupNoNet: Int get() = ERROR_BACKUP_NO_NET
        private val ERROR_BACKUP_NO_NET: Int = 804

        /** 二次备份加密数据不一样，不能备份  */
        private val ERROR_BACKUP_CIPHER: Int = 805
        private val ERROR_BACKUP_UPLOAD_SMALL_FILE: Int = 806

        /** 确认  */
        val errorComfirm: Int get() = ERROR_COMFIRM
        private val ERROR_COMFIRM: Int = 851

        /** 配置  */
        val errorConfig: Int get() = ERROR_CONFIG
        private val ERROR_CONFIG: Int = 901

        /** 公共 agent模块不支持改操作  */
        val errorPunlic: Int get() = ERROR_PUNLIC
        private val ERROR_PUNLIC: Int = 951
        /** 公共 imei没准备好  */
        private val ERROR_PUNLIC_NONE_IMEI: Int = 952

        /**
         * 会话取消
         */
        val errorUserCancel: Int get() = ERROR_USER_CANCEL
        private val ERROR_USER_CANCEL: Int = 953
        /**
         * 超时
         */
        val errorTimeout: Int get() = ERROR_TIMEOUT
        private val ERROR_TIMEOUT: Int = 955

        /**
         * Agent 内部错误，初始化失败
         */
        val errorAgentInitFail: Int get() = ERROR_AGENT_INIT_FAIL
        private val ERROR_AGENT_INIT_FAIL: Int = 956

        /** token已失效  */
        val errorInvalidToken: Int get() = ERROR_INVALID_TOKEN
        private val ERROR_INVALID_TOKEN: Int = 960
        /** 子Agent方法存在普通执行失败 */
        val errorChildAgentHasNormalFail: Int get() = ERROR_CHILD_AGENT_HAS_NORMAL_FAIL
        private val ERROR_CHILD_AGENT_HAS_NORMAL_FAIL: Int = 970
        /** 子Agent方法不存在普通执行失败 */
        val errorChildAgentHasNoNormalFail: Int get() = ERROR_CHILD_AGENT_HAS_NO_NORMAL_FAIL
        private val ERROR_CHILD_AGENT_HAS_NO_NORMAL_FAIL: Int = 980
        /** 成功  */
        private val SUCESS: Int = 0
    }

    /**
     * Checks success first, then five specific codes, and falls back to "fail". For example, 605
     * gives "network_no_connect", 602 gives "local_insufficient_space", and 610 gives "fail".
     */
    fun getErrorMsg(): String {
        return if (isSuccess()) "success"
               else if (code == ERROR_LIMIT_NET_NOT_CONNECT) "network_no_connect"
               else if (code == ERROR_LIMIT_NET_NETWORKTYPE_MISMATCH) "network_type_mismatch"
               else if (code == ERROR_LIMIT_PERMISSION_DENIED) "permission_denied"
               else if (code == ERROR_USER_CANCEL) "cancel"
               else if (code == ERROR_LIMIT_STORAGE_NOT_ENOUGH) "local_insufficient_space"
               else "fail"
    }

    /**
     * Only code 0 counts as success. Every other value, including negative ones, is treated as a
     * failure.
     */
    fun isSuccess(): Boolean {
        return code == SUCESS
    }

    /**
     * The range is inclusive at both ends, so 600 and 650 both return true, while 599 and 651
     * return false.
     */
    fun resultBelongLimit(): Boolean {
        return code in ERROR_LIMIT..ERROR_LIMIT_END
    }
}
