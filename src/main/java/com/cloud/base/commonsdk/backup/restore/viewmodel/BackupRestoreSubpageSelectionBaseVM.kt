/*
 * Base for backup subpage selection screens, where T is the item type shown and E is what
 * applySelection hands to the subclass. loadData and applySelection each run on a worker thread
 * and post LOADING first. They stop with NO_NETWORK when offline or NOT_LOGIN when no account is
 * logged in. Otherwise they call the subclass's fetchSubpageData or applySubpageData, which posts
 * the final state. updateSelectionConfig later turns the checked state of the loaded items into a
 * SubpageSelectionConfig on configLiveData.
 */
package com.cloud.base.commonsdk.backup.restore.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import account.manager.CloudAccountManager
import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfigStatus
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionStatus
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.commonbase.utils.UnPeekLiveData
import thread.ThreadUtils

/**
 * 外层画板显示的app信息
 */
abstract class BackupRestoreSubpageSelectionBaseVM<T, E>(application: Application) :
    AndroidViewModel(application) {

    /**
     * Icon path, typed Any, paired with a package name; subclasses post it through
     * extendDataLiveDataInternal.
     */
    data class UiExtendData(
        val iconPath: Any,
        val pkgName: String
    )

    val dataLiveData = UnPeekLiveData<SubpageSelectionData<T>>()
    val extendDataLiveData = UnPeekLiveData<UiExtendData>()
    val configLiveData = UnPeekLiveData<SubpageSelectionConfig>()

    fun loadData(context: Context) {
        ThreadUtils.execute { startLoad(this, context) }
    }

    fun applySelection(context: Context, packetId: String, data: E) {
        // An empty packetId fails at once with GET_DATA_ERROR, posted from the calling thread, and
        // no worker task is started.
        if (packetId.isEmpty()) {
            dataLiveData.postValue(
                SubpageSelectionData(
                    SubpageSelectionStatus.GET_DATA_ERROR
                )
            )
            return
        }
        ThreadUtils.execute { startApply(this, context, data, packetId) }
    }

    fun updateSelectionConfig() {
        ThreadUtils.execute { computeSelectionConfig(this) }
    }

    /**
     * Protected aliases of the public LiveData fields, giving subclasses a name to post through.
     */
    protected val extendDataLiveDataInternal: UnPeekLiveData<UiExtendData>
        get() = extendDataLiveData

    protected val dataLiveDataInternal: UnPeekLiveData<SubpageSelectionData<T>>
        get() = dataLiveData

    private fun startLoad(viewModel: BackupRestoreSubpageSelectionBaseVM<T, E>, context: Context) {
        dataLiveDataInternal.postValue(
            SubpageSelectionData(
                SubpageSelectionStatus.LOADING
            )
        )

        if (!NetworkUtil.isNetworkConnected(viewModel.getApplication())) {
            // 网络异常
            dataLiveDataInternal.postValue(
                SubpageSelectionData(SubpageSelectionStatus.NO_NETWORK)
            )
            return
        }

        if (!CloudAccountManager.getInstance().isLogin2) {
            // 未登录
            dataLiveDataInternal.postValue(
                SubpageSelectionData(SubpageSelectionStatus.NOT_LOGIN)
            )
            return
        }

        // The subclass fetch runs on this same worker thread, only after both checks pass.
        viewModel.fetchSubpageData(context)
    }

    private fun startApply(
        viewModel: BackupRestoreSubpageSelectionBaseVM<T, E>,
        context: Context,
        data: E,
        packetId: String
    ) {
        dataLiveDataInternal.postValue(
            SubpageSelectionData(
                SubpageSelectionStatus.LOADING
            )
        )

        if (!NetworkUtil.isNetworkConnected(viewModel.getApplication())) {
            // 网络异常
            dataLiveDataInternal.postValue(
                SubpageSelectionData(SubpageSelectionStatus.NO_NETWORK)
            )
            return
        }

        if (!CloudAccountManager.getInstance().isLogin2) {
            // 未登录
            dataLiveDataInternal.postValue(
                SubpageSelectionData(SubpageSelectionStatus.NOT_LOGIN)
            )
            return
        }

        viewModel.applySubpageData(context, data, packetId)
    }

    /**
     * Only clears checks, never sets them. Each item is cast to BackupRestoreAppSelectUiBean, so
     * allDataList must hold those, and its pkg is looked up in unselectList. For example, items a
     * and b both checked with unselectList [a] leave a unchecked and b checked.
     */
    protected fun applyUnselectList(appSelectionData: SubpageSelectionData<T>, unselectList: ArrayList<String>) {
        appSelectionData.allDataList.forEach {
            val appInfo: BackupRestoreAppSelectUiBean = (it as BackupRestoreAppSelectUiBean)
            if (unselectList.contains(appInfo.pkg)) {
                appInfo.isChecked = false
            }
        }
    }

    abstract fun fetchSubpageData(context: Context)
    abstract fun applySubpageData(context: Context, data: E, packetId: String)

    private fun computeSelectionConfig(viewModel: BackupRestoreSubpageSelectionBaseVM<T, E>) {
        // Uses the last value already set on dataLiveData; with no value yet the list is empty,
        // and disabled items are ignored throughout.
        val appInfoList = viewModel.dataLiveData
            .value?.allDataList
            ?.map {
                it as BackupRestoreAppSelectUiBean
            }
            ?.filter {
                it.isEnable
            }
            ?: emptyList()

        // Example: enabled items a checked and b unchecked give SELECT_SOME; all checked gives
        // SELECT_ALL; an empty list gives SELECT_NONE, since none is true on an empty list.
        val status =
            appInfoList.none { it.isChecked }.takeIf { it }?.let {
                SubpageSelectionConfigStatus.SELECT_NONE
            } ?: appInfoList.all { it.isChecked }.takeIf { it }?.let {
                SubpageSelectionConfigStatus.SELECT_ALL
            } ?: SubpageSelectionConfigStatus.SELECT_SOME

        val unselectList = appInfoList
            .filterNot { it.isChecked }
            .map { it.pkg }
            .toCollection(ArrayList())
        viewModel.configLiveData.postValue(SubpageSelectionConfig(status, unselectList))
    }
}
