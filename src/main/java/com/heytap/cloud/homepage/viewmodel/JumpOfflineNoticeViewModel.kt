/*
 * Checks off the main thread whether a cloud module is disabled, and reports the answer through a
 * new LiveData on each call.
 */
package com.heytap.cloud.homepage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr
import thread.ThreadUtils

class JumpOfflineNoticeViewModel : ViewModel() {
    fun queryConfigEnabled(configName: String): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        ThreadUtils.runAsync {
            // Only a disabled module posts true; otherwise the returned LiveData never receives a
            // value.
            if (CloudModuleStateMgr.isCloudModuleDisabled(configName)) {
                result.postValue(true)
            }
        }
        return result
    }
}
