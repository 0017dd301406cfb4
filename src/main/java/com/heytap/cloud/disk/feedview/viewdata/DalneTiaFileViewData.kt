/*
 * Holds one file or folder entry in the feed and derives everything a row needs from its fields:
 * the view type, icon, extension, local thumbnail model and, for cloud images and videos, a
 * cropped thumbnail request. isGrid and pageType together choose the layout, so changing either
 * one changes viewType, isSelectable and fileIconRes. The title, id, size, update time and folder
 * flag are also exposed through SortableEntry. areContentsSame and getChangePayload compare two
 * versions of an entry field by field to decide whether a row changed and what changed.
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.heytap.cloud.disk.feedview.viewdata

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.heytap.cloud.disk.DalneTiaConfig
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaFeedViewType
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaFeedViewType.CATEGORY_GRID_FILE
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaFeedViewType.GRID_FILE
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaFeedViewType.LINEAR_FILE
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaFeedViewType.PICKER_GRID_FILE
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaPageType
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaPageType.CATEGORY_PAGE
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaPageType.HOME_PAGE
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaPageType.PICKER_FILE_PAGE
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData.DalneTiaPageType.RESTORE_PAGE
import com.heytap.cloud.disk.sort.SortableEntry
import com.heytap.cloud.disk.util.FileIconResolver
import com.heytap.cloud.glide.CloudFileType
import com.heytap.cloud.glide.CloudGildeInfo
import com.heytap.cloud.glide.CloudImgQualityType
import com.heytap.cloud.glide.CloudImgUrlParams
import com.heytap.cloud.glide.GlideLocalDownloadInfo
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import org.apache.commons.io.FilenameUtils
import java.io.File

/**
 * id, parentId and title are plain constructor parameters that are stored in the overriding
 * properties below. Every parameter has a default, so copy can start from an empty instance.
 * LINEAR_FILE is passed to the base constructor, while the viewType getter recomputes the real
 * type on every read.
 */
