/*
 * Listener for a file's queue, id-mapping and skip events. Each call receives the file's metadata,
 * and the mapping call also passes the resulting GlobalFileIdMapper.
 */
package filetrans.callback

import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean

interface FileIdMapCallback {

  /**
   * 当文件入队，等待上传/下载时调用
   */
  fun onFileQueued(fileMeta: FileMetaBean)

  /**
   * 当文件上传成功，获得fileId时被调用
   */
  fun onFileIdMapped(fileMeta: FileMetaBean, globalFileIdMapper: GlobalFileIdMapper)

  /**
   * 当文件被忽视，不会被上传/下载时被调用
   */
  fun onFileSkipped(fileMeta: FileMetaBean)
}
