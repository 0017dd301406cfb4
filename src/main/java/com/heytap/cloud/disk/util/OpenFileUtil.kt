/*
 * Turns a file into a ResultAction that describes how to open it, and then carries that action out
 * on an Activity. createOpenFileResult runs on a worker thread. It rejects directories and missing
 * files, classifies the path with TypeHelper and reports a tracking event. For a listed type it
 * builds an Intent from the action, MIME, package, flag and extra helpers below. Any other type
 * goes to openUnknownFile, which looks the extension up in the blacklist parser's unknown-file
 * entries and otherwise falls back to a choose-type dialog. responseOpenFileResult must then run
 * on the main thread to show a toast or dialog, or to start the Intent.
 */
package com.heytap.cloud.disk.util

import com.heytap.cloud.R

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.MimeTypeMap
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.core.content.FileProvider
import app.context.GlobalContext
import app.events.CloudDriveEvents
import app.proxy.BuildInfoProxy
import app.proxy.DeviceInfoProxy
import app.proxy.DeviceStateProxy
import app.proxy.SystemPropsProxy
import com.heytap.cloud.disk.model.bean.ResultAction
import com.heytap.cloud.ui.utils.ToastUtils
import com.nearme.dalnetia.module.filemanager.common.DalneTiaFileUtil
import com.nearme.dalnetia.module.filemanager.common.Constants
import com.nearme.dalnetia.module.filemanager.common.FileWrapper
import com.nearme.dalnetia.module.filemanager.common.TypeHelper
import com.nearme.dalnetia.module.filemanager.fliter.BlacklistParser
import ui.dialog.DialogUtil
import fileopen.FileOpenHelper
import org.apache.commons.io.FilenameUtils
import track.CloudTrackManagerV3
import utils.CloudLog
import java.io.File
import java.util.Locale

object OpenFileUtil {
    private const val TAG = "DalneTiaOpenFileUtil"
    /**
     * This is mutable and exposed to Java as a plain static field; createOpenFileResult stores
     * isChosen under whatever key it holds at call time.
     */
    @JvmField
    var _intentExtraKey = DeviceStateProxy.IntentKeyNames.isChosenKey()
    /**
     * openUnknownFile goes past its second check only if this package is installed and enabled.
     */
    private val appPackageName = BuildInfoProxy.PackageNameKeys.unknownFileHandlerPackage()

