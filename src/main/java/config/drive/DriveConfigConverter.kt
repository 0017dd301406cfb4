/*
 * Converts a module configuration response into a DriveConfig by reading its common config
 * category. A missing common category becomes a default DriveCommonConfig. An exception thrown
 * while parsing is logged, and a default DriveConfig is returned instead of propagating the
 * exception.
 */
package config.drive

import com.heytap.cloud.server.config.module.core.bean.ModuleConfigResp
import com.heytap.cloud.server.config.module.drive.bean.DriveConfig
import com.heytap.cloud.server.config.module.drive.bean.category.DriveCommonConfig
import com.heytap.cloud.server.config.module.drive.bean.category.DriveServerConfigCategory
import utils.CloudLog
import config.AbstractCategoryParser

class DriveConfigConverter : AbstractCategoryParser<DriveConfig>() {
    private val tag = "DriveConfigConverter"

    override fun getLogTag(): String {
        return tag
    }

    override fun parse(resp: ModuleConfigResp): DriveConfig {
        return try {
            val commonConfig =
                parseCategory(resp, DriveServerConfigCategory.commonConfig.key, DriveCommonConfig::class.java)
                    ?: DriveCommonConfig()
            DriveConfig(commonConfig)
        } catch (e: Exception) {
            CloudLog.error(getLogTag(), "convertRespToConfig: failed to convert drive config, error: ${e.message}")
            DriveConfig()
        }
    }
}
