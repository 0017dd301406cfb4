/*
 * Reads and writes one on/off setting, stored under the is_gprs_use_enable key through
 * SwitchManager, on a worker thread. The state is reported through switchStateLive. Loading posts
 * the stored state. Saving maps true to stateOpenAll and false to stateClose, and the LiveData is
 * then updated from the listener's result rather than from the requested value.
 */
package com.heytap.cloud.disk.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import utils.CloudLog
import app.settings.SwitchStateConstants
import peldavan.SwitchManager
import peldavan.SwitchResultListener
import com.heytap.cloud.switchmodule.bean.SwitchResult
import thread.ThreadUtils

//switch 仅开关用
class DiskSwitchOpenViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Holds null after a failed save, so observers must handle a missing value.
     */
    private val switchState = MutableLiveData<Boolean>()

    private val switchStateLive: LiveData<Boolean> = switchState

    fun getSwitchStateLive() : LiveData<Boolean>{
        return switchStateLive
    }

    fun loadSwitch() {
        ThreadUtils.runOnWorkerThread {
            loadGprsSwitch(this)
        }

    }

    fun setSwitch(b: Boolean) {
        ThreadUtils.runOnWorkerThread {
            saveGprsSwitch(b, this)
        }
    }

    companion object {
        private const val TAG = "DiskSwitchOpenViewModel"
        private const val GPRS_KEY = "is_gprs_use_enable"

        /**
         * Kept in the companion and given the model explicitly; postValue lets it run on the
         * worker thread.
         */
        private fun loadGprsSwitch(model: DiskSwitchOpenViewModel) {
            val switch = SwitchManager.getInstance().isSwitchOpen(GPRS_KEY)
            CloudLog.warn(TAG, "getSwitchResult: $switch")
            model.switchState.postValue(switch)
        }

        private fun saveGprsSwitch(checked: Boolean, model: DiskSwitchOpenViewModel) {
            val state = if (checked)
                SwitchStateConstants.stateOpenAll
            else
                SwitchStateConstants.stateClose
            SwitchManager.getInstance().setSwitch(GPRS_KEY, state, true, DiskSwitchOpenViewModel.SwitchListener(model))
        }
    }

    private class SwitchListener(private val model: DiskSwitchOpenViewModel) :
        SwitchResultListener {
        override fun onResult(id: String, switchResult: SwitchResult) {
            CloudLog.warn(TAG, "setSwitchResult: $switchResult")
            // A failed save posts null. A successful result without a peldaVan posts nothing,
            // leaving the old value.
            if (!switchResult.isSuccess) {
                model.switchState.postValue(null)
                return
            }
            val switch = switchResult.peldaVan
            if (null != switch) {
                // Any positive state counts as on: state 1 posts true and 0 posts false.
                model.switchState.postValue(switch.state > 0)
            }
        }
    }
}
