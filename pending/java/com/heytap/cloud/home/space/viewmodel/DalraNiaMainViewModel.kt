/*
 * Drives the cloud space home screen. It loads state through GetDalraNiaDataUseCase on a
 * ThreadUtils worker, publishes it on uiState, sends error toasts on sideEffect, and opens module
 * pages from data already in the repository's cache. loadData is the entry point: the isLoading
 * flag drops calls made while a load is running, and every LiveData update uses postValue because
 * results arrive off the main thread. The use case and the jump methods share the one lazily
 * created repository, and each jump looks up data in getCacheSnapshot() by module id and item
 * position. refresh posts NotLoggedIn and clears that cache.
 */
package com.heytap.cloud.home.space.viewmodel

import com.heytap.cloud.R

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import router.ServiceLocator
import com.cloud.base.commonsdk.backup.module.ExtraBackupPackageData
import com.heytap.cloud.clouddata.domain.AlbumData
import com.heytap.cloud.clouddata.domain.BackupData
import com.heytap.cloud.clouddata.domain.BrowserData
import com.heytap.cloud.home.space.domain.DalraNiaDataStore
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType.AI_MEMORY
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType.ARCHIVE
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType.BROWSER
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType.CALENDAR
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType.CLOUD_BACKUP
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType.CODEBOOK
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType.CONTACT
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType.DRIVE
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType.GALLERY
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType.NOTE
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType.PRIVATE_SAFE
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType.RECORD
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType.WLAN
import com.heytap.cloud.clouddata.domain.DalraNiaSideEffect
import com.heytap.cloud.clouddata.domain.DalraNiaUIState
import com.heytap.cloud.clouddata.domain.SingleAlbumPictureInfo
import com.heytap.cloud.clouddata.domain.UserModuleDetail
import com.heytap.cloud.home.space.repository.DalraNiaRepository
import com.heytap.cloud.home.space.ui.AlbumImageActivity
import com.heytap.cloud.home.space.usecase.GetDalraNiaDataUseCase
import app.support.AppContextHolder
import logging.Logger
import launcher.ModuleActionLauncher
import thread.ThreadUtils

/**
 * 云空间主页面 ViewModel
 * 负责云空间数据的加载、感知和跳转
 */
class DalraNiaMainViewModel : ViewModel() {

    companion object {
        private const val TAG = "DalraNiaMainViewModel"
        /**
         * Extra key under which the backup jump passes its ExtraBackupPackageData to the backup
         * package list screen.
         */
        private const val KEY_EXTRA_BACKUP_PACKAGE_DATA: String = "jump_backup_package_list_data_key"
    }

    // ==================== 私有字段 ====================

    /**
     * 云空间数据仓库
     */
    private val repository: DalraNiaRepository by lazy {
        DalraNiaRepository()
    }

    /**
     * 数据获取用例（由Repository管理缓存）
     */
    private val getDalraNiaDataUseCase: GetDalraNiaDataUseCase by lazy {
        // A plain ViewModel has no Context of its own, so the use case gets one from
        // AppContextHolder. It shares the repository above with the jump methods.
        GetDalraNiaDataUseCase(AppContextHolder.get(), repository)
    }

    // UI 状态
    private val _uiState = MutableLiveData<DalraNiaUIState>()
    val uiState: LiveData<DalraNiaUIState> = _uiState

    // Toast 事件
    private val _sideEffect = MutableLiveData<DalraNiaSideEffect>()
    val sideEffect: LiveData<DalraNiaSideEffect> = _sideEffect

    // 模块顺序
    private val moduleDisplayOrder = listOf(
        ARCHIVE, GALLERY, CONTACT, NOTE, RECORD, PRIVATE_SAFE,
        AI_MEMORY, CALENDAR, BROWSER, WLAN, CODEBOOK, CLOUD_BACKUP, DRIVE
    )

