/*
 * Runs a list of backup or restore tasks as one task graph on a lazily built scheduler and folds
 * every task's end code into a single result code. It can also stop running tasks, sending a
 * different stop bundle for each kind of stop. startTask logs the task ids and hands off to
 * runTaskList, which builds the graph, attaches taskCallback to each task, starts the graph, and
 * then resolves the end codes according to taskRunMode. The scheduler reads poolSize, threadName
 * and schedulerName the first time it is used, so a constructor must set them before any task is
 * started or stopped.
 */
package com.heytap.cloud.backuprestore.core.base

import android.os.Bundle
import app.cloudtask.TaskFutureTask
import app.cloudtask.TaskGraph
import app.cloudtask.TaskScheduler
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.CallbackFuture
import com.heytap.cloud.scheduler.bean.CloudTaskThreadPoolConfig
import compat2.UploadSyncFacade
import backup.stop.StopBundleFactory
import backup.task.BaseCommonTask

/**
 * @ClassName BackupRestoreTaskExecute
 * @Description 包含取消和暂停
 */
class BackupRestoreTaskExecute {

    private var poolSize = 2
    private var threadName: String = "moduleTask"
    private var schedulerName: String = "BackupRestoreModuleTask"
    private var taskRunMode = TaskRunMode.TASK_ISOLATE_MODE
    private var callTag = ""

    /**
     * Built on first access, either from runTaskList or from stopAll. Any later change to
     * poolSize, threadName or schedulerName therefore has no effect on it.
     */
    private val cloudTaskScheduler: TaskScheduler<UploadSyncFacade, BackupRestoreCode> by lazy {
        TaskScheduler(
            schedulerName, CloudTaskThreadPoolConfig(
                poolSize,
                threadName, 10000L
            )
        )
    }

    /**
     * Stays null unless the two-argument constructor is used; null is still passed to every task's
     * setCloudTaskListener.
     */
    private var taskCallback: UploadSyncFacade? = null

    /**
     * Keeps every default: pool size 2, isolate mode and an empty call tag.
     */
    constructor()

    //poolSize = 2, schedulerName = "BackupRestoreModuleTask", threadName = "moduleTask"
    constructor(
        poolSize: Int,
        schedulerName: String,
        threadName: String,
        taskRunType: TaskRunMode
    ) {
        this.poolSize = poolSize
        this.schedulerName = schedulerName
        this.threadName = threadName
        this.taskRunMode = taskRunType
    }

    /**
     * Leaves the pool size, the names and the isolate run mode at their defaults.
     */
    constructor(taskCallback: UploadSyncFacade, callTag: String) {
        this.taskCallback = taskCallback
        this.callTag = callTag
    }

    constructor(callTag: String) {
        this.callTag = callTag
    }

    /**
     * 为隔离模式转换返回码
     */
    private fun resolveIsolateCode(list: List<TaskFutureTask<UploadSyncFacade, BackupRestoreCode>>): BackupRestoreCode {
        // Starts at success and is overwritten by each pause or failed code in list order, so the
        // last such code wins. For example, [pause, success, failed] gives failed, while [failed,
        // pause] gives pause.
        var code = BackupRestoreCode.CREATOR.success()
        list.forEach {
            val endCode = it.get()
            BackupRestoreLog.debug(
                TAG,
                "taskListRun ${it.task.obtainTaskId()} get end code:$endCode "
            )
            if (endCode.isPauseCode() || endCode.isFailedCode()) {
                code = endCode
            }
        }
        return code
    }

    /**
     * 为相关模式转换返回码
     */
    private fun resolveRelativeCode(list: List<TaskFutureTask<UploadSyncFacade, BackupRestoreCode>>): BackupRestoreCode {
        var code = BackupRestoreCode.CREATOR.success()
        val result = mutableListOf<BackupRestoreCode>()
        list.forEach {
            val endCode = it.get()
            BackupRestoreLog.debug(
                TAG,
                "taskListRun ${it.task.obtainTaskId()} get end code:$endCode "
            )
            // Every future's end code is collected before any reduction happens.
            result.add(endCode)
        }


        //规约：有失败码时直接返回失败码；否则暂停码优先于取消码，都没有则为成功
        for (resultCode in result) {
            // The first code that is neither pause, stop nor success is returned at once, even if
            // a pause was seen earlier.
            if (!resultCode.isPauseCode() && !resultCode.isStopCode() && !resultCode.isSuccessCode()) {
                code = resultCode
                break
            }
            // A stop replaces the current code until a pause has been stored, and after that later
            // pauses and stops are ignored. For example, [stop, pause, stop] gives pause, and
            // [stop, stop] gives the second stop.
            if (!code.isPauseCode() && (resultCode.isPauseCode() || resultCode.isStopCode())) {
                code = resultCode
            }
        }
        return code
    }

