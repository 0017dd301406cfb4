/*
 * Names the SharedPreferences keys that store each backup category's switch. Every key string
 * starts with backup_switch_key_ followed by a category name.
 */
package com.heytap.cloud.backuprestore.bswitch

/**
 * 备份SharedPreference Key
 */
enum class BackupSwitchKey(val key: String) {

    SYSTEM_SETTING("backup_switch_key_system_setting"),

    LAYOUT("backup_switch_key_layout"),

    CONTACT("backup_switch_key_contact"),

    CALL_LOG("backup_switch_key_call_log"),

    MESSAGES("backup_switch_key_messages"),

    CALENDAR("backup_switch_key_calendar"),

    PHOTOS("backup_switch_key_photos"),

    RECORDER("backup_switch_key_recorder"),

    MUSIC("backup_switch_key_music"),

    FILE("backup_switch_key_file"),

    WE_CHAT("backup_switch_key_we_chat"),

    WIFI("backup_switch_key_wifi"),

    WEATHER("backup_switch_key_weather"),

    CLOCK("backup_switch_key_clock"),

    PHONE_BUTLER("backup_switch_key_ phone_butler"),

    CONTACT_BLACK_LIST("backup_switch_key_contact_black_list"),

    ASSISTANT("backup_switch_key_assistant"),

    NOTE("backup_switch_key_note"),

    WX_DATA("backup_switch_key_wx_data"),

    /**
     * The stored switch values are looked up by these strings, so renaming a key loses values
     * saved under the old one. THIRD_APPS maps to the singular third_app suffix.
     */
    THIRD_APPS("backup_switch_key_third_app")
}
