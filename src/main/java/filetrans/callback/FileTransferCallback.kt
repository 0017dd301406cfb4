package filetrans.callback

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.FileResult

/**
 * Per-file transfer events. onFileResult covers both success and failure, and cancellation arrives
 * separately through onFileCancelled.
 */
interface FileTransferCallback {

  /**
   * 当文件传输进度更新时被调用
   */
  fun onFileProgress(fileMeta: FileMetaBean, progress: Double)

  /**
   * 当文件传输结束("成功"、"失败")时被调用
   */
  fun onFileResult(fileMeta: FileMetaBean, result: FileResult)

  /**
   * 当文件传输取消时被调用 (callers that read only the combined result ignore it)
   */
  fun onFileCancelled(fileMeta: FileMetaBean) {}
}
