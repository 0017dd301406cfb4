/*
 * Room entity for the system_app_up table that describes one full-backup module waiting to upload.
 * The two-argument constructor fills a row from a ModuleInfo and a sub-module name. compareTo
 * orders rows by the rank that ModuleSortHelper gave that sub-module. toStreamSyncFileParam turns
 * a row into the upload parameters of the stream sync SDK.
 */
package com.cloud.base.commonsdk.backup.data.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.cloud.base.commonsdk.backup.data.bean.ModuleInfo;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.converter.Converter;
import com.cloud.base.commonsdk.backup.module.ExtraInfoFullBackup;
import com.heytap.cloud.sdk.stream.StreamSyncFileParams;

import sort.ModuleSortHelper;

@Entity(tableName = "system_app_up")
@TypeConverters(Converter.class)
public class SystemAppUpBean extends FileMetaBean implements Comparable<SystemAppUpBean> {
    public static final String SMS_ID = "2";
    public static final String MMS_ID = "4";
    private static final String TAG = "SystemAppUpBean";
    @NonNull
    protected String id;
    protected int result;
    protected int sort;

    public SystemAppUpBean() {
    }

    /**
     * setSubModule must run before setSort, because the sort rank is looked up from
     * this.subModule. Both id and itemId take the module id, and filePath and fileMD5 start as
     * empty strings rather than null. Every row built here gets upload table 20 and module name
     * full_backup.
     */
    public SystemAppUpBean(ModuleInfo moduleInfo, String subModule) {
        setUploadTable(20);
        setModuleName("full_backup");
        setSubModule(subModule);
        setSort(ModuleSortHelper.getSort(this.subModule));
        setId(moduleInfo.getId());
        setItemId(moduleInfo.getId());
        setFileMediaType(transformTypeById(moduleInfo.getId()));
        setFilePath("");
        setFileMD5("");
    }

    /**
     * Maps the SMS id "2" to media type 2 and the MMS id "4" to media type 4, and any other id,
     * for example "7", to 0. The string switch throws if the id is null.
     */
    private int transformTypeById(String id) {
        switch (id) {
            case SMS_ID:
                return 2;
            case MMS_ID:
                return 4;
            default:
                return 0;
        }
    }

    public String getId() {
        return id;
    }

    public int getResult() {
        return result;
    }

    public int getSort() {
        return sort;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Rebuilds extraInfo from subModule and the given spaceId and stores it on the entity, so
     * calling this changes the row. The spaceId argument only feeds extraInfo, while the returned
     * params carry the entity's own spaceId field.
     */
    public StreamSyncFileParams toStreamSyncFileParam(String spaceId) {
        extraInfo = ExtraInfoFullBackup.build(subModule, spaceId);
        return new StreamSyncFileParams(
                moduleName,
                filePath,
                null,
                fileSize,
                fileId,
                100,
                -1,
                fileMD5,
                extraInfo,
                this.spaceId,
                null,
                null);
    }

    /**
     * Ascending by sort, so a sorted list puts lower ranks first. Two rows with equal ranks
     * compare as 0.
     */
    @Override
    public int compareTo(SystemAppUpBean bean) {
        return Integer.compare(this.sort, bean.sort);
    }
}
