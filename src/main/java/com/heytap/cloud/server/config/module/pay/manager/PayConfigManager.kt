/*
 * Reads the pay module's common settings through a ModuleConfigProcessor that is created on first
 * use over the companion descriptor. The descriptor passes "pay", 1 and every
 * PayServerConfigCategory key, and supplies PayConfigConverter as the parser and a default
 * PayConfig from loadConfig. refresh clears that processor's module cache, and getCommonConfig
 * reads through the same processor.
 */
package com.heytap.cloud.server.config.module.pay.manager

import cloud.torranor.module.ModuleConfigProcessor
import com.heytap.cloud.server.config.module.pay.bean.category.PayCommonConfig
import com.heytap.cloud.server.config.module.pay.bean.category.PayServerConfigCategory
import config.ConfigParser2
import module.config.cache.ModuleConfigDesc
import pay.config.PayConfig
import pay.config2.PayConfigConverter

class PayConfigManager {

    companion object : ModuleConfigDesc<PayConfig>(
        "pay",
        1,
        PayServerConfigCategory.values().map { it.key }.toList()
    ) {
        override fun createConfig(): ConfigParser2<PayConfig> {
            return PayConfigConverter()
        }

        override fun loadConfig(): PayConfig {
            return PayConfig()
        }
    }

    private val payProcessor by lazy {
        ModuleConfigProcessor(Companion)
    }

    fun refresh() {
        payProcessor.clearModuleCache()
    }

    fun getCommonConfig(): PayCommonConfig {
        // A null from the processor yields the commonConfig of a new default PayConfig, so callers
        // never get null.
        return (payProcessor.getConfig() ?: PayConfig()).commonConfig
    }


}
