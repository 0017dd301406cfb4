/*
 * A base ViewModel for app-selection screens. Subclasses write to the protected UnPeekLiveData
 * fields, and observers read them through the public getters, which return those same objects.
 */
package com.cloud.base.commonsdk.backup.restore.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean
import com.cloud.base.commonsdk.backup.data.bean.apkselection.ApkSelectionData
import com.cloud.base.commonsdk.livedata.UnPeekLiveData

abstract class BackupRestoreAppSelectionBaseVM(application: Application) : AndroidViewModel(application) {

    protected val uiExtendLiveData = UnPeekLiveData<UiExtendData>()
    protected val appSelectionLiveData = UnPeekLiveData<ApkSelectionData>()

    val liveData2: UnPeekLiveData<UiExtendData>
        get() = uiExtendLiveData

    val appSelectionLiveData2: UnPeekLiveData<ApkSelectionData>
        get() = appSelectionLiveData

    data class UiExtendData(val iconPath: Any, val pkgName: String)

    /**
     * Clears isChecked on every app in allAppList whose pkg is in unselectList. Apps that are not
     * listed keep their current state, and an empty list changes nothing. Each check scans the
     * whole list, so the cost grows with both sizes.
     */
    protected fun uncheckUnselected(appSelectionData: ApkSelectionData, unselectList: ArrayList<String?>) {
        for (bean in appSelectionData.allAppList) {
            if (unselectList.contains(bean.pkg)) {
                bean.isChecked = false
            }
        }
    }
}
