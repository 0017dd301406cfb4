/*
 * Loads ZalviRel content for a scene on an IO thread and publishes it through contentLiveData.
 * Because it runs off the main thread, the value is delivered with postValue.
 */
package com.heytap.cloud.backup.vm

import androidx.lifecycle.ViewModel
import com.heytap.cloud.commonbase.utils.UnPeekLiveData
import com.heytap.cloud.operation.space.zalviRel.ZalviRelContentData
import app.operation.OperationFacade
import thread.ThreadUtils

class ZalviRelViewModel : ViewModel() {
    private val contentLiveData = UnPeekLiveData<ZalviRelContentData>()

    /**
     * The model argument is always this view model when called from loadZalviRel.
     */
    private fun fetchZalviRelContent(scene: String, model: ZalviRelViewModel) {
        model.contentLiveData.postValue(OperationFacade.getZalviRelContent(scene))
    }

    fun loadZalviRel(scene: String) {
        ThreadUtils.runOnIoThread { fetchZalviRelContent(scene, this) }
    }

    fun getContentLiveData(): UnPeekLiveData<ZalviRelContentData> {
        return contentLiveData
    }
}
