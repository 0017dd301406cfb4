// Stand-in for the system backup & clone service SDK's plugin result bundle helpers (com.oplus.brengine.common), which cannot be had.
package com.oplus.brengine.common

import android.os.Bundle

object PluginErrors {
    const val KEY_ERROR_CODE = "error_code"
    const val KEY_ERROR_MESSAGE = "error_message"
    const val KEY_RESULT = "br_result"
    const val KEY_COMPLETE_COUNT = "br_complete_count"
    const val KEY_MAX_COUNT = "br_max_count"
    const val KEY_SIZE = "br_preview_size"
    const val KEY_FILE_INFO = "br_file_info"

    @JvmStatic
    fun createError(code: Int, message: String?): Bundle = createErrorBundle(code, message)

    @JvmStatic
    fun createErrorBundle(code: Int, message: String?): Bundle = Bundle().also {
        putErrorCode(it, code)
        it.putString(KEY_ERROR_MESSAGE, message)
    }

    @JvmStatic
    fun putErrorCode(bundle: Bundle, code: Int) = bundle.putInt(KEY_ERROR_CODE, code)

    @JvmStatic
    fun getResult(bundle: Bundle?, def: Int): Int = bundle?.getInt(KEY_RESULT, def) ?: def

    @JvmStatic
    fun getCompleteCount(bundle: Bundle?): Int = bundle?.getInt(KEY_COMPLETE_COUNT, 0) ?: 0

    @JvmStatic
    fun getCount(bundle: Bundle?): Int = bundle?.getInt(KEY_MAX_COUNT, 0) ?: 0

    @JvmStatic
    fun getSize(bundle: Bundle?): Long = bundle?.getLong(KEY_SIZE, 0L) ?: 0L

    /** Files the plugin reported at its end. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getStatus(bundle: Bundle?): List<PluginFileInfo>? =
        bundle?.getParcelableArrayList<PluginFileInfo>(KEY_FILE_INFO)
}
