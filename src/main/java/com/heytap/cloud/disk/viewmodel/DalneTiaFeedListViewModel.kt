/*
 * Backs the cloud-disk feed list screen by loading each directory's items and running file
 * operations on them. Directory loads read through the replaceable data loader, from the local
 * database and/or the network, on background threads. Every list update then passes through
 * applyState, which hops to the main thread and drops results whose captured dirId no longer
 * matches the current directory. Each file operation (clear, recover, download, upload, move,
 * rename, delete, create folder) reports on its own LiveData, which goes from Loading to Success
 * or Failure and then to Empty. A transfer-count listener is registered at construction and
 * removed in onCleared.
 */
package com.heytap.cloud.disk.viewmodel

import android.app.Application
import android.net.Uri
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.context.GlobalContext
import utils.CloudLog
import app.cloud.transfer.DbResult
import thread.ThreadUtils
import app.transfer.TransferCountManager
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.disk.DalneTiaConfig
import com.heytap.cloud.disk.DalneTiaTraceUtils
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaDirNavViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaSpaceZalviRelData
import com.heytap.cloud.disk.model.DalneTiaListDataRepository
import com.heytap.cloud.disk.model.DalneTiaRestoreRepository
import com.heytap.cloud.disk.model.FeedState
import com.heytap.cloud.disk.model.FileEvent
import com.heytap.cloud.disk.model.bean.DalneTiaUploadFile
import com.heytap.cloud.disk.model.net.bean.DeleteFileInfo
import com.heytap.cloud.disk.model.net.bean.DeleteFileRequestParams
import com.heytap.cloud.disk.model.net.bean.MoveFileInfo
import com.heytap.cloud.disk.model.net.bean.MoveFileRequestParams
import com.heytap.cloud.disk.model.net.bean.NewFolderRequestParams
import com.heytap.cloud.disk.model.net.bean.NewFolderResponseData
import com.heytap.cloud.disk.model.usercase.DalneTiaDataLoader
import com.heytap.cloud.disk.model.usercase.DalneTiaHomeViewDataLoader
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher
import com.heytap.cloud.disk.transfer.action.ResultCallback
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.glide.LocalFileMd5Checker
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData
import com.heytap.cloud.ui.utils.ResourceUtils
import com.nearme.dalnetia.module.filemanager.common.DalneTiaFileUtil
import com.nearme.dalnetia.module.filemanager.common.FileWrapper
import com.nearme.dalnetia.template.viewpager.media.MediaEntity
import java.io.File
import java.util.Collections
import account.manager.CloudAccountManager

/**
 * description :网盘首页feed流列表VM
 * 1.read方法都放在IO线程
 * 2.update方法都通知主线程更新，内部再做滚动或刷新
 */
