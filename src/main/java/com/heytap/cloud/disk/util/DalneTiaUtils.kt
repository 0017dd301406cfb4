/*
 * Turns local files, media entries, cloud folder rows and drive listings into feed view data, and
 * builds the transfer records and request extras used for uploads and downloads. Every mapper
 * copies selection mode, grid flag and checked state from a DalneTiaPageInfo, so a list must be
 * mapped again (mapOldList2NewList) whenever that page state changes. sortList then puts the
 * mapped files in order behind the guest, header-category and directory-navigation items. Download
 * targets are resolved under DalneTiaConfig's download root. Olive upload extras come from
 * checkUploadOliveRequestParams, which relies on isOliveFile and createOliveParamsSign.
 */
package com.heytap.cloud.disk.util

import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.MimeTypeUtils
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.disk.DalneTiaCategory
import com.heytap.cloud.disk.DalneTiaConfig
import com.heytap.cloud.R
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaPageType
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaDirNavViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaHeaderCategoryViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaSpaceZalviRelData
import com.heytap.cloud.disk.model.bean.AlbumFolderInfo
import com.heytap.cloud.disk.model.bean.DalneTiaPageInfo
import com.heytap.cloud.disk.model.bean.LocalFileEntry
import com.heytap.cloud.disk.model.net.bean.DriveFileInfo
import com.heytap.cloud.disk.model.net.bean.FileTypeExtension
import com.heytap.cloud.disk.sort.DriveEntitySortHelper
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.heytap.cloud.ui.utils.ResourceUtils
import com.nearme.dalnetia.module.filemanager.common.DalneTiaFileUtil
import com.nearme.dalnetia.module.filemanager.common.FileWrapper
import org.apache.commons.io.FilenameUtils
import app.olive.OliveDecoder
import java.io.File
import java.net.URI
import java.util.TreeMap

object DalneTiaUtils {

    /**
     * Keys are matched as substrings of a folder path, and the match is case-sensitive, so both
     * "tencent" and "Tencent" spellings are listed with their own values.
     */
    private val albumPathPriorityMap by lazy {
        hashMapOf(
            "storage/emulated/0/DCIM/Camera" to 0,
            "DCIM/Screenshots" to 1,
            "Bluetooth" to 2,
            "tencent/MicroMsg/WeiXin" to 3,
            "Tencent/MicroMsg/WeiXin" to 4,
            "tencent/QQ_Images" to 5,
            "Tencent/QQ_Images" to 6,
            "sina/weibo/weibo" to 7
        )
    }

    /**
     * Holds a single entry; its values, in key order, are appended to the olive upload signature.
     */
    private val mFileExtensionMap: TreeMap<String, Int> by lazy {
        val oliveMap = TreeMap<String, Int>()
        oliveMap["olive"] = 1
        oliveMap
    }

    /**
     * Produces one header item per DalneTiaCategory constant, in enum declaration order.
     */
    fun createHeaderCategoryList(pageInfo: DalneTiaPageInfo): List<DalneTiaHeaderCategoryViewData> {
        return DalneTiaCategory.values().map { createHeaderCategory(it, pageInfo) }
    }

    fun createDirNav(
        pageType: DalneTiaPageType = DalneTiaPageType.HOME_PAGE,
        parentDirId: String? = null,
        parentDirName: String? = null
    ): DalneTiaDirNavViewData {
        // When no parent is given, id and parentId both fall back to "-1" and the title comes from
        // the default string resource.
        return DalneTiaDirNavViewData().apply {
            id = parentDirId ?: "-1"
            this.parentId = parentDirId ?: "-1"
            title = parentDirName ?: ResourceUtils.getString(R.string.cloud_belrafen)
            this.pageType = pageType
        }
    }

    /**
     * Concatenates md5, then size, then each map value in key order. With md5 "abc", size 10 and
     * the single "olive" entry set to 1, the result is "abc101".
     */
    private fun createOliveParamsSign(transfer: DalneTiaTransfer): String {
        val startTime = System.currentTimeMillis()
        val map = mFileExtensionMap.entries.sortedBy { it.key }
        val stringBuff = StringBuffer()
        stringBuff.append(transfer.md5 + "${transfer.size}")
        for (entry in map) {
            val value = entry.value.toString()
            if (!TextUtils.isEmpty(value)) {
                stringBuff.append(value)
            }
        }
        CloudLog.info("DalneTiaUtils", "createOliveParamsSign  time :${System.currentTimeMillis() - startTime}")
        return stringBuff.toString()
    }

