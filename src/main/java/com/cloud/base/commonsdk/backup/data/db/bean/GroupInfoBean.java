/*
 * Room entity for the group_info table, where each row records one split group of backup files for
 * a user: the group and pack type, sizes, paths, where the files came from, and a completion
 * status. buildGroupInfoBean is the only code here that fills a row with meaning: it copies a
 * SplitInfo into a new bean, marks it uncompleted and stamps the creation time. The getters and
 * setters are the path Room uses to read and write each column. Fields with no column name in
 * their annotation (attachments, status) are stored under their field names.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.heytap.cloud.backuprestore.util.ThirdAppConstants;

import backup.files.SplitInfo;

/**
 * The names in the column annotations define the stored schema, so renaming a Java field alone
 * leaves its column name unchanged.
 */
@Entity(tableName = "group_info")
public class GroupInfoBean {
    /**
     * The fileStatus values: a new row from buildGroupInfoBean starts as 2 (uncompleted). A bean
     * made with the no-arg constructor holds 0, which matches neither constant until it is set.
     */
    public static final int FILE_STATUS_COMPLETED = 1;
    public static final int FILE_STATUS_UNCOMPLETED = 2;
    /**
     * The sourceFileFrom values are inner = 2 and sdcard = 1; buildGroupInfoBean picks between
     * them with splitInfo.isInner().
     */
    public static final int SOURCE_FILE_FROM_INNER = 2;
    public static final int SOURCE_FILE_FROM_SDCARD = 1;
    /**
     * Has no column annotation, so Room stores it in a column named "attachments";
     * buildGroupInfoBean leaves it null.
     */
    private String attachments;
    /**
     * buildGroupInfoBean fills this from System.currentTimeMillis(), so it is in milliseconds
     * since the epoch.
     */
    @ColumnInfo(name = "create_time")
    private long createTime;
    @ColumnInfo(name = "data_1")
    private String data1;
    @ColumnInfo(name = "data_10")
    private String data10;
    @ColumnInfo(name = "data_2")
    private String data2;
    @ColumnInfo(name = "data_3")
    private String data3;
    @ColumnInfo(name = "data_4")
    private String data4;
    @ColumnInfo(name = "data_5")
    private String data5;
    @ColumnInfo(name = "data_6")
    private String data6;
    @ColumnInfo(name = "data_7")
    private String data7;
    @ColumnInfo(name = "data_8")
    private String data8;
    @ColumnInfo(name = "data_9")
    private String data9;
    @ColumnInfo(name = "delete_time")
    private long deleteTime;
    @ColumnInfo(name = "file_id")
    private String fileId;
    /**
     * buildGroupInfoBean copies the same SplitInfo total into both this field and fileSize, so the
     * two are equal on a freshly built row.
     */
    @ColumnInfo(name = "file_list_total_size")
    private long fileListTotalSize;
    @ColumnInfo(name = "file_md5")
    private String fileMd5;
    @ColumnInfo(name = "file_path")
    private String filePath;
    @ColumnInfo(name = "file_size")
    private long fileSize;
    @ColumnInfo(name = "file_status")
    private int fileStatus;
    @ColumnInfo(name = "group_id")
    private String groupId;
    @PrimaryKey(autoGenerate = true)
    private long id;
    @ColumnInfo(name = "pack_type")
    private String packType;
    @ColumnInfo(name = "raw_file_last_modify_time")
    private long rawFileLastModifyTime;
    @ColumnInfo(name = "raw_file_source_path")
    private String rawFileSourcePath;
    @ColumnInfo(name = "root_path")
    private String rootPath;
    @ColumnInfo(name = "source_file_count")
    private int sourceFileCount;
    @ColumnInfo(name = "source_file_from")
    private int sourceFileFrom;
    /**
     * The default of "0" lives only in the SQL schema and applies to rows inserted without this
     * column; buildGroupInfoBean overwrites it with ThirdAppConstants.Status.DEFAULT.
     */
    @ColumnInfo(defaultValue = "0")
    private int status;
    @ColumnInfo(name = "user_id")
    private String userId;

    /**
     * Prints every column, including the user id and the file paths, with string values wrapped in
     * single quotes; null strings print as 'null'.
     */
    @Override
    public String toString() {
        return "GroupInfoBean{id=" + this.id + ", userId='" + this.userId + "', groupId='" + this.groupId + "', packType='" + this.packType + "', fileStatus=" + this.fileStatus + ", fileListTotalSize=" + this.fileListTotalSize + ", rawFileLastModifyTime=" + this.rawFileLastModifyTime + ", rawFileSourcePath='" + this.rawFileSourcePath + "', sourceFileCount=" + this.sourceFileCount + ", sourceFileFrom=" + this.sourceFileFrom + ", fileSize=" + this.fileSize + ", fileMd5='" + this.fileMd5 + "', filePath='" + this.filePath + "', fileId='" + this.fileId + "', rootPath='" + this.rootPath + "', createTime=" + this.createTime + ", deleteTime=" + this.deleteTime + ", status=" + this.status + ", attachments='" + this.attachments + "', data1='" + this.data1 + "', data2='" + this.data2 + "', data3='" + this.data3 + "', data4='" + this.data4 + "', data5='" + this.data5 + "', data6='" + this.data6 + "', data7='" + this.data7 + "', data8='" + this.data8 + "', data9='" + this.data9 + "', data10='" + this.data10 + "'}";
    }

