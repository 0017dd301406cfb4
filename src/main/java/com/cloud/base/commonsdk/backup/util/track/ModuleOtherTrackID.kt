/*
 * Names tracking cases for backup, restore, alarm and app-data failures. Each constant carries a
 * string in key, and that string does not always match the constant's own name.
 */
package com.cloud.base.commonsdk.backup.util.track

enum class ModuleOtherTrackID(val key:String) {
    ThirdDataCoreFile("ThirdDataCoreFile"),//应用数据未获取到核心文件
    /**
     * The key drops the ThirdData prefix and starts lower-case, so name() and key give different
     * strings here.
     */
    ThirdDataGetRootPathFileListNull("getRootPathFileListNull"),//应用数据未获取到rootPath文件列表
    ThirdDataGetFileListNull("getFileListNull"),//应用数据未获取到文件列表
    SizeOver40G("sizeOver40G"), //恢复文件大于40G
    MediaRestore209("mediaRestore209"),

    PkgIdNullIgnorePauseCancel("pkgIdNullIgnorePauseCancel"), //恢复暂停取消，包名为空

    ParseJsonError("ParseJsonError"),

    PluginListNull("PluginListNull"),

    UsageStatsNoAllow("UsageStatsNoAllow"),
    UsageStatsException("UsageStatsException"),
    ResumeBackupRestoreAlarmExecuteMatchError("ResumeBackupRestoreAlarmExecuteMatchError"),
    ResumeBackupRestoreAlarmExecuteTaskEmptyError("ResumeBackupRestoreAlarmExecuteTaskEmptyError"),
    AutoBackupStartAlarmExecuteTaskExistError("AutoBackupStartAlarmExecuteTaskExistError"),
    BackupRestoreAlarmExecuteException("BackupRestoreAlarmExecuteException"),

    //恢复基础APK为空
    BaseApkNull("BaseApkNull"),
    /**
     * The key omits the Restore prefix, so it is "RenameApkFail" rather than the constant name.
     */
    RestoreRenameApkFail("RenameApkFail"),

    AppDataServiceFileGetResult("AppDataServiceFileGetResult"),
    /**
     * This constant starts lower-case, unlike its neighbours; its name and key are the same
     * string.
     */
    checkDbDataIntegrity("checkDbDataIntegrity"),
    ThirdAppChange("thirdAppChange"),
    ThirdDataChange("thirdDataChange"),
    ThirdDataApkEmpty("thirdDataApkEmpty"),
}
