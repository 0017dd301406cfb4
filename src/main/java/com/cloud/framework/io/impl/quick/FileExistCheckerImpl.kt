/*
 * Asks the server which of a module's transfer tasks already exist remotely and sorts them into a
 * BackupStatus. create runs queryExistResult, which keys each task by the original gid in extra2
 * or else by its md5. It sends both key lists in one request and hands each matching response
 * entry to applyExistingEntry. Every task starts in failedItems and leaves it only when a match
 * with a non-empty fileId moves it to pendingItems or completedItems. enabled records whether the
 * server check itself succeeded.
 */
package com.cloud.framework.io.impl.quick

import android.text.TextUtils
import app.io.report.IoReporter
import app.netrequest.RequestExecutor
import app.transfer.http.CloudIoHttpProxy
import backup.sync.BackupBuilder
import backup.sync.BackupStatus
import cloud.bralanix.CloudIoLog
import cloud.io.IoControlApi
import com.cloud.base.commonsdk.syncmanager.sharefile.bean.ExtraInfoPrivateSafe
import com.cloud.framework.io.impl.http.BaseRP
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import java.nio.charset.StandardCharsets
import okhttp3.ResponseBody
import retrofit2.Call

class FileExistCheckerImpl : BackupBuilder {
    /**
     * A failed call or a failed parsed result returns with enabled false and every task still
     * failed; a successful result with null data returns enabled true but with nothing matched.
     */
    private fun queryExistResult( fileList: List<FileTransferTaskEntity>, module:String): BackupStatus {
        val builder = BackupStatus()
        // Starts pessimistic: applyExistingEntry removes a task from here only when the server
        // returns a usable fileId for it.
        builder.failedItems.addAll(fileList)

        val md5List = arrayListOf<String>()
        val gidList = arrayListOf<String>()

        // One map holds both key kinds; if two tasks share an md5 or gid, the later overwrites the
        // earlier, so only the later can be matched and the earlier stays in failedItems.
        val map: HashMap<String, FileTransferTaskEntity> = HashMap()

        fileList.forEach {
            val extraInfo: ExtraInfoPrivateSafe? =
                GsonUtil.fromJson2(it.extra2, ExtraInfoPrivateSafe::class.java)
            CloudIoLog.info("FileExistCheckerImpl","streamSyncFileParams$it\n extraInfo = $extraInfo")

            // A missing or unparsable extra2 falls back to md5 as the key; only a non-null
            // original_gid makes the task go by gid.
            if(extraInfo == null || extraInfo.original_gid == null) {
                md5List.add(it.md5)
                map[it.md5] = it
            }else {
                gidList.add(extraInfo.original_gid)
                map[extraInfo.original_gid] = it
            }

        }
        val module2Md5s = LinkedHashMap<String, ArrayList<String>>()
        val module2GId = LinkedHashMap<String, ArrayList<String>>()

        // Empty lists are left out, so a batch with only md5 keys sends an empty gid map instead
        // of a module entry with no items.
        if (md5List.size > 0) {
            module2Md5s[module] = md5List
        }
        if (gidList.size > 0) {
            module2GId[module] = gidList
        }

        val service = RequestExecutor.createDefaultService(IoControlApi::class.java)
        val requestJson = FileExistRPboby.buildRequest(module2Md5s, module2GId)
        val judgeFileExist: Call<ResponseBody> = service.judgeFileExist(requestJson)

        val response = CloudIoHttpProxy.send(judgeFileExist)
        if (response != null && response.isSuccess()) {
            // The body is decoded as UTF-8 and parsed with FileExistTypeToken, so Gson gets the
            // full generic type of BaseRP's data.
            val responseJson = String(response.body!!, StandardCharsets.UTF_8)
            val doFileExistResult = BaseRP.fromJson<FileExistRPboby>(
                responseJson,
                FileExistTypeToken().type
            )
            if (doFileExistResult == null) {
                builder.enabled = false
                CloudIoLog.error("FileExistCheckerImpl","contentResult response =null")
                return builder
            } else {
                if (!doFileExistResult.isSuccessful) {
                    builder.enabled = false
                    CloudIoLog.error("FileExistCheckerImpl",
                        "fileExistResult:" + builder + ", buildRequestParam:" + requestJson + ", "
                    )
                    return builder
                }
                // Here enabled true means the server check worked, even if none of the tasks are
                // matched below.
                builder.enabled = true
                if (doFileExistResult.data == null) {
                    CloudIoLog.logWarning("FileExistCheckerImpl","fileExistRPboby.data == null but success ")
                    return builder
                }
                // Outer keys of the response map are not checked; only inner keys that were sent
                // in gidList are applied, so unrequested entries are ignored.
                doFileExistResult.data.existingGidMap.entries.iterator()
                    .forEach { m1 ->
                        m1.value.entries.iterator().forEach { m ->
                            if (gidList.contains(m.key)) {
                                applyExistingEntry(m, map, builder)
                            }
                        }
                    }
                // The md5 pass runs after the gid pass and is limited to keys that were sent in
                // md5List.
                doFileExistResult.data.existingMd5Map.entries.iterator()
                    .forEach { m1 ->
                        m1.value.entries.iterator().forEach { m ->
                            if (md5List.contains(m.key)) {
                                applyExistingEntry(m, map, builder)
                            }
                        }
                    }

            }

        } else {
            CloudIoLog.error("FileExistCheckerImpl","checkFileExist response =null")
            builder.enabled = false
        }
        return builder
    }

