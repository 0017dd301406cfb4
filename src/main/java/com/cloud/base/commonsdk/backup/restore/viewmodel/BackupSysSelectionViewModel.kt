/*
 * Supplies the system-settings subpage data: once the base class's network and login checks pass,
 * fetchSubpageData loads the selection through BackupSysSelection on the same worker thread. It
 * reports the selection to BackupTrackUtil and then posts it to dataLiveData as the final state
 * after LOADING.
 */
package com.cloud.base.commonsdk.backup.restore.viewmodel

import android.app.Application
import android.content.Context
import com.cloud.base.commonsdk.backup.core.impl.BackupSysSelection
import com.cloud.base.commonsdk.backup.data.bean.SubpageSelectTransparentData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SystemSelectionData
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil

/**
 * 系统设置卡片选择
 */
class BackupSysSelectionViewModel(application: Application) :
    BackupRestoreSubpageSelectionBaseVM<SystemSelectionData, ArrayList<SubpageSelectTransparentData>>(application) {

    override fun fetchSubpageData(context: Context) {
        val systemSelection = BackupSysSelection(context)
        val data = systemSelection.loadSystemSelection()
        BackupTrackUtil.trackSystemAppSelection(data, true)
        dataLiveDataInternal.postValue(data)
    }

    override fun applySubpageData(context: Context, dataList: ArrayList<SubpageSelectTransparentData>, packetId: String) {
    }

    companion object
}
