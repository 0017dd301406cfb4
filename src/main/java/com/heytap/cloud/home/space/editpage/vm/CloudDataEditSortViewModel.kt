/*
 * Holds the editable order of cloud data modules, split into a displayed list and a hidden list.
 * reloadModuleOrder and saveModuleOrder set Loading or Saving on the calling thread, then run the
 * repository call on a ThreadUtils worker, which posts the outcome to pageState or saveState.
 * Between load and save, setModuleHidden and swapModules replace currentPageState with new copies
 * of the lists. hasUnsavedChanges compares that working copy with orderOptions, the order captured
 * at the last successful load.
 */
package com.heytap.cloud.home.space.editpage.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.clouddata.order.EditOrderOptions
import utils.CloudLog
import com.heytap.cloud.clouddata.data.UserModuleOrderConfig
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType
import com.heytap.cloud.clouddata.repository.CloudDataEditOrderRepository
import com.heytap.cloud.commonbase.utils.NetworkUtil
import thread.ThreadUtils
import java.util.Collections

class CloudDataEditSortViewModel(app: Application) : AndroidViewModel(app) {
    companion object {
        private const val TAG = "CloudDataEditSortViewModel"
    }

    private val application = app

    private val orderRepository = CloudDataEditOrderRepository()

    /**
     * Working copy edited by the page; null until a load succeeds, and each edit swaps in a new
     * Success instead of mutating the lists.
     */
    private var currentPageState: EditOrderPageState.Success? = null

    private val mutablePageState = MutableLiveData<EditOrderPageState>()
    val pageState: LiveData<EditOrderPageState> = mutablePageState

    private val mutableSaveState = MutableLiveData<SaveOrderEvent>()
    val saveState: LiveData<SaveOrderEvent> = mutableSaveState

    // Order as loaded from the server, used to detect unsaved changes
    private var orderOptions: EditOrderOptions? = null

    /**
     * Falls back to two empty lists while nothing has loaded, so edits and saves before a
     * successful load act on an empty order instead of failing.
     */
    private fun getCurrentOptions(): EditOrderOptions {
        return currentPageState?.editOrderOptions
            ?: EditOrderOptions(listOf(), listOf()).apply {
                CloudLog.warn(TAG, "getCurrentStateData, currentPageState is not Success")
            }
    }

    /**
     * Runs on the worker thread started by reloadModuleOrder, hence postValue. The connectivity
     * check returns before any repository call.
     */
    private fun loadModuleOrder(ctx: Application) {
        CloudLog.warn(TAG, "loadModuleOrder")
        if (!NetworkUtil.isNetworkConnected(ctx)) {
            mutablePageState.postValue(EditOrderPageState.NoNetwork)
            return
        }
        when (val result = orderRepository.getUserModuleOrderConfig()) {
            is CloudDataEditOrderRepository.Result2.Success -> {
                CloudLog.debug(TAG, "getUserModuleOrderConfig success")
                // One options object becomes both the working copy and the unsaved-change
                // baseline; later edits copy the lists with toMutableList and replace
                // currentPageState, so the baseline is never altered.
                val pageState = buildPageState(result.data)
                currentPageState = pageState
                orderOptions = pageState.editOrderOptions
                mutablePageState.postValue(currentPageState)
            }
            is CloudDataEditOrderRepository.Result2.Error -> {
                CloudLog.error(TAG, "getUserModuleOrderConfig error, error=${result.errorCode}, msg:${result.message}")
                // -100003 is reported as a missing network connection
                if (result.errorCode == -100003) {
                    mutablePageState.postValue(EditOrderPageState.NoNetwork)
                } else {
                    mutablePageState.postValue(EditOrderPageState.Error)
                }
            }
            else -> {
                CloudLog.error(TAG, "getUserModuleOrderConfig unkown error")
                mutablePageState.postValue(EditOrderPageState.Error)
            }
        }
    }

    /**
     * Worker-thread counterpart of loadModuleOrder; it uploads whatever getCurrentOptions returns,
     * including the empty fallback if no load has succeeded.
     */
    private fun saveModuleOrderToNet(ctx: Application) {
        CloudLog.warn(TAG, "saveModuleOrderToNet")
        if (!NetworkUtil.isNetworkConnected(ctx)) {
            CloudLog.error(TAG, "netWork not connected")
            mutableSaveState.postValue(SaveOrderEvent.SaveNoNetwork)
            return
        }
        when (val result = orderRepository.saveUserModuleOrderConfig(getCurrentOptions())) {
            is CloudDataEditOrderRepository.Result2.Success -> {
                mutableSaveState.postValue(SaveOrderEvent.Saved)
            }
            is CloudDataEditOrderRepository.Result2.Error -> {
                CloudLog.error(TAG, "saveModuleOrderToNet error, error=${result.errorCode}, msg:${result.message}")
                // -100003 is reported as a missing network connection
                if (result.errorCode == -100003) {
                    mutableSaveState.postValue(SaveOrderEvent.SaveNoNetwork)
                } else {
                    mutableSaveState.postValue(SaveOrderEvent.SaveError)
                }
            }
            else -> {
                CloudLog.error(TAG, "saveModuleOrderToNet unkown error")
                mutableSaveState.postValue(SaveOrderEvent.SaveError)
            }
        }
    }

