/*
 * Declares ways to send messages and intents; sendSyncMessage returns a reply Bundle, and its data
 * defaults to a new empty Bundle on each call.
 */
package ipc.callbacks

import android.content.Context
import android.content.Intent
import android.os.Bundle

interface MessageSender{

    fun dispatchIntent(intent: Intent)

    fun sendSyncMessage(what: Int, data: Bundle = Bundle()): Bundle

    fun startIntent(context: Context, intent: Intent, callback: Callback2, tag: String): Boolean

    fun sendMessage(what: Int, data: Bundle)
}
