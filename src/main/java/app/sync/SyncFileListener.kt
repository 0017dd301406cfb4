/*
 * Callback contract for batches of transferred or synced files; both callbacks accept a null file
 * list and a null tag.
 */
package app.sync

import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams

interface SyncFileListener {

	fun onFilesTransferred(files: List<StreamSyncFileParams>?, ioTransferType: IOTransferType, tag: String?)

	fun onFilesSynced(files: List<StreamSyncFileParams>?, tag: String?)
}
