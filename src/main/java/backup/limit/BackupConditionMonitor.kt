/*
 * Keeps a registry of four backup/restore limit conditions (battery, temperature, full screen,
 * network), each keyed by its change manager's tag. initBackupConditionMonitor must run first: it
 * fills the registry, builds a default auto-backup config when there is no task, then registers
 * one shared pause/resume listener on every change manager. Execution configs are built by walking
 * the server condition list for a backup/manual mode, creating a start checker for each known
 * condition and letting its change manager apply the condition's category to a shared parameter
 * object. The latest config is kept in a volatile field, and listener callbacks pause or resume
 * only when that config names the reporting condition.
 */
package backup.limit

import android.content.Context
import app.backup.battery.BatteryChargeUIChecker
import app.backup.condition.FullScreenBrLimitCondition
import app.backup.condition.FullScreenStartChecker
import app.backup.condition2.TemperatureBRLimitCondition
import app.backup.condition2.TemperatureStartChecker
import app.backup.condition2.TemperatureUIChecker
import backup.condition.BackupConditionRepo
import backuprestore.condition.NetGlobalChangeMgr
import backuprestore.condition.NetStartChecker
import backuprestore.limit.BackupRestoreLimitConfig as BackupRestoreLimitConfig2
import backuprestore.limit.BackupRestoreLimitParam
import backuprestore.limit.BRExecuteConfigParam as BrExecuteConfigParam
import app.click.check.AbstractClickCheck as ClickCheckProvider
import backuprestore.limit.GlobalChangeManager
import backuprestore.limit.LimitListener
import backuprestore.limit.LimitTaskFactory
import backuprestore.limit.StartChecker
import clickcheck.ClickCheckRequest
import clickcheck.ClickCheckResponse
import com.cloud.base.commonsdk.backup.core.limit.batterycharge.BatteryChargeGlobalChangeMgr
import com.cloud.base.commonsdk.backup.core.limit.batterycharge.BatteryChargeStartChecker
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.ConditionName
import com.heytap.cloud.server.config.module.backup.bean.category.FastStableEfficient

/**
 * 动态条件监控控制者类，
 * 注册各触发条件的监听，并根据条件变化暂停或恢复备份恢复任务
 */
object BackupConditionMonitor {

    /**
     * 备份恢复条件限制执行配置。
     * 从 [currentExecuteConfig] 中获取 conditionNameSet，如果包含 conditionName，则说明当前条件信息存在
     */
    @Volatile
    private var currentExecuteConfig: BackupRestoreLimitConfig2? = null

    /**
     * key为conditionName, value为[BackupRestoreLimitParam]
     */
    private val limitConfigMap = hashMapOf<String, BackupRestoreLimitParam>()

    /**
     * Builds a limit config for one mode by walking the server conditions in order. A condition
     * with a registered checker class gets a new checker, which checks first and is then added
     * under the condition name. Names without a checker are skipped for the builder but still go
     * to the filler. Every checker and the filler receive the same paramBuilder instance that the
     * builder was constructed with.
     */
    private fun createLimitConfig(isBackup: Boolean, manual: Boolean, isCellularData: Boolean,
                                  isForce: Boolean,
                                  isResume: Boolean, filler: ConfigParamFiller?): BackupRestoreLimitConfig2 {
        val paramBuilder = BrExecuteConfigParam(isForce, isCellularData, isResume)
        val builder = BackupRestoreLimitConfig2.Builder(paramBuilder).apply {
            setBackup(isBackup)
            setManual(manual)
        }
        // An empty list adds no conditions to the builder.
        val conditionList = BackupConditionRepo.getConditionList(isBackup, manual)
        conditionList.forEach { limitConditionConfig ->
            val handler: StartChecker? = createConditionHandler(limitConditionConfig.conditionName)
            if (null != handler) {
                handler.checkBeforeStart(paramBuilder, limitConditionConfig)
                builder.addCondition(limitConditionConfig.conditionName, handler)
            }
            // The filler runs even when no checker exists for the name. With ExecuteConfigFiller
            // this still does nothing for names that have no change manager, because getExecutor
            // returns null for them.
            filler?.fill(paramBuilder, limitConditionConfig)
        }
        return builder.build()
    }

