/*
 * Drives a screen of per-module cloud data summaries. loadData refuses to overlap loads and may
 * post a Loading state. It then runs the use case on a worker thread and posts the resulting
 * DalraNiaUIState, or restores the earlier one. Error states can also raise a ShowTip side effect
 * that carries a string resource. Item taps are looked up in the repository's cached module map
 * and parsed into a typed entity by DalraNiaModuleMapper, then become a page jump or a backup
 * report. The loading flag is shared between the calling thread and the worker, and is cleared
 * only when a load finishes or the ViewModel is cleared.
 */
package com.heytap.cloud.clouddata.viewmodel

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.context.GlobalContext
import utils.CloudLog
import cloud.obtalin.ModulePageJumpHelper
import cloud.fendarel.CloudRouter
import com.heytap.cloud.R
import com.heytap.cloud.clouddata.activity.AlbumImageActivity
import com.heytap.cloud.clouddata.domain.AlbumData
import com.heytap.cloud.clouddata.domain.BackupData
import com.heytap.cloud.clouddata.domain.BrowserData
import com.heytap.cloud.clouddata.domain.DalraNiaModuleMapper
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType
import com.heytap.cloud.clouddata.domain.DalraNiaSideEffect
import com.heytap.cloud.clouddata.domain.DalraNiaUIState
import com.heytap.cloud.clouddata.domain.SingleAlbumPictureInfo
import com.heytap.cloud.clouddata.domain.UserModuleDetail
import com.heytap.cloud.clouddata.repository.DalraNiaRepository
import com.heytap.cloud.clouddata.usecase.GetDalraNiaDataUseCase
import com.heytap.cloud.router.service.backup.BackupProvider
import thread.ThreadUtils

class DalraNiaMainViewModel : ViewModel() {

    companion object {
        private const val TAG = "DalraNiaMainViewModel"
    }

    private val mutableUiState = MutableLiveData<DalraNiaUIState>()

    /**
     * 提供给view层的状态数据
     */
    val uiState: LiveData<DalraNiaUIState> = mutableUiState

    private val mutableSideEffect = MutableLiveData<DalraNiaSideEffect>()

    /**
     * 提供给view层的副作用事件，例如：Toast
     */
    val sideEffect: LiveData<DalraNiaSideEffect> = mutableSideEffect

    /**
     * Set by loadData before work is dispatched and reset at the end of executeGetData; Volatile
     * makes the worker's reset visible to the thread that next calls loadData.
     */
    @Volatile
    private var loading: Boolean = false

    /**
     * 模块数据仓库
     */
    private val repository by lazy {
        DalraNiaRepository()
    }

    /**
     * 获取所需展示数据的用例
     */
    private val useCase by lazy {
        // Built with the same lazily created repository, so the cache reads in this class and
        // clearCache in reload act on the repository instance the use case was given.
        GetDalraNiaDataUseCase(GlobalContext.get(), repository)
    }

    /**
     * 需要加载的模块列表
     */
    val moduleTypes: List<DalraNiaModuleType> = listOf(
        DalraNiaModuleType.ARCHIVE,
        DalraNiaModuleType.GALLERY,
        DalraNiaModuleType.CONTACT,
        DalraNiaModuleType.NOTE,
        DalraNiaModuleType.RECORD,
        DalraNiaModuleType.PRIVATE_SAFE,
        DalraNiaModuleType.AI_MEMORY,
        DalraNiaModuleType.CALENDAR,
        DalraNiaModuleType.BROWSER,
        DalraNiaModuleType.WLAN,
        DalraNiaModuleType.CODEBOOK,
        DalraNiaModuleType.CLOUD_BACKUP,
        DalraNiaModuleType.DRIVE
    )

    /**
     * 获取指定模块的详细信息
     *
     * @param moduleID 模块id
     * @return UserModuleDetail? 模块数据实体类或 null
     */
    private fun getModuleDetail(moduleID: String): UserModuleDetail? {
        return repository.getCachedModules()[moduleID]
    }

    /**
     * 获取指定模块指定的展示数据
     *
     * @param moduleID 模块id
     * @param index 指定下标
     * @return Any? 对应模块对应下标上的数据或 null
     */
    private fun getModuleDataItem(moduleID: String, index: Int): Any? {
        return repository.getCachedModules()[moduleID]?.data?.let {
            if (it.size > index) it[index] else null
        }
    }

