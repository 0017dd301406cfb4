/*
 * Sends module-info and task creation to a per-category handler pair, chosen by the module's type
 * number. One map, filled once when the object is first used, links each BackupRestoreType to a
 * module-info handler and a task creator; lookups for unregistered types yield nothing instead of
 * failing. Module infos are built from ModuleObj configs or converted from stored ones.
 * createTaskList then turns them into tasks one module at a time and, once all tasks exist, sets
 * up dependencies between them. Dependency setup must see the complete task list, because it drops
 * any dependency whose module has no task.
 */
package com.heytap.cloud.backuprestore.helper

import android.content.Context
import app.backup.module.MediaModuleInfoHandler
import app.backup.module.ModuleInfoConverter
import app.backup.module.SystemModuleInfoHandler
import app.backup.module.ThirdAppModuleInfoHandler
import app.backup.module.ThirdDataModuleInfoHandler
import backup.task.BaseBackupTask
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.helper.taskcreator.MediaTaskCreator
import com.heytap.cloud.backuprestore.helper.taskcreator.SystemAppTaskCreator
import com.heytap.cloud.backuprestore.helper.taskcreator.TaskCreator
import com.heytap.cloud.backuprestore.helper.taskcreator.ThirdApkTaskCreator
import com.heytap.cloud.backuprestore.helper.taskcreator.ThirdDataTaskCreator
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj

object BackupRestoreModuleAndTaskCreatorHelper : TaskCreator, ModuleInfoConverter {

    /**
     * Keyed by BackupRestoreType.type, the same number compared with ModuleObj.moduleType in every
     * lookup. It is written only in init, so every later read sees all four registrations.
     */
    private val creatorMap = mutableMapOf<Int, BackupRestoreCreatorWrapper>()

    init {
        creatorMap[BackupRestoreType.MEDIA.type] =
            BackupRestoreCreatorWrapper(MediaModuleInfoHandler(), MediaTaskCreator())
        creatorMap[BackupRestoreType.SYSTEM.type] =
            BackupRestoreCreatorWrapper(SystemModuleInfoHandler(), SystemAppTaskCreator())
        creatorMap[BackupRestoreType.THIRD_APK.type] =
            BackupRestoreCreatorWrapper(ThirdAppModuleInfoHandler(), ThirdApkTaskCreator())
        creatorMap[BackupRestoreType.THIRD_DATA.type] =
            BackupRestoreCreatorWrapper(ThirdDataModuleInfoHandler(), ThirdDataTaskCreator())
        // Runs after registration so that any enum entry without a registered pair is reported in
        // the log; it does not throw, and later lookups for that type return null.
        checkCreators()
    }

    private fun checkCreators() {
        BackupRestoreType.values().forEach {
            if (!creatorMap.containsKey(it.type)) {
                BackupRestoreLog.e("BackupRestoreCreatorHelper", "checkCreator,${it.type} can not find implement creator...")
            }
        }
    }

    /**
     * Only tasks with at least one module that declares a non-empty dependency list for the
     * current direction are updated; all other tasks are left untouched.
     */
    private fun setTaskDependIds(tasks: List<BaseBackupTask>, isBackup: Boolean) {
        val tempTasks = mutableListOf<BaseBackupTask>()
        if (isBackup) {
            tasks.forEach {
                if (it.moduleList.any { it.moduleConfig.backupDependModuleList?.isNotEmpty() == true }) {
                    tempTasks.add(it)
                }
            }
        } else {
            tasks.forEach {
                if (it.moduleList.any { it.moduleConfig.restoreDependModuleList?.isNotEmpty() == true }) {
                    tempTasks.add(it)
                }
            }
        }
        tempTasks.forEach {
            val dependIds = collectDependIds(it, isBackup)
            BackupRestoreLog.d(
                "BackupRestoreCreatorHelper",
                "setTaskDependIds:${it.taskName},original dependIds---:${dependIds.joinToString { it }}"
            )
            // Pruning checks against the full task list, not tempTasks, so a dependency on a
            // module whose task has no dependencies of its own is kept.
            removeMissingDependIds(dependIds, tasks)
            // The pruned module names are handed to the task through setPackageNames.
            it.setPackageNames(dependIds)
            BackupRestoreLog.d(
                "BackupRestoreCreatorHelper",
                "setTaskDependIds:${it.taskName},final dependIds---:${dependIds.joinToString { it }}"
            )
        }
    }

