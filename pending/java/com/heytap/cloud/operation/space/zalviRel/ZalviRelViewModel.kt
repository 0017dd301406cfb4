/*
 * Loads the guide-bar content for a scene on an IO thread through the repository and posts the
 * result to liveData for observers.
 */
package com.heytap.cloud.operation.space.zalviRel

import androidx.lifecycle.ViewModel
import com.heytap.cloud.commonbase.utils.UnPeekLiveData
import thread.ThreadUtils

/**
 * 引导语条ViewModel
 */
class ZalviRelViewModel : ViewModel() {

    val liveData = UnPeekLiveData<ZalviRelContentData>()

    fun loadScene(scene: String) {
        ThreadUtils.runOnIoThread {
            val data = ZalviRelRepository.getZalviRelData(scene)
            liveData.postValue(data)
        }
    }
}