    /**
     * 判断状态是不是错误状态
     *
     * @param state DalraNiaUIState 领域里的UI状态数据
     * @return
     * * true: 是错误状态
     * * false: 不是错误状态
     */
    private fun isErrorState(state: DalraNiaUIState): Boolean {
        // Loading, Success and any other state count as non-error, so only these four raise tips
        // or take the error branch of executeGetData.
        return state == DalraNiaUIState.Empty ||
                state == DalraNiaUIState.Failure ||
                state == DalraNiaUIState.NoNetwork ||
                state == DalraNiaUIState.Unlogged
    }

    /**
     * 根据状态，创建错误展示的信息 ToastTips 的副作用
     *
     * @param state DalraNiaUIState 领域里的UI状态数据
     */
    private fun showErrorTip(state: DalraNiaUIState) {
        if (!isErrorState(state)) {
            return
        }
        // Each error state maps to its own string resource; postValue lets this run on the worker
        // thread.
        val msgRes =
            when (state) {
                DalraNiaUIState.Empty -> R.string.cloud_elrerel_state_empty
                DalraNiaUIState.Failure -> R.string.cloud_elrerel_state_failures
                DalraNiaUIState.NoNetwork -> R.string.cloud_elrerel_state_no_network
                DalraNiaUIState.Unlogged -> R.string.cloud_elrerel_state_unlogged
                else -> return
            }
        mutableSideEffect.postValue(DalraNiaSideEffect.ShowTip(msgRes))
    }

    /**
     * 获取主页数据
     *
     * @param showTip Boolean 是否需要展示数据错误的提示信息
     * @param hasSuccess Boolean 当前是否有成功加载的主页信息
     */
    @WorkerThread
    private fun executeGetData(showTip: Boolean, hasSuccess: Boolean, shownBeforeLoading: DalraNiaUIState?) {
        CloudLog.warn(TAG, "executeGetData")
        val result = useCase.executeGetData("loadData", moduleTypes)
        if (isErrorState(result)) {
            CloudLog.warn(TAG, "executeGetData result errorState")
            if (showTip) {
                showErrorTip(result)
            }
            // When a load fails and there was no earlier success, the error state is shown. After
            // an earlier success, a silent load that posted Loading restores the previous Success.
            // A non-silent load posts nothing, so the Success stays on screen.
            if (!hasSuccess) {
                mutableUiState.postValue(result)
            } else if (shownBeforeLoading != null) {
                mutableUiState.postValue(shownBeforeLoading)
            }
        } else {
            CloudLog.warn(TAG, "executeGetData result")
            mutableUiState.postValue(result)
        }
        // Reset only after the result is posted, so any loadData call made before this point is
        // refused.
        loading = false
    }

    /**
     * 加载数据，是否需要告诉调用此方法的调用者，当前已经在加载数据了。
     *
     * @param showTip Boolean 是否需要展示数据错误的提示信息
     * @param silent Boolean 为 true 时即使已有成功加载的数据也展示Loading状态
     */
    fun loadData(showTip: Boolean, silent: Boolean) {
        // value is the last dispatched state, so a state still pending from postValue is not seen
        // here.
        val previous = mutableUiState.value
        val hasSuccess = previous is DalraNiaUIState.Success
        // Worked cases: a previous Success with silent false gives false, so no Loading is shown
        // and nothing is restored on error. A previous Success with silent true gives true and
        // hands that Success on to be restored on error. Any non-Success previous value, including
        // null before the first load, gives true.
        val katchUp = !hasSuccess || silent
        // A call made while a load is in flight returns without touching state, so its showTip and
        // silent arguments are dropped.
        if (loading) {
            CloudLog.warn(TAG, "isLoadDataIng, no need to load data")
            return
        } else {
            loading = true
        }
        if (katchUp) {
            mutableUiState.postValue(DalraNiaUIState.Loading)
        }
        ThreadUtils.runOnWorker { executeGetData(showTip, hasSuccess, if (katchUp) previous else null) }
    }

    /**
     * 重新加载UI数据
     */
    fun reload() {
        // Posts NoNetwork and empties the repository cache; it does not call loadData itself.
        mutableUiState.postValue(DalraNiaUIState.NoNetwork)
        repository.clearCache()
    }

    /**
     * 打开模块
     *
     * @param context Context 上下文
     * @param moduleID String 模块id
     */
    fun openModule(context: Context, moduleID: String) {
        // getValue throws NoSuchElementException when moduleID is not in the cache, so callers
        // must pass a cached id; a module whose url is null is ignored.
        repository.getCachedModules().getValue(moduleID).url?.let {
            ModulePageJumpHelper.jumpToModulePage(context, it.type, it.value)
        }
    }

