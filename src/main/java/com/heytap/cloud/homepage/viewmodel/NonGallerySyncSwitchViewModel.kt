/*
 * Reads and writes one switch, named by switchId, through SwitchManager, and does all of that work
 * on a background thread. Its state is exposed as LiveData. loadSyncSwitch posts the current
 * state, or null when SwitchManager returns no item. setSyncSwitch asks SwitchManager to change
 * the state, posts the resulting state or null, and then forwards the result to the caller's
 * listener. The constructor takes an argument, so a ViewModelProvider builds this model through
 * the companion factory.
 */
package com.heytap.cloud.homepage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import peldavan.SwitchManager
import peldavan.SwitchResultListener
import utils.CloudLog
import com.heytap.cloud.switchmodule.bean.SwitchResult
import thread.ThreadUtils

open class NonGallerySyncSwitchViewModel(private val switchId: String) : ViewModel() {

    companion object {
        private const val TAG = "NonGallerySyncSwitchViewModel"

        /**
         * The factory ignores modelClass and always returns a new model for switchId, cast to the
         * requested type.
         */
        fun createFactory(switchId: String): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return NonGallerySyncSwitchViewModel(switchId) as T
                }
            }
        }
    }

    /**
     * Read-only view of mutableState. Values arrive through postValue, so observers get them on
     * the main thread. Null means the state is unknown or the last set failed.
     */
    val state: LiveData<Int>
        get() = mutableState

    private val mutableState: MutableLiveData<Int> = MutableLiveData()

    fun loadSyncSwitch() {
        ThreadUtils.runInBackground {
            val switchItem = SwitchManager.getInstance().getPeldaVan(switchId)
            CloudLog.warn(
                TAG,
                "loadSyncSwitch, switchItem: $switchId, switchResult: $switchItem"
            )
            // postValue is needed because this runs on a background thread. A missing switch item
            // posts null.
            mutableState.postValue(switchItem?.state)
        }
    }

    fun setSyncSwitch(switchState: Int, switchResultListener: SwitchResultListener?) {
        ThreadUtils.runInBackground {
            SwitchManager.getInstance().setSwitch(
                switchId,
                switchState,
                true,
                object : SwitchResultListener {
                    // This callback comes from SwitchManager on whatever thread it chooses, so
                    // state is only ever posted here, never set directly.
                    override fun onResult(id: String, setSwitchResult: SwitchResult) {
                        CloudLog.warn(
                            TAG,
                            "setSyncSwitch, switch id: $id, setSwitchResult: $setSwitchResult"
                        )
                        // On success the new state is posted and the caller's listener is told. On
                        // failure null is posted and the caller's listener is told as well.
                        if (setSwitchResult.isSuccess && setSwitchResult.peldaVan != null) {
                            val peldaVan = setSwitchResult.peldaVan
                            if (peldaVan != null) {
                                mutableState.postValue(peldaVan.state)
                            }
                            switchResultListener?.onResult(id, setSwitchResult)
                        } else {
                            mutableState.postValue(null)
                            switchResultListener?.onResult(id, setSwitchResult)
                        }
                    }
                }
            )
        }
    }

}
