/*
 * Gives read access to the backup module's configuration as four category objects. The companion
 * object describes the module to ModuleConfigProcessor. It passes the keys of every
 * BackupServerConfigCategory value, a factory for the BackupConfigConverter parser and a factory
 * for a default BackupConfig. A lazily built processor serves each getter. When the processor
 * returns null, the getter falls back to a new default BackupConfig, so callers never receive
 * null. reset clears only the processor's module cache.
 */
package com.heytap.cloud.server.config.module.backup.manager

import app.backup.config.BackupConfig
import backup.config.BackupConfigConverter
import cloud.torranor.module.ModuleConfigProcessor
import com.heytap.cloud.server.config.module.backup.bean.category.BackupCommonConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupFastStableEfficientConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupFlowDispatchConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupRestoreOptConfig
import com.heytap.cloud.server.config.module.backup.bean.category.BackupServerConfigCategory
import config.ConfigParser2
import module.config.cache.ModuleConfigDesc

class BackupConfigManager {
    /**
     * The category key list is built from the enum values when the companion is created, so adding
     * an enum value adds its key here.
     */
    companion object : ModuleConfigDesc<BackupConfig>(
        "full",
        1,
        BackupServerConfigCategory.values().map { it.key }.toList()
    ) {
        override fun createConfig(): ConfigParser2<BackupConfig> {
            return BackupConfigConverter()
        }

        override fun loadConfig(): BackupConfig {
            return BackupConfig()
        }
    }

    /**
     * Built on first use with the companion as its description, and each manager instance owns a
     * separate processor.
     */
    private val backupProcessor by lazy {
        ModuleConfigProcessor<BackupConfig>(Companion)
    }

    fun reset() {
        backupProcessor.clearModuleCache()
    }

    fun getCommonConfig(): BackupCommonConfig {
        // When no config is available, the defaults of a new BackupConfig are returned instead of
        // failing, and the other three getters repeat this fallback.
        return (backupProcessor.getConfig() ?: BackupConfig()).commonConfig
    }

    fun getFastStableEfficientConfig(): BackupFastStableEfficientConfig {
        return (backupProcessor.getConfig() ?: BackupConfig()).fastStableEfficientConfig
    }

    fun getFlowDispatchConfig(): BackupFlowDispatchConfig {
        return (backupProcessor.getConfig() ?: BackupConfig()).flowDispatchConfig
    }

    fun getRestoreOptConfig(): BackupRestoreOptConfig {
        return (backupProcessor.getConfig() ?: BackupConfig()).optionConfig
    }
}
