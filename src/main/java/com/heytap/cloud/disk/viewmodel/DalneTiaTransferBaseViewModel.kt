/*
 * Backs a transfer list screen for a single transfer direction. Subclasses choose the direction by
 * overriding getTransferType, which defaults to upload. While active, the model owns a repository
 * whose callback delivers fresh lists. Each list is remapped on the main thread with the current
 * selection flags and published through LiveData. Selection lives in a SelectionState and is
 * reapplied by id on every remap, so it survives new lists from the repository. Pause, resume and
 * delete all go through the nullable repository and only take effect after
 * setTransferActive(true).
 */
package com.heytap.cloud.disk.viewmodel

import android.app.Application
import androidx.annotation.MainThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.events.CloudDriveEvents
import utils.CloudLog
import com.heytap.cloud.disk.ListStatus
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferBaseViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferViewData
import com.heytap.cloud.disk.model.DalneTiaTransferRepository
import com.heytap.cloud.disk.model.bean.ImgBrowserJumpInfo
import com.heytap.cloud.disk.model.bean.TransferViewDataList
import com.heytap.cloud.disk.util.DalneTiaFileHelper
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.nearme.dalnetia.template.viewpager.media.MediaEntity
import track.CloudTrackManagerV3
import thread.ThreadUtils