    private fun collectDependIds(task: BaseBackupTask, isBackup: Boolean): MutableList<String> {
        // Joins the lists of every module in the task without removing duplicates, so a name
        // declared by two modules appears twice.
        val dependIds = ArrayList<String>()
        task.moduleList.forEach { moduleInfo ->
            if (isBackup) {
                moduleInfo.moduleConfig.backupDependModuleList?.let {
                    dependIds.addAll(it)
                }
            } else {
                moduleInfo.moduleConfig.restoreDependModuleList?.let {
                    dependIds.addAll(it)
                }
            }
        }
        return dependIds
    }

    /**
     * 移除依赖列表中不存在任务中的id
     */
    private fun removeMissingDependIds(dependIds: MutableList<String>, tasks: List<BaseBackupTask>) {
        // Missing ids are collected first and removed afterwards, because removing inside the loop
        // over dependIds would break the iteration. Example: [x, y, x] where only x is present
        // becomes [x, x], since removeAll drops every occurrence of y.
        val eliminateDependIds = mutableListOf<String>()
        for (dependId in dependIds) {
            val contains = containsModule(dependId, tasks)
            if (!contains) {
                eliminateDependIds.add(dependId)
            }
        }
        dependIds.removeAll(eliminateDependIds)
    }

    /**
     * Matches module names, not task names, and returns on the first hit; an empty task list gives
     * false.
     */
    private fun containsModule(moduleName: String, tasks: List<BaseBackupTask>): Boolean {
        tasks.forEach { task ->
            task.moduleList.forEach {
                if (it.module == moduleName) {
                    return true
                }
            }
        }
        return false
    }

    override fun createModuleInfo(moduleConfig: ModuleObj): BackupRestoreModuleInfo? {
        // Null when the type has no registered handler or when that handler returns null.
        return creatorMap[moduleConfig.moduleType]?.moduleInfoCreator?.createModuleInfo(moduleConfig)
    }

    override fun convertModuleInfo(info: BackupRestoreModuleInfo): BackupRestoreModuleInfo {
        // Falls back to the unchanged input when moduleConfig is null, the type is unregistered or
        // the handler returns null.
        return info.moduleConfig?.run {
            creatorMap[moduleType]?.moduleInfoCreator?.convertModuleInfo(info)
        } ?: info
    }

    override fun createTaskList(
        context: Context,
        isBackup: Boolean,
        syncRecord: SyncStatusBean,
        moduleList: List<BackupRestoreModuleInfo>
    ): MutableList<BaseBackupTask> {
        val backupTasks = mutableListOf<BaseBackupTask>()
        // Each module goes to its creator on its own in a one-element list, so tasks are produced
        // per module; modules of unregistered types produce no task and are skipped without a log
        // entry.
        for (module in moduleList) {
            val moduleType = module.moduleConfig.moduleType
            val creator = creatorMap[moduleType]
            creator?.taskCreator?.createTaskList(
                context,
                isBackup,
                syncRecord,
                mutableListOf(module)
            )?.let {
                backupTasks.addAll(it)
            }
        }

        // Must come after the loop, because dependencies are resolved against the modules of all
        // the tasks created above.
        setTaskDependIds(backupTasks, isBackup)

        BackupRestoreLog.d(
            "BackupRestoreCreatorHelper",
            "createBackupTaskList:${moduleList.joinToString { it.module }},task name list---:${backupTasks.joinToString { it.taskName }}"
        )
        return backupTasks
    }

    fun buildDefaultModuleInfos(moduleList: List<ModuleObj>, isBackup: Boolean): MutableList<BackupRestoreModuleInfo> {
        val moduleInfoList = arrayListOf<BackupRestoreModuleInfo>()
        for (module in moduleList) {
            val moduleInfo = createModuleInfo(module)
            if (moduleInfo != null) {
                // The direction flag is set here because createModuleInfo only receives the config
                // and cannot tell a backup from a restore.
                moduleInfo.isBackup = isBackup
                moduleInfoList.add(moduleInfo)
                BackupRestoreLog.d(
                    "BackupRestoreCreatorHelper",
                    "buildDefaultModuleInfo..${module.moduleId},module info ${ModuleObj::class.java.simpleName}"
                )
            } else {
                // Configs without a handler are left out, so the result may be shorter than
                // moduleList.
                BackupRestoreLog.e(
                    "BackupRestoreCreatorHelper",
                    "buildDefaultModuleInfo..${module.moduleId},can not find create...."
                )
            }
        }
        return moduleInfoList
    }

    fun resolveModuleInfos(moduleList: List<BackupRestoreModuleInfo>?): List<BackupRestoreModuleInfo> {
        val moduleInfoList = mutableListOf<BackupRestoreModuleInfo>()
        // A null input gives an empty list; otherwise the output has exactly one entry per input,
        // in the same order.
        moduleList?.forEach {
            val moduleInfo = convertModuleInfo(it)
            moduleInfoList.add(moduleInfo)
        }
        return moduleInfoList
    }
}
