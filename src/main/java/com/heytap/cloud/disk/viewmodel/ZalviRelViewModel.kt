/*
 * Loads ZalviRel content for a scene on a common thread and publishes it through an
 * UnPeekLiveData.
 */
package com.heytap.cloud.disk.viewmodel

import androidx.lifecycle.ViewModel
import app.operation.OperationFacade
import com.heytap.cloud.commonbase.utils.UnPeekLiveData
import com.heytap.cloud.operation.space.zalviRel.ZalviRelContentData
import thread.ThreadUtils

class ZalviRelViewModel : ViewModel() {

    private val zalviRelContent = UnPeekLiveData<ZalviRelContentData>()

    fun loadZalviRel(scene: String) {
        ThreadUtils.runOnCommonThread {
            val data = OperationFacade.getZalviRelContent(scene)
            // Uses postValue because it runs off the main thread; each loadZalviRel call posts a
            // new result.
            zalviRelContent.postValue(data)
        }
    }

    fun getZalviRelContent(): UnPeekLiveData<ZalviRelContentData> {
        return zalviRelContent
    }
}
