package com.cloud.base.commonsdk.atlas.callback

import com.cloud.base.commonsdk.protocol.ResponseInfo

/** Told where a shared-album file (or its thumbnail) was downloaded to, and how it went. */
interface DownloadCallback {
    fun onDownloadResult(sharedGlobalId: String, userId: String?, localPath: String, info: ResponseInfo?)
}
