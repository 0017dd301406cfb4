/*
 * Lists the drive config category keys that DriveConfigManager requests.
 */
package com.heytap.cloud.server.config.module.drive.bean.category

/**
 * Drive模块业务所以的类别
 */
enum class DriveServerConfigCategory(val key: String) {
    commonConfig("commonConfig"),
}
