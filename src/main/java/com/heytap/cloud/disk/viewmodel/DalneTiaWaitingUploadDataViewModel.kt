/*
 * On a background thread, sums the sizes of upload transfers listed by
 * TransferTypeDispatcher.listFinishedTransfers and delivers the total through a LiveData. obtain
 * scopes one model instance to the given owner.
 */
package com.heytap.cloud.disk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import utils.CloudLog
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher
import kotlin.jvm.internal.Ref
import thread.ThreadUtils

class DalneTiaWaitingUploadDataViewModel : ViewModel() {

    /**
     * Each call starts a new computation with its own accumulator and returns a new LiveData that
     * receives a single value.
     */
    fun getWaitingSize(): LiveData<Long> {
        val liveData = MutableLiveData<Long>()
        val waitingFileSize = Ref.LongRef()
        ThreadUtils.runInBackground {
                loadWaitingSize(liveData, waitingFileSize)
        }
        return liveData
    }

    companion object {
        private const val TAG = "DalneTiaWaitingUploadDataViewModel"

        /**
         * 获取指定ViewModel,栗如activity的ViewModel.
         *
         * @param owner activity or fragment
         */
        fun obtain(owner: ViewModelStoreOwner): DalneTiaWaitingUploadDataViewModel {
            return ViewModelProvider(owner).get(DalneTiaWaitingUploadDataViewModel::class.java)
        }

        /**
         * Adds each transfer's size as a Long, so an empty list posts 0; it runs off the main
         * thread, hence postValue.
         */
        private fun loadWaitingSize(liveData: MutableLiveData<Long>, waitingFileSize: Ref.LongRef) {
            val waitingFileList = TransferTypeDispatcher.listFinishedTransfers(TransferType.TYPE_UPLOAD)
            waitingFileList.forEach {
                waitingFileSize.element += it.size.toLong()
            }
            CloudLog.info(TAG, "waitingFiledata count:" + waitingFileList.size)
            liveData.postValue(waitingFileSize.element)
        }
    }
}
