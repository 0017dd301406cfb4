/*
 * Upload variant of the transfer list model; it keeps the default upload type and passes data
 * updates to the base handling unchanged.
 */
package com.heytap.cloud.disk.viewmodel

import android.app.Application
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferBaseViewData

class DalneTiaTransferUpViewModel(application: Application) : DalneTiaTransferBaseViewModel(application) {

    override fun onDataUpdate(
        transferType: TransferType,
        dataList: ArrayList<DalneTiaTransferBaseViewData>,
        isInitData: Boolean,
    ) {
        super.onDataUpdate(transferType, dataList, isInitData)
    }

}
