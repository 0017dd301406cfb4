/*
 * Compares recorded file entries with what FileDetailRepository returns for the same paths under
 * rootPath, and counts per extension how each entry differs. detectChanges walks the list in
 * chunks of ten, so each repository call covers at most ten paths. classifyFiles puts each entry
 * into exactly one of four maps, and countExtension increments that map's counter for the
 * extension key from getExtension. Maps that stay empty become null in the returned
 * ChangeFileData, which also carries the elapsed milliseconds.
 */
package ixvodor

import android.text.TextUtils
import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.FileDetailRepository
import com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.talnelia.split.ChangeFileData
import java.io.File

class ChangeFileDetector(private val moduleName: String, private val rootPath: String) {

    private fun countExtension(countMap: HashMap<String, Long>, path: String) {
        val extension = getExtension(path)
        if (countMap.containsKey(extension)) {
            // The !! cannot fail because containsKey was checked just above.
            countMap[extension] = countMap[extension]!! + 1
        } else {
            countMap[extension] = 1
        }
    }

    /**
     * Example keys: "/a/photo.jpg" gives "jpg"; "/a/README" gives "noExtension"; "/a/b/" and "/x"
     * give "dir", because the separator is last or at index 0; "/a/.bashrc" gives ".".
     */
    private fun getExtension(path: String): String {
        val pathExtension: String = if (path.contains(File.separator)) {
            val lastSeparatorIndex = path.lastIndexOf(File.separator)
            if (lastSeparatorIndex > 0 && lastSeparatorIndex < path.length - 1) {
                path.substring(lastSeparatorIndex + 1)
            } else {
                File.separator
            }
        } else {
            ""
        }
        if (pathExtension.contains(".")) {
            val lastPoint = pathExtension.lastIndexOf(".")
            return if (lastPoint > 0 && lastPoint < pathExtension.length - 1) {
                pathExtension.substring(lastPoint + 1)
            } else {
                "."
            }
        }
        // File.separator is also the marker set above for a trailing separator or one at index 0.
        if (pathExtension == File.separator) {
            return "dir"
        }
        if (!TextUtils.isEmpty(pathExtension)) {
            return "noExtension"
        }
        // Reached when the path has no separator, such as "photo.jpg", or when it is empty.
        return "error"
    }

    private fun getMapIfNotEmpty(countMap: HashMap<String, Long>): HashMap<String, Long>? {
        // Turns an empty map into null, so ChangeFileData can tell an unused map from a used one.
        return countMap.ifEmpty { null }
    }

    private fun classifyFiles(
        chunk: List<FileDetailBean>,
        noExistFileMap: HashMap<String, Long>,
        quantityDiffFileMap: HashMap<String, Long>,
        timeDiffFileMap: HashMap<String, Long>,
        charsDiffFileMap: HashMap<String, Long>
    ) {
        val batchPaths = chunk.map { it.filePath }
        val mFileModel = FileDetailRepository.getInstance(moduleName)
        // associateBy keeps only the last local entry when a path repeats.
        val localFiles = mFileModel.getNewFileList(rootPath, batchPaths).associateBy { it.filePath }
        for (item in chunk) {
            val path = item.filePath
            if (localFiles.containsKey(path)) {
                val localFile = localFiles[path]
                val isQuantityDiff = localFile?.fileSize != item.fileSize
                val isTimeDiff = localFile?.fileModifyTime != item.fileModifyTime

                // A size difference takes precedence over a time difference. An entry that matches
                // in both size and modify time still counts in charsDiffFileMap.
                if (isQuantityDiff) {
                    countExtension(quantityDiffFileMap, path)
                } else if (isTimeDiff) {
                    countExtension(timeDiffFileMap, path)
                } else {
                    countExtension(charsDiffFileMap, path)
                }
            } else {
                // Paths that the repository does not return are counted as missing.
                countExtension(noExistFileMap, path)
            }
        }
    }

    fun detectChanges(unExistFileList: List<FileDetailBean>): ChangeFileData {
        val startTimeMs = System.currentTimeMillis()
        val noExistFileMap: HashMap<String, Long> = HashMap()
        val quantityDiffFileMap: HashMap<String, Long> = HashMap()
        val timeDiffFileMap: HashMap<String, Long> = HashMap()
        val charsDiffFileMap: HashMap<String, Long> = HashMap()

        // For example, 23 entries give chunks of 10, 10 and 3. An empty list makes no repository
        // calls, and all four maps come back as null.
        unExistFileList.chunked(10).forEach { chunk ->
            classifyFiles(chunk, noExistFileMap, quantityDiffFileMap, timeDiffFileMap, charsDiffFileMap)
        }
        val costMillis = System.currentTimeMillis() - startTimeMs
        return ChangeFileData(
            getMapIfNotEmpty(noExistFileMap),
            getMapIfNotEmpty(quantityDiffFileMap),
            getMapIfNotEmpty(timeDiffFileMap),
            getMapIfNotEmpty(charsDiffFileMap),
            costMillis
        )
    }
}