    /**
     * 创建条件变化时暂停或恢复备份恢复的回调
     */
    private fun createResumePauseCallback(): LimitListener {
        return ResumePauseCallback()
    }

    /**
     * Returns null for any name not in the registry, which includes every name before
     * initBackupConditionMonitor has filled it.
     */
    private fun getExecutor(conditionName: String): GlobalChangeManager? {
        val param: BackupRestoreLimitParam? = limitConfigMap[conditionName]
        return param?.brLimitGlobalChangeMgr
    }

    /**
     * Creates a new checker on each call by reflection on the registered class. newInstance needs
     * an accessible no-argument constructor and throws if instantiation fails. All four registered
     * entries supply a class, so null comes only from names that are not registered.
     */
    private fun createConditionHandler(tag: String): StartChecker? {
        val param: BackupRestoreLimitParam? = limitConfigMap[tag]
        if (param != null) {
            val handlerClass = param.brStartCheckerClass
            if (handlerClass != null) {
                return handlerClass.newInstance()
            }
        }
        return null
    }

    /**
     * Builds one param per condition from its change manager, an optional click-check factory, a
     * start checker class and an error code list. Only battery and temperature get a factory, so
     * only they can produce manual click checks. Entries are keyed by the manager's getTag()
     * result; an entry whose tag equals an earlier one replaces it.
     */
    private fun initLimitConditions(keyBackupRestoreLimitConfigMap: MutableMap<String, BackupRestoreLimitParam>) {
        var globalChangeMgr: GlobalChangeManager
        var conditionName: Class<out StartChecker>?
        var errorCodeList: Array<BackupRestoreCode>?
        val list = mutableListOf<BackupRestoreLimitParam>()
        // 电量
        globalChangeMgr = BatteryChargeGlobalChangeMgr(ConditionName.BATTERY.conditionName)
        list.add(BackupRestoreLimitParam(globalChangeMgr, BatteryLimitFactory(), BatteryChargeStartChecker::class.java,
            arrayOf(BackupRestoreCode.noCharging())))
        // 温度
        globalChangeMgr = TemperatureBRLimitCondition(ConditionName.TEMPERATURE.conditionName)
        conditionName = TemperatureStartChecker::class.java
        errorCodeList = arrayOf(BackupRestoreCode.temperatureTooHigh())
        list.add(BackupRestoreLimitParam(globalChangeMgr, TemperatureLimitFactory(), conditionName, errorCodeList))
        // 全屏
        globalChangeMgr = FullScreenBrLimitCondition(ConditionName.FULLSCREEN.conditionName)
        conditionName = FullScreenStartChecker::class.java
        errorCodeList = arrayOf(BackupRestoreCode.topScreenIsFull())
        list.add(BackupRestoreLimitParam(globalChangeMgr, null, conditionName, errorCodeList))
        // 网络
        globalChangeMgr = NetGlobalChangeMgr(ConditionName.NETWORK.conditionName)
        conditionName = NetStartChecker::class.java
        errorCodeList = null
        list.add(BackupRestoreLimitParam(globalChangeMgr, null, conditionName, errorCodeList))
        list.forEach { backupRestoreLimitParam ->
            keyBackupRestoreLimitConfigMap[backupRestoreLimitParam.brLimitGlobalChangeMgr.getTag()] = backupRestoreLimitParam
        }
    }


    /**
     * Returns false when no config has been built yet or its name set is null. Otherwise it
     * reports whether the latest config, from either the execute path or the default path, lists
     * the name. For example, if that config lists only battery and temperature, a network callback
     * is ignored.
     */
    private fun containsCondition(conditionName: String): Boolean {
        currentExecuteConfig?.let {
            val conditionNameSet = it.conditionNameSet
            if (conditionNameSet != null) {
                return conditionNameSet.contains(conditionName)
            }
        }
        return false
    }

