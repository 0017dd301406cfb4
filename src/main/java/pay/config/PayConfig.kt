/*
 * Holds pay settings; commonConfig defaults to a new PayCommonConfig instance.
 */
package pay.config

import com.heytap.cloud.server.config.module.pay.bean.category.PayCommonConfig

data class PayConfig(
    val commonConfig: PayCommonConfig = PayCommonConfig()
)
