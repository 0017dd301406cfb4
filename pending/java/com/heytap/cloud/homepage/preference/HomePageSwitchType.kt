/*
 * Lists each cloud sync module on the home page and the fixed data that goes with it. Each
 * constant pairs a home page preference style with a module key, a title string resource, an icon
 * drawable, a SyncType and an intent action string. The actions name the settings screens of each
 * module. Declaration order sets ordinal and values() order, so moving a constant changes any
 * order built on them.
 */
package com.heytap.cloud.homepage.preference

import com.heytap.cloud.R

import switchmanager.SyncType
import zd.SyncTypes

/**
 * The module key does not always match the constant name. BROWSER uses "bookmark", WLAN uses
 * "wifi" and PRIVATE_SAFE uses "privatesafe", so lookups by key must use these strings.
 */
enum class HomePageSwitchType(
    val style: HomePagePreferenceStyle,
    val module: String,
    val title: Int,
    val icon: Int,
    val type: SyncType,
    val action: String
) {

    GALLERY(
        HomePagePreferenceStyle.GALLERY,
        "album",
        appres.R.string.clean_config_cloud_gallery,
        R.drawable.home_page_style_gallery,
        SyncTypes.GALLERY,
        "oplus.intent.action.GALLERY_CLOUD_SETTINGS"
    ),

    CONTACT(
        HomePagePreferenceStyle.CONTACT,
        "contact",
        appres.R.string.contact,
        R.drawable.home_page_style_contact,
        SyncTypes.CONTACT,
        "oplus.intent.action.CONTACTS_CLOUD_SETTINGS"
    ),

    NOTE(
        HomePagePreferenceStyle.NOTE,
        "note",
        appres.R.string.note,
        R.drawable.home_page_style_note,
        SyncTypes.NOTE,
        "oplus.intent.action.NOTE_CLOUD_SETTINGS"
    ),

    RECORD(
        HomePagePreferenceStyle.RECORD,
        "record",
        appres.R.string.recorder_backup,
        R.drawable.home_page_style_record,
        SyncTypes.RECORD,
        "oplus.intent.action.RECORD_CLOUD_SETTINGS"
    ),

    PRIVATE_SAFE(
        HomePagePreferenceStyle.PRIVATE_SAFE,
        "privatesafe",
        appres.R.string.common_cloud_private_safe,
        R.drawable.home_page_style_private_safe,
        SyncTypes.PRIVATE_SAFE,
        "oplus.intent.action.FILE_ENCRYPTION_CLOUD_SETTINGS"
    ),

    /**
     * Unlike most constants, this action uses a different package prefix and ends in
     * CLOUD_SYNC_SWITCH rather than CLOUD_SETTINGS.
     */
    AI_MEMORY(
        HomePagePreferenceStyle.AI_MEMORY,
        "aimemory",
        appres.R.string.module_aimemory_name,
        R.drawable.home_page_style_ai_memory,
        SyncTypes.AI_MEMORY,
        "com.oplus.aimemory.action.CLOUD_SYNC_SWITCH"
    ),

    CALENDAR(
        HomePagePreferenceStyle.CALENDAR,
        "calendar",
        appres.R.string.sync_type_calendar,
        R.drawable.home_page_style_calendar,
        SyncTypes.CALENDAR,
        "oplus.intent.action.CALENDAR_CLOUD_SETTINGS"
    ),

    /**
     * The title comes from the favorites string resource and the action ends in ALDATOR_SWITCH,
     * not the settings suffix used by most others.
     */
    BROWSER(
        HomePagePreferenceStyle.BROWSER,
        "bookmark",
        appres.R.string.browser_clean_favorite,
        R.drawable.home_page_style_bockmark,
        SyncTypes.BROWSER,
        "com.heytap.browser.action.ALDATOR_SWITCH"
    ),

    WLAN(
        HomePagePreferenceStyle.WLAN,
        "wifi",
        appres.R.string.wlan_title,
        R.drawable.home_page_style_wlan,
        SyncTypes.WLAN,
        "oplus.intent.action.WIFI_CLOUD_SETTINGS"
    ),

    CODEBOOK(
        HomePagePreferenceStyle.CODEBOOK,
        "codebook",
        appres.R.string.codebook_cloud_setting_title,
        R.drawable.home_page_style_keybook,
        SyncTypes.CODEBOOK,
        "oplus.intent.action.CODEBOOK_CLOUD_SETTINGS"
    );
}