    /**
     * 无任务时，按自动备份的条件配置应用默认限制并生成执行配置
     */
    private fun setDefaultAutoBackupLimit() {
        // All three flags are false, in the constructor order used by createLimitConfig: not
        // forced, no cellular data, not a resume.
        val paramBuilder = BrExecuteConfigParam(false, false, false)
        val isBackup = true // 无任务的时候，自动备份默认 true
        val manual = false
        val conditionList = BackupConditionRepo.getConditionList(isBackup, manual)
        // Each known condition's manager applies its server category and writes into this local
        // param before the execute config below is built.
        conditionList.forEach { brLimitConditionServerConfig ->
            getExecutor(brLimitConditionServerConfig.conditionName)?.apply {
                applyCategory(brLimitConditionServerConfig)
                applyConfig(paramBuilder)
            }
        }
        // With an empty server list no default config is set, so currentExecuteConfig keeps its
        // previous value (null at first start) and every callback is ignored.
        if (conditionList.isNotEmpty()) {
            BackupRestoreLog.d("BackupConditionMonitor", "create auto backup backupRestoreExecutingLimitConfig for local has no task")
            setCurrentExecuteConfig(createExecuteBackupRestoreLimitConfig(isBackup, manual, false, false, false))
        }
    }

    private fun setCurrentExecuteConfig(config: BackupRestoreLimitConfig2?) {
        currentExecuteConfig = config
    }

    /**
     * This is the public entry point for building the config a run executes with.
     * ExecuteConfigFiller has each condition's manager apply its category into the param. The
     * result replaces currentExecuteConfig, so later pause and resume callbacks are filtered
     * against this run's conditions.
     */
    fun createExecuteBackupRestoreLimitConfig(isBackup: Boolean, isManual: Boolean,
                                              isCellularData:Boolean,
                                              isForce: Boolean,
                                              isResume: Boolean): BackupRestoreLimitConfig2 {
        BackupRestoreLog.d("BackupConditionMonitor", "createExecuteBackupRestoreLimitConfig start isBackup:$isBackup, isManual:$isManual, isForce:$isForce , isResume:$isResume")
        val config = createLimitConfig(isBackup, isManual, isCellularData, isForce, isResume, ExecuteConfigFiller())
        val message = "createExecuteBackupRestoreLimitConfig isBackup:$isBackup, " +
                "isManual:$isManual, isForce:$isForce backupRestoreLimitConfig:$config " +
                "runInCellularData:${isCellularData}"
        BackupRestoreLog.d("BackupConditionMonitor", message)
        setCurrentExecuteConfig(config)
        return config
    }

    /**
     * Delegates entirely to the battery manager's minimum-battery lookup, passing on any code
     * unchanged whichever condition it came from.
     */
    fun mapErrorCode(errorCode: BackupRestoreCode): Int {
        return BatteryChargeGlobalChangeMgr.getMinBatteryFromCode(errorCode)
    }

    /**
     * 手动备份点击时需要执行的检测列表
     */
    fun getManualBackupClickCheckList(isOtaBackup: Boolean): List<ClickCheckProvider<ClickCheckRequest, ClickCheckResponse>> {
        // Adds one click check for each server condition whose registry entry has a factory. Only
        // battery and temperature are registered with factories, so a list naming only full screen
        // and network returns an empty list. isOtaBackup is passed to the repo as its isBackup
        // argument, with manual set to true.
        val clickCheckList: MutableList<ClickCheckProvider<ClickCheckRequest, ClickCheckResponse>> = ArrayList()
        val brLimitConditionServerConfigList = BackupConditionRepo.getConditionList(isOtaBackup, true)
        brLimitConditionServerConfigList.forEach { brLimitConditionServerConfig ->
            val task = limitConfigMap[brLimitConditionServerConfig.conditionName]?.limitProvider?.createTask(isOtaBackup, brLimitConditionServerConfig)
            if (null != task) {
                clickCheckList.add(task)
            }
        }
        BackupRestoreLog.d("BackupConditionMonitor", "getManualBackupClickCheckList clickCheckList.isEmpty:" + clickCheckList.isEmpty() + " brLimitConditionServerConfig:" + brLimitConditionServerConfigList)
        return clickCheckList
    }

    /**
     * 初始化条件监控
     */
    fun initBackupConditionMonitor(context: Context, backupRestoreInfo: BackupRestoreInfo?) {
        // The registry must be filled before the default config and listener registration below,
        // because both look conditions up in it.
        initLimitConditions(limitConfigMap)
        BackupRestoreLog.d("BackupConditionMonitor", "initBackupConditionMonitor put mKeyBackupRestoreLimitConfigMap over")
        // 无任务的时候，设置自动备份的默认限制配置
        if (backupRestoreInfo == null) {
            BackupRestoreLog.d("BackupConditionMonitor", "initBackupConditionMonitor backupRestoreInfo == null, setDefaultAutoBackupLimitChangeConfig")
            setDefaultAutoBackupLimit()
        }
        // One listener instance is shared by every change manager and tells conditions apart only
        // by the name it receives.
        val limitListener = createResumePauseCallback()
        // 数据写完，开始监听条件
        limitConfigMap.forEach { (_: String?, param: BackupRestoreLimitParam) ->
            param.brLimitGlobalChangeMgr.registerListener(context, limitListener)
        }
    }

