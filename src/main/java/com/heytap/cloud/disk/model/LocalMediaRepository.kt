/*
 * Queries the device's MediaStore for local files of one view type and maps each row to a
 * LocalFileEntry. loadFiles picks the content URI, selection and sort order for the type, then
 * hands them to queryFiles, which walks the cursor. Audio, video and images read their own media
 * tables with no filter. Documents and folder browsing both read the generic files table with a
 * hand-built SQL selection.
 */
package com.heytap.cloud.disk.model

import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.annotation.WorkerThread
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.disk.model.bean.LocalFileEntry
import com.heytap.cloud.disk.model.bean.LocalFileViewType
import com.nearme.dalnetia.manager.common.DalneTiaManager

class LocalMediaRepository {

    companion object {
        private const val TAG_REPO = "DalneTiaPickerRepository"
    }

    @WorkerThread
    fun loadFiles(localFileViewType: LocalFileViewType, folderPath: String = ""): List<LocalFileEntry> {
        val uri = getContentUri2(localFileViewType)
        val selection = buildSelection(localFileViewType, folderPath)
        val sortOrder = buildSortOrder(localFileViewType)
        return queryFiles(uri, selection, sortOrder, localFileViewType)
    }

    private fun getContentUri2(type: LocalFileViewType): Uri {
        return when (type) {
            LocalFileViewType.AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            LocalFileViewType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            LocalFileViewType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            LocalFileViewType.DOC -> MediaStore.Files.getContentUri("external")
            LocalFileViewType.BROWSER -> MediaStore.Files.getContentUri("external")
        }
    }

    private fun buildSelection(type: LocalFileViewType, path: String): String? {
        return when (type) {

            LocalFileViewType.AUDIO,
            LocalFileViewType.VIDEO,
            LocalFileViewType.IMAGE -> null

            // Documents are limited by media type (the platform document constant in sandbox mode,
            // a fixed value otherwise) and by file extension. Text files of 100 bytes or fewer are
            // left out.
            LocalFileViewType.DOC ->
                "media_type=${
                    if (DalneTiaManager.isSandboxMode()) MediaStore.Files.FileColumns.MEDIA_TYPE_DOCUMENT
                    else 10003
                } AND (" +
                        "_data LIKE '%.doc' OR _data LIKE '%.docx' OR " +
                        "_data LIKE '%.xls' OR _data LIKE '%.xlsx' OR " +
                        "_data LIKE '%.ppt' OR _data LIKE '%.pptx' OR " +
                        "_data LIKE '%.pdf' OR " +
                        "(_data LIKE '%.txt' AND _size>100))"

            LocalFileViewType.BROWSER -> {
                // 只匹配该目录下的直接子项，排除子目录中的内容和以"."开头的隐藏文件
                val escapePath = path.replace("'", "''")
                "_data GLOB '$escapePath*' AND _data NOT GLOB '$escapePath*/?*' AND _data NOT GLOB '$escapePath.*'"
            }
        }
    }

    private fun buildSortOrder(type: LocalFileViewType): String {
        // The type is ignored, so every view is sorted newest first by modification time.
        return MediaStore.Files.FileColumns.DATE_MODIFIED + " desc"
    }

    private fun queryFiles(
        uri: Uri,
        selection: String?,
        sortOrder: String?,
        type: LocalFileViewType
    ): List<LocalFileEntry> {
        // startTime is reset after the query, so the two logs time the query and the row mapping
        // separately.
        var startTime = System.currentTimeMillis()

        val entries = mutableListOf<LocalFileEntry>()
        val resolver = GlobalContext.getContext().contentResolver
        var cursor: Cursor? = null
        try {
            // A null projection returns all columns; the four needed ones are looked up by name
            // for each row.
            cursor = resolver.query(uri, null, selection, null, sortOrder)
            CloudLog.info(TAG_REPO, "query cursor cost:${System.currentTimeMillis() - startTime}")
            startTime = System.currentTimeMillis()
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // DATE_MODIFIED is stored in seconds, hence the multiplication by 1000 to get
                    // milliseconds. createEntry may return null, and such rows are skipped.
                    val file = LocalFileEntry.createEntry(
                        cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000,
                        uri, type
                    )
                    file?.let(entries::add)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // Any exception is only logged. Entries collected before it are still returned, so a
            // failure can yield a partial or empty list.
            CloudLog.error(TAG_REPO, "loadFileMedia error:$e")
        } finally {
            // The cursor is closed on every path, including a failed query; a null cursor is
            // simply skipped.
            cursor?.close()
        }
        CloudLog.info(TAG_REPO, "query create cost:${System.currentTimeMillis() - startTime}")
        return entries
    }
}