    /**
     * The await wraps the scheduler's stopAll, and its completion callback calls accept(null); the
     * call returns only after that stop callback has fired. Calling this before any task has run
     * still creates the scheduler.
     */
    private fun stopAll(bundle: Bundle) {
        //等待异步停止结果
        CallbackFuture<Any?>().await { callbackFuture ->
            cloudTaskScheduler.stopAll(
                bundle
            ) { callbackFuture.accept(null) }
        }
        BackupRestoreLog.debug(TAG, "$callTag, stopAll end...")
    }

    private fun runTaskList(list: List<BaseCommonTask>): BackupRestoreCode {
        //1、构建任务图
        val taskGraph = TaskGraph<UploadSyncFacade, BackupRestoreCode>()

        //2、添加任务并执行任务图
        list.forEach {
            taskGraph.addTask(it)
            //对底层每个任务添加外部监听
            it.setCloudTaskListener(taskCallback)
        }

        // The result carries isSuccess, message and the task futures that are read below.
        val result = cloudTaskScheduler.startGraph(taskGraph)
        BackupRestoreLog.debug(
            TAG,
            "taskListRun is success = ${result.isSuccess} ,error msg=${result.message}"
        )

        if (!result.isSuccess) {
            // A failed graph start is reported as a scheduler-start failure code, carrying a -1
            // sub error with the scheduler's message and the CLOUD_SCHEDULE biz type.
            val subError = BackupRestoreCode.SubError(
                -1,
                result.message,
                BackupRestoreCode.SubErrorTypeBizType.CLOUD_SCHEDULE.bizType
            )
            return BackupRestoreCode.CREATOR.copyWithSubError(
                BackupRestoreCode.CREATOR.cloudSchedulerStartTaskFail(),
                subError
            )
        }

        //3、获取任务执行情况
        var endCode = BackupRestoreCode.CREATOR.success()
        val taskFutureList = result.tasks
        // Both enum values are handled, so endCode is always replaced by one of the two resolvers.
        when (taskRunMode) {
            TaskRunMode.TASK_ISOLATE_MODE -> {
                endCode = resolveIsolateCode(taskFutureList)
            }
            TaskRunMode.TASK_RELATIVE_MODE -> {
                endCode = resolveRelativeCode(taskFutureList)
            }
        }

        BackupRestoreLog.debug(TAG, "taskListRun end: $endCode")
        return endCode
    }

    /**
     * 取消所有任务
     */
    fun cancelAllTasks() {
        BackupRestoreLog.debug(TAG, "$callTag, cancelTask")
        stopAll(StopBundleFactory.stopBundle())
    }

    /**
     * Builds its stop bundle from taskType, whereas cancelAllTasks uses the type-free stopBundle.
     */
    fun cancelTaskByType(taskType: Int) {
        BackupRestoreLog.debug(TAG, "$callTag, cancelTask")
        stopAll(StopBundleFactory.stopBundleFrom(taskType))
    }

    /**
     * 暂停所有任务
     */
    fun pauseAllTasks() {
        BackupRestoreLog.debug(TAG, "$callTag, pauseTask")
        // Pausing goes through the same blocking stopAll as cancelling; only the bundle from
        // StopBundleFactory differs.
        stopAll(StopBundleFactory.cancelBundle())
    }

    /**
     * 暂停任务
     */
    fun pauseTaskWithCode(taskType: Int, code: BackupRestoreCode) {
        BackupRestoreLog.debug(TAG, "$callTag, pauseTask")
        // Passes both taskType and code into errorBundle.
        stopAll(StopBundleFactory.errorBundle(taskType, code))
    }

    /**
     * 执行任务链
     */
    fun <T : BaseCommonTask> startTask(taskList: List<T>): BackupRestoreCode {
        // Joins the task ids, each followed by a space, for the log line only.
        val sb = StringBuilder()
        taskList.forEach {
            sb.append(it.obtainTaskId()).append(" ")
        }
        BackupRestoreLog.debug(TAG, "$callTag, startTask: ${sb}")
        return runTaskList(taskList)
    }

    enum class TaskRunMode {
        TASK_RELATIVE_MODE, //设计中相关任务模式，直接返回子任务中的未成功的code
        TASK_ISOLATE_MODE, //设计中的孤立任务模式，直接返回子任务中暂停或者失败的code，否则为成功
    }

    companion object {
        const val TAG = "BackupRestoreTaskExecute"
    }
}
