/*
 * Holds the backup feature's settings as a data class whose four sections are named for JSON
 * mapping, and each section defaults to a default instance when constructed without it. The
 * companion checks at runtime whether this app can open its backup home screen.
 */
package app.backup.config

import com.google.gson.annotations.SerializedName
import com.heytap.cloud.server.config.module.backup.bean.category.BackupCommonConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupFastStableEfficientConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupFlowDispatchConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupRestoreOptConfig

data class BackupConfig(
    @SerializedName("optionConfig")
    val optionConfig: BackupRestoreOptConfig = BackupRestoreOptConfig.getDefault(),
    @SerializedName("fastStableEfficientConfig")
    val fastStableEfficientConfig: BackupFastStableEfficientConfig = BackupFastStableEfficientConfig(),
    @SerializedName("flowDispatchConfig")
    val flowDispatchConfig: BackupFlowDispatchConfig = BackupFlowDispatchConfig(),
    @SerializedName("commonConfig")
    val commonConfig: BackupCommonConfig = BackupCommonConfig(),
) {
    companion object INSTANCE {
        /** Whether this build has the backup home screen on: a component of the app answers its action. */
        fun isBackupHomeEnabled(): Boolean {
            val context = app.context.GlobalContext.getContext()
            // The intent is limited to this app's own package, so only its own components can
            // match the action.
            val intent = android.content.Intent("com.heytap.cloud.action.backup.home").setPackage(context.packageName)
            // The resolver is queried on every call and nothing is cached, so a component that is
            // enabled or disabled later is reflected on the next call.
            return context.packageManager.resolveActivity(intent, 0) != null
        }
    }
}