    /**
     * 触发条件 电量
     */
    private class BatteryLimitFactory : LimitTaskFactory {
        /**
         * Runs a new battery checker against the server config with all execution flags false,
         * then wraps it in a UI checker for the manual click flow.
         */
        override fun createTask(isOtaBackup: Boolean, brLimitConditionServerConfig: FastStableEfficient): ClickCheckProvider<ClickCheckRequest, ClickCheckResponse> {
            val checker = BatteryChargeStartChecker()
            checker.checkBeforeStart(BrExecuteConfigParam(false, false,false),
                brLimitConditionServerConfig)
            return BatteryChargeUIChecker(checker)
        }
    }

    /**
     * 触发条件 温度
     */
    private class TemperatureLimitFactory : LimitTaskFactory {
        /**
         * Follows the same pattern as the battery factory, using the temperature start checker and
         * its UI checker.
         */
        override fun createTask(isOtaBackup: Boolean, brLimitConditionServerConfig: FastStableEfficient): ClickCheckProvider<ClickCheckRequest, ClickCheckResponse> {
            val checker = TemperatureStartChecker()
            checker.checkBeforeStart(BrExecuteConfigParam(false, false, false),
                brLimitConditionServerConfig)
            return TemperatureUIChecker(checker)
        }
    }

    /**
     * 创建执行时的配置信息
     */
    private class ExecuteConfigFiller : ConfigParamFiller {
        /**
         * Does nothing for names without a registered manager. Otherwise the manager applies the
         * category first and then writes into param, in that order.
         */
        override fun fill(param: BrExecuteConfigParam, config: FastStableEfficient) {
            getExecutor(config.conditionName)?.apply {
                applyCategory(config)
                applyConfig(param)
            }
        }
    }

    /**
     * onCheckError resumes and onCheckErrorWithCode pauses, each only when the current config
     * includes the reporting condition. The type value is passed to the core manager unchanged.
     */
    private class ResumePauseCallback : LimitListener {
        override fun onCheckError(conditionName: String, type: Int) {
            val backupRestoreCoreManager = BackupRestoreCoreManager
            // The task info is read only for the log line below and does not affect whether the
            // run resumes.
            val backupRestoreInfo: BackupRestoreInfo? = backupRestoreCoreManager.getBackupRestoreInfo()
            val conditionExecuteConfigExist = containsCondition(conditionName)
            BackupRestoreLog.d("BackupConditionMonitor", "getExecuteBackupRestoreLimitConfig resumeBackupRestore conditionName:" + conditionName + ", from:" + type + " isExecuteConfigExist:" + conditionExecuteConfigExist + ", " + currentExecuteConfig + ", backupRestoreInfo:" + backupRestoreInfo)
            if (conditionExecuteConfigExist) {
                backupRestoreCoreManager.resumeBackupRestore(type)
            }
        }

        override fun onCheckErrorWithCode(conditionName: String, type: Int, code: BackupRestoreCode) {
            val conditionExecuteConfigExist = containsCondition(conditionName)
            BackupRestoreLog.d("BackupConditionMonitor", "getExecuteBackupRestoreLimitConfig pauseBackupRestore conditionName:" + conditionName + ", isExecuteConfigExist:" + conditionExecuteConfigExist + ", " + currentExecuteConfig + "  from:" + type + ", code:" + code + ",  ")
            if (conditionExecuteConfigExist) {
                BackupRestoreCoreManager.pauseBackupRestore(type, code)
            }
        }
    }

    /**
     * Called by createLimitConfig once for each server condition, after any checker for that
     * condition has run, to write condition settings into the shared param.
     */
    interface ConfigParamFiller {
        fun fill(param: BrExecuteConfigParam, config: FastStableEfficient)
    }
}
