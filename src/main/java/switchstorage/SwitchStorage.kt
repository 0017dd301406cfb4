package switchstorage

import app.context.GlobalContext
import com.cloud.base.commonsdk.baseutils.PreferenceUtils

/** The user's choice per message channel (by its network value); a channel never set is on. */
object SwitchStorage {
    private const val PREFIX = "key_message_channel_"

    fun save(channel: String, checked: Boolean) {
        PreferenceUtils.putBoolean(GlobalContext.getContext(), PREFIX + channel, checked)
    }

    fun load(channel: String): Boolean {
        return PreferenceUtils.getBoolean(GlobalContext.getContext(), PREFIX + channel, true)
    }
}
