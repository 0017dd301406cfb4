/*
 * Runs a two-way small-file sync for one module by exchanging JSON request and result files
 * through numbered sendSyncMessage calls on a MessageSender. performSync sends the start message,
 * runs uploadSmallFiles and then downloadSmallFiles, sends the finish message, and deletes the
 * module's temporary sync data. Each transfer fetches a request file URI, verifies it with
 * FileProviderUtils.checkDataMD5, and reads JSON objects through JsonReaderHelper. It calls
 * ContactSmallFileHelper for each entry and appends the rewritten objects with JsonWriterHelper to
 * a result file made by FileProviderUtils.makeUri. The result URI and its MD5 are sent back only
 * when at least one object was written.
 */
package app.contactsync

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.context.GlobalContext
import app.contact.file.ContactSmallFileHelper
import utils.CloudLog
import com.cloud.framework.agent.common.SyncTempFileHelper
import com.heytap.cloud.sdk.utils.FileProviderUtils
import com.heytap.cloud.sdk.utils.JsonReaderHelper
import com.heytap.cloud.sdk.utils.JsonWriterHelper
import com.heytap.cloud.sdk.utils.MD5Utils
import ipc.callbacks.MessageSender

/**
 * 小文件上传与下载同步
 */
class SmallFileSyncer(private val moduleName: String, private val communication: MessageSender) : Syncer {

    private val logTag = "SyncSmallFiles"    //日志Tag

    /**
     * Application context from GlobalContext, read once at construction and used for the JSON
     * helpers, MD5 checks and temp-data cleanup.
     */
    private var context: Context = GlobalContext.get()

    /**
     * Steps run strictly in order on the calling thread. An Exception from sendSyncStart, a
     * message call or the upload result send skips every later step, including the finish message
     * and deleteSyncData, and is only logged. A non-Exception Throwable rethrown by either
     * transfer is not caught here.
     */
    override fun performSync() {
        CloudLog.debug(logTag, "performSyncFiles")
        try {
            sendSyncStart()

            // Upload runs before download, and a false upload result does not stop the download;
            // both Booleans are only logged.
            val isAllUploadSuccess: Boolean = uploadSmallFiles()
            val isAllDownloadSuccess: Boolean = downloadSmallFiles()

            sendSyncFinished()
            CloudLog.debug(
                logTag, "performSyncFiles isAllUploadSuccess = " + isAllUploadSuccess
                        + ", isAllDownloadSuccess = " + isAllDownloadSuccess
            )

            // Temporary sync files for the module are removed only after the finish message has
            // gone out.
            SyncTempFileHelper.deleteSyncData(context, moduleName)
        } catch (e: Exception) {
            CloudLog.error(logTag, "performSyncFiles e = $e")
        }
    }

    /**
     * downloadSmallFiles reads the request file URI from the returned Bundle under
     * download_small_binary_file_uri; a null or empty Bundle means the download returns false.
     */
    fun fetchDownloadRequest(): Bundle? {
        return communication.sendSyncMessage(
            14,
            Bundle()
        )
    }


    /**
     * uploadSmallFiles reads the request file URI from the returned Bundle under
     * upload_small_binary_file_uri; a null or empty Bundle means the upload returns false.
     */
    fun fetchUploadRequest(): Bundle? {
        return communication.sendSyncMessage(
            12,
            Bundle()
        )
    }

    /**
     * 通知结束同步
     */
    fun sendSyncFinished() {
        // Sent after both transfers whatever their outcome, unless an Exception ended performSync
        // earlier.
        communication.sendSyncMessage(
            16,
            Bundle()
        )
    }

    /**
     * 通知开始同步
     */
    fun sendSyncStart() {
        // Called first in performSync, before either request is fetched; the start message carries
        // an empty Bundle.
        val dataBundle = Bundle()
        communication.sendSyncMessage(
            11,
            dataBundle
        )
    }