    /**
     * Starts at the map size (8), one past the largest listed value, so unmatched paths come after
     * every listed album. If several keys match, the last match in the HashMap's iteration order
     * wins. Example: "/storage/emulated/0/DCIM/Camera" gives 0, while "/sdcard/Download" stays 8.
     */
    private fun getAlbumPathPriority(path: String): Int {
        var priority: Int = albumPathPriorityMap.size
        albumPathPriorityMap.forEach { (key: String, value: Int) ->
            if (path.contains(key)) {
                priority = value
            }
        }
        return priority
    }

    /**
     * 获取下载文件的存储路径
     */
    private fun getDownloadPath(info: DalneTiaPageInfo): String {
        // 如果是文件夹则下载的文件存储路径需要包含文件夹名。
        var path = DalneTiaConfig.getDownloadRootPath()
        // Navigation items mean we are inside a folder, so the folder path is appended to the
        // root.
        if (info.navItems.isNotEmpty()) {
            val dirName: String = info.currentNavFolderPath
            path = path + File.separator + dirName
        }
        return path
    }

    /**
     * 获取下载文件的完整存储路径，保证其位于下载根目录之内
     */
    private fun getDownloadFilePath(info: DalneTiaPageInfo, fileName: String): String {
        // A file name with "../" parts could resolve outside the download root. The path is
        // compared in canonical form against the root to keep the result inside it.
        val path = getDownloadPath(info) + File.separator + fileName
        val root = File(DalneTiaConfig.getDownloadRootPath()).canonicalFile
        // Ends the prefix with exactly one separator. Root "/a/b" becomes "/a/b/", so "/a/bc/x"
        // does not count as inside, and root "/" stays "/".
        val rootPrefix = root.path.trimEnd(File.separatorChar) + File.separator
        if (File(path).canonicalFile.path.startsWith(rootPrefix)) {
            return path
        }
        // Falls back to the bare last name directly under the root. For fileName "../x" this gives
        // root/x. A name such as ".." still escapes, so the root path itself is returned.
        val fallback = File(root, File(fileName).name)
        return if (fallback.canonicalFile.path.startsWith(rootPrefix)) fallback.path else root.path
    }

    /**
     * Rejects files that are missing, zero-length or unreadable. A file that passes is accepted
     * only if it lies under the primary external storage directory or its storage volume reports
     * MEDIA_MOUNTED.
     */
    fun isFileAccessible(file: File): Boolean {
        if (!file.exists()) {
            return false
        } else if (file.length() <= 0) {
            return false
        } else if (!file.canRead()) {
            return false
        } else {
            val extPaths = Environment.getExternalStorageDirectory().absolutePath
            if (file.startsWith(extPaths)
                || Environment.getExternalStorageState(file) == Environment.MEDIA_MOUNTED
            ) {
                return true
            }
        }
        return false
    }

    /**
     * 由 fileId、md5、路径和当前时间拼接出唯一标识
     **/
    @JvmStatic
    fun createTransferId(fileId: String, md5: String, path: String): String =
        "${fileId}_${md5}_${path}_${System.currentTimeMillis()}"

    /**
     * The MIME check runs first, so OliveDecoder is only created for paths whose type is an image.
     */
    fun isOliveFile(filePath: String): Boolean {
        return MimeTypeUtils.isImage(MimeTypeUtils.getMimeType(filePath)) && OliveDecoder.create(filePath).isValid()
    }

    /**
     * Compares the configuration locale's country with "CN", ignoring case. A null country yields
     * false.
     */
    fun isChinaRegion(): Boolean {
        return GlobalContext.getContext().resources.configuration.locale.country?.equals(
            "CN", ignoreCase = true
        ) == true
    }

    fun createUploadTransfer(
        filePath: String?,
        uri: Uri?,
        pageId: String?,
        sourceType: Int
    ): DalneTiaTransfer {
        // The title is taken from the path before any "/root" stripping, so it is the original
        // file name.
        val file = File(filePath)
        var newFilePath: String = file.absolutePath
        var newFile = file
        val offset = 5
        val dirRoot = "/root/"
        return DalneTiaTransfer().apply {
            title = FilenameUtils.getName(newFilePath)
            // 去掉 /root 前缀，此时不设置 uri
            if (newFilePath.startsWith(dirRoot)) {
                // Drops the five characters of "/root" and keeps the leading slash. For example,
                // "/root/sdcard/a.jpg" becomes "/sdcard/a.jpg".
                newFilePath = newFilePath.substring(offset)
                try {
                    newFile = File(newFilePath)
                } catch (exception: Exception) {
                    CloudLog.debug("TAG", "file is not exist== " + exception.message)
                }
            } else if (uri == null || uri === Uri.EMPTY) {
                // With no usable content Uri, a file: URI of the local file is stored instead.
                this.uri = newFile.toURI().toString()
            } else {
                this.uri = uri.toString()
            }
            // Type, size and the id below are read from newFile, which is the stripped path when
            // the "/root" prefix was present.
            fileType = DalneTiaFileUtil.getFileType(newFile)
            size = newFile.length()
            localPath = newFilePath
            this.pageId = pageId
            source = sourceType
            // createTime is wall-clock time in millis, and updateTime starts equal
            // to it.
            createTime = System.currentTimeMillis()
            updateTime = createTime
            transferType = TransferType.TYPE_UPLOAD.value
            transferStatus = 0
            val currentTime = System.currentTimeMillis()
            // The id combines last-modified time, page id, local path and the current millis, in
            // that order.
            id = "${newFile.lastModified()}_${this.pageId}_${this.localPath}_$currentTime"
        }
    }

