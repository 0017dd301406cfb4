/*
 * Builds a read-only analytics map for a shortcut-created event, where only trigger_from comes
 * from the caller.
 */
package app.shortcut

import java.util.Collections

object ShortcutEventParams {

    @JvmStatic
    fun createShortcutParams(triggerFrom: String): Map<String, String> {
        // The unmodifiable wrapper stops callers from changing the returned map.
        return Collections.unmodifiableMap(
            hashMapOf(
                "log_tag" to "homepage",
                "event_id" to "shortcut_create_success",
                "type" to "click",
                "exposure_type" to "page_out",
                "trigger_from" to triggerFrom
            )
        )
    }
}
