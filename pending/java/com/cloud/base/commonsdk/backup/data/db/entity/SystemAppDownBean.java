/*
 * Room entity for the system_app_down table. It adds a nullable cache path and an integer result
 * to the shared file metadata. It also turns a row into the SDK's DataItemBean for backup data
 * requests, and the Converter class maps column types Room cannot store directly.
 */
package com.cloud.base.commonsdk.backup.data.db.entity;

import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.TypeConverters;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.converter.Converter;
import com.heytap.cloud.sdk.backup.DataItemBean;

@Entity(tableName = "system_app_down")
@TypeConverters(Converter.class)
public class SystemAppDownBean extends FileMetaBean {
    @Nullable
    protected String cachePath;
    protected int result;

    @Nullable
    public String getCachePath() {
        return cachePath;
    }

    public int getResult() {
        return result;
    }

    public void setCachePath(@Nullable String cachePath) {
        this.cachePath = cachePath;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Ignore
    public DataItemBean toBackupDataParams() {
        DataItemBean dataItemBean = new DataItemBean();
        dataItemBean.setModel(subModule);
        dataItemBean.setDownloadUri(uri);
        dataItemBean.setResult(result);
        dataItemBean.setFileSize(fileSize);
        dataItemBean.setChecked(true);
        dataItemBean.setId(itemId);
        return dataItemBean;
    }
}