    /**
     * Each FileWrapper is mapped to one view item. Ids and checked state are keyed by the file's
     * path.
     */
    fun mapFileWrapperList2ViewData(pageInfo: DalneTiaPageInfo, source: List<FileWrapper>): List<DalneTiaFileViewData> {
        CloudLog.debug("DalneTiaUtils", "mapFileWrapperList2ViewData, pageInfo = $pageInfo")
        val startTime = System.currentTimeMillis()
        var lastItem: DalneTiaFileViewData? = null
        val result = source.map {
            // 类型 2 表示文件夹，文件夹的大小取其中非隐藏文件的个数
            val isFolder = it.type == 2
            val length = if (isFolder) {
                // If listing the folder returns null, for example because it cannot be read, its
                // size falls back to 0.
                it.list { _, name -> !name.startsWith(".") }?.size?.toLong() ?: 0L
            } else {
                it.length()
            }
            DalneTiaFileViewData().apply {
                id = it.path
                parentId = it.parent ?: ""
                title = it.baseNameWithExt ?: ""
                isChecked = pageInfo.selectedItemIds.contains(it.path)
                selectModel = pageInfo.selectMode
                isGrid = pageInfo.isGrid
                this.isFolder = isFolder
                fileType = it.type
                fileSize = length
                updateTime = it.lastModified()
                localFilePath = it.absolutePath ?: ""
                // The Uri is built directly from the file, not from a content provider.
                localFileUri = Uri.fromFile(it)
                pageType = pageInfo.pageType
            }.also { data -> lastItem = data }
        }
        val cost = System.currentTimeMillis() - startTime
        CloudLog.debug("DalneTiaUtils", "mapFileWrapperList2ViewData size = ${result.size} cost = $cost")
        return result
    }

    /**
     * Maps cached folder rows. Items are checked when the page is in select-all or when their
     * globalId is selected, and each gets a download path under the download root.
     */
    fun mapFolderData2ViewData(
        dataList: List<DalneTiaFolderListData>,
        pageInfo: DalneTiaPageInfo
    ): List<BaseDalneTiaFeedViewData> {
        val time = System.currentTimeMillis()
        val result = dataList.map {
            DalneTiaFileViewData().apply {
                id = it.globalId
                parentId = it.folderId
                title = it.fileName
                isGrid = pageInfo.isGrid
                isChecked = pageInfo.isSelectedAll || pageInfo.selectedItemIds.contains(it.globalId)
                selectModel = pageInfo.selectMode
                isFolder = it.isDir
                fileType = it.fileType
                fileSize = it.size
                updateTime = it.updateTime
                md5 = it.md5
                fileId = it.fileId
                downloadPath = getDownloadFilePath(pageInfo, it.fileName)
                folderData = it
                pageType = pageInfo.pageType
                folderData?.fileExtension = it.fileExtension
            }
        }
        val cost = System.currentTimeMillis() - time
        CloudLog.debug("DalneTiaUtils", "mapFolderData2ViewData size = ${result.size} , cost = $cost")
        return result
    }

