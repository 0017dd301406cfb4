/*
 * Turns each module's status and its byte or item counts into a progress fraction, then averages
 * those fractions into an overall figure. updateProgress picks a phase handler from the module's
 * transformType and writes the result back into the module. The module's type decides whether the
 * backup or restore scale applies. initConfig must run first for a task: it fills a shared map
 * from option ID to module IDs, which getTotalProgress uses to weight every module.
 * getTotalPercent and toPercent turn the fraction into a capped integer percent.
 */
package com.heytap.cloud.backuprestore.helper

import android.text.TextUtils
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.filter.MediaModuleFilter
import com.heytap.cloud.backuprestore.module.filter.SystemAppModuleFilter
import com.heytap.cloud.backuprestore.module.filter.ThirdModuleFilter
import java.util.concurrent.ConcurrentHashMap

/**
 * <p>
 * Description: 进度计算辅助类
 * </p>
 *
 */
object CalculateProgressHelper {
    private const val TAG = "CalculateProgressHelper"

    // 配置项ID -> 关联的模块ID列表
    private val mBackupRestoreConfigHashMap = ConcurrentHashMap<String, List<String>>()

    /**
     * 更新准备中状态下的进度
     */
    private fun updateBackupPreparingProgress(moduleInfo: BackupRestoreModuleInfo) {
        // Modules matching none of the three filters keep their previous progress here and in the
        // other phase handlers.
        if (ThirdModuleFilter.containsModule(moduleInfo.module)) {
            //第三方应用数据
            if (moduleInfo.totalSize <= 0) {
                moduleInfo.progress = 0.0
            } else {
                val percent = moduleInfo.completeSize.toDouble() / moduleInfo.totalSize
                moduleInfo.progress = 0.0 + percent * 0
            }
        } else if (MediaModuleFilter.containsModule(moduleInfo.module)) {
            //公共类媒体文件
            if (moduleInfo.itemCount <= 0) {
                moduleInfo.progress = 0.0
            } else {
                val percent = moduleInfo.successItemCount.toDouble() / moduleInfo.itemCount
                moduleInfo.progress = 0.0 + percent * 0
            }
        } else if (SystemAppModuleFilter.containsModule(moduleInfo.module)) {
            //系统应用
            if (moduleInfo.itemCount <= 0) {
                moduleInfo.progress = 0.0
            } else {
                val percent = moduleInfo.successItemCount.toDouble() / moduleInfo.itemCount
                moduleInfo.progress = 0.0 + percent * 0
            }
        }
    }

    /**
     * 更新准备中状态下的进度
     */
    private fun updateRestorePreparingProgress(moduleInfo: BackupRestoreModuleInfo) {
        // Modules of type "type_backup" reuse the backup preparing rule; any other type is treated
        // as a restore and set to 0.0.
        if (TextUtils.equals("type_backup", moduleInfo.type)) {
            updateBackupPreparingProgress(moduleInfo)
            return
        }
        if (ThirdModuleFilter.containsModule(moduleInfo.module)) {
            //第三方应用数据
            moduleInfo.progress = 0.0
        } else if (MediaModuleFilter.containsModule(moduleInfo.module)) {
            //公共类媒体文件
            moduleInfo.progress = 0.0
        } else if (SystemAppModuleFilter.containsModule(moduleInfo.module)) {
            //系统应用
            moduleInfo.progress = 0.0
        }
    }

    /**
     * 更新准备结束状态下的进度
     */
    private fun updatePrepareEndProgress(moduleInfo: BackupRestoreModuleInfo) {
        if (TextUtils.equals("type_backup", moduleInfo.type)) {
            if (ThirdModuleFilter.containsModule(moduleInfo.module)) {
                //第三方应用数据
                moduleInfo.progress = 0.0
            } else if (MediaModuleFilter.containsModule(moduleInfo.module)) {
                //公共类媒体文件
                moduleInfo.progress = 0.0
            } else if (SystemAppModuleFilter.containsModule(moduleInfo.module)) {
                //系统应用
                moduleInfo.progress = 0.0
            }
            return
        }
        // On restore, a module whose error code equals the no-data code keeps whatever progress it
        // already had.
        if (moduleInfo.errorCode == BackupRestoreCode.CREATOR.noDataCode().errorCode) {
            // 该错误码的模块保持当前进度
            return
        }

        // Restored third-party and media modules start at 0.05, the base of their sync band in
        // updateSyncProgress. System apps start at 0.0, the base of theirs.
        if (ThirdModuleFilter.containsModule(moduleInfo.module)) {
            //第三方应用数据
            moduleInfo.progress = 0.05
        } else if (MediaModuleFilter.containsModule(moduleInfo.module)) {
            //公共类媒体文件
            moduleInfo.progress = 0.05
        } else if (SystemAppModuleFilter.containsModule(moduleInfo.module)) {
            //系统应用
            moduleInfo.progress = 0.0
        }
    }

