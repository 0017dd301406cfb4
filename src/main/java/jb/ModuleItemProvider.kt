package jb

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backup.bean.BackupRestoreModulePair
import com.heytap.cloud.backup.bean.BackupRestoreModulePreferenceEntity
import com.heytap.cloud.backup.util.BackupResManager
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleAndTaskCreatorHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import preference.entity.PreferenceEntity

/**
 * Builds the module rows of the backup/restore progress page: one row per backup option
 * (switch key) that the task's modules belong to, holding those modules as its children.
 */
class ModuleItemProvider {

    companion object {
        private const val TAG = "ModuleItemProvider"
    }

    /**
     * [changedModule] names the module whose change caused the rebuild (null when the whole task
     * changed); every row is rebuilt from the task either way.
     */
    fun getModuleItems(info: BackupRestoreInfo, changedModule: String?): List<PreferenceEntity> {
        val modules = info.moduleList
        if (modules.isNullOrEmpty()) {
            return emptyList()
        }
        BackupRestoreLog.d(TAG, "getModuleItems changed=$changedModule modules=${modules.size}")
        val byName = LinkedHashMap<String, BackupRestoreModuleInfo>()
        modules.forEach { byName[it.module] = it }
        val items = BackupOptMgr.filterOptsByModules(byName.keys.toList()).map { opt ->
            val children = LinkedHashMap<String, BackupRestoreModulePreferenceEntity>()
            opt.moduleList.forEach { moduleObj ->
                byName[moduleObj.moduleId]?.let { children[moduleObj.moduleId] = buildChild(info, it) }
            }
            val ui = BackupResManager.getEntity(opt.optId)
            BackupRestoreModulePreferenceEntity(
                tag = opt.optId,
                moduleTitle = BackupResManager.getStringOrEmpty(ui?.titleResId),
                icon = BackupResManager.getIconDrawable(ui?.iconResId),
                showModuleItemCount = ui?.isShowModuleItemCount ?: true,
                isBackup = info.backup,
                operateStatus = info.status,
                children = children,
                finishTime = info.finishTime
            )
        }
        items.forEachIndexed { index, entity ->
            entity.setFirstCardItem(index == 0)
            entity.setLastCardItem(index == items.size - 1)
        }
        return items
    }

    private fun buildChild(info: BackupRestoreInfo, module: BackupRestoreModuleInfo): BackupRestoreModulePreferenceEntity {
        val appResult = BackupRestoreModuleConfig.toThirdAppModuleInfo(module)?.backupRestoreAppsResult
        val dataInfo = BackupRestoreModuleAndTaskCreatorHelper.convertModuleInfo(module) as? BackupRestoreThirdDataModuleInfo
        return BackupRestoreModulePreferenceEntity(
            tag = module.module,
            moduleTitle = BackupRestoreModuleConfig.getModuleDisplayName(module.module),
            isBackup = info.backup,
            transformType = module.transformType,
            errorCode = module.errorCode,
            progress = module.progress,
            rawFileCount = module.itemCount,
            rawDataSize = module.totalSize,
            itemCount = module.successItemCount.toInt(),
            extraValue = module.failItemCount.toLong(),
            operateStatus = info.status,
            operateErrorCode = module.moduleErrorCode,
            detail = if (appResult != null || dataInfo != null) BackupRestoreModulePair(appResult, dataInfo) else null,
            finishTime = info.finishTime
        )
    }
}
