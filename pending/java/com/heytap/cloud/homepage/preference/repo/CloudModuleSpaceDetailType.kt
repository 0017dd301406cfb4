/*
 * Lists each cloud module that can have a storage detail page. Each constant holds its key,
 * display strings, icon, a delete-button flag, the server-side names of its space entry, an action
 * string and the default pages its jump button can open. findByModule turns a key into a constant,
 * with OTHER as the fallback, and containsModule tells whether a key is known. isSupportJump runs
 * every jump limit on a candidate page and allows the page only if all of them pass. No constant
 * overrides the limits, so every constant uses the default three.
 */
package com.heytap.cloud.homepage.preference.repo

import android.os.Build
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.heytap.cloud.R
import jumplimit.LimitJump
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean.AlbumJumpBean
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean.AudioJumpBean
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean.BrowserJumpBean
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean.CalendarJumpBean
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean.CodebookJumpBean
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean.ColorOsFileSafeJumpBean
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean.ContactJumpBean
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean.EmptyJumpBean
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean.FileSafeEncryptionJumpBean
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean.MemoryJumpBean
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean.NoteJumpBean
import com.heytap.cloud.homepage.model.CloudModuleSpaceJumpBean.WlanSettingsJumpBean

/**
 * The first six arguments are passed by position in every constant, so reordering or inserting
 * parameters before limitJump changes which value lands in which field.
 */