    /**
     * 打开模块内部数据
     *
     * @param context Context 上下文
     * @param moduleID String 模块id
     * @param index Int 需要打开内部数据的下标
     */
    fun openModuleItem(context: Context, moduleID: String, index: Int) {
        // Only gallery, cloud backup and browser modules open item pages; any other id does
        // nothing.
        when (moduleID) {
            DalraNiaModuleType.GALLERY.moduleId -> {
                jumpToPicturePage(context, moduleID, index)
            }
            DalraNiaModuleType.CLOUD_BACKUP.moduleId -> {
                jumpToBackupPage(context, moduleID, index)
            }
            DalraNiaModuleType.BROWSER.moduleId -> {
                jumpToBrowserPage(context, moduleID, index)
            }
        }
    }

    /**
     * 跳转到云相册内单张相片的页面
     *
     * @param context Context 上下文
     * @param moduleID String 模块id
     * @param index Int 相片下标
     */
    private fun jumpToPicturePage(context: Context, moduleID: String, index: Int) {
        try {
            // Looked up separately only to supply the alias, which falls back to an empty string
            // when the module detail is missing.
            val moduleDetail = getModuleDetail(moduleID)
            // A missing item or a failed parse is logged rather than thrown, and the surrounding
            // try logs any exception from parsing or from starting the activity.
            getModuleDataItem(moduleID, index)?.let { data ->
                DalraNiaModuleMapper(context.applicationContext).parseDataByType(
                    moduleID,
                    data,
                    AlbumData::class.java
                )?.let {
                    AlbumImageActivity.start(
                        context,
                        SingleAlbumPictureInfo(moduleID, moduleDetail?.alias ?: "", it)
                    )
                } ?: CloudLog.error(TAG, "jumpToPicturePage backup data parser error")
            } ?: CloudLog.error(TAG, "jumpToPicturePage not find backup data")
        } catch (e: Exception) {
            CloudLog.error(TAG, "jumpToPicturePage error: ${e.message}")
        }
    }

    /**
     * 跳转到云备份指定机型的页面
     *
     * @param context Context 上下文
     * @param moduleID String 模块id
     * @param index Int 机型下标
     */
    private fun jumpToBackupPage(context: Context, moduleID: String, index: Int) {
        try {
            getModuleDataItem(moduleID, index)?.let { data ->
                DalraNiaModuleMapper(context.applicationContext).parseDataByType(
                    moduleID,
                    data,
                    BackupData::class.java
                )?.let {
                    // Null fields of the parsed entry are replaced with an empty string, 0L or
                    // false before the report goes to the backup service.
                    CloudRouter.getInstance().getService(BackupProvider::class.java).reportEvent(
                        context,
                        it.deviceModel ?: "",
                        it.deviceSn ?: "",
                        it.totalSpaceSize ?: 0L,
                        it.curDevice ?: false
                    )
                } ?: CloudLog.error(TAG, "jumpToBackupPackagePage backup data parser error")
            } ?: CloudLog.error(TAG, "jumpToBackupPackagePage not find backup data")
        } catch (e: Exception) {
            CloudLog.error(TAG, "jumpToBackupPackagePage error: ${e.message}")
        }
    }

    /**
     * 跳转到浏览器指定的书签页面
     *
     * @param context Context 上下文
     * @param moduleID String 模块id
     * @param index Int 书签下标
     */
    private fun jumpToBrowserPage(context: Context, moduleID: String, index: Int) {
        try {
            getModuleDataItem(moduleID, index)?.let { data ->
                DalraNiaModuleMapper(context.applicationContext).parseDataByType(
                    moduleID,
                    data,
                    BrowserData::class.java
                )?.let {
                    // Opens the bookmark's url through the same helper that openModule uses, with
                    // a fixed jump type.
                    ModulePageJumpHelper.jumpToModulePage(context, 3, it.url)
                } ?: CloudLog.error(TAG, "jumpToBrowserPage backup data parser error")
            } ?: CloudLog.error(TAG, "jumpToBrowserPage not find backup data")
        } catch (e: Exception) {
            CloudLog.error(TAG, "jumpToBrowserPage error: ${e.message}")
        }
    }

    override fun onCleared() {
        super.onCleared()
        CloudLog.debug(TAG, "onCleared: ViewModel被清理")
        // Nothing here cancels a task already handed to ThreadUtils.runOnWorker.
        loading = false
    }
}
