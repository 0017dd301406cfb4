/*
 * Describes one local file or folder for the file views, built by createEntry from a path and a
 * content row id. The view type decides whether the entry can be a folder and which type value it
 * gets. mSize reports a byte count for files but a live count of visible children for folders.
 */
package com.heytap.cloud.disk.model.bean

import android.content.ContentUris
import android.net.Uri
import com.nearme.dalnetia.module.filemanager.common.TypeHelper
import java.io.File

/**
 * 本地文件类
 */
class LocalFileEntry(
    // 磁盘文件句柄
    val file: File,

    /**
     * 文件夹标识
     */
    val directory: Boolean,

    /**
     * 文件路径
     */
    val filePath: String,

    private val size: Long,

    /**
     * 文件修改时间
     */
    val modifiedTime: Long,

    /**
     * 文件全局标识
     */
    val uri: Uri,

    /**
     * 文件展示名(显示文件完整名>包括后缀)
     */
    val title: String,

    /**
     * 文件类型
     */
    val type: Int
) {

    /**
     * 获取文件大小，文件夹返回其中可见条目的数量
     */
    val mSize: Long
        get() = if (directory) {
            // Only hidden names, those starting with a dot, are excluded, so "a.txt" is
            // counted. An unreadable directory lists as null and counts 0.
            file.list { _, name -> !name.startsWith(".") }?.size?.toLong() ?: 0
        } else size

    companion object LocalFileEntryFactory {
        /**
         * Returns null for a null or empty path. It also returns null for any non-folder whose
         * name ends in ".txt" with size under 100, for example a 50-byte notes.txt; the suffix
         * test is case-sensitive, so notes.TXT is kept.
         */
        fun createEntry(path: String?, rowId: Long, size: Long, modifiedTime: Long, baseUri: Uri, localFileViewType: LocalFileViewType): LocalFileEntry? {
            if (path.isNullOrEmpty()) {
                return null
            }
            val file = File(path)
            // Outside BROWSER a directory path is treated as a file, so it also faces the small
            // .txt filter.
            val isDir = isDirectoryForView(localFileViewType, file)
            val type = typeForView(localFileViewType, path)
            if (!isDir) {
                if (size < 100) {
                    if (file.name.endsWith(".txt")) {
                        return null
                    }
                }
            }
            // The uri appends rowId to baseUri, and filePath is the absolute form of path,
            // resolved against the working directory when path is relative.
            return LocalFileEntry(
                    file,
                    isDir,
                    file.absolutePath,
                    size,
                    modifiedTime,
                    ContentUris.withAppendedId(baseUri, rowId),
                    file.name,
                    type
            )
        }

        /**
         * 依据文件视图类型和文件信息判断文件实体是否为文件夹
         * @param viewType          文件视图类型
         * @param file              文件句柄
         *
         * 1、当文件视图类型为[LocalFileViewType.BROWSER]时，依据文件夹句柄判断即可
         * 2、其他视图类型始终返回false
         */
        private fun isDirectoryForView(viewType: LocalFileViewType, file: File) = when (viewType) {
            LocalFileViewType.AUDIO, LocalFileViewType.VIDEO, LocalFileViewType.IMAGE, LocalFileViewType.DOC -> false
            LocalFileViewType.BROWSER -> file.isDirectory
        }

        /**
         * 依据文件视图类型和文件路径来决定当前文件类别
         * @param viewType          文件视图类型
         * @param path              文件路径

         * 已知文件视图类型后，提升类别精确度
         *
         * 1、当为[AUDIO]时，输出类别为 8
         * 2、当为[VIDEO]时，输出类别为 16
         * 3、当为[IMAGE]时，输出类别为 4
         * 4、当为[DOC | BROWSER]时，输出类别为[TypeHelper.getTypeByPath]
         */
        private fun typeForView(viewType: LocalFileViewType, path: String) = when (viewType) {
            // Media views fix the type without reading the path; only DOC and BROWSER ask
            // TypeHelper.
            LocalFileViewType.AUDIO -> 8
            LocalFileViewType.VIDEO -> 16
            LocalFileViewType.IMAGE -> 4
            LocalFileViewType.DOC, LocalFileViewType.BROWSER -> TypeHelper.getTypeByPath(path)
        }
    }
}
