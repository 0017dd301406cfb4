/*
 * Plain data holder for one cloud metadata record: system identifiers, version counters, type and
 * status codes, size, timestamps, a custom fields string and a list of attached file infos. Each
 * field is read and written through a paired getter and setter with no checks or defaults, so
 * unset strings and the file list stay null and numbers stay 0. toString prints every field on one
 * line.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudMetaDataRecord {

    /**
     * 记录id
     */
    private String sysRecordId;

    /**
     * 记录的唯一标识
     */
    private String sysUniqueId;

    /**
     * 记录版本号
     */
    private long sysVersion;

    /**
     * 记录操作序号
     */
    private long sysProtocolVersion;

    /**
     * 记录类型
     */
    private String sysRecordType;

    /**
     * 记录的数据类型
     */
    private int sysDataType;

    /**
     * 记录的操作类型
     */
    private String operatorType;

    /**
     * 业务数据同步状态
     */
    private int sysStatus;

    /**
     * 记录文件大小
     */
    private long sysSize;

    /**
     * 记录创建时间
     */
    private long sysCreateTime;

    /**
     * Record update time, kept as a long like sysCreateTime; no unit conversion happens in this
     * class.
     */
    private long sysUpdateTime;

    /**
     * 自定义字段
     */
    private String fields;

    /**
     * 文件
     */
    private List<CloudMetaDataFileInfo> fileInfos;

    /**
     * Returns the custom fields exactly as stored; this class never parses the string.
     */
    public String getFields() {
        return fields;
    }

    /**
     * Returns the stored list reference itself, so a caller's changes to it show in this record;
     * null until setFileInfos is called.
     */
    public List<CloudMetaDataFileInfo> getFileInfos() {
        return fileInfos;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public long getSysCreateTime() {
        return sysCreateTime;
    }

    public int getSysDataType() {
        return sysDataType;
    }

    public long getSysProtocolVersion() {
        return sysProtocolVersion;
    }

    public String getSysRecordId() {
        return sysRecordId;
    }

    public String getSysRecordType() {
        return sysRecordType;
    }

    public long getSysSize() {
        return sysSize;
    }

    public int getSysStatus() {
        return sysStatus;
    }

    public String getSysUniqueId() {
        return sysUniqueId;
    }

    public long getSysUpdateTime() {
        return sysUpdateTime;
    }

    public long getSysVersion() {
        return sysVersion;
    }

    /**
     * Stores the string as given, null included.
     */
    public void setFields(String field) {
        this.fields = field;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list appear
     * here and in toString.
     */
    public void setFileInfos(List<CloudMetaDataFileInfo> cloudDataFileInfos) {
        this.fileInfos = cloudDataFileInfos;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public void setSysCreateTime(long sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public void setSysDataType(int sysDataType) {
        this.sysDataType = sysDataType;
    }

    public void setSysProtocolVersion(long sysProtocolVersion) {
        this.sysProtocolVersion = sysProtocolVersion;
    }

    public void setSysRecordId(String sysRecordId) {
        this.sysRecordId = sysRecordId;
    }

    public void setSysRecordType(String sysRecordType) {
        this.sysRecordType = sysRecordType;
    }

    public void setSysSize(long sysSize) {
        this.sysSize = sysSize;
    }

    public void setSysStatus(int sysStatus) {
        this.sysStatus = sysStatus;
    }

    public void setSysUniqueId(String sysUniqueId) {
        this.sysUniqueId = sysUniqueId;
    }

    public void setSysUpdateTime(long sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    @Override
    public String toString() {
        // Ends with a newline, so records joined into one log message print one per line;
        // fileInfos is rendered by the list's own toString, which calls each element's toString.
        return "CloudMetaDataRecord{" +
                "sysRecordId='" + sysRecordId + '\'' +
                ", sysUniqueId='" + sysUniqueId + '\'' +
                ", sysVersion=" + sysVersion +
                ", sysProtocolVersion=" + sysProtocolVersion +
                ", sysRecordType='" + sysRecordType + '\'' +
                ", sysDataType=" + sysDataType +
                ", operatorType='" + operatorType + '\'' +
                ", sysStatus=" + sysStatus +
                ", sysSize=" + sysSize +
                ", sysCreateTime=" + sysCreateTime +
                ", sysUpdateTime=" + sysUpdateTime +
                ", fields='" + fields + '\'' +
                ", fileInfos=" + fileInfos +
                '}' + '\n';
    }
}
