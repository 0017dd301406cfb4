/*
 * Resolves a drawable resource id for a file name from its extension, using one map for list icons
 * and one for compact grid icons. The init block fills both maps with fixed extensions and with
 * the image, video and audio lists, and getIconResId picks the map by style. The extension is the
 * text after the last dot, lowercased. Null, empty, trailing-dot or unregistered names fall back
 * to an unknown icon.
 */
package com.heytap.cloud.disk.util

import utils.CloudLog
import com.heytap.cloud.R
import java.util.Locale

object FileIconResolver {

    /**
     * Both maps are keyed by lowercase extension and always get the same keys from registerIcon.
     * Registering a key again, as the repeated jpg entry does, overwrites its ids.
     */
    private val listIcons: MutableMap<String, Int?> = LinkedHashMap()
    private val gridIcons: MutableMap<String, Int?> = LinkedHashMap()
    private val imageExtensions: ArrayList<String> = ArrayList<String>().apply {
            add("jpg")
            add("wbmp")
            add("png")
            add("gif")
            add("webp")
            add("jpg")
            add("jpeg")
            add("bmp")
            add("heic")
            add("heif")
    }
    private val videoExtensions: ArrayList<String> = ArrayList<String>().apply {
            add("mpg")
            add("mpeg")
            add("m4v")
            add("webm")
            add("avi")
            add("3g2")
            add("wmv")
            add("3gpp2")
            add("asf")
            add("3gp")
            add("3gpp")
            add("mp4")
            add("mkv")
            add("ts")
    }
    private val audioExtensions: ArrayList<String> = ArrayList<String>().apply {
            add("midi")
            add("mpga")
            add("m4a")
            add("mxmf")
            add("aac")
            add("amr")
            add("mid")
            add("wma")
            add("smf")
            add("imy")
            add("flac")
            add("awb")
            add("wav")
            add("rtx")
            add("rtttl")
            add("mka")
            add("oga")
            add("ogg")
            add("xmf")
            add("mp3")
            add("ota")
    }

    @JvmStatic
    fun getIconResId(fileName: String?, isGridStyle: Boolean = false): Int {
        return if (isGridStyle){
            getGridFileIcon(fileName)
        }else{
            getFileIcon(fileName)
        }
    }

    /**
     * Object properties initialize in source order, so the maps and extension lists above must
     * stay declared before this block, or the loops would see them uninitialized.
     */
    init {
        registerIcon("7z", R.drawable.ic_item_file_icon_7z, R.drawable.ic_item_icon_7z_compact)
        registerIcon("apk", R.drawable.ic_item_file_icon_apk, R.drawable.ic_item_icon_apk_compact)
        registerIcon("doc", R.drawable.ic_item_file_icon_doc, R.drawable.ic_item_icon_doc_compact)
        registerIcon("docx", R.drawable.ic_item_file_icon_doc, R.drawable.ic_item_icon_doc_compact)
        registerIcon("ebook", R.drawable.ic_item_file_icon_txt, R.drawable.ic_item_icon_txt_compact)
        registerIcon("excl", R.drawable.ic_item_file_icon_excl, R.drawable.ic_item_icon_excl_compact)
        registerIcon("xlsx", R.drawable.ic_item_file_icon_excl, R.drawable.ic_item_icon_excl_compact)
        registerIcon("xls", R.drawable.ic_item_file_icon_excl, R.drawable.ic_item_icon_excl_compact)
        registerIcon("html", R.drawable.ic_item_file_icon_html, R.drawable.ic_item_icon_html_compact)
        registerIcon("jar", R.drawable.ic_item_file_icon_jar, R.drawable.ic_item_icon_jar_compact)
        registerIcon("lrc", R.drawable.ic_item_file_icon_lrc, R.drawable.ic_item_icon_lrc_compact)
        registerIcon("pdf", R.drawable.ic_item_file_icon_pdf, R.drawable.ic_item_icon_pdf_compact)
        registerIcon("ppt", R.drawable.ic_item_file_icon_ppt, R.drawable.ic_item_icon_ppt_compact)
        registerIcon("pptx", R.drawable.ic_item_file_icon_ppt, R.drawable.ic_item_icon_ppt_compact)
        registerIcon("rar", R.drawable.ic_item_file_icon_rar, R.drawable.ic_item_icon_rar_compact)
        registerIcon("txt", R.drawable.ic_item_file_icon_txt, R.drawable.ic_item_icon_txt_compact)
        registerIcon("vmsg", R.drawable.ic_item_file_icon_vmsg, R.drawable.ic_item_icon_vmsg_compact)
        registerIcon("zip", R.drawable.ic_item_file_icon_zip, R.drawable.ic_item_icon_zip_compact)
        registerIcon("ozip", R.drawable.ic_item_file_icon_zip, R.drawable.ic_item_icon_zip_compact)
        // The category loops run after the fixed entries, so an extension listed in both would end
        // up with the category icon.
        for (ext in imageExtensions) {
            registerIcon(ext, R.drawable.ic_item_file_icon_picture, R.drawable.ic_item_icon_picture_compact)
        }
        for (ext in videoExtensions) {
            registerIcon(ext, R.drawable.ic_item_file_icon_video, R.drawable.ic_item_icon_video_compact)
        }
        for (ext in audioExtensions) {
            registerIcon(ext, R.drawable.ic_item_file_icon_audio, R.drawable.ic_item_icon_audio_compact)
        }
    }

    /**
     * 注册后缀对应的列表图标和宫格图标
     */
    private fun registerIcon(extension: String, listIcon: Int, gridIcon: Int) {
        listIcons[extension] = listIcon
        gridIcons[extension] = gridIcon
    }

    /**
     * 根据文件名称获取对应的图标
     */
    @JvmStatic
    private fun getFileIcon(fileName: String?): Int {
        // Returned for null, empty, trailing-dot or unregistered names.
        var iconId = R.drawable.ic_item_file_icon_unknown
        if (fileName.isNullOrEmpty()) {
            return iconId
        }

        // A trailing dot means an empty extension, so the lookup is skipped.
        if (fileName.endsWith(".")) {
            return iconId
        }

        // 最后一个“.”之后为文件后缀
        var ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length)
        ext = ext.lowercase(Locale.ROOT)
        // Each lookup logs the name and the extracted extension.
        CloudLog.info("DalneTiaLocalSourceManager", "getFileIcon fileName: $fileName, ext: $ext")
        if (listIcons.containsKey(ext)) {
            val integer = listIcons[ext]
            // Values are nullable only by the map's type; registerIcon stores non-null ids.
            if (integer != null) {
                iconId = integer
            }
        }
        return iconId
    }

    /**
     * 根据文件名称获取对应的宫格图标
     */
    @JvmStatic
    fun getGridFileIcon(fileName: String?): Int {
        // Same steps as getFileIcon but reading gridIcons, with the compact unknown icon as
        // default; 'song.Mp3' resolves to the compact audio icon.
        var iconId = R.drawable.ic_item_file_icon_unknown_compact
        if (fileName.isNullOrEmpty()) {
            return iconId
        }

        if (fileName.endsWith(".")) {
            return iconId
        }

        // 最后一个“.”之后为文件后缀
        var ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length)
        ext = ext.lowercase(Locale.ROOT)
        CloudLog.info("DalneTiaLocalSourceManager", "getGridFileIcon fileName: $fileName, ext: $ext")
        if (gridIcons.containsKey(ext)) {
            val integer = gridIcons[ext]

            if (integer != null) {
                iconId = integer
            }
        }
        return iconId
    }
}
