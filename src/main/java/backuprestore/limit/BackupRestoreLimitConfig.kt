/*
 * Groups condition names and their start checkers with optional backup and manual flags and the
 * execution parameters, put together through the nested Builder. Each addCondition call adds the
 * name to a set and the checker to a list, so a repeated name is kept once while its checker is
 * still appended again. build hands over the Builder's own set and list, so later calls on the
 * same Builder still change the config it built.
 */
package backuprestore.limit

/**
 * 限制备份或恢复配置
 * @param brExecuteConfigParam 备份恢复前的执行参数 [BRExecuteConfigParam]
 *  eg: 开始备份时是否强制执行
 */
class BackupRestoreLimitConfig
internal constructor(
    val conditionNameSet: HashSet<String>,
    private val isBackup: Boolean?,
    private val isManual: Boolean?,
    private val brExecuteConfigParam: BRExecuteConfigParam,
    val brStartChecker: ArrayList<StartChecker>
) {
    class Builder(private val brExecuteConfigParam: BRExecuteConfigParam) {
        /**
         * Both flags stay null unless setBackup or setManual is called, and build passes the null
         * through.
         */
        private var isBackup: Boolean? = null
        private var isManual: Boolean? = null
        private val conditionNameSet = HashSet<String>()
        private val checkers = ArrayList<StartChecker>()

        /**
         * 添加条件名及对应的状态检查器
         */
        fun addCondition(conditionName: String, brStartChecker: StartChecker): Builder {
            conditionNameSet.add(conditionName)
            checkers.add(brStartChecker)
            return this
        }

        fun setBackup(backup: Boolean): Builder {
            this.isBackup = backup
            return this
        }

        fun setManual(manual: Boolean): Builder {
            this.isManual = manual
            return this
        }

        fun build(): BackupRestoreLimitConfig {
            return BackupRestoreLimitConfig(
                conditionNameSet,
                isBackup,
                isManual,
                brExecuteConfigParam,
                checkers
            )
        }
    }

    /** The start checkers of the conditions, run before the task starts. */
    fun getCheckers(): ArrayList<StartChecker> = brStartChecker

    override fun toString(): String {
        // Only the flags and the checkers are printed; the condition names and execution
        // parameters are left out.
        return "BackupRestoreLimitConfig(isBackup=$isBackup, isManual=$isManual, brLimitConditions=$brStartChecker)"
    }
}
