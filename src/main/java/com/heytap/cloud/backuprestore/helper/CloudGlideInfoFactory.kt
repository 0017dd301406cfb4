/*
 * Builds the Glide load descriptor for one full-backup file. It creates a CloudIOFile download
 * task that fetches either by cloud file id or by direct URL, and wraps it as private cloud data.
 */
package com.heytap.cloud.backuprestore.helper

import android.text.TextUtils
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule
import com.heytap.cloud.glide.CloudGildeInfo
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.aldator.libsync.service.CloudDownloadSubType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.heytap.aldator.libsync.service.CloudUrlRangeType

object CloudGlideInfoFactory {
    @JvmStatic
    fun createDownloadInfo(fileId: String?, url: String?, md5: String?, size: Long): CloudGildeInfo {
        // The file id is passed twice to the download task, with the logo module's name and the
        // fixed "fullbackup" tag.
        val task = CloudIOFile.createDownloadFile(
            fileId,
            AldaTorModule.LOGO.moduleName,
            "fullbackup",
            md5,
            fileId,
            ""

        )
        task.fileSize = size
        // TextUtils.isEmpty is true for both null and "", so either one falls back to downloading
        // by file id.
        if (TextUtils.isEmpty(url)) {
            task.subDownloadType = CloudDownloadSubType.CLOUD_ID.type
        } else {
            // A non-empty URL switches to direct URL download with range requests allowed and the
            // given md5 as the server checksum.
            task.subDownloadType = CloudDownloadSubType.URL.type
            task.ioUrl = url
            task.downloadSupportRange = CloudUrlRangeType.YES.type
            task.serverMd5 = md5
        }
        return CloudGildeInfo(task, CloudDataType.PRIVATE)
    }
}
