/*
 * Builds SystemSelectionData from the system transparent list with RestoreSysSelection, reports it
 * through BackupTrackUtil with false as the second argument, and posts it to dataLiveDataInternal;
 * fetchSubpageData does nothing.
 */
package com.cloud.base.commonsdk.backup.restore.viewmodel

import android.app.Application
import android.content.Context
import com.cloud.base.commonsdk.backup.core.impl.RestoreSysSelection
import com.cloud.base.commonsdk.backup.data.bean.SubpageSelectTransparentData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SystemSelectionData
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil

class RestoreSysSelectionViewModel(application: Application) :
    BackupRestoreSubpageSelectionBaseVM<SystemSelectionData, ArrayList<SubpageSelectTransparentData>>(
        application
    ) {

    override fun fetchSubpageData(context: Context) {}

    override fun applySubpageData(
        context: Context,
        allSysTransparentList: ArrayList<SubpageSelectTransparentData>,
        packetId: String
    ) {
        val builder = RestoreSysSelection()
        val ui = builder.buildSelectionData(allSysTransparentList)
        // Tracking runs before posting, on the caller's thread.
        BackupTrackUtil.trackSystemAppSelection(ui, false)
        dataLiveDataInternal.postValue(ui)
    }

    companion object
}
