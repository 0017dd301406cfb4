/*
 * Holds attachment data for a third-party app-data record, which ThirdAppBean keeps as JSON in its
 * attachments string. setThirdDataBeanAttachmentInfo writes it, and getThirdDataBeanAttachmentInfo
 * parses and caches it. ThirdAppBean.isRawFile reads packType from it, and buildBaseDbMetaData
 * attaches one made by ThirdDataAttachmentFactory.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import androidx.annotation.Keep;

/**
 * 三方数据附件信息.
 */
@Keep
public class ThirdDataBeanAttachmentInfo {
    /**
     * 数据库版本
     */
    private int dbSchemaVersion;

    /**
     * 是否增量备份
     */
    private boolean deltaBackup;
    /**
     * rawFile打包类型
     *
     * @see com.heytap.cloud.backuprestore.util.ThirdAppConstants.PackType
     */
    private String packType;

    /**
     * rawFile最后修改时间
     */
    private long rawFileLastModifyTime;

    /**
     * Source path of the raw file, kept beside the relative form below; ThirdAppBean neither sets
     * nor reads either path.
     */
    private String rawFileSourcePath;

    private String rawFileRelativeSourcePath;


    /**
     * Plain accessor with no range check; the value is whatever the setter or the parsed JSON
     * supplied.
     */
    public int getDbSchemaVersion() {
        return dbSchemaVersion;
    }

    public void setDbSchemaVersion(int dbSchemaVersion) {
        this.dbSchemaVersion = dbSchemaVersion;
    }

    public boolean isDeltaBackup() {
        return deltaBackup;
    }

    public void setDeltaBackup(boolean deltaBackup) {
        this.deltaBackup = deltaBackup;
    }

    public String getPackType() {
        return packType;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public long getRawFileLastModifyTime() {
        return rawFileLastModifyTime;
    }

    public void setRawFileLastModifyTime(long rawFileLastModifyTime) {
        this.rawFileLastModifyTime = rawFileLastModifyTime;
    }

    public String getRawFileSourcePath() {
        return rawFileSourcePath;
    }

    public void setRawFileSourcePath(String rawFileSourcePath) {
        this.rawFileSourcePath = rawFileSourcePath;
    }

    public String getRawFileRelativeSourcePath() {
        return rawFileRelativeSourcePath;
    }

    public void setRawFileRelativeSourcePath(String rawFileRelativeSourcePath) {
        this.rawFileRelativeSourcePath = rawFileRelativeSourcePath;
    }

    /**
     * Prints all six fields, including both source paths.
     */
    @Override
    public String toString() {
        return "ThirdDataBeanAttachmentInfo{" +
                "dbSchemaVersion=" + dbSchemaVersion +
                ", deltaBackup=" + deltaBackup +
                ", packType='" + packType + '\'' +
                ", rawFileLastModifyTime=" + rawFileLastModifyTime +
                ", rawFileSourcePath='" + rawFileSourcePath + '\'' +
                ", rawFileRelativeSourcePath='" + rawFileRelativeSourcePath + '\'' +
                '}';
    }
}
