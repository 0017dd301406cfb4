package com.cloud.base.commonsdk.constant

/**
 * The sync layer's shared names. The keys and operation codes tag the request bundle that
 * ProtocolDataGenerator.buildBundle writes and fromBundle reads back (operation, content, type);
 * DataType holds the module data types (the old sync kept one directory under files/ per type).
 */
object SyncConstants {
    fun codeKey(): String = "KEY_OPERATION"

    fun dataKey(): String = "KEY_CONTENT"

    fun typeKey(): String = "KEY_TYPE"

    fun backupCode(): Int = 1

    fun restoreCode(): Int = 2

    fun confirmCode(): Int = 3

    object DataType {
        const val SETTING = "setting"
        const val SCREEN = "screen"
        const val APP = "app_layout"
        const val GALLERY = "album"
        const val FULL_BACKUP = "full_backup"
        const val ALBUM_ATLAS = "atlas"
        const val GALLERY_DIR = "album_dir"
        const val CALENDAR = "calendar"
        const val CONTACT = "contact"
        const val NOTE = "note"
        const val CLOUD_DISK = "cloud_belrafen"
        const val RECORD = "record"
        const val MSG = "sms"
        const val CALLLOGS = "calllogs"
        const val NEWS = "news"
        const val CALENDAR_SHARE = "calendar_share"
        const val ALBUM_SHARE = "album_share"
        const val CALENDAR_GROUP = "calendar_group"
        const val CALENDAR_GROUP_SHARE = "calendar_group_share"
        const val DESKTOP_OPL = "desktop"
        const val APP_PLATFORM = "app_platform"
        const val BOOKMARK = "bookmark"
        const val CLOUD_BACKUP = "cloud_zenvevia"
        const val WIFI = "wifi"
        const val PRIVATESAFE = "privatesafe"
        const val CODEBOOK = "codebook"
    }
}
