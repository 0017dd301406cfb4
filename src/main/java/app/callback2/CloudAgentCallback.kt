/*
 * Extends the imported sync agent interface with hooks for preparing, sub-activity results,
 * turning auto sync on or off, and deciding whether a request code is allowed.
 */
package app.callback2

import android.content.Intent
import com.cloud.framework.agent.common.ISyncAgent as SyncAgent

interface CloudAgentCallback : SyncAgent {

    fun onPrepare()

    fun onSubActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onAutoSyncEnabled(enabled: Boolean): Boolean

    fun isRequestAllowed(requestCode: Int): Boolean
}