    /**
     * 获取模块显示顺序
     */
    fun getModuleDisplayOrder(): List<DalraNiaModuleType> = moduleDisplayOrder

    
    /**
     * 加载数据
     * @param showErrorToast 是否显示Toast
     * @param showLoadingDialog 是否显示Loading框
     */
    fun loadData(showErrorToast: Boolean, showLoadingDialog: Boolean) {
        // 如果已有数据，就不显示Loading框
        val previousState = uiState.value
        // Judged on the state before this call, so a reload after a successful load can keep
        // showing the old content.
        val hasLoadedData = previousState is DalraNiaUIState.Loaded
        // Loading is shown when nothing was loaded yet or when the caller forces it. For example,
        // a previous Loaded state with showLoadingDialog=false gives false and the list stays on
        // screen, while a previous Empty state gives true.
        var refreshLoading = !hasLoadedData || showLoadingDialog
        // A call that arrives while a load runs returns here without posting anything, not even
        // the Loading state.
        if (isLoading) {
            Logger.d(TAG, "isLoadDataIng, no need to load data")
            return
        }
        // Set on the calling thread before the work is queued, and cleared only at the end of the
        // worker block.
        isLoading = true
        if (refreshLoading) {
            // 更新状态LiveData为Loading
            _uiState.postValue(DalraNiaUIState.Loading)
        }
        // 异步执行数据获取
        ThreadUtils.execute {
            Logger.d(TAG, "executeGetData")
            val uiState = getDalraNiaDataUseCase.executeGetData(
                operation = "loadData",
                moduleDisplayOrder = moduleDisplayOrder
            )
            // Errors never replace loaded content. With no earlier Loaded state, the error state
            // is shown. With an earlier Loaded state and a forced Loading, the old Loaded state is
            // posted back over Loading. Otherwise nothing is posted, because the screen still
            // shows Loaded.
            if (isErrorState(uiState)) {
                Logger.d(TAG, "executeGetData result errorState")
                if (showErrorToast) {
                    emitErrorEffect(uiState)
                }
                if (!hasLoadedData) {
                    _uiState.postValue(uiState)
                } else if (refreshLoading) {
                    _uiState.postValue(previousState)
                }
            } else {
                Logger.d(TAG, "executeGetData result")
                // Every non-error result, such as Empty, EmptyGuide, Hidden or the state the store
                // builds, replaces what was shown.
                _uiState.postValue(uiState)
            }
            isLoading = false
        }
    }

    // 是否正在加载数据
    @Volatile
    private var isLoading = false

    /**
     * 置为未登录状态并清除仓库缓存
     */
    fun refresh() {
        // NotLoggedIn is not a Loaded state, so the next loadData shows Loading. The cache is
        // cleared, so the lookups in the detail jumps no longer find the old modules.
        _uiState.postValue(DalraNiaUIState.NotLoggedIn)
        repository.clearCache()
    }

    // 判断状态是否为错误状态
    private fun isErrorState(state: DalraNiaUIState): Boolean {
        // Exactly four states count as errors: NoNetwork, NetworkError, NotLoggedIn and
        // ServiceError. Empty, EmptyGuide, Hidden and Loaded do not, so loadData posts them
        // directly.
        return when (state) {
            DalraNiaUIState.NoNetwork,
            DalraNiaUIState.NetworkError,
            DalraNiaUIState.NotLoggedIn -> true

            else -> state == DalraNiaUIState.ServiceError
        }
    }

    // 跳转到对应功能的页面
    fun jumpToModulePage(context: Context, moduleID: String) {
        // getValue requires moduleID to be in the cache snapshot and throws otherwise. A module
        // with no url opens nothing.
        val url = repository.getCacheSnapshot().getValue(moduleID).url
        url?.let {
            ModuleActionLauncher.launch(
                context,
                it.type,
                it.value
            )
        }
    }

    // 跳转到对应功能的详情页面
    fun jumpToDetailPage(context: Context, moduleID: String, pos: Int) {
        // Only gallery, cloud backup and browser modules have detail pages; any other id does
        // nothing.
        if (moduleID == GALLERY.moduleId) {
            jumpToPicturePage(context, moduleID, pos)
        } else if (moduleID == CLOUD_BACKUP.moduleId) {
            jumpToBackupPackagePage(context, moduleID, pos)
        } else if (moduleID == BROWSER.moduleId) {
            jumpToBrowserPage(context, moduleID, pos)
        }
    }

    private fun getModuleDetail(moduleID: String): UserModuleDetail? =
        repository.getCacheSnapshot()[moduleID]

