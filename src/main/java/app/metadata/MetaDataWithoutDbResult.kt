/*
 * Same summary as MetaDataFetchResult, but it also carries the converted metadata entries; the
 * fetcher returns an empty list when the fetch fails.
 */
package app.metadata

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode

data class MetaDataWithoutDbResult(
    val errorCode: BackupRestoreCode,
    val module: String,
    //元数据数量
    val moduleMetaCount: Int,
    //文件数量
    val moduleItemCount: Int,
    //模块文件大小
    val moduleSize: Long,
    val metaList : List<FileMetaBean>
    )
