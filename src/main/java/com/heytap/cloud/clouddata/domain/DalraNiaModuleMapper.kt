/*
 * Turns a successful repository response into the list of module cards for the cloud-data screen
 * by walking moduleDisplayOrder, so each non-archive type yields exactly one entry. An archive
 * type adds a card only when the response's archive info is blocked. When it adds one, the order
 * index of each later module shifts by one, and the same flag is passed into buildModuleState as
 * isArchived, where only the gallery state uses it. Other types find their backend record, parse
 * its loose data list into typed items through parseList and parseData, and map them into
 * per-module sub-item states. Types with no record get a hidden placeholder, and every parsed
 * module except an unresolved one takes its summary from buildCountText.
 */
package com.heytap.cloud.clouddata.domain

import com.heytap.cloud.R

import android.content.Context
import android.text.Html
import android.text.TextUtils
import app.context.GlobalContext
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.heytap.cloud.clouddata.domain.SubItemUIState.BackupSubItemUIState
import com.heytap.cloud.clouddata.domain.SubItemUIState.BrowserSubItemUIState
import com.heytap.cloud.clouddata.domain.SubItemUIState.ContactSubItemUIState
import com.heytap.cloud.clouddata.domain.SubItemUIState.DriveSubItemUIState
import com.heytap.cloud.clouddata.domain.SubItemUIState.NoteSubItemUIState
import com.heytap.cloud.clouddata.domain.SubItemUIState.RecordSubItemUIState
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2.AlbumModuleUIState
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2.ArchiveUIState
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2.BackupModuleUIState
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2.BrowserModuleUIState
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2.ContactModuleUIState
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2.DriveModuleUIState
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2.NoteModuleUIState
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2.RecordModuleUIState
import com.heytap.cloud.clouddata.domain.DalraNiaUIState2.SimpleModuleUIState
import com.heytap.cloud.clouddata.repository.DalraNiaRepository
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.router.service.DalneTiaProvider
import com.heytap.cloud.ui.utils.NumberFormatUtils
import com.heytap.cloud.ui.utils.SpanTextHelper
import cloud.melrovo.AlbumPictureInfo
import cloud.melrovo.DalraNiaModuleDisplayUIState
import utils.CloudLog
import cloud.fendarel.CloudRouter
import thumbnail.ThumbnailLoader
import java.math.RoundingMode

/**
 * 根据业务模块字段映射数据模型并构建 UI 状态。
 */
