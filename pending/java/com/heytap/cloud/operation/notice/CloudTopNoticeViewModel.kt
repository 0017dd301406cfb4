/*
 * Loads the top notice in the background when the cloud config enables it, and publishes the
 * result through one shared UnPeekLiveData.
 */
package com.heytap.cloud.operation.notice

import androidx.lifecycle.ViewModel
import com.cloud.base.commonsdk.livedata.UnPeekLiveData
import executor.AsyncTaskRunner
import gl.NoticeManager
import gl.TopNoticeInfo
import com.cloud.base.commonsdk.cloudconfig.CloudConfig

class CloudTopNoticeViewModel : ViewModel() {
    private val noticeData: UnPeekLiveData<TopNoticeInfo> = UnPeekLiveData<TopNoticeInfo>()

    fun requestNotice() {
        if (CloudConfig.isTopNoticeEnabled()) {
            AsyncTaskRunner.runInBackground { this.fetchNotice() }
        }
    }

    private fun fetchNotice() {
        val data: TopNoticeInfo? = NoticeManager.getTopNotice()
        // A null result is passed to postValue as well, so observers must handle null.
        noticeData.postValue(data)
    }

    fun getNoticeData(): UnPeekLiveData<TopNoticeInfo> {
        return noticeData
    }
}
