/*
 * Fetches the space-window record for a page and reports when its popup is shown, each on a worker
 * thread with a fresh DalneTiaCommonRepository. checkColdStorage posts only the first returned
 * record, and only when that record may be displayed. reportPopup posts nothing back.
 */
package com.heytap.cloud.disk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.heytap.cloud.disk.model.DalneTiaCommonRepository
import com.heytap.cloud.netrequest.io.SpaceWindowInfo
import com.heytap.cloud.netrequest.io.SpaceWindowInfoParams
import com.heytap.cloud.netrequest.io.SpaceWindowReportParams

import utils.CloudLog
import thread.ThreadUtils

class DalneTiaColdStorageViewModel : ViewModel() {

    companion object {
        /**
         * ViewModelProvider returns the same instance for the same owner until that owner's store
         * is cleared.
         */
        fun get(owner: ViewModelStoreOwner): DalneTiaColdStorageViewModel {
            return ViewModelProvider(owner).get(DalneTiaColdStorageViewModel::class.java)
        }
    }

    fun checkColdStorage(
        param: SpaceWindowInfoParams
    ): LiveData<SpaceWindowInfo?> {
        return MutableLiveData<SpaceWindowInfo?>().also {
            ThreadUtils.runOnWorker {
                val rsp = DalneTiaCommonRepository().querySpaceWindowInfo(param)
                CloudLog.warn(
                    "DalneTiaColdStorageViewModel",
                    "checkColdStorage rsp: $rsp"
                )

                val data = when {
                    // A failed or empty response yields null, as does a successful one whose first
                    // item has displayable false; later items are never looked at.
                    rsp.isSucceed() && rsp.data.isNotEmpty() && rsp.data.first().displayable -> rsp.data.first()
                    else -> null
                }
                it.postValue(data)
            }
        }
    }

    fun reportPopup(pageParams: SpaceWindowInfoParams, windowInfo: SpaceWindowInfo) {
        ThreadUtils.runOnWorker {
            DalneTiaCommonRepository().reportSpaceWindow(
                SpaceWindowReportParams(
                    "popup", windowInfo.tag,
                    pageParams.biz, pageParams.page, windowInfo.okButton
                )
            )
        }
    }

}