class DalraNiaModuleMapper(
    private val context: Context,
) {

    /**
     * Shared constants. The single Gson instance serves every conversion in parseData.
     */
    companion object {
        private const val TAG = "DalraNiaModuleMapper"
        private const val EMPTY_STRING = ""
        private const val ZERO_LONG = 0L
        /**
         * U+FFFC is the character Html.fromHtml leaves where an embedded object such as an image
         * sat, so buildNoteItem strips it before using the text.
         */
        private const val OBJECT_REPLACEMENT_CHAR = "\ufffc"
        private val gson = Gson()
    }

    /**
     * The result keeps the order of moduleDisplayOrder, while each entry's order field carries the
     * backend position. display is false when the response has no record for the type, which lets
     * the caller hide that card.
     */
    fun buildUiState(
        data: DalraNiaRepository.Response2.Success,
        moduleDisplayOrder: List<DalraNiaModuleType>,
    ): DalraNiaUIState {
        val modules = arrayListOf<DalraNiaModuleDisplayUIState>()
        // 归档卡片展示在前时，后续模块的下标后移一位
        var offset = 0
        for (type in moduleDisplayOrder) {
            val isArchive = type.moduleId == DalraNiaModuleType.ARCHIVE.moduleId
            // The archive card always gets order 0, and offset is set only when that card is
            // actually added. An archive type listed after other types raises the index of only
            // the modules that follow it.
            if (isArchive) {
                buildBlockedState(data)?.also {
                    modules.add(DalraNiaModuleDisplayUIState(it, true, 0))
                    offset = 1
                }
                continue
            }

            // The backend string goes through findByModuleId, so a record whose module string
            // resolves to no type matches none of the requested types.
            val moduleUIState = data.moduleList.firstOrNull {
                DalraNiaModuleType.findByModuleId(it.module) == type
            }
            // This lookup compares the raw module string with moduleId. The lookup above maps
            // through findByModuleId instead.
            val backendIndex = data.moduleList.indexOfFirst { it.module == type.moduleId }
            // Example: a backend list of NOTE then GALLERY, with a blocked archive card shown
            // first, gives GALLERY order 1 + 1 = 2. A type missing from the backend keeps -1 with
            // no offset added.
            val index = if (backendIndex >= 0) backendIndex + offset else backendIndex
            // A missing record still produces a placeholder state with an empty summary, so the
            // list keeps one slot per requested type.
            modules.add(
                DalraNiaModuleDisplayUIState(
                    moduleUIState = moduleUIState?.let { buildModuleState(it, offset == 1) }
                        ?: SimpleModuleUIState(
                            moduleType = type,
                            summary = ""
                        ),
                    display = moduleUIState != null,
                    order = index
                )
            )
        }
        return DalraNiaUIState.Success(moduleList = modules)
    }

    /**
     * Returns null unless archiveInfo exists and blocked is exactly true, so a null blocked flag
     * counts as not blocked. The activation deadline is shown only while activateTimeout lies in
     * the future. A past or missing timeout falls back to the file_filing_no_time string.
     */
    private fun buildBlockedState(
        data: DalraNiaRepository.Response2.Success
    ): DalraNiaUIState2? {
        return data.archiveInfo?.takeIf { it.blocked == true }?.let {
            val activateTimeout = it.activateTimeout
            val statusText = if (activateTimeout != null && activateTimeout > System.currentTimeMillis()) {
                GlobalContext.getContext().getString(
                    R.string.cloud_services_status_archived,
                    DateTimeUtils.formatDayMinute(activateTimeout)
                )
            } else {
                GlobalContext.getContext().getString(R.string.file_filing_no_time)
            }
            ArchiveUIState(summary = statusText)
        }
    }

    /**
     * A module string that findByModuleId cannot resolve becomes an UN_KNOW state whose summary is
     * the raw module string instead of a count. Each known type parses detail.data into its own
     * data class, and list entries that fail to convert are dropped by parseList rather than
     * failing the whole module.
     */
    private fun buildModuleState(
        detail: UserModuleDetail,
        isArchived: Boolean,
    ): DalraNiaUIState2 {
        val moduleType = DalraNiaModuleType.findByModuleId(detail.module)
            ?: return SimpleModuleUIState(
                moduleType = DalraNiaModuleType.UN_KNOW,
                summary = detail.module
            )
        return when (moduleType) {
            DalraNiaModuleType.GALLERY -> {
                val subItems = parseList(detail.data, AlbumData::class.java)
                AlbumModuleUIState(
                    summary = buildCountText(detail.count, detail.quota, false),
                    albumPictureInfo = AlbumPictureInfo(moduleType.moduleId, isArchived, detail.alias ?: "", subItems)
                )
            }

            DalraNiaModuleType.NOTE -> {
                val subItems = parseList(detail.data, NoteData::class.java)
                NoteModuleUIState(
                    summary = buildCountText(detail.count, detail.quota, false),
                    subItems = subItems.map { buildNoteItem(detail.alias ?: "", it) }
                )
            }

            // This is the only buildCountText call with isBackup true, so backup summaries use the
            // device-count plural instead of the asset-count one.
            DalraNiaModuleType.CLOUD_BACKUP -> {
                val subItems = parseList(detail.data, BackupData::class.java)
                BackupModuleUIState(
                    summary = buildCountText(detail.count, detail.quota, true),
                    subItems = subItems.map {
                        // The title depends on curDevice and deviceModel, and the size text on
                        // hasBackup. A null deviceType becomes 0 and so gets the fallback device
                        // icon.
                        BackupSubItemUIState(
                            title = buildDeviceName(it),
                            description = buildBackupSizeText(it),
                            iconRes = getDeviceIconRes(it.deviceType ?: 0)
                        )
                    },
                )

            }

            DalraNiaModuleType.CONTACT -> {
                val subItems = parseList(detail.data, ContactData::class.java)
                ContactModuleUIState(
                    summary = buildCountText(detail.count, detail.quota, false),
                    subItems = subItems.map {
                        ContactSubItemUIState(
                            title = it.name ?: "",
                            description = it.groups ?: "",
                            thumbnailIOFile = ThumbnailLoader.createContactThumb(detail.alias ?: "", it)
                        )
                    },
                )
            }

            DalraNiaModuleType.RECORD -> {
                val subItems = parseList(detail.data, RecordData::class.java)
                RecordModuleUIState(
                    summary = buildCountText(detail.count, detail.quota, false),
                    subItems = subItems.map {
                        // The title is the last path segment, and both a null path and a path
                        // without a slash give an empty title. recordTime is multiplied by 1000
                        // before formatDay, unlike the drive and note update times, which are
                        // passed unscaled.
                        RecordSubItemUIState(
                            title = it.relativePath?.substringAfterLast("/", EMPTY_STRING) ?: EMPTY_STRING,
                            description = SpanTextHelper.joinWithIcon(
                                context = context,
                                firstContent = DateTimeUtils.formatDuration(it.duration ?: ZERO_LONG),
                                secondContent = DateTimeUtils.formatDay((it.recordTime ?: ZERO_LONG) * 1000),
                                showText = true,
                                showIcon = true
                            )
                        )
                    },
                )
            }

            DalraNiaModuleType.DRIVE -> {
                val subItems = parseList(detail.data, DriveData::class.java)
                // The provider is fetched once per drive module and reused for every file; each
                // item's iconRes comes from its getStatusCode lookup keyed by file name.
                val diskProvider = CloudRouter.getInstance().getService(DalneTiaProvider::class.java)
                DriveModuleUIState(
                    summary = buildCountText(detail.count, detail.quota, false),
                    subItems = subItems.map {
                        DriveSubItemUIState(
                            title = it.fileName ?: "",
                            description = SpanTextHelper.joinWithIcon(
                                context = context,
                                firstContent = UnitConversionUtils.formatScaled(it.fileSize ?: ZERO_LONG),
                                secondContent = DateTimeUtils.formatDay(it.updateTime ?: ZERO_LONG),
                                showText = true,
                                showIcon = true
                            ),
                            iconRes = diskProvider.getStatusCode(it.fileName),
                            thumbnailIOFile = ThumbnailLoader.createDriveThumb(detail.alias ?: "", it)
                        )
                    },
                )
            }

            DalraNiaModuleType.BROWSER -> {
                val subItems = parseList(detail.data, BrowserData::class.java)
                BrowserModuleUIState(
                    summary = buildCountText(detail.count, detail.quota, false),
                    subItems = subItems.map {
                        BrowserSubItemUIState(
                            title = it.title ?: "",
                            description = it.url ?: "",
                            url = it.url ?: ""
                        )
                    },
                )
            }

            // A when used as an expression must cover every enum constant, so ARCHIVE and UN_KNOW
            // are listed here too. These types show only the count and quota summary, with no
            // sub-items.
            DalraNiaModuleType.PRIVATE_SAFE,
            DalraNiaModuleType.CALENDAR,
            DalraNiaModuleType.WLAN,
            DalraNiaModuleType.CODEBOOK,
            DalraNiaModuleType.AI_MEMORY,
            DalraNiaModuleType.ARCHIVE,
            DalraNiaModuleType.UN_KNOW -> {
                SimpleModuleUIState(
                    moduleType = moduleType,
                    summary = buildCountText(detail.count, detail.quota, false)
                )
            }
        }
    }

    /**
     * For the current device, a hasBackup value other than true gives the empty-space text with no
     * size. Any other device always shows its total size, and a null size is formatted as zero.
     */
    private fun buildBackupSizeText(backupData: BackupData): String {
        val totalSize = UnitConversionUtils.formatScaled(backupData.totalSpaceSize ?: ZERO_LONG)
        val context = GlobalContext.getContext()

        return if (backupData.curDevice == true) {
            if (backupData.hasBackup == true) {
                context.getString(R.string.cloud_zenvevia_space_text, totalSize)
            } else {
                context.getString(R.string.cloud_zenvevia_space_text_empty)
            }
        } else {
            context.getString(R.string.cloud_zenvevia_space_text, totalSize)
        }
    }

    /**
     * A null deviceModel gives an empty title. Only the current device has its model wrapped in
     * the bd_current_device string.
     */
    private fun buildDeviceName(backupData: BackupData): String {
        val model = backupData.deviceModel ?: return EMPTY_STRING
        return GlobalContext.getContext().let {
            if (backupData.curDevice == true) {
                it.getString(R.string.bd_current_device, model)
            } else {
                model
            }
        }
    }

    /**
     * Note content is HTML, flattened to plain text with object placeholders removed and
     * surrounding whitespace trimmed.
     */
    private fun buildNoteItem(
        alias: String,
        data: NoteData,
    ): NoteSubItemUIState {
        var title = data.subject ?: EMPTY_STRING
        var summary = EMPTY_STRING
        val contentPlain = Html.fromHtml(data.content ?: EMPTY_STRING, Html.FROM_HTML_MODE_LEGACY)
            .toString()
            .replace(OBJECT_REPLACEMENT_CHAR, EMPTY_STRING)
            .trim()
        // 无标题时以正文作为标题，否则正文显示在时间之后
        if (TextUtils.isEmpty(title)) {
            title = contentPlain
        } else {
            summary = contentPlain
        }
        // The description always starts with the formatted update day and a space. A titled note
        // therefore becomes "day content", while an untitled one becomes "day " with a trailing
        // space, because its content moved into the title.
        return NoteSubItemUIState(
            title = title,
            description = "${DateTimeUtils.formatDay(data.updateTime ?: ZERO_LONG)} $summary",
            thumbnailIOFile = ThumbnailLoader.createNoteThumb(alias, data.attachmentList ?: arrayListOf())
        )
    }

    /**
     * Picks the summary by which values are present. Both values give the count plural joined to
     * the formatted quota with an icon, count alone gives only the plural, quota alone only the
     * size, and neither gives an empty string. Example: count 3, quota null and isBackup true give
     * the device-count plural chosen by quantity 3.
     */
    private fun buildCountText(
        count: Long?,
        quota: Long?,
        isBackup: Boolean,
    ): CharSequence {
        val context = GlobalContext.getContext()
        return when {
            count != null && quota != null -> {
                // The displayed number is formatted separately, while the plural category is
                // chosen from the raw count clamped to Int.
                val formattedCount = NumberFormatUtils.formatNumber(count, RoundingMode.HALF_UP)
                val countText = if (isBackup) {
                    context.resources.getQuantityString(
                        R.plurals.base_cloud_used_device_count,
                        toIntClamped(count),
                        formattedCount
                    )
                } else {
                    context.resources.getQuantityString(
                        R.plurals.base_cloud_used_asset_count,
                        toIntClamped(count),
                        formattedCount
                    )
                }
                val sizeText = UnitConversionUtils.formatScaled(quota)
                SpanTextHelper.joinWithIcon(context, countText, sizeText, true, true)
            }

            count != null -> {
                val formattedCount = NumberFormatUtils.formatNumber(count, RoundingMode.HALF_UP)
                if (isBackup) {
                    context.resources.getQuantityString(
                        R.plurals.base_cloud_used_device_count,
                        toIntClamped(count),
                        formattedCount
                    )
                } else {
                    context.resources.getQuantityString(
                        R.plurals.base_cloud_used_asset_count,
                        toIntClamped(count),
                        formattedCount
                    )
                }
            }

            quota != null -> {
                UnitConversionUtils.formatScaled(quota)
            }

            else -> ""
        }
    }

    /**
     * The type label appears only in the debug log, together with the raw data; the conversion
     * itself is parseData.
     */
    fun <T> parseDataByType(
        type: String,
        data: Any?,
        clazz: Class<T>
    ): T? {
        CloudLog.d(TAG, "parseDataByType: type=$type, data=$data")

        val result = parseData(data, clazz)

        return result
    }

    /**
     * Accepts an object already of the target class, a map such as Gson yields for untyped JSON,
     * or a JsonElement. Any other input, null included, gives null. Maps are turned into a JSON
     * tree first so their keys bind to the class's fields. An exception during conversion is
     * logged and becomes null rather than propagating.
     */
    fun <T> parseData(obj: Any?, clazz: Class<T>): T? {
        return try {
            when {
                clazz.isInstance(obj) -> clazz.cast(obj)
                obj is Map<*, *> -> gson.fromJson(gson.toJsonTree(obj), clazz)
                obj is JsonElement -> gson.fromJson(obj, clazz)
                else -> null
            }
        } catch (e: Exception) {
            CloudLog.error(TAG, "Parse data failed: ${e.message}")
            null
        }
    }

    /**
     * A null list gives an empty list. Elements that parseData cannot convert, null entries
     * included, are skipped, so the result can be shorter than the input.
     */
    fun <T> parseList(list: List<Any?>?, clazz: Class<T>): List<T> {
        if (list != null) {
            return list.mapNotNull { parseData(it, clazz) }
        } else {
            return emptyList();
        }
    }

    /**
     * Zero and any other unlisted device type share the fallback icon.
     */
    private fun getDeviceIconRes(deviceType: Int): Int {
        return when (deviceType) {
            1 -> R.drawable.base_cloud_phone_icon
            2 -> R.drawable.base_cloud_ios_icon
            else -> R.drawable.base_cloud_ic_device_other_empty
        }
    }

    /**
     * getQuantityString takes an Int, so counts outside the Int range are pinned to its bounds
     * instead of wrapping; for example, 3,000,000,000 becomes 2,147,483,647.
     */
    private fun toIntClamped(value: Long): Int {
        return when {
            value > Int.MAX_VALUE -> Int.MAX_VALUE
            value < Int.MIN_VALUE -> Int.MIN_VALUE
            else -> value.toInt()
        }
    }
}
