/*
 * Keeps a map of per-task download view data, filled once by loadData from the download manager
 * and then updated by listener callbacks, and turns it into a sectioned list state (in progress,
 * finished, footer) published through LiveData. Callbacks run on the shared executor: each one
 * replaces the task's entry, then asks for a refresh, which is throttled to about once per second
 * by a Handler on a private HandlerThread. Selection state (mode, select-all, checked ids) is
 * changed by the UI methods and read each time the list is rebuilt. Incremental refreshes only
 * happen after loadData has delivered a first list state.
 */
package com.heytap.cloud.download.ui.viewmodel

import android.app.Application
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.context.GlobalContext
import utils.CloudLog
import app.sync.download.DownloadManager2
import cloud.dalvetec.download.SyncCallback
import cloud.dalvetec.download.SyncDownloadListener
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.storage.db.bean.SyncDownloadCode
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo
import comparison.IndexComparator
import download.viewdata.DownloadCategoryViewData
import download.viewdata.DownloadFileViewData
import download.viewdata.DownloadFooterViewData
import download.viewdata.DownloadListUIState
import download.viewdata.DownloadViewData
import download.viewdata.TransferStatusUtil
import logging.LogArguments
import track.CloudTrackManagerV3
import thread.ThreadUtils
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicLong

/**
 * Acts as both the download listener and the Handler callback for its own delayed refresh
 * messages.
 */