class DalneTiaFileViewData(
    id: String = "",
    parentId: String = "",
    title: String = "",
    override var selectModel: Boolean = false,
    override var isChecked: Boolean = false,
    override var isGrid: Boolean = false,
    override var pageType: DalneTiaPageType = HOME_PAGE,

    var isFolder: Boolean = false,
    var fileType: Int = 1,
    var fileSize: Long = 0,
    var localExists: Boolean = false,
    var updateTime: Long = 0,
    var md5: String = "",
    var fileId: String = "",
    var downloadPath: String = "",
    var position: Int = 0,

    var folderData: DalneTiaFolderListData? = null, // 文件夹

    var localFilePath: String = "", // 本地文件
    var localFileUri: Uri = Uri.EMPTY

) : BaseDalneTiaFeedViewData(LINEAR_FILE), SortableEntry {
    override var parentId: String = parentId
    override var id: String = id
    override var title: String = title
    /**
     * Only list rows can be selected; any grid row reports false, whatever its page.
     */
    override val isSelectable: Boolean
        get() = !isGrid

    /**
     * Example: isGrid true with CATEGORY_PAGE gives CATEGORY_GRID_FILE, with RESTORE_PAGE falls to
     * GRID_FILE, and isGrid false gives LINEAR_FILE for every page.
     */
    override val viewType: DalneTiaFeedViewType
        get() = if (isGrid) {
            when (pageType) {
                CATEGORY_PAGE -> {
                    CATEGORY_GRID_FILE
                }
                PICKER_FILE_PAGE -> {
                    PICKER_GRID_FILE
                }
                else -> {
                    GRID_FILE
                }
            }
        } else {
            LINEAR_FILE
        }

    // SortableEntry
    override val fileName: String
        get() = title
    override val entryId: String
        get() = id
    override val size: Long
        get() = fileSize
    override val updateTimeValue: Long
        get() = updateTime
    /**
     * Folders always give an empty extension. For files it is taken from the title after the last
     * dot, so "report.final.pdf" gives "pdf" and "README" gives "".
     */
    val extension: String
        get() {
            return if (isFolder) {
                ""
            } else {
                FilenameUtils.getExtension(title)
            }
        }
    override val isFolderFlag: Boolean
        get() = isFolder

    /**
     * Folders pick one of two fixed drawables depending on isGrid. Files hand both the title and
     * isGrid to FileIconResolver, so renaming an entry can change its icon.
     */
    val fileIconRes: Int
        @DrawableRes
        get() = if (isFolder) {
            // 文件夹图标资源：网格 / 列表
            if (isGrid) 2131231482 else 2131231464
        } else {
            FileIconResolver.getIconResId(title, isGrid)
        }

    /**
     * Builds a new object on each read from the current id, downloadPath, md5 and fileSize, with a
     * fixed drawable as the default icon, so later field changes show up on the next read.
     */
    val thumbnailModel: GlideLocalDownloadInfo
        get() = GlideLocalDownloadInfo(
            id,
            downloadPath,
            md5,
            fileSize,
            // 默认图标资源
            2131231403
        )

    /**
     * Returns null for folders, on the picker page, and for any fileType other than 4 or 16. In
     * those cases no cloud crop request is made.
     */
    val cloudGildeInfo: CloudGildeInfo? // 网盘图片存在自定义裁剪
        get() {
            if (isFolder || pageType == PICKER_FILE_PAGE) {
                return null
            }
            return when (fileType) {
                4, 16 -> {
                    // 图片/视频 使用自定义裁剪参数
                    val config = DalneTiaConfig
                    // Asks for a thumbnail with width and height both set to
                    // DalneTiaConfig.smallSize at Q_90 quality. fileType 16 is sent as VIDEO and 4
                    // as IMAGE.
                    val urlParams = CloudImgUrlParams(
                        config.smallSize,
                        config.smallSize,
                        CloudImgQualityType.Q_90,
                        extension,
                        if (fileType == 16) CloudFileType.VIDEO else CloudFileType.IMAGE
                    )
                    // The thumbnail file is keyed by id, md5 and fileId, and the crop settings
                    // travel as the URL string built from urlParams.
                    val cloudIOFile =
                        CloudIOFile.createDownloadThumbFile(
                            id,
                            "ocloudDrive",
                            "ocloudDownload",
                            md5,
                            fileId,
                            fileId,
                            CloudImgUrlParams.toUrlString(urlParams)
                        )
                    CloudGildeInfo(cloudIOFile, CloudDataType.PRIVATE)
                }
                else -> {
                    null
                }
            }
        }

    /**
     * Joins with the platform separator without trimming, so "docs" gives "docs/a.pdf", and
     * "docs/" gives "docs//a.pdf".
     */
    fun joinPath(parentPath: String): String {
        return parentPath + File.separator + title
    }

    /**
     * Assigns every field one by one onto a default instance. folderData and localFileUri are
     * object references, so the copy shares those objects with the original. A field added to the
     * class must also be added here, or the copy keeps its default.
     */
    override fun copy(): DalneTiaFileViewData {
        return DalneTiaFileViewData().also {
            it.id = id
            it.parentId = parentId
            it.title = title
            it.selectModel = selectModel
            it.isChecked = isChecked
            it.isGrid = isGrid
            it.pageType = pageType

            it.isFolder = isFolder
            it.fileType = fileType
            it.fileSize = fileSize
            it.localExists = localExists
            it.updateTime = updateTime
            it.md5 = md5
            it.fileId = fileId
            it.downloadPath = downloadPath
            it.position = position

            it.folderData = folderData

            it.localFilePath = localFilePath
            it.localFileUri = localFileUri
        }
    }

    /**
     * Callers must pass an item of this same class, because the cast below throws
     * ClassCastException for any other subclass. The base comparison runs first, and any
     * difference there ends the check.
     */
    override fun areContentsSame(newItem: BaseDalneTiaFeedViewData): Boolean {
        if (!super.areContentsSame(newItem)) return false
        newItem as DalneTiaFileViewData
        if (fileType != newItem.fileType) {
            return false
        }
        if (fileSize != newItem.fileSize) {
            return false
        }
        if (localExists != newItem.localExists) {
            return false
        }
        if (updateTime != newItem.updateTime) {
            return false
        }
        if (md5 != newItem.md5) {
            return false
        }
        if (fileId != newItem.fileId) {
            return false
        }
        // position counts only on RESTORE_PAGE. On other pages two entries that differ only in
        // position compare as the same content.
        if (position != newItem.position && pageType == RESTORE_PAGE) {
            return false
        }
        // The local path and Uri count only on PICKER_FILE_PAGE, the page where cloudGildeInfo is
        // null.
        if (localFilePath != newItem.localFilePath && pageType == PICKER_FILE_PAGE) {
            return false
        }
        if (localFileUri != newItem.localFileUri && pageType == PICKER_FILE_PAGE) {
            return false
        }
        return true
    }

    /**
     * Starts from the base payload names, or from an empty set, and adds the name of each
     * differing field. localFilePath and localFileUri are named only on the picker page. newItem
     * must be of this class for the cast to succeed.
     */
    override fun getChangePayload(newItem: BaseDalneTiaFeedViewData): Set<String>? {
        val payloads = super.getChangePayload(newItem)?.toHashSet() ?: HashSet()
        newItem as DalneTiaFileViewData
        if (fileType != newItem.fileType) {
            payloads.add("fileType")
        }
        if (fileSize != newItem.fileSize) {
            payloads.add("fileSize")
        }
        if (localExists != newItem.localExists) {
            payloads.add("localExists")
        }
        if (updateTime != newItem.updateTime) {
            payloads.add("updateTime")
        }
        if (md5 != newItem.md5) {
            payloads.add("md5")
        }
        if (fileId != newItem.fileId) {
            payloads.add("fileId")
        }
        if (localFilePath != newItem.localFilePath && pageType == PICKER_FILE_PAGE) {
            payloads.add("localFilePath")
        }
        if (localFileUri != newItem.localFileUri && pageType == PICKER_FILE_PAGE) {
            payloads.add("localFileUri")
        }
        // Returns null rather than an empty set when no field differs.
        return payloads.ifEmpty {
            null
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the exact order createFromParcel reads them, and booleans are written
     * as 1 or 0. Reordering or adding a field here needs the same change in CREATOR.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(parentId)
        out.writeString(title)
        out.writeInt(if (selectModel) 1 else 0)
        out.writeInt(if (isChecked) 1 else 0)
        out.writeInt(if (isGrid) 1 else 0)
        // Stored by name and restored with valueOf, so a name with no matching DalneTiaPageType
        // constant throws IllegalArgumentException on read.
        out.writeString(pageType.name)
        out.writeInt(if (isFolder) 1 else 0)
        out.writeInt(fileType)
        out.writeLong(fileSize)
        out.writeInt(if (localExists) 1 else 0)
        out.writeLong(updateTime)
        out.writeString(md5)
        out.writeString(fileId)
        out.writeString(downloadPath)
        out.writeInt(position)
        // folderData may be null, and the creator reads it back as nullable.
        out.writeParcelable(folderData, flags)
        out.writeString(localFilePath)
        out.writeParcelable(localFileUri, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DalneTiaFileViewData> {
            // Reads values in write order and passes them to the constructor by position. The !!
            // on each string and on the Uri throws NullPointerException if that slot holds null.
            override fun createFromParcel(parcel: Parcel): DalneTiaFileViewData {
                return DalneTiaFileViewData(
                    // [BaseDalneTiaFeedViewData]
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    DalneTiaPageType.valueOf(parcel.readString()!!),

                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readParcelable(
                        DalneTiaFileViewData::class.java.classLoader
                    ),
                    parcel.readString()!!,
                    parcel.readParcelable<Uri>(DalneTiaFileViewData::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<DalneTiaFileViewData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