    /**
     * 小文件下载逻辑
     *
     */
    protected fun downloadSmallFiles(): Boolean {
        CloudLog.debug(logTag, "performDownloadFiles")

        // isExecuteAllSuccess drops to false on any setup failure or skipped entry.
        // isResultWriteSuccess turns true once any entry is appended. Both feed the return value,
        // and isResultWriteSuccess also gates sending the result file.
        var isExecuteAllSuccess = true
        var isResultWriteSuccess = false
        var resultUri: Uri? = null
        // Exceptions and other Throwables are parked here instead of propagating. This way the
        // reader and writer are closed and a partial result is still reported before a Throwable
        // is rethrown at the end.
        var tempEx: Exception? = null
        var t: Throwable? = null
        if (context == null) {
            CloudLog.error(logTag, "performDownloadFiles mContext is null")
            return false
        }
        val reader = JsonReaderHelper(context)
        val writer = JsonWriterHelper(context)
        try {
            // 获取下载请求文件
            val requestData = fetchDownloadRequest()

            if (requestData == null || requestData.isEmpty) {
                CloudLog.error(logTag, "performDownloadFiles RequestData bundle is empty")
                isExecuteAllSuccess = false
                // Each early return closes both helpers itself because it leaves before the shared
                // cleanup further down.
                reader.close()
                writer.close()
                return false
            }
            // RequestData 文件
            val requestDataUriStr = requestData.getString(
                "download_small_binary_file_uri"
            )
            // An absent or empty URI string stops the download before any result file is created.
            if (TextUtils.isEmpty(requestDataUriStr)) {
                CloudLog.error(
                    logTag,
                    "performDownloadFiles requestDataUriStr = $requestDataUriStr"
                )
                isExecuteAllSuccess = false
                reader.close()
                writer.close()
                return false
            }
            // 使用SDK提供的MD5校验
            val isCheckMD5Success = FileProviderUtils.checkDataMD5(context, requestData)
            // Here a failed checksum aborts the whole download before any entry is read.
            if (!isCheckMD5Success) {
                CloudLog.error(logTag, "performDownloadFiles checkMD5 = $isCheckMD5Success")
                isExecuteAllSuccess = false
                reader.close()
                writer.close()
                return false
            }

            val requestDataUri = Uri.parse(requestDataUriStr)
            val isReadOpenSuccess = reader.open(requestDataUri)
            if (!isReadOpenSuccess) {
                CloudLog.error(
                    logTag,
                    "performDownloadFiles read open uri failed, requestDataUri = $requestDataUri"
                )
                isExecuteAllSuccess = false
                reader.close()
                writer.close()
                return false
            }
            // 结果文件
            resultUri =
                FileProviderUtils.makeUri(moduleName, "recovery", "download", true)
            // The result file location is built for this module from the recovery and download
            // arguments; without it nothing is read from the request file.
            if (resultUri == null) {
                CloudLog.error(logTag, "performDownloadFiles resultUri is null")
                isExecuteAllSuccess = false
                reader.close()
                writer.close()
                return false
            }
            val isWriteOpenSuccess = writer.open(resultUri)
            if (!isWriteOpenSuccess) {
                CloudLog.warn(logTag, "performDownloadFiles isOpenWriteFileSuccess is false")
                isExecuteAllSuccess = false
                reader.close()
                writer.close()
                return false
            }


            // 遍历请求文件，逐个下载file_url对应内容，修改json后写入结果文件
            while (reader.hasNext()) {
                // A null object, a missing or empty file_url, a failed or empty fetch, or an empty
                // MD5 skips only that entry and clears isExecuteAllSuccess; the loop carries on
                // with the next object.
                val requestObject = reader.readNextJsonObject()
                if (requestObject == null) {
                    CloudLog.error(logTag, "performDownloadFiles requestJsonObject is null")
                    isExecuteAllSuccess = false
                    continue
                }


                //此处不要记录file_url，可能含有敏感信息
                val fileUrlElement = requestObject["file_url"]
                if (fileUrlElement == null) {
                    CloudLog.error(logTag, "performDownloadFiles fileUrlElement is null")
                    isExecuteAllSuccess = false
                    continue
                }
                val fileUrl = fileUrlElement.asString
                if (TextUtils.isEmpty(fileUrl)) {
                    CloudLog.error(logTag, "performDownloadFiles fileUrl is null")
                    isExecuteAllSuccess = false
                    continue
                }
                // An Exception from the fetch is logged and confined to this entry, so one bad URL
                // does not end the loop.
                val base64FileContent: String = try {
                    ContactSmallFileHelper.downloadFileAsBase64(moduleName, fileUrl)
                } catch (e: Exception) {
                    isExecuteAllSuccess = false
                    CloudLog.error(logTag, "performDownloadFiles request fail " + e)
                    continue
                }
                if (TextUtils.isEmpty(base64FileContent)) {
                    CloudLog.error(logTag, "performDownloadFiles content is Empty")
                    isExecuteAllSuccess = false
                    continue
                }
                // The entry's md5 is derived from the same string that is written as its content.
                val md5 = MD5Utils.getMD5(base64FileContent, "UTF-8")
                if (TextUtils.isEmpty(md5)) {
                    CloudLog.error(logTag, "performDownloadFiles download content md5 is Empty")
                    isExecuteAllSuccess = false
                    continue
                }
                // 删除指定 file_url
                requestObject.remove("file_url")
                // 添加content md5
                requestObject.addProperty("content", base64FileContent)
                // The written object keeps every other field of the request entry; only file_url
                // is swapped for content and md5.
                requestObject.addProperty("md5", md5)
                val isWriteSuccess =
                    writer.appendJsonObjectToFile(requestObject)
                // A failed append does not clear isExecuteAllSuccess; the entry is simply missing
                // from the result file.
                if (isWriteSuccess) {
                    isResultWriteSuccess = true
                }
            }
        } catch (e: Exception) {
            // An Exception ends the loop, but entries already appended stay in the result file and
            // are still reported below.
            tempEx = e
        } catch (throwable: Throwable) {
            t = throwable
        }

        // Logging is guarded so that a Throwable thrown by CloudLog itself is kept and rethrown
        // later instead of skipping the cleanup.
        if (t == null && tempEx != null) {
            try {
                CloudLog.error(logTag, "performDownloadFiles e = $tempEx")
            } catch (e2: Throwable) {
                t = e2
            }
        }

        //释放资源
        reader.close()
        // This shared close covers every path that got past the early returns, including those
        // ended by an Exception or Throwable.
        writer.close()

        // The result is reported only if at least one entry was written. Its URI and whole-file
        // MD5 are sent under the download_small_binary_file keys, and an empty file MD5 drops the
        // report without logging.
        if (isResultWriteSuccess && resultUri != null) {
            val downloadResultData = Bundle()
            val md5 = MD5Utils.getMD5(context, resultUri)
            if (!TextUtils.isEmpty(md5)) {
                downloadResultData.putString(
                    "download_small_binary_file_uri",
                    resultUri.toString()
                )
                downloadResultData.putString(
                    "download_small_binary_file_md5",
                    md5
                )
                // A send failure is logged and does not change the return value.
                try {
                    sendDownloadResult(downloadResultData)
                } catch (e: Exception) {
                    CloudLog.error(
                        logTag,
                        "performDownloadFiles processSmallBinaryFilesDownloadResult e = $e"
                    )
                }
            }
        }

        // A stored Throwable is rethrown only after the resources are closed and any partial
        // result has been sent.
        if (t != null) {
            throw t
        }
        // For example, three entries where one lacks file_url and two are appended give
        // isExecuteAllSuccess false and isResultWriteSuccess true. The method then returns false
        // even though the two-entry file was reported. An empty request file returns false with
        // nothing reported.
        return isExecuteAllSuccess && isResultWriteSuccess
    }

