/*
 * Routes stream-sync file callbacks to the gallery agent registered under the given tag. Synced
 * files go to transferGalleryFile, and transferred files go to startIoTransfer along with the
 * transfer type. A null tag, an unknown tag or an agent of another type means the callback is
 * dropped without any action.
 */
package com.cloud.module.gallery.impl

import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import app.sync.SyncFileListener

class GalleryStreamSyncListener : SyncFileListener {
    override fun onFilesSynced(files: List<StreamSyncFileParams>?, tag: String?) {
        // A null tag cannot be looked up, so the callback is ignored.
        if (tag == null) {
            return
        }
        val agent = AgentManager.getAgent(tag) ?: return
        // Only GalleryAgent instances handle files, and the file list is passed on as is, even if
        // it is null.
        if (agent is GalleryAgent) {
            agent.transferGalleryFile(files)
        }
    }

    override fun onFilesTransferred(
        files: List<StreamSyncFileParams>?,
        ioTransferType: IOTransferType,
        tag: String?
    ) {
        if (tag == null) {
            return
        }
        val agent = AgentManager.getAgent(tag) ?: return
        // Same routing as above, with the IO transfer type passed through unchanged.
        if (agent is GalleryAgent) {
            agent.startIoTransfer(files, ioTransferType)
        }
    }
}
