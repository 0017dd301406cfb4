/*
 * Builds base tracking parameter maps tagged with a session UUID created once per object
 * initialization, and works out the entry id to attach. Unlike the other builders, it returns a
 * mutable HashMap, so callers can add their own keys.
 */
package track

import android.text.TextUtils
import app.context.GlobalContext
import java.util.HashMap
import java.util.UUID

object EventSessionHelper {
    private val sessionUuid = UUID.randomUUID().toString()

    @JvmStatic
    fun buildBaseParams(eventId: String, logTag: String, type: String): HashMap<String, String> {
        return buildParams(eventId, logTag, type, null)
    }

    @JvmStatic
    fun buildParams(
        eventId: String,
        logTag: String,
        type: String,
        enterId: String? = null,
    ): HashMap<String, String> {
        val params: HashMap<String, String> = HashMap()
        params["log_tag"] = logTag
        params["event_id"] = eventId
        params["session_id"] = sessionUuid
        params["type"] = type

        //页面打开入口id
        val parsedEnterId = enterId ?: resolveEnterId()
        if (!TextUtils.isEmpty(parsedEnterId)) {
            params["enter_id"] = parsedEnterId
        }
        return params
    }

    @JvmStatic
    fun resolveEnterId(): String {
        var enterId = EnterId.getEnterId()
        // Fallback order: the stored id; then the stored id read again if checkEnterFromChange
        // returns true; otherwise the package name.
        if (TextUtils.isEmpty(enterId)) {
            enterId = if (EnterId.checkEnterFromChange(GlobalContext.getContext())) {
                EnterId.getEnterId()
            } else {
                GlobalContext.getContext().packageName
            }
        }
        return enterId
    }

    @JvmStatic
    val sessionId: String
        get() = sessionUuid
}
