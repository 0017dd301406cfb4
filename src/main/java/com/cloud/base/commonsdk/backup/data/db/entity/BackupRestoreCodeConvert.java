/*
 * Room type converter that stores a BackupRestoreCode column as JSON text and reads it back,
 * substituting BackupRestoreCode.CREATOR.B1() when the text is empty.
 */
package com.cloud.base.commonsdk.backup.data.db.entity;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.commonbase.utils.GsonUtil;

public class BackupRestoreCodeConvert {
    @TypeConverter
    public String backupRestoreCodeToString(BackupRestoreCode backupRestoreCode) {
        String json = GsonUtil.toJson2(backupRestoreCode);
        // If serialization produces empty text, the serialized B1() value is stored instead.
        if (TextUtils.isEmpty(json)) {
            return GsonUtil.toJson2(BackupRestoreCode.CREATOR.B1());
        }
        return json;
    }

    @TypeConverter
    public BackupRestoreCode stringToBackupRestoreCode(String json) {
        // Null or empty column text returns B1() without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return BackupRestoreCode.CREATOR.B1();
        }
        return (BackupRestoreCode) GsonUtil.fromJsonWithType(json, new TypeToken<BackupRestoreCode>() {
        }.getType());
    }
}
