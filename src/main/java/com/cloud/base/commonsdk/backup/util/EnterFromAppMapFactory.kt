package com.cloud.base.commonsdk.backup.util

/** 创建并返回「入口来源 → 标识」映射表。 */
internal val EnterFromAppMapFactory: () -> HashMap<String, String> = {
    hashMapOf(
        "manage_cloud_zenvevia" to "1",
        "backup_main" to "2",
        "new_phone" to "3",
        "cloud_about" to "4",
        "clone_phone" to "5"
    )
}
