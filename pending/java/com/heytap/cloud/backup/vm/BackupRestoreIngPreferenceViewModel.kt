/*
 * Turns each backup or restore progress snapshot into an ordered list of preference items for the
 * in-progress screen and publishes that list through LiveData. onBackupRestoreInfoChanged drops
 * null snapshots, logs the status and hands the work to TaskExecutor. On that worker thread,
 * buildAndPostItems adds an info card, then module rows, then an optional tip title, then a
 * trailing loading row, and posts the result. The UI only observes itemsReadOnly and never calls
 * the builder directly.
 */
package com.heytap.cloud.backup.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.R
import com.heytap.cloud.backup.bean.BackupInfoItem
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import fl.LoadingItem
import com.heytap.cloud.ui.preference.PreferenceItem
import fl.TitleItem
import jb.ModuleItemProvider
import oa.InfoItemProvider
import appcontext.AppContextProvider
import executor.TaskExecutor

/**
 * 构建备份/恢复进行中页面的偏好项。
 */
class BackupRestoreIngPreferenceViewModel(application: Application) :
    AndroidViewModel(application) {

    companion object {
        private const val TAG = "BackupRestoreIngPreferenceViewModel"
    }

    /**
     * Written only through postValue from the worker thread, so observers receive the list on the
     * main thread; when several posts land before the main thread runs, only the latest list is
     * delivered.
     */
    private val itemsLiveData = MutableLiveData<List<PreferenceItem>>()
    val itemsReadOnly: LiveData<List<PreferenceItem>> = itemsLiveData

    private val infoItemProvider = InfoItemProvider()
    private val moduleItemProvider = ModuleItemProvider()


    /**
     * Read when a list is built, so a change takes effect only on the next
     * onBackupRestoreInfoChanged call.
     */
    var showTip = false
    private val  infoLiveData = MutableLiveData<BackupRestoreInfo>()
    val infoReadOnly: LiveData<BackupRestoreInfo> = infoLiveData


    /**
     * 根据当前备份/恢复状态和模块状态构建偏好项，结果通过 postValue 发布。
     */
    private fun buildAndPostItems(
        backupInfo: BackupRestoreInfo,
        backupModuleInfo: BackupRestoreModuleInfo?
    ) {
        val start = System.currentTimeMillis()
        // 构建列表项：顶部信息卡片、模块列表、可选提示、底部 Loading 项。
        val items = mutableListOf<PreferenceItem>()
        // The cast requires the provider to return a BackupInfoItem; any other type throws on the
        // worker thread and no list is posted for that snapshot.
        items.add(infoItemProvider.buildInfoItem(backupInfo, false) as BackupInfoItem) // 顶部信息卡片
        // When no module info is given, the provider receives a null module.
        val moduleItems = moduleItemProvider.buildModuleItems(
            backupInfo,
            backupModuleInfo?.module
        ) // 模块列表
        if (moduleItems.isNotEmpty()) {
            items.addAll(moduleItems)
        }
        if (showTip){
            items.add(
                TitleItem(
                    title = AppContextProvider.get().getString(R.string.backup_ucdrive_tip_text))
            )
        }
        // Always appended last, so a posted list holds at least the info card and this row.
        items.add(LoadingItem())

        val end = System.currentTimeMillis()
        BackupRestoreLog.i(TAG, "onBackupRestoreInfoChanged status=${backupInfo.status} cost=${end - start}")
        itemsLiveData.postValue(items)
    }

    /**
     * 响应备份/恢复信息变化，刷新偏好项列表。
     *
     * UI 侧只需要订阅 [itemsReadOnly] 即可。
     */
    fun onBackupRestoreInfoChanged(
        backupInfo: BackupRestoreInfo?,
        backupModuleInfo: BackupRestoreModuleInfo?
    ) {
        // A null snapshot leaves the previously posted list on screen unchanged.
        if (backupInfo == null) {
            BackupRestoreLog.w(TAG, "onBackupRestoreInfoChanged task = null")
            return
        }

        BackupRestoreLog.i(
            TAG,
            "onBackupRestoreInfoChanged status=" + backupInfo.status +
                    "  module=" + backupModuleInfo?.module +
                    " moduleStatus=" + backupModuleInfo?.transformType
        )

        // The caller returns at once, and the result arrives later through itemsReadOnly.
        TaskExecutor.execute {
            buildAndPostItems(backupInfo, backupModuleInfo)
        }
    }

}
