/*
 * Declares the one call that turns a download task into a GetFileInfoResult, which
 * DownloadNetProtocolImpl implements.
 */
package app.filedownload

import android.content.Context
import com.cloud.framework.io.impl.transfer.download.net.GetFileInfoResult
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

interface NetProtocol {
    fun getFileInfo(context: Context, fileTransferTaskEntity: FileTransferTaskEntity): GetFileInfoResult
}