abstract class DalneTiaTransferBaseViewModel(application: Application) : AndroidViewModel(
    application
) {

    /**
     * Created in setTransferActive(true), then released and set to null on deactivation or in
     * onCleared; while it is null, every repository call is skipped.
     */
    private var transferManager: DalneTiaTransferRepository? = null
    /**
     * Only stored and returned; it has no effect on selection or list mapping.
     */
    private var editMode = false
    /**
     * Lets setTransferActive ignore repeated calls with the same value, so the repository is never
     * created or released twice in a row.
     */
    private var isActive = false

    /**
     * Handed to the repository; it routes updates to the overridable onDataUpdate so subclasses
     * can intercept them.
     */
    private val callback = object : DalneTiaTransferRepository.DataUpdateCallback {
        override fun onDataUpdate(
            transferType: TransferType,
            dataList: ArrayList<DalneTiaTransferBaseViewData>,
            isInitData: Boolean,
        ) {
            this@DalneTiaTransferBaseViewModel.onDataUpdate(transferType, dataList, isInitData)
        }
    }

    /**
     * Last mapped list with selection flags applied; the selection methods remap from it without
     * waiting for the repository.
     */
    private var currentData: List<DalneTiaTransferBaseViewData> = listOf()
    /**
     * Selection is kept apart from the items so that mapToNewList can reapply it by id to any new
     * list.
     */
    private val selection = SelectionState()

    private val selectModeState = MutableLiveData<Boolean>()
    private val listStatus = MutableLiveData<ListStatus>()
    private val pageData = MutableLiveData<TransferViewDataList>()
    private val selectAllState = MutableLiveData<Boolean>()
    private val selectAllLive: LiveData<Boolean> = selectAllState

    private val selectedCount = MutableLiveData<Int>()
    private val selectedCountLive: LiveData<Int> = selectedCount

    private val loading = MutableLiveData<Boolean>()

    /**
     * Uses postValue, so it can be called from the background work in getMediaPreview.
     */
    fun setLoading(isLoading: Boolean) {
        loading.postValue(isLoading)
    }

    /**
     * Label for tracking events; any type other than upload is reported as download.
     */
    private fun getTransferTypeName(): String {
        return if (getTransferType() == TransferType.TYPE_UPLOAD) {
            "upload"
        } else {
            "download"
        }
    }

    /**
     * Picks the transfers of selected items from the published page data by id, skipping other
     * view data types, and removes them with one repository call.
     */
    fun deleteSelected() {
        CloudTrackManagerV3.getInstance()
            .upload2(CloudDriveEvents.deleteEvent(getTransferTypeName()))
        val deleteData = ArrayList<DalneTiaTransfer>()
        ArrayList(pageData.value?.dataList).forEach {
            if (it is DalneTiaTransferViewData) {
                if (selection.isSelected(it.id)) {
                    deleteData.add(it.transfer)
                }
            }
        }
        deleteTransfers(deleteData)
    }

    open fun getTransferType(): TransferType {
        return TransferType.TYPE_UPLOAD
    }

    /**
     * Protected so subclasses can delete transfers they found themselves; it does nothing while
     * inactive.
     */
    protected fun deleteTransfers(deleteData: List<DalneTiaTransfer>) {
        transferManager?.deleteTransferData(deleteData)
    }

    protected open fun onDataUpdate(
        transferType: TransferType,
        dataList: ArrayList<DalneTiaTransferBaseViewData>,
        isInitData: Boolean,
    ) {
        // updateList uses setValue and is marked @MainThread, so the update is moved to the main
        // thread.
        ThreadUtils.runOnMainThread {
            updateList(dataList, isInitData)
        }
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    fun getPageData(): LiveData<TransferViewDataList> {
        return pageData
    }

    /**
     * Reads the last mapped list and keeps only the transfers of items whose transferStatus is 4;
     * other view data types are skipped.
     */
    fun getCompletedTransfers(): List<DalneTiaTransfer> {
        return currentData.mapNotNull {
            if (it is DalneTiaTransferViewData &&
                it.transferStatus == 4
            ) {
                it.transfer
            } else {
                null
            }
        }
    }

    /**
     * 获取预览列表，耗时操作
     */
    fun getMediaPreview(data: DalneTiaTransferViewData): LiveData<ImgBrowserJumpInfo> {
        // Each call returns a new LiveData that receives one ImgBrowserJumpInfo from the
        // background work.
        val mediaEntities = MutableLiveData<ImgBrowserJumpInfo>()
        // Snapshot taken on the calling thread, so later remaps do not affect the background loop.
        val curFinishData = ArrayList(getCompletedTransfers())
        // Only lists with more than 1000 completed items show loading, but loading is cleared at
        // the end in every case.
        if (curFinishData.size > 1000) {
            setLoading(true)
        }
        ThreadUtils.runInBackground {
            val currentTime = System.currentTimeMillis()
            CloudLog.warn(TAG, "s:$currentTime")
            val list = ArrayList<MediaEntity>()
            // Index in the filtered list. For completed items A, B and C, where B's file is
            // missing and C was tapped, the list is [A, C] and showIndex is 1. It stays 0 if the
            // tapped item is filtered out.
            var showIndex = 0
            for (i in curFinishData.indices) {
                // Only items with fileType 4 are included.
                if (curFinishData[i].fileType != null && curFinishData[i].fileType == 4) {
                    // 只收录本地文件仍存在的项，showIndex 按过滤后的列表计算
                    if (DalneTiaFileHelper.fileExists(curFinishData[i].localPath)) {
                        list.add(MediaEntity(curFinishData[i], curFinishData[i].localPath))
                        if (curFinishData[i].id == data.id) {
                            showIndex = list.size - 1
                        }
                    }
                }
            }
            CloudLog.warn(TAG, "t:${System.currentTimeMillis() - currentTime}")
            mediaEntities.postValue(ImgBrowserJumpInfo(showIndex, list))
            setLoading(false)
        }
        return mediaEntities
    }

    fun getListStatus(): LiveData<ListStatus> {
        return listStatus
    }

    fun getSelectAllLive(): LiveData<Boolean> {
        return selectAllLive
    }

    fun getSelectedCountLive(): LiveData<Int> {
        return selectedCountLive
    }

    fun getSelectedCount(): Int {
        return selectedCount.value ?: 0
    }

    fun getLoadingLive(): LiveData<Boolean> {
        return loading
    }

    fun getSelectModeLive(): LiveData<Boolean> {
        return selectModeState
    }

    /**
     * Flips select-all. Selecting fills the id set from every transfer item in currentData;
     * deselecting clears it. selectMode is left as it is.
     */
    fun toggleSelectAll() {
        CloudTrackManagerV3.getInstance()
            .upload2(CloudDriveEvents.allSelectEvent(getTransferTypeName()))
        val selectAll = !selection.selectAll
        selection.selectAll = selectAll
        selection.selectedItemIds = if (selectAll) {
            currentData.asSequence()
                .mapNotNull { if (it is DalneTiaTransferViewData) it.id else null }
                .toMutableSet()
        } else {
            emptySet()
        }
        updatePageInfo(currentData)
    }

    /**
     * 更新传输列表。
     */
    @MainThread
    private fun updateList(dataList: ArrayList<DalneTiaTransferBaseViewData>, isInitData: Boolean) {
        // An empty list shows EMPTY, otherwise SUCCEED; setListStatus skips repeats.
        if (dataList.isEmpty()) {
            setListStatus(ListStatus.EMPTY)
        } else {
            setListStatus(ListStatus.SUCCEED)
        }
        updatePageInfo(dataList, isInitData)
        CloudLog.warn(TAG, "transferType:${getTransferType()} isInitData:$isInitData dataList size:${dataList.size}")
    }

    /**
     * Works on a copy of the id set and then reassigns it. Any call turns selectMode on. selectAll
     * is true only when the selected count equals the number of transfer items: 3 of 3 gives true,
     * and unselecting one gives 2 of 3 and false.
     */
    fun setItemSelected(item: DalneTiaTransferViewData, selected: Boolean) {
        CloudLog.d(TAG, "setItemSelected item = ${item.fileTitle} selected = $selected")
        val selectedSet = selection.selectedItemIds.toMutableSet()
        if (selected) {
            selectedSet.add(item.id)
        } else {
            selectedSet.remove(item.id)
        }
        selection.selectMode = true
        selection.selectedItemIds = selectedSet
        selection.selectAll = selectedSet.size ==
            currentData.count { it is DalneTiaTransferViewData }
        updatePageInfo(currentData)
    }

    fun pauseAll() {
        CloudLog.info(TAG, "pauseAll type:" + getTransferType())
        transferManager?.pauseTransfer()
    }

    fun pauseItem(viewData: DalneTiaTransferViewData) {
        transferManager?.pauseItem(viewData.transfer)
    }

    /**
     * Shows LOADING only before the first page has been published.
     */
    private fun startLoading() {
        if (pageData.value == null) {
            setListStatus(ListStatus.LOADING)
        }
        transferManager?.cancelAll()
    }

    fun resumeAll() {
        CloudLog.info(TAG, "resumeAll type:" + getTransferType() + ')')
        transferManager?.resumeTransfer()
    }

    fun resumeItem(viewData: DalneTiaTransferViewData) {
        transferManager?.resumeItem(viewData.transfer)
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    /**
     * Returns early when the requested mode matches the published one; otherwise entering or
     * leaving the mode clears all selection.
     */
    fun setSelectMode(selectModel: Boolean) {
        if (selectModel == selectModeState.value) {
            return
        }
        selection.selectAll = false
        selection.selectMode = selectModel
        selection.selectedItemIds = emptySet()
        updatePageInfo(currentData)
    }

    /**
     * Each activation builds a new repository for the current type and starts loading;
     * deactivation releases it.
     */
    fun setTransferActive(active: Boolean) {
        if (isActive == active) {
            return
        }
        isActive = active
        if (active) {
            transferManager = DalneTiaTransferRepository(
                getTransferType(),
                callback,
            )
            startLoading()
        } else {
            transferManager?.release()
            transferManager = null
        }
    }

    private fun setListStatus(status: ListStatus) {
        // Uses setValue, so it must run on the main thread; equal values are not re-emitted.
        if (status != listStatus.value) {
            listStatus.value = status
        }
    }

    /**
     * pageData is set on every call, so list observers are always notified. The selection LiveData
     * values are emitted only when they change, and the first call always publishes a count,
     * including 0.
     */
    @MainThread
    private fun updatePageInfo(
        list: List<DalneTiaTransferBaseViewData>,
        isInitData: Boolean = false,
    ) {
        // 生成新集合的列表
        val newViewDataList = mapToNewList(list, selection)
        currentData = newViewDataList
        pageData.value = TransferViewDataList(
            newViewDataList,
            isInitData,
        )
        if (selectModeState.value != selection.selectMode) {
            selectModeState.value = selection.selectMode
        }
        if (selectAllState.value != selection.selectAll) {
            selectAllState.value = selection.selectAll
        }
        if (selectedCount.value == null || selectedCount.value != selection.selectedItemIds.size) {
            selectedCount.value = selection.selectedItemIds.size
        }
    }

    /**
     * 用于生成新集合，新集合必须全量添加列表。
     */
    private fun mapToNewList(
        list: List<DalneTiaTransferBaseViewData>,
        pageData: SelectionState,
    ): List<DalneTiaTransferBaseViewData> {
        val list = list.map {
            // The flags are set on the result of copy(), not on the incoming item.
            val newData = it.copy() as DalneTiaTransferBaseViewData
            newData.selectModel = pageData.selectMode
            // With selectAll set, every item is checked, even if its id is not in the set.
            newData.isChecked = pageData.selectAll || pageData.selectedItemIds.contains(it.id)
            newData
        }
        CloudLog.d(TAG, "mapOldList2NewList PageData:$pageData size = ${list.size} ")
        return list
    }

    /**
     * Releases the repository when the model is destroyed, so it is not left running after
     * deactivation is missed.
     */
    override fun onCleared() {
        transferManager?.release()
        transferManager = null
        super.onCleared()
    }

    /**
     * Mutable selection record used by the selection methods; its ids are matched against item
     * ids, and toString reports only the id count.
     */
    data class SelectionState(
        var selectMode: Boolean = false,
        var selectAll: Boolean = false,
        var selectedItemIds: Set<String> = HashSet(),
    ) {
        fun isSelected(dataId: String): Boolean {
            return selectedItemIds.contains(dataId)
        }

        override fun toString(): String {
            return "PageData(selectModel=$selectMode, isSelectedAll=$selectAll, selectedItemIds=${selectedItemIds.size})"
        }
    }

    companion object {
        private const val TAG = "DalneTiaTransferBaseViewModel"
    }
}
