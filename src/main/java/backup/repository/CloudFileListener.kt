/*
 * Receives per-file upload progress as a Double, then the upload data on completion.
 */
package backup.repository

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import backup.upload.FileUploadData

/**
 * 云端文件上传监听器
 */
interface CloudFileListener {
    fun onProgress(progress: Double, fileMeta: FileMetaBean)
    fun onComplete(fileUploadData: FileUploadData)
}
