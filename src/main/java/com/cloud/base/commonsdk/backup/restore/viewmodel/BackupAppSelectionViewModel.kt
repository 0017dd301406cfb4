/*
 * Supplies the app-list subpage data: once the base class's network and login checks pass,
 * fetchSubpageData loads the app selection through BackupAppSelection on the same worker thread
 * and posts it to dataLiveData as the final state after LOADING.
 */
package com.cloud.base.commonsdk.backup.restore.viewmodel

import android.app.Application
import android.content.Context
import com.cloud.base.commonsdk.backup.core.impl.BackupAppSelection
import com.cloud.base.commonsdk.backup.data.bean.apkselection.AppSelectionData

/**
 * 外层画板显示的app信息
 */
class BackupAppSelectionViewModel(application: Application) :
    BackupRestoreSubpageSelectionBaseVM<AppSelectionData, ArrayList<String>>(application) {

    override fun fetchSubpageData(context: Context) {
        val appSelection = BackupAppSelection(context)
        val data = appSelection.loadAppSelection()
        dataLiveDataInternal.postValue(data)
    }

    override fun applySubpageData(context: Context, dataList: ArrayList<String>, packetId: String) {
    }

    companion object
}
