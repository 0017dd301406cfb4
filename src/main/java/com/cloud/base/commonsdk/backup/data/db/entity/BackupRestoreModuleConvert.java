/*
 * Room type converters that store BackupRestoreCode and ModuleObj columns as JSON through GsonUtil
 * and parse them back with a TypeToken.
 */
package com.cloud.base.commonsdk.backup.data.db.entity;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj;

public class BackupRestoreModuleConvert {
    @TypeConverter
    public String backupRestoreCodeToString(BackupRestoreCode backupRestoreCode) {
        return GsonUtil.toJson2(backupRestoreCode);
    }

    @TypeConverter
    public String objectToString(ModuleObj moduleObj) {
        return GsonUtil.toJson2(moduleObj);
    }

    /**
     * Unlike BackupRestoreCodeConvert, this converter has no empty-text fallback; the text goes
     * straight to GsonUtil, so the result for empty input depends on GsonUtil.
     */
    @TypeConverter
    public BackupRestoreCode stringToBackupRestoreCode(String json) {
        return (BackupRestoreCode) GsonUtil.fromJsonWithType(json, new TypeToken<BackupRestoreCode>() {
        }.getType());
    }

    @TypeConverter
    public ModuleObj stringToObject(String json) {
        return (ModuleObj) GsonUtil.fromJsonWithType(json, new TypeToken<ModuleObj>() {
        }.getType());
    }
}
