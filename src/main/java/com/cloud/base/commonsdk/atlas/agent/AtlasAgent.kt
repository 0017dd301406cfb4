package com.cloud.base.commonsdk.atlas.agent

import com.cloud.framework.agent.common.ISyncAgent
import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams

/** The shared album's sync agent ("atlas" in AgentManager): refreshes the albums and moves their files. */
interface AtlasAgent : ISyncAgent {
    fun refresh()

    fun refreshAlbum()

    fun startDownload(files: List<StreamSyncFileParams>?, type: IOTransferType)

    fun cancelTransfer(files: List<StreamSyncFileParams>?, type: IOTransferType)

    fun downloadThumbFiles(files: List<StreamSyncFileParams>)

    fun downloadFiles(files: List<StreamSyncFileParams>)
}
