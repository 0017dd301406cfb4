/*
 * Builds a PayConfig from a module config response by reading only the common pay category. If
 * that category is missing, a default PayCommonConfig is used instead. Any Exception thrown while
 * parsing is logged with its message and turned into a default PayConfig, so no Exception leaves
 * parse.
 */
package pay.config2

import utils.CloudLog
import com.heytap.cloud.server.config.module.core.bean.ModuleConfigResp
import com.heytap.cloud.server.config.module.pay.bean.category.PayCommonConfig
import com.heytap.cloud.server.config.module.pay.bean.category.PayServerConfigCategory
import config.AbstractCategoryParser
import pay.config.PayConfig

class PayConfigConverter : AbstractCategoryParser<PayConfig>() {
    private val tag = "PayConfigConverter"

    override fun getLogTag(): String {
        return tag
    }

    override fun parse(resp: ModuleConfigResp): PayConfig {
        return try {
            // PayCommonConfig
            val commonCategory = parseCategory(
                resp,
                PayServerConfigCategory.commonConfig.key,
                PayCommonConfig::class.java
            ) ?: PayCommonConfig()

            PayConfig(commonConfig = commonCategory)

        } catch (e: Exception) {
            CloudLog.error(getLogTag(),"convertRespToConfig: failed to convert pay config, error: ${e.message}")
            PayConfig() // Return default config
        }
    }
}
