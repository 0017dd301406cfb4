/*
 * Callback that receives a manual restore configuration together with a flag saying whether the
 * restore is automatic.
 */
package app.callback

import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfig

interface RestoreConfigCallback {
    fun onConfig(isAutoRestore: Boolean, config : ManualRestoreConfig)
}