class DownloadListViewModel(application: Application) : AndroidViewModel(application),
    SyncDownloadListener, Handler.Callback {
    companion object {
        private const val TAG = "DownloadListViewModel"
        private const val MSG_TIMER_REFRESH = 1
    }

    /**
     * When true, buildListItems marks every item checked whatever selectedIds holds, and
     * cancelTasks calls deleteAll instead of deleting a list.
     */
    private var selectMode = false
    private var selectAll = false

    // 列表状态 使用 UIState 统一管理
    private val mutableListState = MutableLiveData<DownloadListUIState>()
    private val listState: LiveData<DownloadListUIState> = mutableListState

    // 选择模式
    private val mutableSelectMode = MutableLiveData<Boolean>()
    private val selectModeState: LiveData<Boolean> = mutableSelectMode

    // 已选中数量
    private val mutableSelectedCount = MutableLiveData<Int>()
    private val selectedCountState: LiveData<Int> = mutableSelectedCount

    /**
     * Ids of checked tasks; it is kept across list rebuilds and cleared when select mode or
     * select-all changes.
     */
    private val selectedIds = LinkedHashSet<Long>()

    private val executor = ThreadUtils.executor()

    /**
     * Keyed by task id, so repeated callbacks for one task replace its entry; every access that
     * iterates or writes locks on the map itself.
     */
    private val viewDataMap = LinkedHashMap<Long, DownloadFileViewData>()

    /**
     * Runs the delayed refresh messages; it must be started in init, which runs before the handler
     * property below is initialised, because the handler needs this thread's looper.
     */
    private val syncThread = HandlerThread("DownloadListViewModel sync")

    init {
        // Registered here and removed in onCleared, so callbacks stop once the view model is
        // cleared.
        DownloadManager2.getInstance().addListener(this)
        syncThread.start()
    }

    override fun onDownloadPaused(data: SyncDownloadInfo) {
        CloudLog.debug(TAG, "onPause $data")
        executor.execute {
            addOrUpdateItem(data)
        }
    }

    override fun onDownloadProgress(data: SyncDownloadInfo) {
        CloudLog.debug(TAG, "onProgress $data")
        executor.execute {
            addOrUpdateItem(data)
        }
    }

    /**
     * Cancellation only logs; entries for cancelled tasks leave the map in the cancelTasks
     * callback.
     */
    override fun onDownloadCancelled(data: SyncDownloadInfo) {
        CloudLog.debug(TAG, "onCancel $data")
    }

    override fun onDownloadStarted(data: SyncDownloadInfo) {
        CloudLog.debug(TAG, "onStart $data")
        executor.execute {
            addOrUpdateItem(data)
        }
    }

    override fun onDownloadFailed(data: SyncDownloadInfo) {
        CloudLog.debug(TAG, "onFailed $data")
        executor.execute {
            addOrUpdateItem(data)
        }
    }

    override fun onDownloadSucceeded(data: SyncDownloadInfo) {
        CloudLog.debug(TAG, "onSuccess $data")
        executor.execute {
            addOrUpdateItem(data)
        }
    }

    override fun onDownloadCompleted(data: SyncDownloadInfo) {
        CloudLog.debug(TAG, "onPending $data")
        executor.execute {
            addOrUpdateItem(data)
        }
    }

    fun getSelectMode(): LiveData<Boolean> = selectModeState
    fun getListState(): LiveData<DownloadListUIState> = listState
    fun getSelectedCount(): LiveData<Int> = selectedCountState
    /**
     * Gives a new LiveData on each call, posted off the caller thread with whether the current
     * network is mobile data.
     */
    fun getStorageInfo(): LiveData<Boolean> {
        var isOver30 = MutableLiveData<Boolean>()
        ThreadUtils.execute {
            isOver30 .postValue(NetworkUtil.isMobileDataNetwork(GlobalContext.getContext()))
        }
        return isOver30
    }

    private val handler = Handler(syncThread.looper, this)

    /**
     * Time of the last full rebuild, set by refreshList and read by refreshListIfNeed for
     * throttling.
     */
    private val lastRefreshTime = AtomicLong(0)

    fun trackNetWorkDialogBtn(isContinue: Boolean) {
        CloudLog.debug(TAG, "createTrackNetWorkDialogBtn isContinue:$isContinue")
        val packageName = GlobalContext.getContext().packageName
        CloudTrackManagerV3.getInstance().upload2(
            LogArguments.buildNetworkDialogBtnArgs(
                packageName,
                if (isContinue) "1" else "0"
            )
        )
    }

    fun trackPageShow() {
        val packageName = GlobalContext.getContext().packageName
        CloudTrackManagerV3.getInstance().upload2(LogArguments.buildDalraNiaDetailArgs(packageName))
    }

    fun isSelectAll(): Boolean = selectAll
    fun isSelectMode(): Boolean = selectMode

    /**
     * Runs on the executor: copies every stored download into the map, then always calls
     * refreshList so the list state gets a value, even an empty one; without that first value
     * refreshListIfNeed would ignore every later callback.
     */
    fun loadData() {
        executor.execute {
            CloudLog.debug(TAG, "loadData start ...")
            val now = System.currentTimeMillis()
            val queryAllDataList = DownloadManager2.getInstance().getAllDownloads()
            CloudLog.info(TAG, "loadData queryAllDataList = ${queryAllDataList.size}")
            if (queryAllDataList.isNotEmpty()) {
                synchronized(viewDataMap) { queryAllDataList.forEach { item ->
                    viewDataMap[item.id] = DownloadFileViewData(
                        item, item.transferProgress, item.transferStatus, item.syncDownloadCode
                    )
                } }

                mutableSelectMode.postValue(selectMode)
            }

            refreshList()

            CloudLog.info(TAG, "loadData cost = ${System.currentTimeMillis() - now}")
        }
    }

    // 合并更新，并按时间控制刷新
    private fun addOrUpdateItem(data: SyncDownloadInfo) {
        // Builds a fresh entry from the task's current status, progress and code; selection flags
        // are filled in later by buildListItems.
        val transferStatus: Int = data.transferStatus
        val progress: Double = data.transferProgress
        val failReason: SyncDownloadCode = data.syncDownloadCode
        val fileViewData =
            DownloadFileViewData(data, progress, transferStatus, failReason)

        synchronized(viewDataMap) { viewDataMap[data.id] = fileViewData }

        refreshListIfNeed()
    }

    private fun buildListItems(): DownloadListUIState {
        // 只构建展示的列表的
        val listItems = mutableListOf<DownloadViewData>()
        val inList = mutableListOf<DownloadFileViewData>()
        val doneList = mutableListOf<DownloadFileViewData>()
        // Copies the values under the lock so the rest of the build runs without holding it; each
        // copy gets the current select mode and checked flag, and type 2 for finished tasks, type
        // 1 for all others.
        synchronized(viewDataMap) { ArrayList(viewDataMap.values) }.forEach { origin ->
            val newData = origin.copy(
                selectMode = selectMode,
                checked = selectAll || selectedIds.contains(origin.downloadInfo.id),
                type = if (TransferStatusUtil.isFinished(origin.transferStatus)) 2 else 1
            )

            if (newData.type == 2) {
                doneList.add(newData)
            } else {
                inList.add(newData)
            }
        }

        // 下载中的，按时间升序
        if (inList.isNotEmpty()) {
            if (inList.size > 1) {
                inList.sortWith(CreateTimeComparator())
            }

            val size = inList.size
            // The in-progress header gets true when at least one task is not paused; if all are
            // paused it gets false.
            val anyNotPaused = inList.any { !TransferStatusUtil.isPaused(it.transferStatus) }

            // 添加分类标题 "下载中"
            listItems.add(
                DownloadCategoryViewData(1, size, anyNotPaused, selectMode)
            )
            listItems.addAll(inList)
        }

        // 下载完成的，按时间降序
        if (doneList.isNotEmpty()) {
            if (doneList.size > 1) {
                // UpdateTimeComparator passes its arguments in reverse order, so finished tasks
                // come out in the opposite order to the in-progress section.
                doneList.sortWith(UpdateTimeComparator())
            }
            // 添加分类标题 "下载完成"
            listItems.add(
                DownloadCategoryViewData(2, doneList.size, selectMode = selectMode)
            )
            listItems.addAll(doneList)
        }

        // Example: 3 in-progress and 2 finished tasks give header, 3 items, header, 2 items,
        // footer, 8 rows in all; with no tasks there is no footer and emptyData is true.
        if (listItems.isNotEmpty()) {
            // 添加列表底部项
            listItems.add(DownloadFooterViewData())
        }

        val empty = listItems.isEmpty()

        return DownloadListUIState(emptyData = empty, dataList = listItems)
    }

    /**
     * Can be called from the executor or the sync thread; postValue hands the state to the main
     * thread.
     */
    private fun refreshList() {
        CloudLog.info(TAG, "refreshList")
        lastRefreshTime.set(System.currentTimeMillis())
        // 构建分类列表项
        val listItems = buildListItems()
        mutableListState.postValue(listItems)
    }

    /**
     * 刷新列表（不转向主线程）
     */
    fun refreshListIfNeed(force: Boolean = false) {
        // listState.value only becomes non-null once a posted state has reached the main thread,
        // so until then the map is updated but nothing is rebuilt.
        if (listState.value == null) {
            return
        }
        CloudLog.info(TAG, "refreshListIfNeed")
        // Dropping the pending message first means a burst of updates leaves only one delayed
        // rebuild. Example: rebuilt at 0 ms, an update at 400 schedules 1400, one at 900 moves it
        // to 1900, and one at 1100 rebuilds at once since 1100 - 0 >= 1000.
        handler.removeMessages(MSG_TIMER_REFRESH)
        if (force || System.currentTimeMillis() - lastRefreshTime.get() >= 1000) {
            refreshList()
        } else {
            handler.sendEmptyMessageDelayed(MSG_TIMER_REFRESH, 1000)
        }
    }

    /**
     * Runs on syncThread; returns true only for the refresh message so other messages are left
     * unhandled.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == MSG_TIMER_REFRESH) {
            CloudLog.info(TAG, "handleMessage refreshList")
            refreshList()
            return true
        }
        return false
    }

    /**
     * 选择/取消选择项
     */
    fun selectItem(viewData: DownloadFileViewData) {
        // Toggles from the flag shown on the row, not from selectedIds. Example: with 4 tasks,
        // checking the fourth makes the sizes equal and sets selectAll.
        val checked = viewData.isChecked()
        CloudLog.info(TAG, "selectItem checked = ${!checked}")
        if (checked) {
            selectedIds.remove(viewData.downloadInfo.id)
        } else {
            selectedIds.add(viewData.downloadInfo.id)
        }
        selectAll = selectedIds.size == viewDataMap.size
        // Uses value rather than postValue, so this and the other selection methods are meant for
        // the main thread; only the rebuild goes to the executor.
        mutableSelectedCount.value = selectedIds.size

        executor.execute {
            refreshList()
        }
    }

    /**
     * Turning select-all on fills selectedIds with every key in the map; turning it off leaves it
     * empty.
     */
    fun setSelectAll() {
        this.selectAll = !selectAll
        CloudLog.info(TAG, "setSelectAll selectAll = $selectAll")
        selectedIds.clear()
        if (selectAll) {
            synchronized(viewDataMap) { selectedIds.addAll(viewDataMap.keys) }
        }
        mutableSelectedCount.value = selectedIds.size

        executor.execute {
            refreshList()
        }
    }

    /**
     * 设置选择模式
     * @param mode 是否为选择模式
     * @param longPressItem 被长按的项，如果有，则默认选中该项
     */
    fun setSelectMode(mode: Boolean, longPressItem: DownloadFileViewData?) {
        CloudLog.info(TAG, "setSelectMode mode = $mode")
        selectMode = mode
        mutableSelectMode.value = mode

        selectedIds.clear()
        if (longPressItem != null) {
            // 默认选中被长按的项
            selectedIds.add(longPressItem.downloadInfo.id)
            selectAll = viewDataMap.size == 1
            mutableSelectedCount.value = 1
        } else {
            selectAll = false
            mutableSelectedCount.value = 0
        }

        executor.execute {
            refreshList()
        }
    }

    /**
     * 取消任务
     * @return LiveData<Boolean> 是否处理中
     */
    fun cancelTasks(): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        result.value = true
        val cancelList = ArrayList<SyncDownloadInfo>()
        synchronized(viewDataMap) { ArrayList(viewDataMap.values) }.forEach { item ->
            if (selectedIds.contains(item.downloadInfo.id)) {
                cancelList.add(item.downloadInfo)
            }
        }
        // On completion, select mode and select-all are reset and the counts cleared; the map
        // pruning and rebuild go to the executor so they do not run on the callback's thread.
        val callback = SyncCallback {
            selectMode = false
            selectAll = false
            mutableSelectMode.postValue(false)
            mutableSelectedCount.postValue(0)
            executor.execute {
                synchronized(viewDataMap) {
                    val iterator = viewDataMap.entries.iterator()
                    while (iterator.hasNext()) {
                        if (selectedIds.contains(iterator.next().value.downloadInfo.id)) {
                            iterator.remove()
                        }
                    }
                }
                result.postValue(false)
                refreshList()
            }
        }
        // With select-all on, every task is deleted rather than just cancelList.
        if (isSelectAll()) {
            DownloadManager2.getInstance()
                .deleteAll(SyncDownloadCode.MANUAL_CANCEL, callback)
        } else {
            DownloadManager2.getInstance()
                .deleteTasks(cancelList, SyncDownloadCode.MANUAL_CANCEL, callback)
        }
        return result
    }

    /**
     * 暂停任务
     * @param task 要暂停的任务
     */
    fun pauseTask(task: SyncDownloadInfo) {
        CloudLog.info(TAG, "pauseTask id = ${task.id}")
        DownloadManager2.getInstance()
            .pauseTask(task, SyncDownloadCode.MANUAL_PAUSE)
    }

    /**
     * 恢复任务
     * @param task 要恢复的任务
     */
    fun resumeTask(task: SyncDownloadInfo) {
        CloudLog.info(TAG, "resumeTask id = ${task.id}")
        DownloadManager2.getInstance().resumeTask(task)
    }

    /**
     * Same pattern as cancelTasks: true until the manager's callback posts false; the list itself
     * is updated through the pause callbacks.
     */
    fun pauseTasks(): LiveData<Boolean> {
        CloudLog.info(TAG, "pauseTasks")
        val liveData = MutableLiveData(true)
        DownloadManager2.getInstance().pauseAll(
            SyncDownloadCode.MANUAL_PAUSE,
            SyncCallback {
                CloudLog.info(TAG, "pauseTasks onSuccess")
                liveData.postValue(false)
            }
        )
        return liveData
    }

    /**
     * The second argument is passed as null; the first callback posts false when resuming
     * finishes.
     */
    fun startTasks(): LiveData<Boolean> {
        CloudLog.info(TAG, "startTasks")
        val liveData = MutableLiveData(true)
        DownloadManager2.getInstance().resumeAll(SyncCallback {
            CloudLog.info(TAG, "startTasks onSuccess")
            liveData.postValue(false)
        }, null)
        return liveData
    }

    /**
     * Unregisters first so no new callbacks arrive, drops any pending throttled rebuild, then
     * stops the sync thread; quitSafely still handles messages already due.
     */
    override fun onCleared() {
        super.onCleared()
        DownloadManager2.getInstance().removeListener(this)
        handler.removeMessages(MSG_TIMER_REFRESH)
        syncThread.quitSafely()
    }

    /**
     * Orders in-progress rows by createTime, passing o1 before o2; UpdateTimeComparator below
     * swaps them to reverse the order.
     */
    private class CreateTimeComparator : Comparator<DownloadFileViewData> {
        override fun compare(o1: DownloadFileViewData, o2: DownloadFileViewData): Int {
            return IndexComparator.compareValues(
                o1.downloadInfo.createTime,
                o2.downloadInfo.createTime
            )
        }
    }

    private class UpdateTimeComparator : Comparator<DownloadFileViewData> {
        override fun compare(o1: DownloadFileViewData, o2: DownloadFileViewData): Int {
            return IndexComparator.compareValues(o2.downloadInfo.updateTime, o1.downloadInfo.updateTime)
        }
    }
}
