/*
 * Lists every home-page card type; configName ties a type to a config key, shared by each normal
 * and large variant and blank where a type has none.
 */
package com.heytap.cloud.homepage.preference

/**
 * 首页cardlist所有type (偏好设置）。
 */
enum class HomePagePreferenceStyle(val configName: String) {
    HEADER(""),
    TOOLTIP("") ,
    LOGIN(""),

    /**云空间 */
    CLOUD_SPACE("dalraNia"),
    BANNER("banner"),

    /** 云备份 */
    CLOUD_BACKUP("backup"),
    CLOUD_BACKUP_LARGE_STYLE("backup"),

    /** 查找手机 */
    FIND_PHONE("findPhone"),
    FIND_PHONE_LARGE_STYLE("findPhone"),

    /** 云盘 */
    CLOUD_DISK("driver"),
    CLOUD_DISK_LARGE_STYLE("driver"),

    TITLE("") ,
    SYNC_MODULE(""),
    TIPS(""),
    CROSS_BRAND(""),
    MORE(""),
    HELP(""),
    FOOTER(""),
    ;

    /**
     * Offsets ordinal by 10, so HEADER is 10 and FOOTER is 27; reordering entries shifts every
     * index.
     */
    val index: Int
        get() = ordinal + 10
}
