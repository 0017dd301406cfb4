/*
 * Turns APK download requests into download entries for an AldaTor module. Each request's file
 * metadata is paired with a CloudIOFile that is set up either for a server-side file-id download
 * or for a direct URL download, depending on whether the request carries a URL.
 */
package cloud.zendezo

import android.text.TextUtils
import app.apkdownload.bean.ApkDownloadRequestInfo
import app.upload.AldaTorFileDownloadImpl
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule
import com.heytap.aldator.libsync.service.CloudDownloadSubType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.heytap.aldator.libsync.service.CloudUrlRangeType

class DownloadFileBuilder {

    /**
     * The file id is passed twice, and every file is tagged "fullbackup".
     */
    private fun buildDownloadFile(module: AldaTorModule, info: ApkDownloadRequestInfo): CloudIOFile {

        val file: CloudIOFile = CloudIOFile.createDownloadFile(
            info.fileMetaBean.getFileId(),
            module.moduleName,
            "fullbackup",
            info.fileMetaBean.getFileMD5(),
            info.fileMetaBean.getFileId(),
            info.fileMetaBean.getFilePath()
        )
        // TextUtils.isEmpty treats both null and "" as empty, so either one selects the file-id
        // path and leaves the URL fields unset.
        if (TextUtils.isEmpty(info.downloadUrl)) {
            file.subDownloadType = CloudDownloadSubType.CLOUD_ID.type
        } else {
            // The URL path also needs the size, the MD5 and range support so the transfer can be
            // resumed and checked.
            file.subDownloadType = CloudDownloadSubType.URL.type
            file.ioUrl = info.downloadUrl
            file.downloadSupportRange = CloudUrlRangeType.YES.type
            file.fileSize = info.fileMetaBean.getFileSize()
            file.serverMd5 = info.fileMetaBean.getFileMD5()
        }
        return file
    }

    /**
     * Output keeps the input order, one entry per request; an empty list gives an empty mutable
     * list.
     */
    fun buildDownloadItems(
        aldaTorModule: AldaTorModule,
        paramsList: List<ApkDownloadRequestInfo>
    ): MutableList<AldaTorFileDownloadImpl.DownloadKV> {
        val items = mutableListOf<AldaTorFileDownloadImpl.DownloadKV>()
        for (info in paramsList) {
            items.add(
                AldaTorFileDownloadImpl.DownloadKV(
                    info.fileMetaBean,
                    buildDownloadFile(aldaTorModule, info)
                )
            )
        }
        return items
    }
}
