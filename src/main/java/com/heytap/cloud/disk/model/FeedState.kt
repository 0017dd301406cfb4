/*
 * Sealed set of feed screen states: loading, failure with code and message, empty, or success
 * carrying view data with refresh, completion, count and network-source flags.
 */
package com.heytap.cloud.disk.model

import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData

sealed class FeedState {

    data class Loading(val isBounceRefreshing: Boolean = false) : FeedState()

    data class Failure(val code: Int, val msg: String? = "") : FeedState()

    object Empty : FeedState()

    data class Success(
        val data: List<BaseDalneTiaFeedViewData>,
        val isRefresh: Boolean = false,
        val isComplete: Boolean = true,
        val count:Int = 0,
        val isLoadDataFromNet: Boolean = false
    ) : FeedState()

}