    /**
     * 更新同步恢复中状态下的进度
     */
    private fun updateSyncRecoverProgress(moduleInfo: BackupRestoreModuleInfo) {
        // This phase finishes each restore band: third-party data holds at 0.99, media jumps to
        // 1.0, and system apps fill the upper half from 0.5 to 1.0 by item ratio.
        if (ThirdModuleFilter.containsModule(moduleInfo.module)) {
            //第三方应用数据
            moduleInfo.progress = 0.99
        } else if (MediaModuleFilter.containsModule(moduleInfo.module)) {
            //公共类媒体文件
            moduleInfo.progress = 1.0
        } else if (SystemAppModuleFilter.containsModule(moduleInfo.module)) {
            //系统应用
            if (moduleInfo.itemCount <= 0) {
                // With no items the system app sits at exactly 0.5, the end of its sync band.
                moduleInfo.progress = 0.5 + 0.0 * (1 - 0.5)
            } else {
                val percent = moduleInfo.successItemCount.toDouble() / moduleInfo.itemCount
                // For example, 3 of 4 items done gives 0.5 + 0.75 * 0.5 = 0.875.
                moduleInfo.progress = 0.5 + percent * (1 - 0.5)
            }
        }
    }

    private fun updateSyncProgress(moduleInfo: BackupRestoreModuleInfo) {
        // A module with no known total keeps its previous progress instead of dividing by zero.
        if (moduleInfo.totalSize <= 0) {
            return
        }
        // Bytes in flight count as done, and the ratio is not clamped here. It exceeds 1 when
        // completed plus syncing is greater than the total; only toPercent caps the final value.
        val percent = (moduleInfo.completeSize + moduleInfo.syncingSize).toDouble() / moduleInfo.totalSize
        if (TextUtils.equals("type_backup", moduleInfo.type)) {
            if (ThirdModuleFilter.containsModule(moduleInfo.module)) {
                //第三方应用数据
                moduleInfo.progress = 0.0 + percent * 1
            } else if (MediaModuleFilter.containsModule(moduleInfo.module)) {
                //公共类媒体文件
                moduleInfo.progress = 0.0 + percent * 1
            } else if (SystemAppModuleFilter.containsModule(moduleInfo.module)) {
                //系统应用
                moduleInfo.progress = 0.0 + percent * 1
            }
        } else {
            // Restore maps the ratio into a band for each kind. For example, third-party data with
            // total 100, completed 40 and syncing 10 gives a ratio of 0.5, so progress is 0.05 +
            // 0.5 * 0.94 = 0.52.
            if (ThirdModuleFilter.containsModule(moduleInfo.module)) {
                //第三方应用数据
                moduleInfo.progress = 0.05 + percent * (0.99 - 0.05)
            } else if (MediaModuleFilter.containsModule(moduleInfo.module)) {
                //公共类媒体文件
                moduleInfo.progress = 0.05 + percent * (1.0 - 0.05)
            } else if (SystemAppModuleFilter.containsModule(moduleInfo.module)) {
                //系统应用
                moduleInfo.progress = 0.0 + percent * (0.5 - 0.0)
            }
        }
    }

