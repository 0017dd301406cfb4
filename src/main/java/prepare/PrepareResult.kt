package prepare

import backup.task.BaseBackupTask

/**
 * 准备结果：是否可继续以及待执行的任务列表
 */
data class PrepareResult(var canNext: Boolean, var taskList: List<BaseBackupTask>?)
