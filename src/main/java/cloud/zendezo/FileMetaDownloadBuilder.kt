/*
 * Builds AldaTor download entries straight from stored file metadata, pairing each FileMetaBean
 * with a CloudIOFile made by createDownloadFile with the same arguments DownloadFileBuilder uses.
 * It has no URL branch, so subtype, URL and range fields are left at whatever createDownloadFile
 * sets.
 */
package cloud.zendezo

import app.upload.AldaTorFileDownloadImpl
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule
import com.heytap.cloudkit.libsync.service.CloudIOFile

class FileMetaDownloadBuilder {
    fun buildDownloadItems(
        aldaTorModule: AldaTorModule,
        paramsList: List<FileMetaBean>
    ): MutableList<AldaTorFileDownloadImpl.DownloadKV> {
        val items = mutableListOf<AldaTorFileDownloadImpl.DownloadKV>()
        for (fileMetaBean in paramsList) {
            val file: CloudIOFile = CloudIOFile.createDownloadFile(
                fileMetaBean.getFileId(),
                aldaTorModule.moduleName,
                "fullbackup",
                fileMetaBean.getFileMD5(),
                fileMetaBean.getFileId(),
                fileMetaBean.getFilePath()
            )
            // Each metadata object is kept beside its file so callers can match results back to
            // it.
            items.add(AldaTorFileDownloadImpl.DownloadKV(fileMetaBean, file))
        }
        return items
    }
}
