/*
 * Wraps local file checks for transfer records: an existence test through FileWrapper, conversion
 * of a DalneTiaTransfer into an upload CloudIOFile, and a free-space test before writing.
 */
package com.heytap.cloud.disk.util

import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.nearme.dalnetia.module.filemanager.common.FileWrapper
import com.nearme.dalnetia.util.DalneTiaUtil
import java.io.File

object DalneTiaFileHelper {

    fun fileExists(pathname: String): Boolean {
        return FileWrapper(pathname).exists()
    }

    fun toCloudIOFile(data: DalneTiaTransfer): CloudIOFile {
        // 没有uri时由本地路径生成文件URI
        val filePathOfCloudIOFile = if (data.uri == null)
            File(data.localPath).toURI().toString()
        else data.uri.toString()

        val file = CloudIOFile.createUploadFile("ocloudDrive",
            "ocloudDownload", filePathOfCloudIOFile, data.md5)
        // The record id joins md5 and title, so two transfers with the same content and title get
        // the same id.
        file.recordId = data.md5 + data.title
        file.limitType = 0
        return file
    }

    fun hasEnoughStorage(size: Long): Boolean {
        // 写入后至少保留50MB可用空间
        return DalneTiaUtil.getAvailStorage() - size > 52428800L
    }
}
