/*
 * Backs a picker screen where the user chooses local files and uploads them to a drive folder.
 * `create` configures the ViewModel for one view type, and `loadData` then loads once: media types
 * are read on a background thread, while the browser type enters the directory tree through
 * `onDirEntered`, which lists, sorts and posts each directory. Images are grouped into album
 * folders and published through `getAlbumDirMapData`; their list only appears once
 * `selectAlbumDir` picks an album. Every list result goes through `postUiState`, which switches to
 * the main thread and drops results whose dirId no longer matches `pageInfo.dirId`. Selection
 * callbacks from `pageInfo` fill `uploadFiles`, which `uploadFiles(runningMode)` turns into upload
 * transfers whose outcome is reported through `uiState`.
 */
package com.heytap.cloud.disk.viewmodel

import com.heytap.cloud.R

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.cloud.transfer.DbResult
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaDirNavViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import com.heytap.cloud.disk.model.FeedState
import com.heytap.cloud.disk.model.LocalMediaRepository
import com.heytap.cloud.disk.model.bean.AlbumFolderInfo
import com.heytap.cloud.disk.model.bean.DalneTiaPageInfo
import com.heytap.cloud.disk.model.bean.LocalFileEntry
import com.heytap.cloud.disk.model.bean.LocalFileViewType
import com.heytap.cloud.disk.sort.DriveEntitySortHelper
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher
import com.heytap.cloud.disk.transfer.action.ResultCallback
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.ui.utils.ResourceUtils
import com.nearme.dalnetia.module.filemanager.common.DalneTiaFileUtil
import com.nearme.dalnetia.module.filemanager.common.FileWrapper
import com.nearme.dalnetia.module.filemanager.common.PathHelper
import thread.ThreadUtils
import java.util.concurrent.ConcurrentHashMap

class DalneTiaPickerViewModel(application: Application) : DalneTiaBaseFeedListViewModel(application), DalneTiaPageInfo.SelectionListener {

    /**
     * Guards `loadData` so only its first call starts a load; every later call returns at once.
     */
    private var isFirstLoad = true;

    private val pathHelper by lazy {
        PathHelper(GlobalContext.getContext())
    }

    /**
     * Resolved once on first access: the external root when `PathHelper` reports a non-empty
     * external path, otherwise the internal path. It serves as the root nav item's id and as the
     * base of the breadcrumb in `onDirEntered`.
     */
    private val rootPath by lazy {
        if (hasExternalPath()) pathHelper.rootPath
        else pathHelper.getInternalPath()
    }

    /**
     * Keyed by local file path, so selecting the same path twice keeps one entry and deselecting
     * removes it by path. It is read on a background thread in `uploadFiles` while
     * `onSelectionChanged` can modify it, hence the concurrent map.
     */
    private val uploadFiles by lazy {
        ConcurrentHashMap<String, UploadFile>()
    }
    /**
     * Keys are path suffixes matched with `endsWith` in `replaceAlbumPaths`, so a folder whose
     * path ends in /DCIM/Camera takes the photos string as its name.
     */
    private val mAlbumChangeNameMap: HashMap<String, String> by lazy {
        HashMap<String, String>().apply {
            put("/DCIM/Camera", ResourceUtils.getString(R.string.cloud_belrafen_photos));
            put("/Pictures/Screenshots", ResourceUtils.getString(R.string.cloud_belrafen_screenshots));
            put("/bluetooth", ResourceUtils.getString(R.string.cloud_belrafen_download));
            put("/Tencent/QQ_Images", ResourceUtils.getString(R.string.cloud_belrafen_qq));
            put("/Download/WeiXin", ResourceUtils.getString(R.string.cloud_belrafen_weixin));
        }
    }

    private val albumDirMapData = MutableLiveData<Map<String, AlbumFolderInfo>>()
    private val albumDirMap: LiveData<Map<String, AlbumFolderInfo>> = albumDirMapData

    private val selectedAlbumData = MutableLiveData<AlbumFolderInfo>()
    private val selectedAlbum: LiveData<AlbumFolderInfo> = selectedAlbumData