    /**
     * 小文件上传逻辑
     *
     */
    protected fun uploadSmallFiles(): Boolean {
        CloudLog.debug(logTag, "performUploadFiles")

        var tempException: Exception? = null
        var throwable: Throwable? = null
        // isUploadSomeSuccess turns true on the first appended result, and both flags together
        // give the return value.
        var isUploadAllSuccess = true //如果上传全部成功，返回true
        var isUploadSomeSuccess = false //是否有上传成功的
        var uploadResultPath: Uri? = null
        if (context == null) {
            CloudLog.error(logTag, "performUploadFiles mContext is null")
            return false
        }
        val reader = JsonReaderHelper(context)
        val writer = JsonWriterHelper(context)
        try {
            // 获取 上传 请求数据文件
            val uploadRequestBundle: Bundle? = fetchUploadRequest()
            // Every setup failure returns false after closing both helpers, since these paths skip
            // the shared cleanup below.
            if (uploadRequestBundle == null || uploadRequestBundle.isEmpty) {
                CloudLog.warn(logTag, "performUploadFiles bundle is empty")
                isUploadAllSuccess = false
                reader.close()
                writer.close()
                return isUploadAllSuccess
            }
            // 从bundle发送的指令按key 获取本次上传文件
            val uriStr = uploadRequestBundle.getString(
                "upload_small_binary_file_uri"
            )
            if (TextUtils.isEmpty(uriStr)) {
                CloudLog.warn(logTag, "performUploadFiles uriStr is empty")
                isUploadAllSuccess = false
                reader.close()
                writer.close()
                return isUploadAllSuccess
            }

            // 使用SDK提供的MD5校验
            val isCheckMD5Success = FileProviderUtils.checkDataMD5(context, uploadRequestBundle)
            if (!isCheckMD5Success) {
                CloudLog.warn(logTag, "performUploadFiles checkDataMD5 is failed!")
                isUploadAllSuccess = false
                reader.close()
                writer.close()
                return isUploadAllSuccess
            }

            val isOpenSuccess = reader.open(Uri.parse(uriStr))
            if (!isOpenSuccess) {
                CloudLog.warn(logTag, "performUploadFiles open uri failed")
                isUploadAllSuccess = false
                reader.close()
                writer.close()
                return isUploadAllSuccess
            }

            //上传完成结果文件
            uploadResultPath =
                FileProviderUtils.makeUri(moduleName, "backup", "upload", true)
            // The upload result file is made for this module from the backup and upload arguments;
            // without it no entry is uploaded.
            if (uploadResultPath == null) {
                CloudLog.warn(logTag, "performUploadFiles resultUri make failed")
                isUploadAllSuccess = false
                reader.close()
                writer.close()
                return isUploadAllSuccess
            }
            CloudLog.debug(
                logTag,
                "performUploadFiles makeUploadFileResultUri = $uploadResultPath"
            )
            val isWriteOpenSuccess = writer.open(uploadResultPath)
            if (!isWriteOpenSuccess) {
                CloudLog.warn(logTag, "performUploadFiles isOpenWriteFileSuccess is false")
                isUploadAllSuccess = false
                reader.close()
                writer.close()
                return isUploadAllSuccess
            }

            // 遍历 RequestData 文件
            while (reader.hasNext()) {
                // 读取上传请求文件的json对象数据
                val requestObject = reader.readNextJsonObject()

                // A null object is skipped without clearing isUploadAllSuccess, unlike every other
                // per-entry failure below.
                if (requestObject == null) {
                    continue
                }
                // 取得其中对应key字段的数据
                val md5Element = requestObject["md5"]
                val contentElement = requestObject["content"]

                // Both fields must be present, and an empty md5 or content string also skips the
                // entry and clears isUploadAllSuccess.
                if (md5Element == null || contentElement == null) {
                    CloudLog.warn(
                        logTag,
                        "performUploadFiles md5Element or contentElement is null, continue"
                    )
                    isUploadAllSuccess = false
                    continue
                }
                val fileMd5 = md5Element.asString
                val fileContentBase64 = contentElement.asString
                if (TextUtils.isEmpty(fileMd5) || TextUtils.isEmpty(fileContentBase64)) {
                    isUploadAllSuccess = false
                    continue
                }
                
                
                // 上传文件内容及md5
                val requestResultUri = try {
                    // An Exception from the upload becomes null, so the empty check below treats a
                    // thrown call and an empty result the same way.
                    ContactSmallFileHelper.uploadFileFromBase64(moduleName, fileContentBase64, fileMd5)
                } catch (e: Exception) {
                    CloudLog.error(logTag, "performUploadFiles request $e")
                    null
                }


                // 处理返回的文件ID或异常
                // 请求失败时返回值为 null
                if (TextUtils.isEmpty(requestResultUri)) {
                    isUploadAllSuccess = false
                    continue
                }
                // 将返回的文件地址与请求对象数据一起写入结果文件
                if (requestResultUri != null) {
                    // The content field is replaced by the returned file_url, so the result file
                    // holds references instead of file bodies; md5 and all other fields are kept.
                    requestObject.remove("content")
                    requestObject.addProperty("file_url", requestResultUri)
                    // As in the download, a failed append only leaves the entry out and does not
                    // clear isUploadAllSuccess.
                    val isWriteSuccess = writer.appendJsonObjectToFile(requestObject)
                    if (isWriteSuccess) {
                        isUploadSomeSuccess = true
                    }
                }
            }
        } catch (e: Exception) {
            // An Exception ends the loop but not the method; results appended so far are still
            // reported below.
            tempException = e
        } catch (t: Throwable) {
            throwable = t
        }

        // Same guarded logging as the download path, so a Throwable from CloudLog is kept for the
        // final rethrow.
        if (throwable == null && tempException != null) {
            try {
                CloudLog.error(logTag, "performUploadFiles e = $tempException")
            } catch (e2: Throwable) {
                throwable = e2
            }
        }

        //释放资源
        reader.close()
        writer.close()

        //读到数据，且有成功的情况下回传
        if (isUploadSomeSuccess && uploadResultPath != null) {
            // The report needs at least one appended entry and a non-empty MD5 of the whole result
            // file.
            val data = Bundle()
            val md5 = MD5Utils.getMD5(context, uploadResultPath)
            if (!TextUtils.isEmpty(md5)) {
                data.putString(
                    "upload_small_binary_file_uri",
                    uploadResultPath.toString()
                )
                data.putString(
                    "upload_small_binary_file_md5",
                    md5
                )
                // Unlike the download report, this call is not wrapped. An Exception here leaves
                // uploadSmallFiles, and performSync then skips the download and the finish
                // message.
                sendUploadResult(data)
            }
        }

        // A stored Throwable is rethrown only after the helpers are closed and any result has been
        // reported.
        if (throwable != null) {
            throw throwable
        }

        // For example, two valid entries that are both uploaded and appended return true. If the
        // second upload throws, the first is still reported but the method returns false.
        return isUploadAllSuccess && isUploadSomeSuccess
    }


    /**
     * Sends the download result file URI and MD5 through sendSyncMessage; it is called only from
     * downloadSmallFiles after both helpers are closed.
     */
    fun sendDownloadResult(data: Bundle) {
        communication.sendSyncMessage(
            15,
            data
        )
    }

    /**
     * Sends the upload result file URI and MD5 through sendSyncMessage; it is called only from
     * uploadSmallFiles after both helpers are closed.
     */
    fun sendUploadResult(data: Bundle) {
        communication.sendSyncMessage(
            13,
            data
        )
    }
}