    /**
     * Only codes 32 and 8 get a special action, chosen by SDK level or by a system feature. Every
     * other code falls back to ACTION_VIEW.
     */
    private fun getIntentAction(fileType: Int, context: Context): String {
        return when (fileType) {
            32 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    DeviceInfoProxy.IntentActionNames.themePreviewAction()
                }
                else DeviceInfoProxy.IntentActionNames.legacyThemePreviewAction()
            }
            8 -> {
                if (context.packageManager.hasSystemFeature(SystemPropsProxy.FeatureKeyNames.audioPlayerFeature())) {
                    DeviceInfoProxy.IntentActionNames.audioPlayAction()
                }
                else Intent.ACTION_VIEW
            }
            else -> Intent.ACTION_VIEW
        }
    }

    private fun getMimeType(fileType: Int, path: String, isUnknown: Boolean = false): String? {
        return when (fileType) {
            64 -> {
                "application/vnd.android.package-archive"
            }
            8, 67108864, 134217728 -> {
                "audio/*"
            }
            16 -> {
                "video/*"
            }
            4 -> {
                if (isUnknown) {
                    val extension = FilenameUtils.getExtension(path)
                    val mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                    if (mimeTypeFromExtension.isNullOrEmpty()) {
                        "image/*"
                    }
                    else mimeTypeFromExtension
                }
                else "image/*"
            }
            33554432 -> {
                "application/pdf"
            }
            32768 -> {
                "application/msword"
            }
            8388608 -> {
                "application/vnd.ms-powerpoint"
            }
            2097152 -> {
                "application/vnd.ms-excel"
            }
            3, 512, 1024 -> {
                "text/plain"
            }
            256 -> {
                "text/html"
            }
            4096 -> {
                "text/x-vcard"
            }
            8192, 16384 -> {
                "text/calendar"
            }
            2048 -> {
                "text/comma-separated-values"
            }
            Int.MIN_VALUE -> {
                "application/x-bittorrent"
            }
            9 -> {
                "model/gltf-binary"
            }
            5 -> {
                "application/x-expandedbook"
            }
            1048576 -> {
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            }
            16777216 -> {
                "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            }
            4194304 -> {
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            }
            6 -> {
                "application/x-chm"
            }
            524288 -> {
                "application/epub+zip"
            }
            else -> null
        }
    }

    /**
     * Fills in only the extras its code needs, so unlisted codes get an empty Bundle. Codes 4 and
     * 9 get navigation extras that point back at this app's authority and title, with
     * fileManagerType defaulting to 2.
     */
    private fun buildIntentExtras(fileType: Int, path: String, fileManagerType: Int = 2): Bundle {
        return Bundle().apply {
            when (fileType) {
                32 -> putString("oppo_preview_theme_path", path)
                4, 9 -> {
                    putInt("file-manager-type", fileManagerType)
                    putInt("file-manager-order", 0)
                    putString("navigate_parent_package", Constants.AUTHORITIES)
                    putInt("navigate_title_id", R.string.cd_title)
                }
                // For these codes the raw path string, not a Uri, is placed under EXTRA_STREAM.
                2048, 8192, 16384 -> {
                    putString(Intent.EXTRA_STREAM, path)
                }
            }
        }
    }

    /**
     * Codes 4, 9 and 16 get no NEW_TASK, so their activities start in the caller's task. isUnknown
     * adds no-history and exclude-from-recents, but createOpenFileResult never passes it.
     */
    private fun getIntentFlags(fileType: Int, isUnknown: Boolean = false): List<Int> {
        val flags = mutableListOf<Int>()
        if (isUnknown) {
            flags.add(Intent.FLAG_ACTIVITY_NO_HISTORY)
            flags.add(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }
        when (fileType) {
            Int.MIN_VALUE, 3, 5, 6, 8, 32, 64, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768,
            524288, 1048576, 2097152, 4194304, 8388608, 16777216, 33554432, 67108864, 134217728 -> {
                flags.add(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        return flags
    }

    /**
     * Pins the Intent to one package only for the image, audio and video codes; null leaves the
     * choice to the system. With isUnknown false, as createOpenFileResult calls it, only the audio
     * branch can return a package, and only when the audio-player feature exists.
     */
    private fun getTargetPackage(fileType: Int, context: Context, isUnknown: Boolean = false): String? {
        return when (fileType) {
            4, 9 -> {
                if (isUnknown) "com.coloros.gallery3d"
                else null
            }
            8, 67108864, 134217728 -> {
                if (isUnknown || context.packageManager.hasSystemFeature(SystemPropsProxy.FeatureKeyNames.audioPlayerFeature())) {
                    BuildInfoProxy.PackageNameKeys.audioPlayerPackage()
                }
                else null
            }
            16 -> {
                if (isUnknown) "com.coloros.video"
                else null
            }
            else -> null
        }
    }

    /**
     * Maps a type code from an unknown-file entry, plus the extension, to a MIME. The extension is
     * lowercased and given a leading dot, so "DOCX" becomes ".docx" and matches the Word branch.
     * Codes other than 0 to 6, or an extension that matches no suffix, give null; code 0 ignores
     * the extension.
     */
    private fun resolveMimeTypeByExtension(fileType: Int, extension: String): String? {
        return when (fileType) {
            0 -> "audio/*"
            1 -> {
                val extWithDot = "." + extension.lowercase(Locale.getDefault())
                when {
                    extWithDot.endsWith(".rmvb", true) ||
                            extWithDot.endsWith(".rm", true) ||
                            extWithDot.endsWith(".ac3", true) -> {
                        "video/x-pn-realaudio"
                    }
                    else -> null
                }
            }
            2,
            4,
            5,
            6 -> {
                val extWithDot = "." + extension.lowercase(Locale.getDefault())
                when {
                    extWithDot.endsWith(".doc", true) ||
                            extWithDot.endsWith(".docx", true) ||
                            extWithDot.endsWith(".dot", true) ||
                            extWithDot.endsWith(".dotx", true) -> "application/vnd.ms-word"
                    extWithDot.endsWith(".pdf", true) ||
                            extWithDot.endsWith(".pdfx", true) -> "application/pdf"
                    extWithDot.endsWith(".ppt", true) ||
                            extWithDot.endsWith(".pptx", true) ||
                            extWithDot.endsWith(".pps", true) ||
                            extWithDot.endsWith(".ppsx", true) ||
                            extWithDot.endsWith(".pot", true) ||
                            extWithDot.endsWith(".potx", true) -> "application/vnd.ms-powerpoint"
                    extWithDot.endsWith(".xls", true) ||
                            extWithDot.endsWith(".xlsx", true) ||
                            extWithDot.endsWith(".xlt", true) ||
                            extWithDot.endsWith(".xltx", true) -> "application/vnd.ms-excel"
                    else -> null
                }
            }
            3 -> {
                val extWithDot = "." + extension.lowercase(Locale.getDefault())
                if (extWithDot.endsWith(".torrent", true)) {
                    "application/x-bittorrent"
                } else null
            }
            else -> null
        }
    }

    /**
     * Returns the first entry that contains a dot plus the lowercased extension anywhere in its
     * text. Because this is a substring test, ".doc" also matches an entry that lists ".docx". An
     * entry with fewer than four colon-separated fields is skipped and the scan goes on. A
     * non-numeric fourth field makes toInt throw. A null list or no match gives null.
     */
    private fun findUnknownFileInfo(context: Context, extension: String): UnknownFileInfo? {
        val unknownFiles = BlacklistParser.getUnknownFiles(context) ?: return null
        val extKey = "." + extension.lowercase(Locale.ROOT)
        for (item in unknownFiles) {
            if (item.contains(extKey)) {
                // 格式：扩展名:文件名列表:包名列表:类型
                val parts = item.split(":")
                if (parts.size >= 4) {
                    return UnknownFileInfo(
                        unknownFileType = parts[3].toInt(),
                        unknownFileNameArray = parts[1].split(";"),
                        unknownPckNameArray = parts[2].split(";")
                    )
                }
            }
        }
        return null
    }

    /**
     * Directory and existence checks come before any context or Intent work, so these cases return
     * without building anything. The read and write URI grants are added up front, so every Intent
     * built for a listed code carries them.
     */
    @WorkerThread
    fun createOpenFileResult(file: FileWrapper, uri: Uri, isChosen: Boolean = false): ResultAction {
        if (file.isDirectory) {
            return ResultAction.ResultFailed("can not open directory")
        }

        if (!file.exists()) {
            CloudLog.warn(TAG, "openFile file not exit")
            return ResultAction.ResultToast(R.string.file_not_exist)
        }

        val context = GlobalContext.getContext()
        var intent = Intent().apply {
            putExtra(_intentExtraKey, isChosen)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        var canIntentWithAction = true
        var openFileIntentUri = uri
        val path = file.path

        var fileType = TypeHelper.getTypeByPath(path)

        // 通用媒体类型先细分，再按DRM修正类型
        fileType = TypeHelper.getTypeFromDrm(context,
            if (fileType == 1) TypeHelper.getMediaType(path)
            else fileType, path)

        // The report is sent after the type is resolved and before any branch, so unsupported and
        // unknown codes are also counted, under the file-check event.
        reportOpenFileType(fileType)

        // 大于Android 8.1的系统，APK安装交互改为ContentProvider方式
        if (fileType == 64 && Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            // This is the only place the passed uri is replaced; every other code sends the
            // caller's uri unchanged.
            openFileIntentUri = FileProvider.getUriForFile(context, Constants.AUTHORITIES, File(path))
        }

        // Every listed code except 32 has a MIME in getMimeType. Code 32 relies on its action and
        // extras alone, so its Intent carries no data. Code 1610612736 is refused with a toast,
        // and any other code goes to openUnknownFile.
        when (fileType) {
            3,
            4,
            5,
            6,
            8,
            9,
            Int.MIN_VALUE,
            16,
            32,
            64,
            256,
            512,
            1024,
            2048,
            4096,
            8192,
            16384,
            32768,
            524288,
            1048576,
            2097152,
            4194304,
            8388608,
            16777216,
            33554432,
            67108864,
            134217728 -> {
                intent.apply {
                    action = getIntentAction(fileType, context)
                    getMimeType(fileType, path)?.let { mimeType ->
                        setDataAndType(openFileIntentUri, mimeType)
                    }
                    getTargetPackage(fileType, context)?.let { pkg ->
                        `package` = pkg
                    }
                    getIntentFlags(fileType).forEach { flag ->
                        addFlags(flag)
                    }
                    putExtras(buildIntentExtras(fileType, path))
                }

                // This is true only for codes 4 and 9 and is handed to ResultIntent together with
                // the Intent.
                canIntentWithAction = (fileType == 4 || fileType == 9)
                if (fileType == 2048) {
                    // For code 2048 the built Intent is wrapped in an untitled system chooser, and
                    // the wrapper is what gets returned.
                    intent = Intent.createChooser(intent, null)
                }
            }

            1610612736 -> {
                CloudLog.warn(TAG, "openFile file type not support:$fileType")
                return ResultAction.ResultToast(R.string.undef_file_text)
            }

            else -> return openUnknownFile(file, uri, isChosen)
        }

        return ResultAction.ResultIntent(intent, canIntentWithAction)
    }

    /**
     * Returns ResultDialogChooseType at each gate that fails: the device feature flag, a missing
     * or disabled helper package, an empty extension, no matching entry, or no MIME for the
     * entry's code. An install dialog is offered only when the entry's app is not installed, and
     * it uses the first listed file name and package.
     */
    private fun openUnknownFile(file: FileWrapper, uri: Uri, isChosen: Boolean): ResultAction {
        val context = GlobalContext.getContext()
        if (context.packageManager.hasSystemFeature(SystemPropsProxy.FeatureKeyNames.unknownFileUnsupportedFeature())) {
            CloudLog.warn(TAG, "openFile file type not support: isUnknownFileUnsupported")
            return ResultAction.ResultDialogChooseType(uri, isChosen)
        }

        val canUpgrade = DalneTiaFileUtil.isPkgInstalled(context, appPackageName) &&
                DalneTiaFileUtil.checkAppStateEnable(context, appPackageName)
        if (!canUpgrade) {
            return ResultAction.ResultDialogChooseType(uri, isChosen)
        }

        // The extension is taken from the absolute path, so "report.pages" gives "pages", while a
        // name with no dot gives an empty string and leads to the choose-type dialog.
        val extension = FilenameUtils.getExtension(file.absolutePath)
        if (extension.isEmpty()) {
            return ResultAction.ResultDialogChooseType(uri, isChosen)
        }

        val unknownFileInfo = findUnknownFileInfo(context, extension)
            ?: return ResultAction.ResultDialogChooseType(uri, isChosen)

        if (!unknownFileInfo.isAppInstalled()) {
            return ResultAction.ResultDialogInstallApp(unknownFileInfo.fileName, unknownFileInfo.packageName)
        }

        val type = resolveMimeTypeByExtension(unknownFileInfo.unknownFileType, extension)
        if (type.isNullOrEmpty()) {
            return ResultAction.ResultDialogChooseType(uri, isChosen)
        }

        // Unlike the listed-code path, this Intent keeps the original uri and has no isChosen
        // extra. NEW_TASK is added only for entry code 0.
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            setDataAndType(uri, type)
            if (unknownFileInfo.unknownFileType == 0) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        return ResultAction.ResultIntent(intent)
    }

    /**
     * Runs on the main thread because it shows toasts and dialogs and starts activities. A
     * ResultFailed is only logged, and the user sees nothing.
     */
    @MainThread
    @JvmStatic
    fun responseOpenFileResult(activity: Activity, result: ResultAction) {
        CloudLog.warn(TAG, "responseOpenFileResult:$result")
        when (result) {
            is ResultAction.ResultFailed -> {
                CloudLog.info(TAG, "open failed:${result.msg}")
            }
            is ResultAction.ResultToast -> {
                ToastUtils.showToast(activity, result.resId)
            }
            is ResultAction.ResultDialogInstallApp -> {
                DialogUtil.showDownloadDialog(activity, result.showName, result.installAppName)
            }
            is ResultAction.ResultDialogChooseType -> {
                val fileOpenHelper = FileOpenHelper()
                fileOpenHelper.showOpenDialog(activity, result.uri, result.openFlag)
            }
            is ResultAction.ResultIntent -> {
                // A failure to start, such as no activity matching the Intent, is caught and shown
                // as a toast. The transition check below sits outside the try, so it still runs
                // after a failure.
                try {
                    activity.startActivity(result.intent)
                } catch (e: Exception) {
                    CloudLog.error(TAG, e.message)
                    ToastUtils.showToast(activity, R.string.no_app_to_open_item)
                }
                if (result.needTransition) {
                    activity.overridePendingTransition(
                        R.anim.cd_slide_in_from_right,
                        R.anim.cd_slide_out_to_left
                    )
                }
            }
        }
    }

    private fun reportOpenFileType(fileType: Int) {
        when (fileType) {
            8,
            67108864,
            134217728 -> {
                CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.clickPlayEvent("audio"))
            }
            16 -> {
                CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.clickPlayEvent("video"))
            }
            else -> {
                CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.checkFileEvent())
            }
        }
    }

    /**
     * Holds one parsed unknown-file entry. With the defaults, type -1 and empty lists,
     * resolveMimeTypeByExtension returns null and isAppInstalled returns false.
     */
    data class UnknownFileInfo(
        val unknownFileType: Int = -1,
        val unknownFileNameArray: List<String> = emptyList(),
        val unknownPckNameArray: List<String> = emptyList()
    ) {
        /**
         * Gives the first listed package, or an empty string when the list is empty; fileName
         * below follows the same rule.
         */
        val packageName: String
            get() = if (unknownPckNameArray.isNotEmpty()) unknownPckNameArray[0] else ""

        val fileName: String
            get() = if (unknownFileNameArray.isNotEmpty()) unknownFileNameArray[0] else ""

        /**
         * Compares each listed package with the packages that have a launcher activity, so an
         * installed app with no launcher entry counts as not installed. Leading and trailing
         * spaces, tabs, line breaks and non-breaking spaces are trimmed from the system names
         * only. A listed name therefore matches only if it has no such padding itself.
         */
        fun isAppInstalled(): Boolean {
            val context = GlobalContext.getContext()
            val pm = context.packageManager
            val intent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
            val resolveInfos = pm.queryIntentActivities(intent, 0)

            if (unknownPckNameArray.isNotEmpty()) {
                for (i in unknownPckNameArray.indices) {
                    for (j in resolveInfos.indices) {
                        val info = resolveInfos[j]
                        val pkgName = info.activityInfo.packageName?.replace("^[ \r\n\t\u00a0]+|[ \r\n\t\u00a0]+$".toRegex(), "")
                        if (pkgName == unknownPckNameArray[i]) {
                            return true
                        }
                    }
                }
            }
            return false
        }
    }
}