    private val dirNavData = MutableLiveData<DalneTiaDirNavViewData>()
    private val dirNav: LiveData<DalneTiaDirNavViewData> = dirNavData

    private val currentDirNavData = MutableLiveData<DalneTiaDirNavViewData>()
    private val currentDirNav: LiveData<DalneTiaDirNavViewData> = currentDirNavData


    /**
     * Becomes true only when a Success list holds at least one DalneTiaFileViewData that is not a
     * folder, and is forced to false on Failure.
     */
    private val hasFileData = MutableLiveData<Boolean>()

    /**
     * Kept apart from the base list state; it carries upload progress, first Loading and then the
     * outcome set by `UploadResultCallback`.
     */
    private val uiStateData = MutableLiveData<FeedState>()
    val uiState: LiveData<FeedState> = uiStateData

    /**
     * Defaults to BROWSER; `create` overwrites it before `loadData` picks which loader to run.
     */
    private var viewType = LocalFileViewType.BROWSER
    private val localFileRepository: LocalMediaRepository = LocalMediaRepository()

    fun getDirNavData(): LiveData<DalneTiaDirNavViewData> {
        return dirNav;
    }

    fun getCurrentDirNavData(): LiveData<DalneTiaDirNavViewData> {
        return currentDirNav;
    }

    private fun hasExternalPath(): Boolean {
        return !pathHelper.externalPath.isNullOrEmpty()
    }

    /**
     * Upload target: the `rootId` of the nav item stored through `setDirNav`, or "-1" when none
     * has been stored yet.
     */
    private fun getCurrentDirId(): String {
        currentDirNavData.value?.let {
            return it.rootId
        }
        return "-1"
    }

    /**
     * Root item of the browser: its id is `rootPath`, its title is empty, and its grid, select and
     * page-type flags are copied from `pageInfo`.
     */
    override fun createRootItem(): BaseDalneTiaFeedViewData {
        return DalneTiaDirNavViewData().apply {
            id = rootPath
            title = ""
            isGrid = pageInfo.isGrid
            selectModel = pageInfo.selectMode
            pageType = pageInfo.pageType
        }
    }

    /**
     * Called from the background thread in `loadData`; `postUiState` takes care of the switch to
     * the main thread.
     */
    private fun showFileList(list: List<LocalFileEntry>) {
        val viewDataList = DalneTiaUtils.mapMediaFileList2ViewData(pageInfo, list)
        postUiState(FeedState.Success(viewDataList, true, true), pageInfo.dirId)
    }

    // Renames album folders whose path ends with a known directory
    private fun replaceAlbumPaths(albumMap: Map<String, AlbumFolderInfo>) {
        for (folderInfo in albumMap.values) {
            for ((key, value) in mAlbumChangeNameMap) {
                if (folderInfo.folderPath.endsWith(key)) {
                    folderInfo.folderName = value
                }
            }
        }
    }

    /**
     * 修改UI状态
     *
     * @param dirId dirId
     * @param state UI状态
     */
    private fun postUiState(state: FeedState, dirId: String) {
        // Empty states are discarded here and never reach `mutableResult`.
        if (state is FeedState.Empty) {
            return
        }
        // LiveData `.value` must be set on the main thread. The dirId check drops stale results:
        // for example, a listing of /a that finishes after `pageInfo.dirId` has already moved to
        // /a/b is ignored.
        ThreadUtils.runOnMainThread(Runnable {
            if (pageInfo.dirId != dirId) {
                CloudLog.warn(TAG, "setDataListUiState fail: dirId != pageInfo.dirId")
                return@Runnable
            }
            CloudLog.debug(TAG, "setDataListUiState state = ${state.javaClass.simpleName}")
            var newState = state
            // Success does not set `mutableResult` here. Its list goes through `updateDataList`,
            // and the selection summary is recomputed from `feedItems`. Only Loading and Failure
            // reach the assignment below.
            if (state is FeedState.Success) {
                updateHasFile(state.data)
                updateDataList(state)
                updateSelectState(feedItems)
                return@Runnable
            } else if (state is FeedState.Failure) {
                hasFileData.value = false
            }
            mutableResult.value = newState
        })
    }

