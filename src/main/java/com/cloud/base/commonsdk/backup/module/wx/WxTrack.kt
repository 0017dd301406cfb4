package com.cloud.base.commonsdk.backup.module.wx

/**
 * Defines the string result codes for restore and backup outcomes; each constant carries its code
 * in code. Both enums use "0" for SUCCESS, and the two sets number their failures separately. The
 * same string therefore means different failures: "5" is APPDATA_RESTORE_FAIL for restore but
 * APPDATA_SERVICE_START_FAIL for backup.
 */
object WxTrack {
    /**
     * 恢复结果上报码
     */
    enum class RestoreResult(val code: String) {
        SUCCESS("0"),
        META_DATA_DOWNLOAD_FAIL("1"),
        CORE_FILE_DOWNLOAD_FAIL("2"),
        APK_INSTALL_FAIL("3"),
        APPDATA_UNZIP_FAIL("4"),
        APPDATA_RESTORE_FAIL("5"),
        APPDATA_SERVICE_START_FAIL("6"),
        PACKAGE_ID_IS_EMPTY("7"),
        INSERT_META_DATA_FAIL("8"),
    }

    /**
     * 备份结果上报码
     */
    enum class BackupResult(val code: String) {
        SUCCESS("0"),
        PACKAGE_ID_IS_EMPTY("1"),
        LOCAL_NOT_ENOUGH_SPACE("2"),
        GET_APK_FAIL("3"),
        GET_APPDATA_FAIL("4"),
        APPDATA_SERVICE_START_FAIL("5"),
        ZIP_FILE_CREATE_FAIL("6"),
        SCR_FILE_OPEN_FAIL("7"),
        ZIP_FILE_EXCEPTION("8"),
        CORE_FILE_UPLOAD_FAIL("9"),

        /**
         * Backup codes continue past nine into two-digit strings up to "13".
         */
        ZIP_CHECK_FAILED("10"),//zip校验失败
        FILE_ZIP_REAL_ERROR("11"),
        ZIP_FD_IS_NULL("12"),//zip fd is null
        WX_NOT_INSTALL("13"),//未安装微信
    }
}