    /**
     * Maps server listings. Null md5, fileId and extension become empty strings, and remainDays is
     * carried in position.
     */
    fun mapDriveFileList2ViewData(
        pageInfo: DalneTiaPageInfo,
        source: List<DriveFileInfo>
    ): List<BaseDalneTiaFeedViewData> {
        val time = System.currentTimeMillis()
        val result = source.map {
            DalneTiaFileViewData().apply {
                id = it.globalId
                parentId = it.parentId
                title = it.name
                isChecked = pageInfo.selectedItemIds.contains(it.globalId)
                selectModel = pageInfo.selectMode
                isFolder = it.isDir()
                fileType = it.fileType
                fileSize = it.size
                updateTime = it.updateTime
                md5 = it.fileMD5 ?: ""
                fileId = it.fileId ?: ""
                downloadPath = getDownloadFilePath(pageInfo, it.name)
                position = it.remainDays
                pageType = pageInfo.pageType
                // A folder-row copy is built from the same DriveFileInfo, so drive items and
                // cached rows carry the same kind of folderData.
                folderData = mapDriveFileInfo2FolderData(it)
                folderData?.fileExtension = it.fileExtension ?: ""
            }
        }
        val cost = System.currentTimeMillis() - time
        CloudLog.debug("DalneTiaUtils", "mapDriveFileList2ViewData size = ${result.size} cost = $cost")
        return result
    }

    fun createHeaderCategory(
        category: DalneTiaCategory,
        pageInfo: DalneTiaPageInfo
    ): DalneTiaHeaderCategoryViewData {
        // The title string is resolved through the global application context when the item is
        // created.
        val context = GlobalContext.getContext()
        return DalneTiaHeaderCategoryViewData().apply {
            id = category.id
            title = context.getString(category.title)
            imgRes = category.icon
            isGrid = pageInfo.isGrid
            selectModel = pageInfo.selectMode
            pageType = pageInfo.pageType
        }
    }

    /**
     * Returns a JSON extra only for fileType 4 files that pass isOliveFile. Every other case,
     * including any exception while parsing the URI or decoding, yields null.
     */
    fun checkUploadOliveRequestParams(data: DalneTiaTransfer): String? {
        try {
            if (data.fileType == 4) {
                // The local path is preferred. Otherwise the stored uri string is parsed, which
                // expects a file: URI.
                val filePath = data.localPath ?: File(URI(data.uri)).path
                val startTime = System.currentTimeMillis()
                if (isOliveFile(filePath)) {
                    // The logged duration covers only the isOliveFile check.
                    CloudLog.info(
                        "DalneTiaUtils",
                        "checkUploadOliveRequestParams waste time :${System.currentTimeMillis() - startTime}"
                    )
                    val oliveParamsSign = createOliveParamsSign(data)
                    return GsonUtil.toJson2(
                        FileTypeExtension(
                            olive = 1,
                            sign = oliveParamsSign
                        )
                    )
                }
            }
        } catch (e: Exception) {
            CloudLog.error("DalneTiaUtils", "checkUploadOliveRequestParams Exception msg:${e.message}")
        }
        return null
    }

    /**
     * Each item is copied and not changed in place, so the earlier list keeps its old flags. The
     * checks read the original item.
     */
    fun mapOldList2NewList(
        source: List<BaseDalneTiaFeedViewData>,
        pageInfo: DalneTiaPageInfo
    ): List<BaseDalneTiaFeedViewData> {
        val time = System.currentTimeMillis()
        val result = source.map {
            it.copy()
                .also { data ->
                    data.selectModel = when {
                        // Folders on the file picker page never show selection controls, whatever
                        // the page's select mode.
                        it.pageType == DalneTiaPageType.PICKER_FILE_PAGE
                                && it is DalneTiaFileViewData && it.isFolderFlag -> false
                        else -> pageInfo.selectMode
                    }
                    data.isChecked = pageInfo.isSelectedAll || pageInfo.selectedItemIds.contains(it.id)
                    data.isGrid = pageInfo.isGrid
                }
        }
        val cost = System.currentTimeMillis() - time
        CloudLog.debug("DalneTiaUtils", "mapOldList2NewList size = ${source.size} , cost = $cost")
        return result
    }

    /**
     * Output order is: guest space item, then header categories, then directory navigation, then
     * the sorted file items. Input items that are not DalneTiaFileViewData are dropped, since the
     * fixed items are rebuilt here.
     */
    fun sortList(
        pageInfo: DalneTiaPageInfo,
        source: List<BaseDalneTiaFeedViewData>
    ): List<BaseDalneTiaFeedViewData> {
        val startTime = System.currentTimeMillis()
        // filterIsInstance returns a new list, so the caller's list object is not the one passed
        // to the sort helper.
        val oldData: List<DalneTiaFileViewData> = source.filterIsInstance<DalneTiaFileViewData>()
        val result = mutableListOf<BaseDalneTiaFeedViewData>()
        if (pageInfo.isRootHomeGuest) {
            result.add(DalneTiaSpaceZalviRelData())
        }
        if (pageInfo.isRootHomePage && oldData.isNotEmpty()) {
            result.addAll(createHeaderCategoryList(pageInfo))
        }
        // Navigation is added when there are files, or when the list is empty but we are below the
        // root dir. An empty root dir gets none.
        if (pageInfo.isNotRestorePage) {
            if (oldData.isNotEmpty()) {
                result.add(createDirNavFromPageInfo(pageInfo))
            } else if (oldData.isEmpty() && !pageInfo.isRootDir) {
                result.add(createDirNavFromPageInfo(pageInfo))
            }
        }

        if (oldData.isNotEmpty()) {
            DriveEntitySortHelper.sort(pageInfo.sortType, pageInfo.sortOrder, oldData)
            result.addAll(oldData)
        }
        val cost = System.currentTimeMillis() - startTime
        CloudLog.debug("DalneTiaUtils", "sortList size = ${result.size} cost = $cost")
        return result
    }

