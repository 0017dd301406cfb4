/*
 * Holds the outcome of fetching one module's metadata: a status code, the entry count, the file
 * item count and the total size.
 */
package app.metadata

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class MetaDataFetchResult(
    val errorCode: BackupRestoreCode,
    val module: String,
    //元数据数量
    val moduleMetaCount: Int,
    //文件数量
    val moduleItemCount: Int,
    //模块文件大小
    val moduleSize: Long)
