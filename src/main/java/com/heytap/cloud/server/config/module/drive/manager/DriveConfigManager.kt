/*
 * Reads the drive module's settings through one ModuleConfigProcessor, created lazily on first use
 * from the companion DriveConfigProvider, which names the module, lists every category key and
 * supplies defaults and a parser.
 */
package com.heytap.cloud.server.config.module.drive.manager

import cloud.torranor.module.ModuleConfigProcessor
import config.ConfigParser2
import config.drive.DriveConfigConverter
import com.heytap.cloud.server.config.module.drive.bean.DriveConfig
import com.heytap.cloud.server.config.module.drive.bean.category.DriveCommonConfig
import com.heytap.cloud.server.config.module.drive.bean.category.DriveServerConfigCategory
import module.config.cache.ModuleConfigDesc

class DriveConfigManager {

    /**
     * The renamed getter avoids a JVM signature clash with the getDriveProcessor function below.
     */
    @get:JvmName("lazyDriveProcessor")
    private val driveProcessor by lazy {
        ModuleConfigProcessor(DriveConfigProvider)
    }

    private fun getDriveProcessor() = driveProcessor

    /**
     * 清除本地缓存，准备重新获取配置
     */
    fun clear() {
        getDriveProcessor().clearModuleCache()
    }

    /**
     * 获取DriveConfig中的公共配置
     */
    fun getCommonConfig2(): DriveCommonConfig = (getDriveProcessor().getConfig() ?: DriveConfig()).commonConfig

    companion object DriveConfigProvider : ModuleConfigDesc<DriveConfig>(
        "drive", 1,
        DriveServerConfigCategory.values().map {
            /**
             * There is one key per enum entry, so adding a category extends the requested keys.
             */
            it.key
        }.toList()) {

        override fun loadConfig() = DriveConfig()

        override fun createConfig(): ConfigParser2<DriveConfig> {
            return DriveConfigConverter()
        }
    }
}
