/*
 * Assembles a CloudFileExistRequest for a module's files from a list of CloudFileDesc entries, one
 * per FileMetaBean, plus a JSON extension string. The extension carries the open id, the module
 * name, the package, task and module task ids from PkgTaskIds, and a fileInfoList. Both lists
 * follow the input order, so index i refers to the same file in each. Building the descriptor list
 * writes each bean's fileUniqueId, so buildRequest changes the input beans.
 */
package backup.upload.exist

import app.cloudsync.AppIdentity
import backup.upload.PkgTaskIds
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloudkit.libsync.bean.CloudFileDesc
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudFileExistRequest

class FileExistRequestBuilder {
    private val tag = "FileExistRequestImpl"
    private val imeiKey = "ocloudImei"
    private val moduleNameKey = "moduleName"
    private val fileTypeKey = "fileType"
    private val fileMd5Key = "fileMd5"
    private val filePathKey = "filePath"
    private val attachmentsKey = "attachments"
    private val fileInfoListKey = "fileInfoList"
    private val packetIdKey = "packetId"
    private val taskIdKey = "taskId"
    private val moduleTaskIdKey = "moduleTaskId"

    /**
     * An empty fileMetaList gives an empty descriptor list and an empty fileInfoList array.
     */
    fun buildRequest(
        moduleName: String,
        fileMetaList: List<FileMetaBean>,
        fastCheckExt: PkgTaskIds
    ): CloudFileExistRequest {
        val fileDescList = buildFileDescList(fileMetaList)
        val ctxExtension = buildExtensionJson(moduleName, fileMetaList, fastCheckExt)
        return CloudFileExistRequest(fileDescList, ctxExtension)
    }

    private fun buildFileDescList(fileMetaList: List<FileMetaBean>): ArrayList<CloudFileDesc> {
        val cloudFileDescList: ArrayList<CloudFileDesc> = ArrayList()
        for (fileMetaBean in fileMetaList) {
            // The id is recomputed from the bean and stored back before it is logged and copied
            // into the descriptor.
            fileMetaBean.fileUniqueId = FileMetaBean.getFileUniqueId(fileMetaBean)
            BackupRestoreLog.d(
                tag, "filePath:" + fileMetaBean.filePath + ",fileUniqueId:" + fileMetaBean.fileUniqueId +
                        ",uploadIOTransparent:" + fileMetaBean.uploadIOTransparent + ",fileSize:" +
                        fileMetaBean.fileSize + ",fileMd5:" + fileMetaBean.fileMD5 + ",modifyTime:" +
                        fileMetaBean.modifyTime
            )
            // Arguments follow the CloudFileDesc constructor order: MD5, size,
            // uploadIOTransparent, then unique id.
            val cloudFileDescItem = CloudFileDesc(
                fileMetaBean.fileMD5, fileMetaBean.fileSize,
                fileMetaBean.uploadIOTransparent, fileMetaBean.fileUniqueId
            )
            cloudFileDescList.add(cloudFileDescItem)
        }
        return cloudFileDescList
    }

    /**
     * Being public, this can run without buildRequest; it neither reads nor sets fileUniqueId.
     */
    fun buildExtensionJson(
        moduleName: String,
        fileMetaList: List<FileMetaBean>,
        fastCheckExt: PkgTaskIds
    ): String {
        val rootJson = JsonObject()
        // The open id is stored under the ocloudImei key.
        rootJson.addProperty(imeiKey, AppIdentity.getOpenId())
        rootJson.addProperty(moduleNameKey, moduleName)
        rootJson.addProperty(packetIdKey, fastCheckExt.pkgId)
        rootJson.addProperty(taskIdKey, fastCheckExt.pkgTaskId)
        rootJson.addProperty(moduleTaskIdKey, fastCheckExt.moduleTaskId)

        val fileInfoListJsonArray = JsonArray()
        for (fileMetaBean in fileMetaList) {
            val fileInfoJsonObj = JsonObject()
            fileInfoJsonObj.addProperty(fileTypeKey, fileMetaBean.fileMediaType)
            fileInfoJsonObj.addProperty(fileMd5Key, fileMetaBean.fileMD5)
            fileInfoJsonObj.addProperty(filePathKey, fileMetaBean.filePath)
            // Attachments must parse as a JSON object. A parse error or a non-object value is
            // logged, and the entry is kept without attachments.
            if (!fileMetaBean.attachments.isNullOrEmpty()) {
                try {
                    val attachment = JsonParser.parseString(fileMetaBean.attachments).asJsonObject
                    fileInfoJsonObj.add(attachmentsKey, attachment)
                } catch (e: Exception) {
                    BackupRestoreLog.e(tag, "$moduleName getCtxExtensionJson error: $e")
                }
            }
            fileInfoListJsonArray.add(fileInfoJsonObj)
        }

        rootJson.add(fileInfoListKey, fileInfoListJsonArray)

        // Gson keeps insertion order, giving for example
        // {"ocloudImei":…,"moduleName":…,"packetId":…,"taskId":…,"moduleTaskId":…,"fileInfoList":[{"fileType":…,"fileMd5":…,"filePath":…}]}.
        return rootJson.toString()
    }

}