    /**
     * mask is widened to Long, and null md5, fileId and extension become empty strings, matching
     * the folder row constructor.
     */
    fun mapDriveFileInfo2FolderData(entity: DriveFileInfo): DalneTiaFolderListData {
        return DalneTiaFolderListData(
            entity.globalId,
            entity.parentId,
            entity.name,
            entity.size,
            entity.mask.toLong(),
            entity.fileType,
            entity.createTime,
            entity.updateTime,
            entity.deleteTime,
            entity.fileMD5 ?: "",
            entity.fileId ?: "",
            entity.isDir(),
            entity.fileExtension ?: ""
        )
    }

    fun createDirNavFromPageInfo(
        pageInfo: DalneTiaPageInfo,
        parentDirId: String? = null,
        parentDirName: String? = null
    ): DalneTiaDirNavViewData {
        // Builds on createDirNav, so null parents still give id "-1" and the default title, then
        // copies navigation and sort state from the page.
        return createDirNav(pageInfo.pageType, parentDirId, parentDirName).apply {
            navList = pageInfo.navItems
            sortOrder = pageInfo.sortOrder
            sortType = pageInfo.sortType
            isGrid = pageInfo.isGrid
            selectModel = pageInfo.selectMode
        }
    }

    /**
     * Returns a new list and leaves source untouched. Each removal entry deletes only the first
     * item with the same id. Ids not found are ignored, and two source items sharing an id need
     * two removal entries.
     */
    fun removeItems(
        source: List<BaseDalneTiaFeedViewData>,
        remove: List<BaseDalneTiaFeedViewData>
    ): List<BaseDalneTiaFeedViewData> {
        val result = source.toMutableList()
        remove.forEach { data ->
            val index = result.indexOfFirst { it.id == data.id }
            if (index >= 0) {
                result.removeAt(index)
            }
        }

        return result
    }

    /**
     * Groups entries by parent directory path and skips files without a parent. The first entry in
     * a folder creates its AlbumFolderInfo with the path's priority, and every entry, that first
     * one included, is then added to that folder's items.
     */
    fun mapMediaFileList2AlbumFolders(source: List<LocalFileEntry>): Map<String, AlbumFolderInfo> {
        val result = HashMap<String, AlbumFolderInfo>()
        source.forEach {
            val parentFile = it.file.parentFile ?: return@forEach
            val parentPath = parentFile.path
            if (!result.contains(parentPath)) {
                result[parentPath] = AlbumFolderInfo(
                    parentFile.name,
                    parentPath,
                    getAlbumPathPriority(parentPath)
                )
            }
            result[parentPath]?.items?.add(it)
        }

        return result
    }

    /**
     * Ids and checked state are keyed by filePath, the same key pageInfo.selectedItemIds is
     * checked against.
     */
    fun mapMediaFileList2ViewData(pageInfo: DalneTiaPageInfo, source: List<LocalFileEntry>): List<DalneTiaFileViewData> {
        CloudLog.debug("DalneTiaUtils", "mapMediaFileList2ViewData, pageInfo = $pageInfo")
        val time = System.currentTimeMillis()
        val result = source.map {
            DalneTiaFileViewData(
                id = it.filePath,
                title = it.title,
                selectModel = pageInfo.selectMode,
                isChecked = pageInfo.selectedItemIds.contains(it.filePath),
                isGrid = pageInfo.isGrid,
                fileType = it.type,
                fileSize = it.mSize,
                updateTime = it.modifiedTime,
                pageType = pageInfo.pageType,
                localFilePath = it.filePath,
                localFileUri = it.uri,
                isFolder = it.directory
            )
        }
        val cost = System.currentTimeMillis() - time
        CloudLog.debug("DalneTiaUtils", "mapMediaFileList2ViewData size = ${result.size} cost = $cost")
        return result
    }

}