    /**
     * Maps one SplitInfo to a new, not yet inserted row. For example, an inner split whose list
     * total is 1024 gives sourceFileFrom 2, fileStatus 2, and fileSize and fileListTotalSize both
     * 1024. It does not set id, fileMd5, fileId, deleteTime, attachments or the data columns, so
     * these stay null or 0. A null splitInfo throws NullPointerException at the first getter call.
     */
    public static GroupInfoBean buildGroupInfoBean(SplitInfo splitInfo, String userId) {
        GroupInfoBean groupInfoBean = new GroupInfoBean();
        groupInfoBean.setUserId(userId);
        // The group id is the split id, so rows built from the same SplitInfo share a groupId.
        groupInfoBean.setGroupId(splitInfo.getSplitId());
        groupInfoBean.setPackType(splitInfo.getSplitPackType());
        groupInfoBean.setFileStatus(FILE_STATUS_UNCOMPLETED);
        groupInfoBean.setFileListTotalSize(splitInfo.getFileListTotalSize());
        groupInfoBean.setRawFileLastModifyTime(splitInfo.getRawFileLastModifyTime());
        groupInfoBean.setRawFileSourcePath(splitInfo.getRawFileSourcePath());
        groupInfoBean.setSourceFileCount(splitInfo.getFileCount());
        groupInfoBean.setSourceFileFrom(splitInfo.isInner() ? SOURCE_FILE_FROM_INNER : SOURCE_FILE_FROM_SDCARD);
        // The file size is set to the list total rather than a separate per-file size.
        groupInfoBean.setFileSize(splitInfo.getFileListTotalSize());
        groupInfoBean.setFilePath(splitInfo.getSplitFilePath());
        groupInfoBean.setRootPath(splitInfo.getRootPath());
        // The time is taken when the bean is built, not when Room inserts it.
        groupInfoBean.setCreateTime(System.currentTimeMillis());
        groupInfoBean.setStatus(ThirdAppConstants.Status.DEFAULT.getStatus());
        return groupInfoBean;
    }

    public String getAttachments() {
        return this.attachments;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getData1() {
        return this.data1;
    }

    public String getData10() {
        return this.data10;
    }

    public String getData2() {
        return this.data2;
    }

    public String getData3() {
        return this.data3;
    }

    public String getData4() {
        return this.data4;
    }

    public String getData5() {
        return this.data5;
    }

    public String getData6() {
        return this.data6;
    }

    public String getData7() {
        return this.data7;
    }

    public String getData8() {
        return this.data8;
    }

    public String getData9() {
        return this.data9;
    }

    public long getDeleteTime() {
        return this.deleteTime;
    }

    public String getFileId() {
        return this.fileId;
    }

    public long getFileListTotalSize() {
        return this.fileListTotalSize;
    }

    public String getFileMd5() {
        return this.fileMd5;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public int getFileStatus() {
        return this.fileStatus;
    }

    public String getGroupId() {
        return this.groupId;
    }

    /**
     * Returns 0 until Room has inserted or loaded the row.
     */
    public long getId() {
        return this.id;
    }

    public String getPackType() {
        return this.packType;
    }

    public long getRawFileLastModifyTime() {
        return this.rawFileLastModifyTime;
    }

    public String getRawFileSourcePath() {
        return this.rawFileSourcePath;
    }

    public String getRootPath() {
        return this.rootPath;
    }

    public int getSourceFileCount() {
        return this.sourceFileCount;
    }

    public int getSourceFileFrom() {
        return this.sourceFileFrom;
    }

    public int getStatus() {
        return this.status;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData10(String data10) {
        this.data10 = data10;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public void setData6(String data6) {
        this.data6 = data6;
    }

    public void setData7(String data7) {
        this.data7 = data7;
    }

    public void setData8(String data8) {
        this.data8 = data8;
    }

    public void setData9(String data9) {
        this.data9 = data9;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileListTotalSize(long fileListTotalSize) {
        this.fileListTotalSize = fileListTotalSize;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Accepts any int; nothing checks it against FILE_STATUS_COMPLETED or FILE_STATUS_UNCOMPLETED.
     */
    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Room calls this when it loads a row. A nonzero id set before insert is used as the key
     * instead of a generated one.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public void setRawFileLastModifyTime(long rawFileLastModifyTime) {
        this.rawFileLastModifyTime = rawFileLastModifyTime;
    }

    public void setRawFileSourcePath(String rawFileSourcePath) {
        this.rawFileSourcePath = rawFileSourcePath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setSourceFileCount(int sourceFileCount) {
        this.sourceFileCount = sourceFileCount;
    }

    /**
     * No check is made against the two SOURCE_FILE_FROM constants.
     */
    public void setSourceFileFrom(int sourceFileFrom) {
        this.sourceFileFrom = sourceFileFrom;
    }

    /**
     * Overrides both the schema default and the value set by buildGroupInfoBean.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
