/*
 * Extension readers that fetch a typed extra from an Intent and return the caller's default
 * instead of throwing. Each one returns the default untouched for a null or blank key. Each
 * catches any Throwable raised while reading the extras, logs it, and falls back to the default.
 * The final value is logged through SdkLog.
 */
package oplus.bootreg.util

import android.content.Intent

/**
 * @ClassName IntentExt
 */

private const val TAG = "IntentExt"

fun Intent.getStringExtraSafe(key: String?, default: String?): String? {
    if (key.isNullOrBlank()) {
        return default
    }
    val result = try {
        // A missing string extra gives null from getStringExtra, so the elvis operator maps it to
        // the default; an extra stored as null also becomes the default.
        getStringExtra(key) ?: default
    } catch (t: Throwable) {
        SdkLog.error(TAG, "getStringExtraSafe, got an exception: ${t.message}")
        default
    }
    SdkLog.debug(TAG, "getStringExtraSafe, key: $key, value: $result")
    return result
}

fun Intent.getIntExtraSafe(key: String?, default: Int?): Int? {
    // The primitive getters need a non-null fallback, so a null default skips the read and returns
    // null; for example, getIntExtraSafe("n", null) gives null even when "n" holds 5.
    if (key.isNullOrBlank() || default == null) {
        return default
    }
    val result = try {
        getIntExtra(key, default)
    } catch (t: Throwable) {
        SdkLog.error(TAG, "getIntExtraSafe, got an exception: ${t.message}")
        default
    }
    SdkLog.debug(TAG, "getIntExtraSafe, key: $key, value: $result")
    return result
}

fun Intent.getBooleanExtraSafe(key: String?, default: Boolean?): Boolean? {
    if (key.isNullOrBlank() || default == null) {
        return default
    }
    val result = try {
        getBooleanExtra(key, default)
    } catch (t: Throwable) {
        SdkLog.error(TAG, "getBooleanExtraSafe, got an exception: ${t.message}")
        default
    }
    SdkLog.debug(TAG, "getBooleanExtraSafe, key: $key, value: $result")
    return result
}

fun Intent.getLongExtraSafe(key: String?, default: Long?): Long? {
    if (key.isNullOrBlank() || default == null) {
        return default
    }
    val result = try {
        getLongExtra(key, default)
    } catch (t: Throwable) {
        SdkLog.error(TAG, "getLongExtraSafe, got an exception: ${t.message}")
        default
    }
    SdkLog.debug(TAG, "getLongExtraSafe, key: $key, value: $result")
    return result
}

fun Intent.getFloatExtraSafe(key: String?, default: Float?): Float? {
    if (key.isNullOrBlank() || default == null) {
        return default
    }
    val result = try {
        getFloatExtra(key, default)
    } catch (t: Throwable) {
        SdkLog.error(TAG, "getFloatExtraSafe, got an exception: ${t.message}")
        default
    }
    SdkLog.debug(TAG, "getFloatExtraSafe, key: $key, value: $result")
    return result
}
