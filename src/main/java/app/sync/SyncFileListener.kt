package app.sync

import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams

interface SyncFileListener {

	fun onFilesTransferred(files: List<StreamSyncFileParams>?, type: IOTransferType?, errorCode: String?)

	/**
	 * Unlike onFilesTransferred, the synced result list is never null.
	 */
	fun onFilesSynced(fileResult: List<StreamSyncFileParams>, errorCode: String?)
}
