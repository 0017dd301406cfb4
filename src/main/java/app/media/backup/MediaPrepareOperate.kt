/*
 * Scans the system media store for one backup module and records each row whose file is non-empty
 * in the local media-file table. doPrepare loads the module's stored local entries first.
 * scanMediaAndInsert then gets a cursor for each media type through querySysMediaCursor, builds a
 * bean for each row, and inserts the beans in batches of up to 100. After that, file paths are
 * updated and the module's item count and total size are written back to moduleInfo. The shared
 * resultCode also works as a stop flag: the scan loop runs only while it equals success, and
 * doPrepare returns whatever value it holds at the end.
 */
package app.media.backup

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import backup.callback.ModulePrepareListener
import backup.prepare.ModulePrepareOperate
import backup.util.BackupFileUtils
import com.cloud.base.commonsdk.backup.data.db.bean.LocalMediaBean
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileBean
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreMediaModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.media.repository.LocalMediaRepository
import com.heytap.cloud.backuprestore.module.media.repository.MediaFileRepository
import com.heytap.cloud.commonbase.utils.CollectionUtils
import com.heytap.cloud.commonbase.utils.CursorUtils
import org.json.JSONObject

class MediaPrepareOperate(context: Context, taskName: String, moduleInfoList: List<BackupRestoreModuleInfo>) :
    ModulePrepareOperate(context, taskName, moduleInfoList) {

    /**
     * Includes the task name so that log lines from different tasks differ.
     */
    private val tag: String = "MediaPrepareOperate.$taskName"
    /**
     * Starts as success. cleanup and onPrepareStart overwrite it, and any value other than success
     * ends the scan loop early.
     */
    private var resultCode = BackupRestoreCode.success()

    // Pictures are scanned together with videos
    private fun expandMediaTypes(mediaType: String): List<String> {
        // For "full_media_picture" the result is [picture, video]. Any other type gives a
        // one-element list, so callers loop once.
        return ArrayList<String>().apply {
            add(mediaType)
            if (TextUtils.equals(mediaType, "full_media_picture")) {
                add("full_media_video")
            }
        }
    }

    /**
     * Builds the query from the module's SQL for this type and from the projection chosen by its
     * system type code, ordered by ascending _id. Any exception is logged, reported as
     * MEDIA_GET_CURSOR_FAIL, and null is returned. Callers skip the type on null and must close a
     * non-null cursor.
     */
    private fun querySysMediaCursor(
        mediaType: String,
        context: Context,
        info: BackupRestoreMediaModuleInfo
    ): Cursor? {
        var sysMediaCursor: Cursor? = null
        try {
            val contentUri = MediaQueryHelper.getContentUri3(mediaType)
            val querySql = info.getMediaSql(mediaType)
            val systemMediaType = MediaQueryHelper.getSystemMediaType(mediaType)
            BackupRestoreLog.w(
                logTag,
                "getMediaFiles systemDbMediaType =$systemMediaType,media type=$mediaType, sql=$querySql"
            )
            val projection = MediaQueryHelper.getProjection(systemMediaType)
            sysMediaCursor = context.contentResolver.query(
                contentUri,
                projection,
                querySql,
                null,
                "_id ASC"
            )
        } catch (e: Exception) {
            BackupRestoreLog.e(logTag, "getSysMediaCursor error = ${e.message}")
            val jsonObject = JSONObject()
            jsonObject.put("media_type", mediaType)
            jsonObject.put("error_msg", e.message)
            BackupRestoreDevTrack.trackLog(
                logTag,
                BackupRestoreDevTrack.Type.MEDIA_GET_CURSOR_FAIL,
                null,
                jsonObject.toString()
            )
        }

        return sysMediaCursor
    }

    private fun insertBatch(list: List<MediaFileBean>) {
        BackupRestoreLog.d(logTag, " insert batch  ${list.size}")
        if (list.isNotEmpty()) {
            // Passes a copy because the caller clears its buffer right after this call returns.
            val inserts = MediaFileRepository.insertAll(list.toList())
            logFailedInserts(list, inserts)
        }
    }

    private fun isCancelled(): Boolean = resultCode != BackupRestoreCode.success()

    /**
     * The returned row ids line up by index with list. An entry of -1 marks a row whose insert
     * failed, and only those beans are logged.
     */
    private fun logFailedInserts(list: List<MediaFileBean>, ls: Array<Long>?) {
        val failedList = ArrayList<MediaFileBean>()
        for (i in ls!!.indices) {
            if (ls[i] == -1L) {
                failedList.add(list[i])
            }
        }
        if (failedList.isNotEmpty()) {
            for (bean in failedList) {
                BackupRestoreLog.e(
                    logTag,
                    "insertNewScanMediaData failed : ${bean.filePath}" +
                            " md5: ${bean.fileMD5} isThumb: ${bean.isThumb}"
                )
            }
        }
    }

    private fun scanMediaAndInsert(
        context: Context,
        list: List<LocalMediaBean>,
        packageId: String
    ) {
        val module = moduleInfo.module
        val tempStart = System.currentTimeMillis()
        // Keyed by LocalMediaBean, so a lookup depends on that class's equality. The value is only
        // checked for null.
        val sysPathMap = LinkedHashMap<LocalMediaBean, String?>()
        for (file in list) {
            sysPathMap[file] = file.filePath
        }

        var resultCount = 0
        // One buffer is shared by every media type. It is flushed at 100 entries and again after
        // each type, so it starts empty for the next type. For example, 250 rows are inserted as
        // 100, 100, then 50.
        val mediaFileBeans = ArrayList<MediaFileBean>()

        for (mediaType in expandMediaTypes(module)) {
            val info = moduleInfo as BackupRestoreMediaModuleInfo
            // A type whose cursor cannot be obtained is skipped and adds nothing to resultCount.
            val sysMediaCursor = querySysMediaCursor(mediaType, context, info) ?: continue
            try {
                var mediaCount = 0
                var exitMd5Count = 0
                // Stops as soon as resultCode leaves success, and the remaining rows are not
                // scanned.
                while (sysMediaCursor.moveToNext() && !isCancelled()) {
                    val fileBean: MediaFileBean = MediaFileBean.buildFromSysCursor(sysMediaCursor)
                    // Rows whose file is missing or empty are neither inserted nor counted.
                    if (!BackupFileUtils.isFileNonEmpty(fileBean.filePath)) {
                        continue
                    }
                    fileBean.subModule = module
                    fileBean.packageId = packageId
                    fileBean.itemCount = 1
                    val fileInfo = LocalMediaBean(sysMediaCursor)
                    // When the bean built from this row equals a key in sysPathMap with a non-null
                    // path, the row takes that bean's MD5 and counts as a match.
                    if (sysPathMap[fileInfo] != null) {
                        fileBean.fileMD5 = fileInfo.fileMD5
                        exitMd5Count++
                    }
                    mediaFileBeans.add(fileBean)
                    mediaCount++
                    resultCount++
                    if (mediaFileBeans.size >= 100) {
                        insertBatch(mediaFileBeans)
                        mediaFileBeans.clear()
                    }
                }
                // Flushes the remainder below 100 before the cursor for this type is closed.
                if (mediaFileBeans.isNotEmpty()) {
                    insertBatch(mediaFileBeans)
                    mediaFileBeans.clear()
                }
                BackupRestoreLog.d(
                    logTag, "querySysMediaDataAndInsertToLocalDb mediaType="
                            + mediaType + " mediaCount = "
                            + mediaCount + ", match md5 count="
                            + exitMd5Count
                )
            } catch (e: Exception) {
                BackupRestoreLog.e(logTag, "query sys media error = ${e.message}")
            } finally {
                sysMediaCursor.close()
            }
        }
        BackupRestoreLog.d(
            logTag,
            "querySysMediaDataAndInsertToLocalDb pre count=${moduleInfo.itemCount},after check count=" +
                    "$resultCount , duration=${(System.currentTimeMillis() - tempStart)}"
        )
        // resultCount sums all types, so for pictures it also includes the videos scanned with
        // them.
        updateItemCount(resultCount)
    }

    private fun updateItemCount(resultCount: Int) {
        // Both counts are set to the same scanned total.
        moduleInfo.itemCount = resultCount.toLong()
        moduleInfo.successItemCount = resultCount.toLong()
    }

    private fun updateTotalSize() {
        val module = moduleInfo.module
        val modulePrepareStaticsInfo = MediaFileRepository.getModuleStatistics(module)
        BackupRestoreLog.w(
            logTag,
            "prepareData onModuleScanEnd modulePrepareStaticsInfo = $modulePrepareStaticsInfo"
        )
        // When no statistics are available, the previous totalSize is kept.
        if (modulePrepareStaticsInfo != null) {
            moduleInfo.totalSize = modulePrepareStaticsInfo.totalSize
        }
    }

    override fun onPrepareStart() {
        // Any code other than success makes isCancelled return true.
        resultCode = BackupRestoreCode.cancelled()
    }

    /**
     * Order matters here. Stored entries are read before the scan so that matches can be found.
     * Total size is computed only after the inserts and the path update, so the statistics include
     * the new rows. Returns resultCode as it stands after the scan.
     */
    override fun doPrepare(pkgId: String, callBack: ModulePrepareListener): BackupRestoreCode {
        val module = moduleInfo.module
        val tempStart = System.currentTimeMillis()
        val exitFiles = LocalMediaRepository.queryBySubModule(module)
        BackupRestoreLog.i(
            logTag,
            "scanNewMedia choose module= $module " +
                    "has md5 exitFiles count is ${CollectionUtils.size(exitFiles)}" +
                    " pre delete duration= ${(System.currentTimeMillis() - tempStart)}"
        )
        scanMediaAndInsert(context, exitFiles, pkgId)
        MediaFileRepository.updateFilePath(pkgId, module)
        updateTotalSize()
        return resultCode
    }

    override val logTag: String get() {
        return tag
    }

    override fun cleanup() {
        // Setting a code other than success makes a running scan loop exit at its next row check.
        resultCode = BackupRestoreCode.stopped()
    }

    /**
     * Sums the _size column over every row the module's query returns, across each expanded media
     * type, without inserting anything. A missing cursor or a failed read leaves the sum at
     * whatever had been added so far.
     */
    fun queryMediaTotalSize(
        context: Context,
        media: String,
        mediaModuleInfo: BackupRestoreMediaModuleInfo
    ): Long {
        var totalSize: Long = 0
        var totalCount = 0
        for (mediaType in expandMediaTypes(media)) {
            val cursor = querySysMediaCursor(mediaType, context, mediaModuleInfo)
            if (cursor != null) {
                try {
                    // Overwritten for each type, so the log shows this type's row count while
                    // totalSize keeps accumulating. For example, 10 picture rows totalling 5000
                    // bytes and then 2 video rows totalling 20000 bytes log 10/5000 and then
                    // 2/25000.
                    totalCount = cursor.count
                    while (cursor.moveToNext()) {
                        totalSize += CursorUtils.getLong(cursor, "_size")
                    }
                } catch (e: Exception) {
                    BackupRestoreLog.e(logTag, "query sys media error = ${e.message}")
                } finally {
                    cursor.close()
                }
            }
            BackupRestoreLog.d(
                logTag,
                "queryMediaTypeTotalSize $mediaType："
                        + " totalCount=" + totalCount + ", totalSize=" + totalSize
            )
        }
        return totalSize
    }
}