    /**
     * Examples: [folder, folder] gives false; [folder, file] gives true; a null or empty list
     * gives false.
     */
    private fun updateHasFile(list: List<BaseDalneTiaFeedViewData>?) {
        val hasFile = !list.isNullOrEmpty() && list.any {
            val fileData = it as? DalneTiaFileViewData
            fileData != null && !fileData.isFolderFlag
        }
        CloudLog.debug(TAG, "setDataListUiState, hasFile = $hasFile")
        hasFileData.value = hasFile
    }

    /**
     * The select-all flag is computed against the base's `selectedIds`, and the selected count is
     * that collection's size.
     */
    private fun updateSelectState(list: List<BaseDalneTiaFeedViewData>) {
        mutableSelectAll.value = areAllSelected(list, selectedIds)
        mutableSelectedCount.value = selectedIds.size
    }

    fun loadData() {
        CloudLog.debug(TAG, "loadData. isFirstLoad = $isFirstLoad")
        if (!isFirstLoad) {
            return
        }
        postUiState(FeedState.Loading(), pageInfo.dirId)
        // IMAGE, VIDEO, AUDIO and DOC load in the background, and BROWSER enters the root
        // directory. Any other type loads nothing, yet `isFirstLoad` still becomes false.
        when (viewType) {
            LocalFileViewType.IMAGE,
            LocalFileViewType.VIDEO,
            LocalFileViewType.AUDIO,
            LocalFileViewType.DOC -> {
                ThreadUtils.runOnBackground(Runnable {
                    val list = localFileRepository.loadFiles(viewType)
                    // The image list is not shown directly. It is grouped into an album map and
                    // only displayed once `selectAlbumDir` chooses an album.
                    if (viewType == LocalFileViewType.IMAGE) {
                        val albumMap = DalneTiaUtils.mapMediaFileList2AlbumFolders(list)
                        // Renaming mutates the AlbumFolderInfo objects in place, before the map is
                        // published on the main thread.
                        if (DalneTiaUtils.isChinaRegion()) {
                            //国内版才修改相册名称
                            replaceAlbumPaths(albumMap)
                        }
                        ThreadUtils.runOnMainThread(Runnable {
                            albumDirMapData.value = albumMap
                        })
                    } else {
                        showFileList(list)
                    }
                })
            }

            LocalFileViewType.BROWSER -> enterDir()

            else -> {}
        }
        // Cleared once the work has been dispatched, not when it completes, so a second call made
        // while the background load is still running also returns.
        isFirstLoad = false;

    }

    /**
     * Only DalneTiaFileViewData items are tracked; any other item type in `items` is ignored.
     */
    override fun onSelectionChanged(items: List<BaseDalneTiaFeedViewData>, selected: Boolean) {
        CloudLog.debug(TAG, "onSelectedItemChange: selected = $selected, items.size = ${items.size}")
        items.forEach {
            if (it is DalneTiaFileViewData) {
                val uploadFile = UploadFile(it.localFilePath, it.localFileUri, it.fileType)
                if (selected) {
                    uploadFiles[it.localFilePath] = uploadFile;
                } else {
                    uploadFiles.remove(it.localFilePath)
                }
            }
        }
    }

