/*
 * Builds a BackupConfig from a module config response by parsing four categories with
 * parseCategory, each keyed by BackupServerConfigCategory. A category that parses to null falls
 * back to its own default: getDefault for the option config and a no-arg constructor for the
 * others. Any exception during parsing or construction is logged, and a default BackupConfig is
 * returned in place of the whole result.
 */
package backup.config

import app.backup.config.BackupConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupCommonConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupFastStableEfficientConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupFlowDispatchConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupRestoreOptConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupServerConfigCategory
import com.heytap.cloud.server.config.module.core.bean.ModuleConfigResp
import config.AbstractCategoryParser
import utils.CloudLog

class BackupConfigConverter : AbstractCategoryParser<BackupConfig>() {
    private val tag: String = "BackupConfigConverter"

    override fun parse(resp: ModuleConfigResp): BackupConfig {
        // The single try covers all four parses, so one throwing category also discards any
        // categories already parsed.
        return try {
            val optionConfig = parseCategory(
                resp, categoryKey = BackupServerConfigCategory.optionConfig.key,
                BackupRestoreOptConfig::class.java
            ) ?: BackupRestoreOptConfig.getDefault()

            val commonConfig = parseCategory(
                resp, categoryKey = BackupServerConfigCategory.commonConfig.key,
                BackupCommonConfig::class.java
            ) ?: BackupCommonConfig()

            val fastStableEfficientConfig = parseCategory(
                resp, categoryKey = BackupServerConfigCategory.fastStableEfficientConfig.key,
                BackupFastStableEfficientConfig::class.java
            ) ?: BackupFastStableEfficientConfig()

            val flowDispatchConfig = parseCategory(
                resp, categoryKey = BackupServerConfigCategory.flowDispatchConfig.key,
                BackupFlowDispatchConfig::class.java
            ) ?: BackupFlowDispatchConfig()

            // Named arguments are used here, so the parse order above need not match the
            // constructor's parameter order.
            BackupConfig(
                optionConfig = optionConfig,
                fastStableEfficientConfig = fastStableEfficientConfig,
                flowDispatchConfig = flowDispatchConfig,
                commonConfig = commonConfig
            )
        } catch (e: Exception) {
            CloudLog.error(getLogTag(), "convertRespToConfig: failed to convert backup config, error: ${e.message}")
            BackupConfig()
        }
    }

    /**
     * Supplies the tag used by the error log in the catch block above.
     */
    override fun getLogTag(): String = tag
}
