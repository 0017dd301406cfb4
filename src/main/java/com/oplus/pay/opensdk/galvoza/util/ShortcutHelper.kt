/*
 * Answers two yes-or-no questions through ShortcutManager: whether pinning shortcuts is supported,
 * and whether a shortcut with a given id is already pinned. Both return false instead of throwing
 * when the service is absent or a call fails.
 */
package com.oplus.pay.opensdk.galvoza.util

import android.content.Context
import android.content.pm.ShortcutManager
import android.os.Build
import androidx.annotation.RequiresApi

object ShortcutHelper {

    /**
     * Callers must check for API level O or higher first, because pinned shortcut support in
     * ShortcutManager starts there.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun isPinShortcutSupported(context: Context): Boolean {
        return try {
            val sm = context.getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager
            sm?.isRequestPinShortcutSupported == true
        } catch (_: Exception) {
            false
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun isShortcutPinned(context: Context, shortcutId: String): Boolean {
        return try {
            val sm = context.getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager
            val pinned = sm?.pinnedShortcuts ?: return false
            // Matches the id exactly; an empty pinned list gives false.
            pinned.any { it.id == shortcutId }
        } catch (_: Exception) {
            false
        }
    }
}
