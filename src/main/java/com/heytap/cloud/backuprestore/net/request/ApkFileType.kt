package com.heytap.cloud.backuprestore.net.request

/**
 * apk文件类型
 */
enum class ApkFileType(val fileType: Int) {
    /**
     * The numbers are fixed fileType values, so reordering entries keeps them unchanged.
     */
    APK_BASE(1),    //主包
    APK_FEATURE(2), //增量
    LOGO(3),    //logo
}
