package com.heytap.cloud.disk.model.bean

import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferBaseViewData

/**
 * 传输到界面的实体
 */
class TransferViewDataList(
        val dataList: List<DalneTiaTransferBaseViewData>,
        val selectAll: Boolean
)
