/*
 * Callback receiving each change to a market download's info; the info may arrive null.
 */
package com.heytap.cloud.market

import com.heytap.market.external.download.api.MarketDownloadInfo

interface ZendaLioCallback {
    /**
     * 监听DownloadInfo变化
     */
    fun onDownloadInfo(info: MarketDownloadInfo?)
}
