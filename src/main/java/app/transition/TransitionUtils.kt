package app.transition

import android.content.Context
import oplus.bootreg.util.SdkLog
import data.settings.SettingsCompat

/**
 * Utilities for Boot Registration page transitions.
 *
 * Uses the settings store ([SettingsCompat]) to read and write the current page identifier.
 */
object TransitionUtils {

    /**
     * Gets the current boot registration page identifier.
     *
     * @param context Context used to access the content resolver.
     * @param default Optional fallback to return if [context] is null or the read fails.
     * @return The current page id or [default] if unavailable.
     *
     */
    @JvmStatic
    fun getBootRegPage(context: Context?, default: String? = null): String? {
        // A null context returns default without touching the store.
        if (context == null) {
            SdkLog.warn(TAG, "getBootRegPage, param error, return")
            return default
        }
        // Only a thrown exception falls back to default; a successful read that returns null is
        // passed through as null.
        val value: String? = runCatching {
            SettingsCompat.SettingsDelegate.getString(context.contentResolver, KEY_PAGE)
        }.onFailure {
            SdkLog.error(TAG, "getBootRegPage, got an exception: ${it.message}")
        }.getOrElse {
            default
        }
        SdkLog.debug(TAG, "getBootRegPage, value: $value")
        return value
    }

    /**
     * Persists the current boot registration page identifier.
     *
     * @param context Context used to access the content resolver.
     * @param value   Page id to persist. Must be non-blank.
     *
     */
    @JvmStatic
    fun setBootRegPage(context: Context?, value: String?) {
        SdkLog.debug(TAG, "setBootRegPage, page: $value")
        // A null context or blank value is ignored, so this never clears a stored page id.
        if (context == null || value.isNullOrBlank()) {
            SdkLog.warn(TAG, "setBootRegPage, param error, return")
            return
        }
        // Write failures are only logged; the caller gets no signal.
        runCatching {
            SettingsCompat.SettingsDelegate.putString(context.contentResolver, KEY_PAGE, value)
        }.onFailure { e ->
            SdkLog.error(TAG, "setBootRegPage, got an exception: ${e.message}")
        }
    }

    private const val TAG = "TransitionUtils"
    private const val KEY_PAGE = "bootreg_page"
}