class DalneTiaFeedListViewModel(application: Application) :
    DalneTiaBaseFeedListViewModel(application) {

    /**
     * Guards loadData so the initial directory is entered only once per ViewModel instance, even
     * if the screen calls loadData again after recreation.
     */
    private var isFirstLoad = true
    /**
     * All list reads and every cancel call go through this loader, so swapping it with
     * setDataLoader changes where later loads come from.
     */
    private var dataLoader: DalneTiaDataLoader = DalneTiaHomeViewDataLoader()

    /**
     * Updated only by notifyTransferNum, which skips repeated counts, so observers see a value
     * only when the count changes.
     */
    private val _transferNum = MutableLiveData<Int>()
    val transferNum: LiveData<Int> = _transferNum

    /**
     * Each operation LiveData below is set to its result and then straight to FeedState.Empty on
     * the main thread. Because setValue dispatches synchronously, active observers see the result
     * once, while an observer that subscribes later only gets Empty and never replays an old
     * result.
     */
    private val _downloadState = MutableLiveData<FeedState>()
    val downloadState: LiveData<FeedState> = _downloadState

    private val _renameState = MutableLiveData<FeedState>()
    val renameState: LiveData<FeedState> = _renameState

    private val _moveState = MutableLiveData<FeedState>()
    val moveState: LiveData<FeedState> = _moveState

    private val _deleteState = MutableLiveData<FeedState>()
    val deleteState: LiveData<FeedState> = _deleteState

    private val _createFolderState = MutableLiveData<FeedState>()
    val createFolderState: LiveData<FeedState> = _createFolderState

    private val _uploadState = MutableLiveData<FeedState>()
    val uploadState: LiveData<FeedState> = _uploadState

    private val _recoverState = MutableLiveData<FeedState>()
    val recoverState: LiveData<FeedState> = _recoverState

    private val _clearState = MutableLiveData<FeedState>()
    val clearState: LiveData<FeedState> = _clearState

    /**
     * Ids of directories already entered, which decides whether onDirEntered does a first load or
     * a reload. The set is synchronized because deleteFiles removes ids from a worker thread.
     */
    private val visitedDirIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())
    /**
     * The count may arrive on any thread; notifyTransferNum moves the LiveData write to the main
     * thread.
     */
    private val transferNumListener = object : TransferCountManager.CountListener {
        override fun onCountChanged(count: Int) {
            notifyTransferNum(count)
        }
    }

    init {
        // Registering first and then calling refresh lets the first count reach this listener;
        // onCleared unregisters it so the manager does not keep the ViewModel alive.
        TransferCountManager.registerListener(transferNumListener)
        TransferCountManager.refresh()
    }

    /**
     * 替换dataLoader
     */
    fun setDataLoader(dataLoader: DalneTiaDataLoader) {
        // Only loads and cancels started after this call use the new loader; work already
        // dispatched keeps its reference to the old one.
        this.dataLoader = dataLoader
    }

    fun loadData(
        data: BaseDalneTiaFeedViewData = createRootItem(),
        selectedItemIds: List<String> = emptyList(),
    ) {
        // The defaults enter the root item with no preselected items. After the first call,
        // isFirstLoad is false and any later call returns without loading.
        CloudLog.debug(TAG, "loadData. isFirstLoad = $isFirstLoad")
        if (!isFirstLoad) {
            return
        }
        enterDir(data, selectedItemIds)
        isFirstLoad = false
    }

    /**
     * 强制刷新
     */
    fun forceRefresh(fromCache: Boolean) {
        CloudLog.debug(TAG, "forceRefresh")
        // A refresh is ignored while a load is already shown, so repeated pull-to-refresh gestures
        // cannot start overlapping network loads.
        if (mutableResult.value is FeedState.Loading) {
            CloudLog.debug(TAG, "forceRefresh is loading")
            return
        }
        // The dirId is captured before the background hop so that, if the user navigates away
        // meanwhile, setDataListUiState discards the late result instead of showing it in the new
        // directory.
        val dirId = pageInfo.dirId
        applyState(FeedState.Loading(fromCache), dirId)
        ThreadUtils.runOnIo {
            val state = dataLoader.loadFromNet(pageInfo)
            // Only Success results are marked as a complete refresh; Failure or other states pass
            // through unchanged.
            applyState((state as? FeedState.Success)?.copy(isRefresh = true, isComplete = true) ?: state, dirId)
        }
    }

    fun onResumeRefresh() {
        // Nothing is reloaded when the page info asks to skip the resume refresh, or when a load
        // is already in progress.
        if (pageInfo.isSkipResume()) {
            return
        }
        CloudLog.debug(TAG, "onResumeRefreshDataFromDb")
        if (mutableResult.value is FeedState.Loading) {
            CloudLog.debug(TAG, "onResumeRefreshDataFromDb is loading")
            return
        }
        val dirId = pageInfo.dirId
        ThreadUtils.runOnWorker {
            // A resume refresh reads only the database and never the network.
            applyState(dataLoader.loadFromDb(pageInfo), dirId)
        }
    }

    /**
     * Permanently deletes the selected items through the restore repository. On success it removes
     * them from the current list locally and reports them on clearState.
     */
    fun clearFiles(selected: List<BaseDalneTiaFeedViewData>) {
        val liveData = _clearState
        val dirId = pageInfo.dirId
        ThreadUtils.runOnIo {
            liveData.postValue(FeedState.Loading())
            // Every selected item must be a DalneTiaFileViewData; any other type throws a
            // ClassCastException here on the IO thread.
            val deleteFileInfos = selected.map {
                val data = it as DalneTiaFileViewData
                DeleteFileInfo(data.id, data.isFolderFlag)
            }
            val response = DalneTiaRestoreRepository().deleteCompletely(deleteFileInfos)
            ThreadUtils.runOnMain {
                // Three failure paths: a failed response or a missing body uses the response code
                // and errmsg, while a body with success=false uses only its errCode. A code of -1
                // becomes a localized message in toErrorState.
                if (response.isSucceed()) {
                    val result = response.data
                    if (result != null) {
                        if (result.success) {
                            // The list is updated by removing the selected items from the current
                            // snapshot, with no reload from the database or network.
                            val newList = DalneTiaUtils.removeItems(feedItemsSnapshot, selected)
                            applyState(FeedState.Success(newList), dirId)
                            liveData.value = FeedState.Success(selected)
                        } else {
                            liveData.value = result.errCode.toErrorState()
                        }
                    } else {
                        liveData.value = response.code.toErrorState(response.errmsg)
                    }
                } else {
                    liveData.value = response.code.toErrorState(response.errmsg)
                }
                // Resetting to Empty right after the result keeps a later observer from replaying
                // this outcome.
                liveData.value = FeedState.Empty
            }
        }
    }

    /**
     * Same flow as clearFiles but calls recoverFiles. Recovered items leave the current list,
     * which is why they are removed from the snapshot on success.
     */
    fun recoverFiles(selected: List<BaseDalneTiaFeedViewData>) {
        val liveData = _recoverState
        val dirId = pageInfo.dirId
        ThreadUtils.runOnIo {
            liveData.postValue(FeedState.Loading())
            val recoverFileInfos = selected.map {
                val data = it as DalneTiaFileViewData
                DeleteFileInfo(data.id, data.isFolderFlag)
            }
            val response = DalneTiaRestoreRepository().recoverFiles(recoverFileInfos)
            ThreadUtils.runOnMain {
                if (response.isSucceed()) {
                    val result = response.data
                    if (result != null) {
                        if (result.success) {
                            val newList = DalneTiaUtils.removeItems(feedItemsSnapshot, selected)
                            applyState(FeedState.Success(newList), dirId)
                            liveData.value = FeedState.Success(selected)
                        } else {
                            liveData.value = result.errCode.toErrorState()
                        }
                    } else {
                        liveData.value = response.code.toErrorState(response.errmsg)
                    }
                } else {
                    liveData.value = response.code.toErrorState(response.errmsg)
                }
                liveData.value = FeedState.Empty
            }
        }
    }

    fun downloadSelected(downloadPath: String, selected: List<BaseDalneTiaFeedViewData>) {
        val liveData = _downloadState
        // Items that are not file view data, or that have no folderData, are skipped silently.
        val downloadList = selected.mapNotNull {
            (it as? DalneTiaFileViewData)?.folderData
        }
        CloudLog.debug(TAG, "download list ${downloadList.size}")
        // With nothing to download, no Loading or result is emitted, so the observer's state does
        // not change.
        if (downloadList.isEmpty()) {
            return
        }
        liveData.value = FeedState.Loading()
        val dataRepository = DalneTiaListDataRepository()
        val resultCallback: ResultCallback<DbResult> = object : ResultCallback<DbResult> {
            override fun onResult(result: DbResult) {
                CloudLog.debug(TAG, "download onActionFinish ${result.errorMsg}")
                val errorState = if (result.isSuccess()) {
                    // On success the count carries the number of entries in result.dataList, so
                    // three accepted tasks give Success(count = 3).
                    FeedState.Success(emptyList(), count = result.dataList.size)
                } else {
                    FeedState.Failure(result.code, result.errorMsg)
                }
                ThreadUtils.runOnMain {
                    liveData.value = errorState
                    liveData.value = FeedState.Empty
                }
            }
        }
        ThreadUtils.runOnWorker {
            dataRepository.addDownloadTask(downloadList, downloadPath, resultCallback)
        }
    }

    /**
     * Queues upload transfers for the current directory. Files for which createUploadTransfer
     * returns null are dropped by mapNotNull.
     */
    fun uploadFiles(files: List<DalneTiaUploadFile>, resourceId: Int) {
        val liveData = _uploadState
        liveData.value = FeedState.Loading()
        val dirId = pageInfo.dirId
        ThreadUtils.runOnWorker {
            val transferList = files.mapNotNull { file ->
                DalneTiaUtils.createUploadTransfer(file.path, file.uri, dirId, resourceId)
            }
            TransferTypeDispatcher.addTransfers(TransferType.TYPE_UPLOAD, transferList,
                object : ResultCallback<DbResult> {
                    override fun onResult(result: DbResult) {
                        ThreadUtils.runOnMain {
                            // A successful result that added no rows counts as failure, so
                            // uploading only files that produced no transfer ends in a Failure
                            // state.
                            if (result.isSuccess() && result.dataList.isNotEmpty()) {
                                liveData.value = FeedState.Success(emptyList())
                            } else {
                                liveData.value = result.code.toErrorState(result.errorMsg)
                            }
                            liveData.value = FeedState.Empty
                        }
                    }
                })
        }
    }

    /**
     * Maps an error code to a Failure state. Code -1 always uses a fixed localized string resource
     * and ignores desc; any other code carries desc, which defaults to an empty string.
     */
    private fun Int.toErrorState(desc: String? = ""): FeedState.Failure {
        if (this == -1) {
            return FeedState.Failure(this, ResourceUtils.getString(2131821246))
        }
        return FeedState.Failure(this, desc)
    }

    /**
     * 首次进入目录：先读DB，再从网络加载
     */
    private fun loadFirstEnterDir() {
        // The header items are shown immediately on the calling thread, before any background
        // read, so the navigation bar appears at once.
        CloudLog.debug(TAG, "firstEnterDirLoadData")
        val dirId = pageInfo.dirId
        if (pageInfo.hasDirNav()) {
            val list = ArrayList<BaseDalneTiaFeedViewData>()
            if (pageInfo.hasSpaceZalviRel()) {
                list.add(DalneTiaSpaceZalviRelData())
            }
            list.add(DalneTiaUtils.createDirNavFromPageInfo(pageInfo))
            applyState(FeedState.Success(list, isRefresh = true, isComplete = false), pageInfo.dirId)
        }
        ThreadUtils.runOnWorker {
            applyState(FeedState.Loading(), dirId)
            val currentTime = System.currentTimeMillis()
            val dbResult = dataLoader.loadFromDb(pageInfo)
            // The database result is shown only if it contains at least one file item; an empty
            // cache is not shown, so Loading stays visible until the network answers.
            if (dbResult is FeedState.Success && dbResult.data.any { it is DalneTiaFileViewData }) {
                applyState(dbResult.copy(isRefresh = true, isComplete = false), dirId)
            }
            // The network load always runs on a first visit, even when the cache had files. Its
            // Success is marked complete, which ends the first load.
            val result = dataLoader.loadFromNet(pageInfo)
            val finalResult = (result as? FeedState.Success)?.copy(isRefresh = true, isComplete = true) ?: result
            CloudLog.debug(TAG, "firstEnterDirLoadData cost = ${System.currentTimeMillis() - currentTime}")
            applyState(finalResult, dirId)
        }
    }

    /**
     * 再次进入目录：读DB，DB中没有文件时从网络加载
     */
    private fun reloadDirData() {
        // On a repeat visit the header items are shown first: the space item, then header
        // categories, then the directory nav, in that order.
        CloudLog.debug(TAG, "againEnterDirLoadData")
        val dirId = pageInfo.dirId
        val list = ArrayList<BaseDalneTiaFeedViewData>()
        if (pageInfo.hasSpaceZalviRel()) {
            list.add(DalneTiaSpaceZalviRelData())
        }
        if (pageInfo.hasHeaderCategories()) {
            list.addAll(DalneTiaUtils.createHeaderCategoryList(pageInfo))
        }
        if (pageInfo.hasDirNav()) {
            list.add(DalneTiaUtils.createDirNavFromPageInfo(pageInfo))
        }
        if (list.isNotEmpty()) {
            applyState(FeedState.Success(list, isRefresh = true, isComplete = false), dirId)
        }
        ThreadUtils.runOnWorker {
            val currentTime = System.currentTimeMillis()
            var result = dataLoader.loadFromDb(pageInfo)
            // The network is used only when the database read succeeded but holds no file items. A
            // non-Success database result is applied as it is, without trying the network.
            if (result is FeedState.Success && result.data.none { it is DalneTiaFileViewData }) {
                CloudLog.debug(TAG, "againEnterDirLoadData db is empty")
                applyState(FeedState.Loading(), dirId)
                result = dataLoader.loadFromNet(pageInfo)
            }
            // Only isRefresh is forced here; isComplete stays whatever the loader returned.
            val finalResult = (result as? FeedState.Success)?.copy(isRefresh = true) ?: result
            CloudLog.debug(TAG, "againEnterDirLoadData cost = ${System.currentTimeMillis() - currentTime}")
            applyState(finalResult, dirId)
        }
    }

    /**
     * UI刷新调用的方法
     */
    private fun applyState(folderState: FeedState, dirId: String) {
        // Every list state goes through this main-thread hop, so setDataListUiState always runs on
        // the main thread and reads pageInfo there.
        ThreadUtils.runOnMain {
            setDataListUiState(folderState, dirId)
        }
    }

    private fun setDataListUiState(folderState: FeedState, dirId: String) {
        // Drops results for a directory that is no longer current, for example a slow network load
        // that finishes after the user has left the folder.
        if (pageInfo.dirId != dirId) {
            CloudLog.warn(TAG, "setDataListUiState fail: dirId != pageInfo.dirId")
            return
        }
        if (folderState is FeedState.Success) {
            CloudLog.debug(TAG, "setDataListUiState isLoadDataFromNet=${folderState.isLoadDataFromNet}")
            // Network-sourced Success goes through updateDataList and returns early, so this
            // method neither assigns feedItems nor sets mutableResult for it.
            if (folderState.isLoadDataFromNet) {
                updateDataList(folderState)
                return
            }
            feedItems = folderState.data
        }
        // Empty is never forwarded to the list result; every other state, including Loading and
        // Failure, replaces the current value.
        if (folderState !is FeedState.Empty) {
            CloudLog.debug(TAG, "setDataListUiState state = ${folderState.javaClass.simpleName}")
            mutableResult.value = folderState
        }
    }

    /**
     * 更改传输数
     */
    private fun notifyTransferNum(count: Int) {
        CloudLog.debug(TAG, "notifyTransferNum $count")
        // The comparison reads the value on the calling thread, while the write happens later on
        // the main thread.
        if ((_transferNum.value ?: 0) == count) {
            return
        }
        ThreadUtils.runOnMain {
            _transferNum.value = count
        }
    }

    /**
     * Moves the selected items from originId to destId. The current dirId is captured here for the
     * same stale-result check used by the list loads.
     */
    fun moveFiles(selected: List<BaseDalneTiaFeedViewData>, originId: String, destId: String) {
        val liveData = _moveState
        val dirId = pageInfo.dirId
        ThreadUtils.runOnIo {
            moveFilesInBackground(selected, originId, destId, dirId, liveData)
        }
    }

    private fun moveFilesInBackground(
        selected: List<BaseDalneTiaFeedViewData>,
        originId: String,
        destId: String,
        dirId: String,
        liveData: MutableLiveData<FeedState>,
    ) {
        liveData.postValue(FeedState.Loading())
        val moveFileInfos = selected.map {
            // Every selected item must be a DalneTiaFileViewData, or the cast throws on the IO
            // thread.
            MoveFileInfo((it as DalneTiaFileViewData).id, it.isFolderFlag)
        }
        val response1 = DalneTiaListDataRepository().actionMoveFiles(originId,
            MoveFileRequestParams(destId, moveFileInfos))
        // Each batch move is traced with its item count and response code, whether it succeeded or
        // failed.
        DalneTiaTraceUtils.traceUserBatchRequest(moveFileInfos.size, response1.code.toString())
        if (response1.isSucceed()) {
            // The database is read on the background thread; on the main thread any pending loader
            // work for this dirId is cancelled first, so an older load cannot override the updated
            // list.
            val result = dataLoader.loadFromDb(pageInfo)
            ThreadUtils.runOnMain {
                dataLoader.cancel(dirId)
                applyState(result, dirId)
                liveData.value = FeedState.Success(selected)
                liveData.value = FeedState.Empty
            }
        } else {
            ThreadUtils.runOnMain {
                liveData.value = response1.code.toErrorState(response1.errmsg)
                liveData.value = FeedState.Empty
            }
        }
    }

    /**
     * 新建文件夹
     */
    fun createFolder(folderName: String) {
        // Loading is set synchronously, so this must be called on the main thread; the request
        // runs on the IO thread with the current dirId as parent.
        val liveData = _createFolderState
        liveData.value = FeedState.Loading()
        val dirId = pageInfo.dirId
        ThreadUtils.runOnIo {
            val response =
                DalneTiaListDataRepository().newFolder(
                    NewFolderRequestParams(folderName, dirId))
            // Success needs both a succeeded response and a non-null body; otherwise the response
            // code and errmsg become a Failure.
            if (response.isSucceed() && response.data != null) {
                // A local folder record is built from the response ids and times, with fileType 2
                // and isDir true, only to produce the view item reported on createFolderState.
                val folderData = DalneTiaFolderListData(
                    (response.data as NewFolderResponseData).globalId,
                    (response.data as NewFolderResponseData).parentId,
                    folderName,
                    fileType = 2,
                    createTime = (response.data as NewFolderResponseData).createTime,
                    updateTime = (response.data as NewFolderResponseData).updateTime,
                    isDir = true,
                )
                val dataList =
                    DalneTiaUtils.mapFolderData2ViewData(listOf(folderData), pageInfo)
                // The list itself is refreshed from the database rather than from the built
                // record.
                val result = dataLoader.loadFromDb(pageInfo)
                ThreadUtils.runOnMain {
                    dataLoader.cancel(dirId)
                    applyState(result, dirId)
                    liveData.value = FeedState.Success(dataList)
                    liveData.value = FeedState.Empty
                }
            } else {
                ThreadUtils.runOnMain {
                    liveData.value = response.code.toErrorState(response.errmsg)
                    liveData.value = FeedState.Empty
                }
            }
        }
    }

    /**
     * 文件或文件夹重命名
     */
    fun renameFile(data: DalneTiaFileViewData, newName: String) {
        val liveData = _renameState
        val dirId = pageInfo.dirId
        ThreadUtils.runOnWorker {
            // An empty name does nothing: no Loading, result or Empty is emitted.
            if (newName.isNotEmpty()) {
                liveData.postValue(FeedState.Loading())
                var newFileName = newName
                val viewData = data
                // For files the old extension is appended back, so the name "report" for a file
                // whose extension is "pdf" is sent as "report.pdf". Folders keep the name as
                // given.
                if (!viewData.isFolderFlag) {
                    newFileName = "$newName.${viewData.extension}"
                }
                val response = DalneTiaListDataRepository().renameFileOrFolder(viewData.isFolderFlag,
                    viewData.id, viewData.parentId, newFileName)
                if (response.isSucceed()) {
                    // The copy with the new title and the current time is what observers receive.
                    // The list itself is reloaded from the database.
                    val copyViewData = viewData.copy()
                    copyViewData.title = newFileName
                    copyViewData.updateTime = System.currentTimeMillis()
                    val result = dataLoader.loadFromDb(pageInfo)
                    ThreadUtils.runOnMain {
                        dataLoader.cancel(dirId)
                        applyState(result, dirId)
                        liveData.value = FeedState.Success(listOf(copyViewData))
                        liveData.value = FeedState.Empty
                    }
                } else {
                    ThreadUtils.runOnMain {
                        liveData.value = response.code.toErrorState(response.errmsg)
                        liveData.value = FeedState.Empty
                    }
                }
            }
        }
    }

    /**
     * 删除文件
     */
    fun deleteFiles(selected: List<BaseDalneTiaFeedViewData>) {
        val liveData = _deleteState
        val dirId = pageInfo.dirId
        ThreadUtils.runOnWorker {
            liveData.postValue(FeedState.Loading())
            val deleteFileInfos = ArrayList<DeleteFileInfo>(selected.size)
            selected.forEach {
                val data = it as DalneTiaFileViewData
                // Removing deleted folder ids means that if the same id is entered again, it gets
                // a full first-entry load.
                if (data.isFolderFlag) {
                    visitedDirIds.remove(data.id)
                }
                deleteFileInfos.add(DeleteFileInfo(data.id, data.isFolderFlag))
            }
            val response = DalneTiaListDataRepository().actionDeleteFiles(
                DeleteFileRequestParams(deleteFileInfos), dirId)
            // Deletes are traced with the item count and response code before the result is
            // checked.
            DalneTiaTraceUtils.traceStrategyBatchRequest(deleteFileInfos.size, response.code.toString())
            if (response.isSucceed()) {
                val result = dataLoader.loadFromDb(pageInfo)
                ThreadUtils.runOnMain {
                    dataLoader.cancel(dirId)
                    applyState(result, dirId)
                    liveData.value = FeedState.Success(selected)
                    liveData.value = FeedState.Empty
                }
            } else {
                ThreadUtils.runOnMain {
                    liveData.value = response.code.toErrorState(response.errmsg)
                    liveData.value = FeedState.Empty
                }
            }
        }
    }

    /**
     * The account's sign-in state, read off the main thread: each call gives a new LiveData that
     * receives one value.
     */
    fun getLoginState(): LiveData<Boolean> {
        return MutableLiveData<Boolean>().also {
            ThreadUtils.runOnIo {
                it.postValue(CloudAccountManager.getInstance().isLogin2())
            }
        }
    }

    val downloadFolder: String
        get() {
            var downloadPath = DalneTiaConfig.getDownloadRootPath()
            if (pageInfo.navItems.isNotEmpty()) {
                downloadPath += File.separator + pageInfo.currentNavFolderPath
            }
            CloudLog.debug(TAG, "getDownloadFolder $downloadPath")
            return downloadPath
        }

    /**
     * 当前列表中的目录导航数据，没有时按页面信息新建
     */
    fun getDirNavViewData(): DalneTiaDirNavViewData {
        // Reuses the first directory-nav item in the current list; only when none is present does
        // it build one from pageInfo.
        return feedItemsSnapshot.firstOrNull { it is DalneTiaDirNavViewData } as? DalneTiaDirNavViewData
            ?: DalneTiaUtils.createDirNavFromPageInfo(pageInfo)
    }

    /**
     * 检查本地文件，之后打开文件或预览图片
     */
    @MainThread
    fun openFileState(viewData: DalneTiaFileViewData): LiveData<FileEvent> {
        // Each call returns a new LiveData. Loading(true) is emitted at once, and every path below
        // ends with Loading(false) after the outcome event.
        val liveData = MutableLiveData<FileEvent>()
        liveData.value = FileEvent.Loading(true)
        ThreadUtils.runOnWorker {
            val filePath = viewData.joinPath(downloadFolder)
            val fileResult = LocalFileMd5Checker.checkFileExist(filePath, viewData.md5, viewData.fileSize)
            // File type 4 goes to the media preview, which collects the neighbouring items of the
            // same type; every other type opens as a single file.
            if (viewData.fileType == 4) {
                openMediaPreview(viewData, downloadFolder, fileResult.exit, liveData)
            } else {
                openFile(viewData, fileResult.filePath ?: "", fileResult.exit, liveData)
            }
        }
        return liveData
    }

    /**
     * 收集列表中的图片，返回当前图片在其中的位置
     */
    private fun collectMediaEntities(
        viewData: DalneTiaFileViewData,
        downloadFolder: String,
        entities: ArrayList<MediaEntity>,
    ): Int {
        // Adds every list item of type 4 that has folderData to entities, but counts only up to
        // and including the tapped item. With media items A, B, C and B tapped, index becomes 0,
        // then 1, and stays 1. If the tapped item is absent, the result is the last position.
        var index = -1
        var found = false
        for (item in feedItemsSnapshot) {
            if (item is DalneTiaFileViewData && item.fileType == 4 && item.folderData != null) {
                val folderData = item.folderData!!
                entities.add(MediaEntity(folderData, item.joinPath(downloadFolder)))
                if (!found) {
                    index++
                    if (viewData.id == item.id) {
                        found = true
                    }
                }
            }
        }
        return index
    }

    private fun openMediaPreview(
        viewData: DalneTiaFileViewData,
        downloadFolder: String,
        isExist: Boolean,
        liveData: MutableLiveData<FileEvent>,
    ) {
        // Without a local copy and without network nothing can be shown, so Empty is emitted;
        // otherwise the preview opens even if the file still needs downloading.
        if (!isExist && !NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
            ThreadUtils.runOnMain {
                liveData.value = FileEvent.Empty
                liveData.value = FileEvent.Loading(false)
            }
        } else {
            val entities = ArrayList<MediaEntity>()
            val index = collectMediaEntities(viewData, downloadFolder, entities)
            ThreadUtils.runOnMain {
                liveData.value = FileEvent.OpenImage(viewData, index, entities)
                liveData.value = FileEvent.Loading(false)
            }
        }
    }

    private fun openFile(
        viewData: DalneTiaFileViewData,
        filePath: String,
        isExist: Boolean,
        liveData: MutableLiveData<FileEvent>,
    ) {
        // A missing file with network available yields OpenNotExitFile, so the observer can fetch
        // it; with no network it yields Empty.
        if (!isExist) {
            val isNetworkAvailable = NetworkUtil.isNetworkConnected(GlobalContext.getContext())
            ThreadUtils.runOnMain {
                liveData.value = if (isNetworkAvailable) FileEvent.OpenNotExitFile(viewData) else FileEvent.Empty
                liveData.value = FileEvent.Loading(false)
            }
        } else {
            val file = FileWrapper(filePath)
            var uri: Uri? = null
            // If building the URI fails, the exception is logged and OpenFile is still emitted
            // with a null uri.
            try {
                uri = DalneTiaFileUtil.getFileUri(GlobalContext.getContext(), file)
                CloudLog.debug(TAG, "openDiskFileProcess getOpenFileUri uri:$uri")
            } catch (e: Exception) {
                CloudLog.error(TAG, "openDiskFileProcess getOpenFileUri e:$e")
            }
            ThreadUtils.runOnMain {
                liveData.value = FileEvent.OpenFile(file, uri)
                liveData.value = FileEvent.Loading(false)
            }
        }
    }

    /**
     * The old directory's loader work is cancelled before the new load starts. The id is added to
     * visitedDirIds only after loadFirstEnterDir is started, so the next entry into it takes the
     * reload path.
     */
    override fun onDirEntered(data: BaseDalneTiaFeedViewData, newDirId: String, oldDirId: String) {
        dataLoader.cancel(oldDirId)
        if (visitedDirIds.contains(newDirId)) {
            reloadDirData()
        } else {
            loadFirstEnterDir()
            visitedDirIds.add(newDirId)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // All loader work is cancelled and the listener removed, so no callbacks reach this
        // ViewModel after it is cleared.
        dataLoader.cancelAll()
        TransferCountManager.unregisterListener(transferNumListener)
    }

    companion object {
        private const val TAG = "DalneTiaFeedListViewModel"

        fun get(owner: ViewModelStoreOwner): DalneTiaFeedListViewModel {
            // Returns the instance scoped to the owner, so fragments using the same owner share
            // one list state.
            return ViewModelProvider(owner).get(DalneTiaFeedListViewModel::class.java)
        }
    }
}
