package com.heytap.cloud.backuprestore.module.filetrans.aldator

/**
 * 文件transport 用到的cloudKitModule配置
 * */
enum class AldaTorModule(val moduleName: String) { NORMAL("cloudBackup"), APK("cloudBackupApk"), LOGO("backupApkLogo") }
