/*
 * Reacts to a finished shared-album thumbnail download: when the response is OK it tells each
 * registered listener the shared global id and local path, then saves that path as the thumbnail
 * cache path.
 */
package com.cloud.base.commonsdk.atlas.io

import com.cloud.base.commonsdk.atlas.callback.DownloadCallback
import com.cloud.base.commonsdk.atlas.callback.SharedAlbumDownloadObserver
import com.cloud.base.commonsdk.atlas.database.impl.SharedAlbumDaoImpl
import com.cloud.base.commonsdk.protocol.ResponseInfo

internal class SharedAlbumDownloadCallback : DownloadCallback {
    override fun onDownloadResult(sharedGlobalId: String, userId: String?, localPath: String, info: ResponseInfo?) {
        // A null or failed response changes nothing.
        info?.let {
            if (it.isOK()) {
                val listeners = SharedAlbumDownloadObserver.instance.getListeners()
                if (listeners != null && listeners.isNotEmpty()) {
                    for (listener in listeners) {
                        listener.onThumbSuccess(sharedGlobalId, localPath)
                    }
                }
                SharedAlbumDaoImpl.instance.updateThumbCachePath(sharedGlobalId, localPath)
            }
        }
    }
}