    /**
     * Keeps server order within each list. Entries whose module findByModuleId cannot map are dropped.
     */
    private fun buildPageState(result: List<UserModuleOrderConfig>): EditOrderPageState.Success {
        val displayedList = mutableListOf<DalraNiaModuleType>()
        val hiddenList = mutableListOf<DalraNiaModuleType>()
        // Example: entries [X hidden, Y shown, Z hidden] give displayed [Y] and hidden [X, Z].
        result.forEach { entity ->
            if (entity.hidden) {
                DalraNiaModuleType.findByModuleId(entity.module)?.let {
                    hiddenList.add(it)
                }
            } else {
                DalraNiaModuleType.findByModuleId(entity.module)?.let {
                    displayedList.add(it)
                }
            }
        }
        return EditOrderPageState.Success(EditOrderOptions(displayedList, hiddenList))
    }

    /**
     * orderOptions is left alone, so hasUnsavedChanges still sees the difference from the loaded
     * order.
     */
    private fun updatePageState(displayedList: List<DalraNiaModuleType>, hiddenList: List<DalraNiaModuleType>) {
        val state = EditOrderPageState.Success(EditOrderOptions(displayedList, hiddenList))
        currentPageState = state
        mutablePageState.postValue(currentPageState)
    }

    /**
     * Moves the first hidden entry with a matching moduleId to the end of the displayed list; e.g.
     * displayed [A], hidden [B, C], showing C gives displayed [A, C], hidden [B]. A module absent
     * from the hidden list leaves both lists unchanged, yet the state is still posted.
     */
    private fun showModule(type: DalraNiaModuleType) {
        val displayedList = getCurrentOptions().displayedList.toMutableList()
        val hiddenList = getCurrentOptions().hiddenList.toMutableList()
        val hiddenIndex = hiddenList.indexOfFirst { it.moduleId == type.moduleId }
        if (hiddenIndex >= 0) {
            displayedList.add(type)
            hiddenList.removeAt(hiddenIndex)
        } else {
            CloudLog.error(TAG, "hiddenIndex < 0, hiddenIndex=$hiddenIndex")
        }
        updatePageState(displayedList, hiddenList)
    }

    /**
     * Mirror of showModule: the match is appended to the end of the hidden list, so a module
     * hidden and shown again ends up last in the displayed list.
     */
    private fun hideModule(type: DalraNiaModuleType) {
        val displayedList = getCurrentOptions().displayedList.toMutableList()
        val hiddenList = getCurrentOptions().hiddenList.toMutableList()
        val displayedIndex = displayedList.indexOfFirst { it.moduleId == type.moduleId }
        if (displayedIndex >= 0) {
            hiddenList.add(type)
            displayedList.removeAt(displayedIndex)
        } else {
            CloudLog.error(TAG, "displayedIndex < 0, displayedIndex=$displayedIndex")
        }
        updatePageState(displayedList, hiddenList)
    }

    fun setModuleHidden(moduleType: DalraNiaModuleType, hidden: Boolean) {
        if (hidden) {
            hideModule(moduleType)
        } else {
            showModule(moduleType)
        }
    }

    /**
     * Sizes are checked first so the index-by-index comparison below never reads past the shorter
     * list. Example: original displayed [A, B] against current [B, A] has equal sizes but differs
     * at index 0, so the result is true. With no load and no edits both sides are null and the
     * result is false.
     */
    fun hasUnsavedChanges(): Boolean {
        val originHiddenList = orderOptions?.hiddenList
        val originDisplayedList = orderOptions?.displayedList

        val currentHiddenList = currentPageState?.editOrderOptions?.hiddenList
        val currentDisplayedList = currentPageState?.editOrderOptions?.displayedList

        if (originDisplayedList?.size != currentDisplayedList?.size ||
            originHiddenList?.size != currentHiddenList?.size
        ) {
            return true
        }
        originHiddenList?.forEachIndexed { index, originItem ->
            if (originItem.moduleId != currentHiddenList?.get(index)?.moduleId) {
                return true
            }
        }
        originDisplayedList?.forEachIndexed { index, originItem ->
            if (originItem.moduleId != currentDisplayedList?.get(index)?.moduleId) {
                return true
            }
        }
        return false
    }

    /**
     * Loading is set directly, which LiveData allows only on the main thread, so it is published
     * before anything the worker posts.
     */
    fun reloadModuleOrder() {
        val ctx = application
        mutablePageState.value = EditOrderPageState.Loading
        ThreadUtils.execute({
            loadModuleOrder(ctx)
        })
    }

    /**
     * Exchanges two entries within one list instead of moving one; e.g. [A, B, C] swapping A and C
     * gives [C, B, A]. Missing ids or identical positions leave the order untouched.
     */
    fun swapModules(displayedList: Boolean, fromId: String, toId: String) {
        val targetList = (if (displayedList) getCurrentOptions().displayedList else getCurrentOptions().hiddenList).toMutableList()
        val fromIndex = targetList.indexOfFirst { it.moduleId == fromId }
        val toIndex = targetList.indexOfFirst { it.moduleId == toId }
        if (fromIndex == -1 || toIndex == -1 || fromIndex == toIndex) {
            CloudLog.error(TAG, "from or to is invalid, from=$fromIndex, to=$toIndex")
            return
        }
        Collections.swap(targetList, fromIndex, toIndex)
        // Only currentPageState is replaced; nothing is posted to pageState, so observers are not
        // notified of the swap.
        if (displayedList) {
            currentPageState = EditOrderPageState.Success(EditOrderOptions(targetList, getCurrentOptions().hiddenList))
        } else {
            currentPageState = EditOrderPageState.Success(EditOrderOptions(getCurrentOptions().displayedList, targetList))
        }
    }

    /**
     * Saving is set on the calling thread before the upload; the worker then posts Saved,
     * SaveNoNetwork or SaveError.
     */
    fun saveModuleOrder() {
        val ctx = application
        mutableSaveState.value = SaveOrderEvent.Saving
        ThreadUtils.execute({
            saveModuleOrderToNet(ctx)
        })
    }
}