    /**
     * Returns null when the module is not cached, has no data list, or the position is past the
     * end of the list. With three items, position 3 returns null.
     */
    private fun getModuleDataItem(moduleID: String, position: Int): Any? {
        val moduleDetail = repository.getCacheSnapshot()[moduleID]
        moduleDetail?.data?.let {
            if (it.size <= position) {
                return null
            }
            return it[position]
        }
        return null
    }


    private fun jumpToPicturePage(context: Context, moduleID: String, position: Int) {
        try {
            // Looked up only for the alias shown with the picture, which falls back to an empty
            // string.
            val moduleDetail = getModuleDetail(moduleID)
            getModuleDataItem(moduleID, position)?.let {
                // The inner elvis logs a parse failure, and the outer one logs an item that was
                // not found. Exceptions are caught below and only logged.
                DalraNiaDataStore.getInstance(context)
                    .parse(moduleID, it, AlbumData::class.java)
                    ?.let {
                        val info = SingleAlbumPictureInfo(
                            moduleID, moduleDetail?.alias ?: "",
                            albumData = it
                        )
                        AlbumImageActivity.start(context, info)
                    } ?: Logger.e(TAG, "jumpToPicturePage backup data parser error")
            } ?: Logger.e(TAG, "jumpToPicturePage not find backup data")
        } catch (e: Exception) {
            Logger.e(TAG, "jumpToPicturePage error: ${e.message}")
        }
    }

    private fun jumpToBackupPackagePage(context: Context, moduleID: String, position: Int) {
        try {
            getModuleDataItem(moduleID, position)?.let { dataValue ->
                DalraNiaDataStore.getInstance(context)
                    .parse(moduleID, dataValue, BackupData::class.java)
                    ?.let {
                        // Null fields of the parsed BackupData fall back to an empty string, 0 or
                        // false.
                        val extraBackupPackageData = ExtraBackupPackageData(
                            it.deviceModel ?: "", it.deviceSn ?: "", 0,
                            it.totalSpaceSize ?: 0,
                            it.curDevice ?: false, ""
                        )
                        // The package data travels as a Parcelable under
                        // KEY_EXTRA_BACKUP_PACKAGE_DATA to the routed backup package list screen.
                        ServiceLocator.getInstance().build("/backup/BackupPackageListActivity")
                            .withParcelable(KEY_EXTRA_BACKUP_PACKAGE_DATA, extraBackupPackageData)
                            .navigate(context)
                    } ?: Logger.e(TAG, "jumpToBackupPackagePage backup data parser error")
            } ?: Logger.e(TAG, "jumpToBackupPackagePage not find backup data")
        } catch (e: Exception) {
            Logger.e(TAG, "jumpToBackupPackagePage error: ${e.message}")
        }
    }

    private fun jumpToBrowserPage(context: Context, moduleID: String, position: Int) {
        try {
            getModuleDataItem(moduleID, position)?.let {
                DalraNiaDataStore.getInstance(context)
                    .parse(moduleID, it, BrowserData::class.java)
                    ?.let {
                        // Unlike jumpToModulePage, the action type here is a fixed value, and only
                        // the url comes from the parsed BrowserData.
                        ModuleActionLauncher.launch(
                            context, 3,
                            it.url
                        )
                    } ?: Logger.e(TAG, "jumpToBrowserPage backup data parser error")
            } ?: Logger.e(TAG, "jumpToBrowserPage not find backup data")


        } catch (e: Exception) {
            Logger.e(TAG, "jumpToBrowserPage error: ${e.message}")
        }
    }

    private fun emitErrorEffect(state: DalraNiaUIState) {
        // Guards against non-error states so that no toast is posted for them. The when below also
        // returns without posting for any state it does not list.
        if (!isErrorState(state)) return
        val msgRes = when (state) {
            DalraNiaUIState.NoNetwork -> R.string.cs_detail_no_net_tip
            DalraNiaUIState.NetworkError -> R.string.cs_net_error_tip
            DalraNiaUIState.NotLoggedIn -> R.string.cs_login_timeout
            DalraNiaUIState.ServiceError -> R.string.cs_service_error_tip
            else -> return
        }
        _sideEffect.postValue(DalraNiaSideEffect.ShowToast(msgRes))
    }

    override fun onCleared() {
        super.onCleared()
        Logger.i(TAG, "onCleared: ViewModel被清理")
        // Resets the load guard when the ViewModel is discarded. A worker that is already queued
        // still runs and posts its result.
        isLoading = false
    }
}