    /**
     * Order of steps: clear the list for `newDirId` with an empty Success, post Loading, rebuild
     * the breadcrumb, then list the directory in the background. Every post carries `newDirId`, so
     * if the user has moved on by then, `postUiState` drops the result.
     */
    override fun onDirEntered(data: BaseDalneTiaFeedViewData, newDirId: String, oldDirId: String) {
        CloudLog.debug(TAG, "onEnterDir newDirId = $newDirId, oldDirId = $oldDirId")
        postUiState(FeedState.Success(listOf(), true), newDirId)
        postUiState(FeedState.Loading(), newDirId)

        val rootName = DalneTiaFileUtil.getNameByAbsolutePath(pathHelper, FileWrapper(rootPath))
        // The breadcrumb is built from `pageInfo` relative to `rootPath`, with its `selectModel`
        // cleared.
        dirNavData.value = DalneTiaUtils.createDirNavFromPageInfo(pageInfo, rootPath, rootName).apply {
            selectModel = false
        }

        val file = FileWrapper(newDirId)
        ThreadUtils.runOnBackground(Runnable {
            val sourceDataList = file.listArrayFiles(true)
            val viewDataList = DalneTiaUtils.mapFileWrapperList2ViewData(pageInfo, sourceDataList)
            // Entries are sorted by file name in REVERSE_ORDER before being posted.
            DriveEntitySortHelper.sort(
                SortType.FILE_NAME, SortOrder.REVERSE_ORDER, viewDataList
            )
            //进入该目录下之后，刷新UI
            postUiState(FeedState.Success(viewDataList, true), newDirId)
            CloudLog.debug(TAG, "onEnterDir end")
        })
    }

    fun getAlbumDirMapData(): LiveData<Map<String, AlbumFolderInfo>> {
        return albumDirMap
    }


    /**
     * 选中图片相册文件夹，将自动刷新图片列表
     */
    fun selectAlbumDir(path: String?) {
        // Outcomes: a null or empty path, or no albums, gives an empty list. Re-selecting the
        // current album while items are shown reposts those items. An unknown path gives an empty
        // list. Otherwise the album's items are mapped and shown.
        CloudLog.debug(TAG, "selectAlbumDir path = $path")
        val dirId = pageInfo.dirId
        val dirMap = albumDirMapData.value;
        if (path.isNullOrEmpty() || dirMap.isNullOrEmpty()) {
            CloudLog.warn(TAG, "selectAlbumDir path|dirMap isNullOrEmpty")
            postUiState(FeedState.Success(listOf(), true), dirId)
            return
        }
        // Repeats the current state for the same album only while feed items exist; otherwise
        // the album is mapped again.
        if (path == selectedAlbumData.value?.folderPath && !feedItems.isNullOrEmpty()) {
            CloudLog.warn(TAG, "selectAlbumDir same path:$path")
            postUiState(FeedState.Success(feedItems, true), dirId)
            return
        }
        if (!dirMap.containsKey(path)) {
            CloudLog.error(TAG, "selectAlbumDir path not exist")
            postUiState(FeedState.Success(listOf()), dirId)
            return
        }
        val folderInfo = dirMap[path] ?: return
        // `postValue` applies the value on the main thread later, not immediately.
        selectedAlbumData.postValue(folderInfo)
        // Clears select-all before the new album's items are mapped, since those items have not
        // yet been selected as a whole.
        pageInfo.isSelectedAll = false
        val viewData = DalneTiaUtils.mapMediaFileList2ViewData(pageInfo, folderInfo.items)
        postUiState(FeedState.Success(viewData, true), dirId)
    }

    /**
     * Stores only the first nav item unless `force` is true. Later unforced calls are ignored, so
     * the upload target stays the first one given.
     */
    fun setDirNav(dirNavViewData: DalneTiaDirNavViewData, force: Boolean = false) {
        if (currentDirNavData.value == null || force) {
            currentDirNavData.value = dirNavViewData
        }

    }

    /**
     * Splits the current feed items by whether their id is in `selectedIds`, then reports both
     * sets to `pageInfo`. For example, with feed ids [a,b,c] and selectedIds [b,x], b becomes
     * selected, a and c become unselected, and x is ignored because it is not a feed item.
     */
    fun updateSelectedIds(selectedIds: MutableList<String>) {
        val selectedItems = hashSetOf<BaseDalneTiaFeedViewData>();
        val unSelectedItems = hashSetOf<BaseDalneTiaFeedViewData>();
        feedItems.forEach {
            if (selectedIds.contains(it.id)) {
                selectedItems.add(it)
            } else {
                unSelectedItems.add(it)
            }
        }
        CloudLog.debug(
            TAG,
            "updateSelectedIds, selectedItems.size = ${selectedItems.size}, unselectedItems.size = ${unSelectedItems.size}"
        )
        pageInfo.updateSelectedFiles(selectedItems.toList(), true)
        pageInfo.updateSelectedFiles(unSelectedItems.toList(), false)
        // Recomputed from `pageInfo`'s own selected ids once both updates above have been applied.
        pageInfo.isSelectedAll = areAllSelected(feedItems, pageInfo.selectedItemIds.toList());
        updateDataList(FeedState.Success(feedItems, false))

    }

