/*
 * Numbers four backup categories from 1 to 4: system, media, third-party app data and third-party
 * APKs.
 */
package com.heytap.cloud.backuprestore.bswitch

enum class BackupRestoreType(val type: Int) {
    /**
     * 系统备份
     */
    SYSTEM(1),
    /**
     * 媒体备份
     */
    MEDIA(2),
    /**
     * 三方app备份
     */
    THIRD_DATA(3),
    /**
     * 三方app apk
     */
    THIRD_APK(4),
}