enum class CloudModuleSpaceDetailType(
    /**
     * 模块名
     */
    val module: String,

    /**
     * actionbar title
     */
    @StringRes
    val actionBarTitle: Int,
    /**
     * 跳转按钮文案
     */
    @StringRes
    val jumpTitle: Int,
    /**
     * 模块名称
     */
    @StringRes
    val title: Int,
    /**
     * 是否在空间上展示删除云服务空间按钮
     */
    val showDelete: Boolean,

    @DrawableRes
    val icon: Int,

    /**
     * 跳转限制条件，全部满足才支持跳转
     */
    private val limitJump: List<LimitJump> = listOf(LimitJump.FirstDefaultLimit(), LimitJump.SecondDefaultLimit(), LimitJump.ThirdDefaultLimit()),

    /**
     * 空间使用详情中对应的模块名
     */
    val spaceModule: List<String>? = null,

    val ckAction: String,

    /**
     * 默认跳转页面
     */
    val defaultJumpBean: List<CloudModuleSpaceJumpBean>
) {

    /**
     * spaceModule entries are compared exactly against the names in the server's app list, so
     * spelling and case must match those names.
     */
    GALLERY(
        "album",
        R.string.cloud_album_setting_title,
        R.string.cloud_view_photo,
        R.string.cloud_gallery,
        false,
        R.drawable.ic_gallery,
        spaceModule = listOf("Album"),
        ckAction = "oplus.intent.action.GALLERY_CLOUD_SETTINGS",
        defaultJumpBean = listOf(AlbumJumpBean)
    ),

    CONTACT(
        "contact",
        R.string.module_contact_title,
        R.string.cloud_view_contact,
        R.string.module_contact_text,
        true,
        R.drawable.ic_contact_summary,
        spaceModule = listOf("Contact"),
        ckAction = "oplus.intent.action.CONTACTS_CLOUD_SETTINGS",
        defaultJumpBean = listOf(ContactJumpBean)
    ),

    NOTE(
        "note",
        R.string.module_note_title,
        R.string.cloud_view_note,
        R.string.module_note_text,
        true,
        R.drawable.ic_note,
        spaceModule = listOf("Note"),
        ckAction = "oplus.intent.action.NOTE_CLOUD_SETTINGS",
        defaultJumpBean = listOf(NoteJumpBean)
    ),

    RECORD(
        "record",
        R.string.module_record_title,
        R.string.cloud_view_audio,
        R.string.cloud_elrerel_audio,
        true,
        R.drawable.ic_audio_cover,
        spaceModule = listOf("Record"),
        ckAction = "oplus.intent.action.RECORD_CLOUD_SETTINGS",
        defaultJumpBean = listOf(AudioJumpBean)
    ),

    /**
     * showDelete here and in CODEBOOK is true only from API 33 (TIRAMISU) on, checked once when
     * the enum class loads. This is the only constant with two default pages.
     */
    PRIVATESAFE(
        "privatesafe",
        R.string.private_safe_space_item,
        R.string.privatesafe_cloud_entry,
        R.string.cloud_elrerel_privatesafe_entry_title,
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU,
        R.drawable.ic_privatesafe,
        spaceModule = listOf("Safe"),
        ckAction = "oplus.intent.action.FILE_ENCRYPTION_CLOUD_SETTINGS",
        defaultJumpBean = listOf(FileSafeEncryptionJumpBean, ColorOsFileSafeJumpBean)
    ),

    CALENDAR(
        "calendar",
        R.string.cloud_calendar_setting_title,
        R.string.cloud_view_calendar,
        R.string.cloud_calendar,
        true,
        R.drawable.ic_cloud_calendar,
        spaceModule = listOf("Calender"),
        ckAction = "oplus.intent.action.CALENDAR_CLOUD_SETTINGS",
        defaultJumpBean = listOf(CalendarJumpBean)
    ),

    /**
     * BOOKMARK and WIFI each accept two server names, and the first app entry matching either name
     * is used.
     */
    BOOKMARK(
        "bookmark",
        R.string.cloud_bookmark_space_title,
        R.string.preference_bookmark_to_title,
        R.string.module_bookmark_title,
        true,
        R.drawable.ic_cloud_bookmark,
        spaceModule = listOf("Bookmark", "Browser"),
        ckAction = "com.heytap.browser.action.ALDATOR_SWITCH",
        defaultJumpBean = listOf(BrowserJumpBean)
    ),

    WIFI(
        "wifi",
        R.string.cloud_wifi_settings_space_title,
        R.string.cloud_wifi_settings_jump_title,
        R.string.module_wifi_key1_title,
        true,
        R.drawable.ic_cloud_wifi,
        spaceModule = listOf("Wifi", "WLAN"),
        ckAction = "oplus.intent.action.WIFI_CLOUD_SETTINGS",
        defaultJumpBean = listOf(WlanSettingsJumpBean)
    ),

    CODEBOOK(
        "codebook",
        R.string.cloud_codebook_setting_title,
        R.string.cloud_view_codebook,
        R.string.cloud_codebook,
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU,
        R.drawable.ic_cloud_codebook,
        spaceModule = listOf("Codebook"),
        ckAction = "oplus.intent.action.CODEBOOK_CLOUD_SETTINGS",
        defaultJumpBean = listOf(CodebookJumpBean)
    ),

    AIMEMORY(
        "aimemory",
        R.string.aimemory_cloud_elrerel_title,
        R.string.aimemory_cloud_gouqi_item_title,
        R.string.aimemory_item_title,
        false,
        R.drawable.ic_ai_memory_cloud,
        spaceModule = listOf("BreenoMemory"),
        ckAction = "com.oplus.aimemory.action.CLOUD_SYNC_SWITCH",
        defaultJumpBean = listOf(MemoryJumpBean)
    ),

    /**
     * Has an empty module, an empty ckAction and no spaceModule. The header preference therefore
     * ignores it and no app entry can match it, so it serves only as the lookup fallback.
     */
    OTHER(
        "",
        R.string.other_space,
        R.string.other_space,
        R.string.other_space,
        false,
        R.drawable.ic_default_cloud,
        ckAction = "",
        defaultJumpBean = listOf(EmptyJumpBean)
    );

    companion object {
        fun findByModule(module: String?): CloudModuleSpaceDetailType {
            // Matches the key exactly and case-sensitively. Null and unknown keys fall back to
            // OTHER, and the empty key finds OTHER directly.
            return CloudModuleSpaceDetailType.values().find { it.module == module } ?: OTHER
        }

        fun containsModule(module: String?): Boolean {
            // Null and empty keys are rejected before the search, so OTHER's empty key never
            // counts as known.
            if (module.isNullOrEmpty()) {
                return false
            }
            return CloudModuleSpaceDetailType.values().any { it.module == module }
        }
    }

    /**
     * 是否支持跳转组件
     */
    fun isSupportJump(jumpBean: CloudModuleSpaceJumpBean): Boolean {
        // An empty limit list allows every page. Otherwise each limit receives this constant's
        // module key and the candidate page, and all stops at the first limit that refuses.
        return limitJump.isEmpty() || limitJump.all { it.isSupport(module, jumpBean) }
    }

}