    private fun applyExistingEntry(
        m: Map.Entry<String, FileExistRPboby.ExistingMapValue>,
        map: HashMap<String, FileTransferTaskEntity>,
        builder: BackupStatus
    ) {
        // The entry key is the md5 or gid used when map was built; keys with no task are skipped
        // silently.
        val streamSyncFileParams = map[m.key]
        if (streamSyncFileParams != null) {
            // Without a fileId the task cannot be marked as existing, so it stays in failedItems.
            if (TextUtils.isEmpty(m.value.fileId)) {
                CloudIoLog.error(
                    "FileExistCheckerImpl",
                    "doFileExistResult fileId is empty:, ${m.value}"
                )
                return
            } else {
                streamSyncFileParams.fileId = m.value.fileId
                // 唯一标识替换
                if (!TextUtils.isEmpty(m.value.md5)) {
                    streamSyncFileParams.internalTag = m.value.md5
                    CloudIoLog.warn("FileExistCheckerImpl",
                        "doFileExistResult fileExistMd5:" + streamSyncFileParams.internalTag +" "+ CloudIoLog.describeTaskEntity(streamSyncFileParams)
                    )
                } else {
                    streamSyncFileParams.internalTag = streamSyncFileParams.md5
                }
                // A server size of zero or less keeps the local fileSize.
                if(m.value.size>0) {
                    streamSyncFileParams.fileSize = m.value.size
                }

                // A true applySpace sends the task to pendingItems and a false one to
                // completedItems; a JSON that omits the field leaves it true.
                if(m.value.applySpace) {
                    builder.pendingItems.add(streamSyncFileParams)
                }else {
                    builder.completedItems.add(streamSyncFileParams)
                }
                // timestamp serves as a running byte total: matched tasks of 100 and 200 bytes add
                // 300 to it.
                builder.timestamp = builder.timestamp + streamSyncFileParams.fileSize
                builder.failedItems.remove(streamSyncFileParams)
            }
        }
    }

    /**
     * Reports the matched count (pending plus completed), the batch size and the summed timestamp,
     * for example 3, 5 and their bytes when 3 of 5 tasks match, then returns the status as is.
     */
    override fun create(fileList: List<FileTransferTaskEntity>,module:String): BackupStatus {
        val fileExistResult = queryExistResult(fileList,module)
        IoReporter.reportFileExist(
            fileExistResult.pendingItems.size + fileExistResult.completedItems.size,
            fileList.size, fileExistResult.timestamp
        )
        return fileExistResult
    }

    companion object
}