    /**
     * 根据状态更新模块进度
     */
    fun updateProgress(moduleInfo: BackupRestoreModuleInfo) {
        val moduleStatus = moduleInfo.transformType
        // Both failed phases and COMPLETE set 1.0, so in the overall average a failed module
        // counts as finished. CANCEL and any unlisted status leave progress unchanged.
        if (moduleStatus == ModuleStatus.NONE.status) {
            moduleInfo.progress = 0.0
        } else if (moduleStatus == ModuleStatus.PREPARE_ING.status) {
            updateRestorePreparingProgress(moduleInfo)
        } else if (moduleStatus == ModuleStatus.PREPARE_END.status) {
            updatePrepareEndProgress(moduleInfo)
        } else if (moduleStatus == ModuleStatus.PREPARE_FAILED.status) {
            moduleInfo.progress = 1.0
        } else if (moduleStatus == ModuleStatus.SYNC_ING.status) {
            updateSyncProgress(moduleInfo)
        } else if (moduleStatus == ModuleStatus.SYNC_RECOVER_ING.status) {
            updateSyncRecoverProgress(moduleInfo)
        } else if (moduleStatus == ModuleStatus.SYNC_FAILED.status) {
            moduleInfo.progress = 1.0
        } else if (moduleStatus == ModuleStatus.COMPLETE.status) {
            moduleInfo.progress = 1.0
        } else if (moduleStatus == ModuleStatus.CANCEL.status) {
            // 保留之前的状态
        }
        BackupRestoreLog.i(TAG, "${moduleInfo.module},type=${moduleInfo.transformType},progress=${moduleInfo.progress}")
    }

    /**
     * 将 double 类型的进度转换为Int
     */
    fun toPercent(progress: Double): Int {
        // toInt truncates toward zero, so 0.999 gives 99. Only the upper end is capped at 100;
        // negative input passes through.
        return (progress * 100).toInt().coerceAtMost(100) // 兜底保护，避免过大场景
    }

    /**
     * 获取总进度
     */
    fun getTotalProgress(brInfo: BackupRestoreInfo): Double {
        // A null or empty module list returns 0.0 without reading the map.
        if (brInfo.moduleList.isNullOrEmpty()) {
            BackupRestoreLog.e(TAG, "getTotalProgress--> brInfo.moduleList isNullOrEmpty")
            return 0.0
        }
        var totalProgress = 0.0
        brInfo.moduleList!!.forEach {
            // Only the first option that lists the module counts. A module listed in no option
            // adds nothing, so the total can stay below 1.0 even when every module is done.
            val moduleInThisValue = mBackupRestoreConfigHashMap.values.firstOrNull { moduleIds ->
                moduleIds.contains(it.module)
            }
            if (moduleInThisValue == null) {
                BackupRestoreLog.e(TAG, "getTotalProgress: moduleInThisValue == null")
            } else {
                totalProgress += it.progress / moduleInThisValue.size
            }
        }
        // Each option has weight 1/configSize. With options A = [m1, m2] and B = [m3] and progress
        // 1.0, 0.5 and 0.0, the sum is 1.0/2 + 0.5/2 + 0.0/1 = 0.75. The total is then 0.75 / 2 =
        // 0.375, which getTotalPercent turns into 37.
        val configSize = mBackupRestoreConfigHashMap.size
        val totalDoubleProgress = if (configSize == 0) 0.0 else totalProgress / configSize
        BackupRestoreLog.e(TAG, "getTotalDoubleProgress ----> $totalDoubleProgress")

        return totalDoubleProgress
    }

    fun getTotalPercent(brInfo: BackupRestoreInfo): Int {
        return toPercent(getTotalProgress(brInfo))
    }

    /**
     * Synchronized so that two rebuilds cannot interleave. An empty module list returns before
     * clear(), so the previous task's map is kept.
     */
    @Synchronized
    fun initConfig(brInfo: BackupRestoreInfo) {
        if (brInfo.moduleList.isNullOrEmpty()) {
            BackupRestoreLog.e(TAG, "initConfig--> brInfo.moduleList isNullOrEmpty")
            return
        }
        mBackupRestoreConfigHashMap.clear()
        val moduleIds = brInfo.moduleList!!.map { it.module }.toList()
        // Each option returned for the task's module IDs stores the IDs from its own module list,
        // and a later option with the same optId replaces an earlier one.
        BackupOptMgr.filterOptsByModules(moduleIds).forEach { option ->
            mBackupRestoreConfigHashMap[option.optId] = option.moduleList.map {
                it.moduleId
            }
        }
    }

}
