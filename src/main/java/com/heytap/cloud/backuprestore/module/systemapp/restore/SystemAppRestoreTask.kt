/*
 * Runs a system-app restore on top of BaseBackupTask in two phases: a prepare step that loads
 * module metadata, then a sync step followed, when allowed, by recovery. registerSyncCallback
 * wraps the caller's callback so it can see the last sync result and then runs the sync operator.
 * Afterwards it either reports every module as ended or hands the still-pending modules to an
 * operation chosen by RecoveryOperateFactory. The prepare, sync and recovery operations are kept
 * in fields so cancel and pause can reach whichever ones have been created.
 */
package com.heytap.cloud.backuprestore.module.systemapp.restore

import android.content.Context
import backup.callback.ModuleSyncObserver
import backup.task.BaseBackupTask
import backup.prepare.ModuleTransferOperate
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.callback.data.ModuleSyncEndData
import com.heytap.cloud.backuprestore.db.ModuleRecordRepository
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import compat2.UploadSyncExtended
import compat2.UploadSyncLegacy
import kotlin.jvm.internal.Ref

class SystemAppRestoreTask(
    context: Context,
    taskName: String,
    moduleList: List<BackupRestoreModuleInfo>
) : BaseBackupTask(context, taskName, moduleList) {

    private var metadataOperate: SystemRestoreMetadataOperate? = null
    private var syncOperate: SystemAppRestoreSynOperator? = null
    private var recoverOperate: ModuleTransferOperate? = null

    override val logTag2: String get() {
        return "SystemAppRestoreTask.$taskName"
    }

    override fun onBeforeRun() {
    }

    override fun onCancel() {
        BackupRestoreLog.w(logTag, "onCancel")
        syncOperate?.onStart()
        recoverOperate?.onStart()
    }

    override fun onPause() {
        BackupRestoreLog.w(logTag, "onPause")
        syncOperate?.onFinish()
        recoverOperate?.onFinish()
    }

    /**
     * Creates a new metadata operation on each call and keeps it in metadataOperate before
     * preparing with the task's pkgID.
     */
    override fun registerPrepareCallback(callBack: UploadSyncLegacy) {
        BackupRestoreLog.w(logTag, "prepareData..." + moduleNames)
        val metaDataOperator = SystemRestoreMetadataOperate(context, taskName, moduleList)
        metadataOperate = metaDataOperator
        metaDataOperator.prepare(pkgID, callBack)
    }

    override fun registerSyncCallback(callBack: UploadSyncExtended) {
        // Holds the code of the last finished sync, read once the sync step returns
        val errorCodeRef = Ref.ObjectRef<BackupRestoreCode>()
        errorCodeRef.element = BackupRestoreCode.success()
        val callBackProxy = SyncEndCallback(callBack, errorCodeRef)
        val syncOperator = SystemAppRestoreSynOperator(context, taskName, moduleList)
        this.syncOperate = syncOperator
        // Sync is treated as finished when this returns, because its last reported code is read
        // right after.
        syncOperator.doExecute(pkgID, callBackProxy)
        BackupRestoreLog.d(logTag, "sync end...before recover...: ${errorCodeRef.element}")
        // A stop code from sync ends every module with that same code, not just the module that
        // reported it, and recovery is skipped.
        if (isStopByCode(errorCodeRef.element)) {
            BackupRestoreLog.d(logTag, "sync end...before recover...: ${errorCodeRef.element}")
            for (item in moduleList) {
                callBack.onSyncEndData(ModuleSyncEndData(errorCodeRef.element, item))
            }
        } else if (isTaskStopped) {
            for (item in moduleList) {
                BackupRestoreLog.w(logTag, "recover return by stop")
                callBack.onSyncEndData(ModuleSyncEndData(taskCode, item))
            }
        } else {
            recoverModules(callBack)
        }
    }

    /**
     * Forwards every callback unchanged but records each end code first, so after several modules
     * errorCodeRef holds only the last one.
     */
    class SyncEndCallback(
        private val callBack: UploadSyncExtended,
        private val errorCodeRef: Ref.ObjectRef<BackupRestoreCode>
    ) : UploadSyncExtended {
        override fun onSyncStart(moduleInfo: BackupRestoreModuleInfo) {
            callBack.onSyncStart(moduleInfo)
        }

        override fun onSyncEndData(data: ModuleSyncEndData) {
            errorCodeRef.element = data.code
            callBack.onSyncEndData(data)
        }

        override fun onSyncCancel(moduleInfo: BackupRestoreModuleInfo) {
            callBack.onSyncCancel(moduleInfo)
        }
    }

    private fun recoverModules(callBack: UploadSyncExtended) {
        // Only modules that are syncing or already recovering need a recovery run
        val list = mutableListOf<BackupRestoreModuleInfo>()
        for (item in moduleList) {
            if (item.transformType == ModuleStatus.SYNC_ING.status || item.transformType == ModuleStatus.SYNC_RECOVER_ING.status) {
                list.add(item)
            }
        }
        BackupRestoreLog.d(logTag, "recover needRecoveryModule=$list")
        // With nothing to recover, no end data is sent from here and recoverOperate stays unset.
        if (list.isEmpty()) {
            return
        }
        // The factory receives only the filtered list, not the whole moduleList.
        val recoveryOperate = RecoveryOperateFactory.createOperate(context, taskName, list)
        recoverOperate = recoveryOperate
        recoveryOperate.doExecute(pkgID, object : ModuleSyncObserver {
            override fun onSyncBegin(moduleInfo: BackupRestoreModuleInfo) {
                BackupRestoreLog.i("$logTag", "onModuleRecoveryProgress module=$moduleInfo")
                callBack.onSyncStart(moduleInfo)
            }

            override fun onSyncFailed(moduleInfo: BackupRestoreModuleInfo) {
                BackupRestoreLog.d("$logTag", "onModuleRecoverBegin module=${moduleInfo.module}")
                // Marks the module as recovering and saves the record, so the SYNC_RECOVER_ING
                // filter above includes it again on a later run.
                moduleInfo.transformType = ModuleStatus.SYNC_RECOVER_ING.status
                ModuleRecordRepository.getInstance().updateRecord(moduleInfo)
            }

            override fun onSyncEndData(data: ModuleSyncEndData) {
                BackupRestoreLog.d("$logTag", "onModuleRecoverEnd errorCode=${data.code}")
                callBack.onSyncEndData(data)
            }
        })
    }
}
