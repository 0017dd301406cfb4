/*
 * Maps a backup module name to the package name of the app that owns its data, using exact,
 * case-sensitive string comparison; any unlisted name returns null.
 */
package backup.util

import app.config3.AppConstants

object ModulePackageMap {
    /** 获取模块对应的应用包名，未知模块返回null */
    fun getModulePackageName(module: String): String? {
        if (module == "record") {
            return AppConstants.RECORD_PACKAGE
        }
        if (module == "codebook") {
            return AppConstants.CODEBOOK_PACKAGE
        }
        if (module == "aimemory") {
            return "com.oplus.aimemory"
        }
        if (module == "calendar") {
            return AppConstants.CALENDAR_PACKAGE
        }
        if (module == "contact") {
            return "com.android.contacts"
        }
        if (module == "note") {
            return AppConstants.NOTE_PACKAGE
        }
        if (module == "wifi") {
            return AppConstants.WIFI_PACKAGE
        }
        if (module == "album") {
            return AppConstants.ALBUM_PACKAGE
        }
        if (module == "bookmark") {
            return AppConstants.BOOKMARK_PACKAGE
        }
        if (module == "privatesafe") {
            // The private-safe package comes from a call made on each lookup rather than from a
            // constant.
            return AppConstants.getPrivateSafePackage()
        }
        // Matching is case-sensitive, so "Record" reaches this line and returns null.
        return null
    }
}