    fun getUploadCount(): Int {
        return uploadFiles.size
    }

    /**
     * Returns without doing anything when nothing is selected. Otherwise it posts Loading to
     * `uiState` and captures the target dirId on the calling thread. It then builds one upload
     * transfer per selected file in the background and hands them all to the dispatcher in a
     * single call. The selection map is not cleared here.
     */
    fun uploadFiles(runningMode: Int) {
        CloudLog.debug(TAG, "uploadFile, size = ${uploadFiles.size}")
        if (uploadFiles.isEmpty()) {
            return
        }
        uiStateData.value = FeedState.Loading()
        val dirId = getCurrentDirId()
        ThreadUtils.runOnBackground(Runnable {
            val transferTasks = uploadFiles.entries.map {
                DalneTiaUtils.createUploadTransfer(it.value.path, it.value.uri, dirId, runningMode)
            }
            CloudLog.debug(TAG, "uploadFile, addTransferTask")
            TransferTypeDispatcher.addTransfers(
                TransferType.TYPE_UPLOAD, transferTasks, UploadResultCallback(uiStateData)
            )
        })
    }

    companion object {
        private const val TAG = "DalneTiaPickerViewModel"

        /**
         * Fetches the owner-scoped ViewModel and configures it. Because `ViewModelProvider`
         * returns the same instance for the same owner, every call rewrites these settings. The
         * grid layout is enabled only for IMAGE and VIDEO.
         */
        fun <T> create(
            owner: T, localFileViewType: LocalFileViewType
        ): DalneTiaPickerViewModel where T : LifecycleOwner, T : ViewModelStoreOwner {
            val viewModel =
                ViewModelProvider(owner).get(DalneTiaPickerViewModel::class.java);
            viewModel.viewType = localFileViewType
            viewModel.pageInfo.pageType = BaseDalneTiaFeedViewData.DalneTiaPageType.PICKER_FILE_PAGE
            viewModel.pageInfo.isGrid =
                localFileViewType == LocalFileViewType.IMAGE || localFileViewType == LocalFileViewType.VIDEO
            viewModel.pageInfo.needClearSelectedIds = false;
            viewModel.pageInfo.needExitSelectMode = false;
            // A picker's file rows are always selectable (select mode never ends here).
            viewModel.pageInfo.selectMode = true
            // Registers this ViewModel so that selection changes in `pageInfo` reach
            // `onSelectionChanged` and fill `uploadFiles`.
            viewModel.pageInfo.setSelectionListener(viewModel)
            return viewModel
        }
    }

    /**
     * Per-file upload input; `path` and `uri` are passed to `createUploadTransfer`.
     */
    private data class UploadFile(
        val path: String = "", val uri: Uri = Uri.EMPTY, val fileType: Int = 1
    )

    /**
     * Holds only the LiveData, not the ViewModel. It reports Success when the result succeeds with
     * a non-empty `dataList`; a success with an empty `dataList` is reported as Failure carrying
     * the result's code and message. Either way it then sets Empty.
     */
    private class UploadResultCallback(private val liveData: MutableLiveData<FeedState>) :
        ResultCallback<DbResult> {
        override fun onResult(result: DbResult) {
            CloudLog.debug(TAG, "uploadFile, addTransferTask onResult: code = ${result.code}, msg = ${result.errorMsg}")
            ThreadUtils.runOnMainThread(Runnable {
                if (result.isSuccess() && result.dataList.isNotEmpty()) {
                    liveData.value = FeedState.Success(listOf())
                } else {
                    liveData.value = FeedState.Failure(result.code, result.errorMsg)
                }
                liveData.value = FeedState.Empty
            })
        }
    }
}
