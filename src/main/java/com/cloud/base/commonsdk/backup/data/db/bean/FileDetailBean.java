/*
 * Room row for the file_detail table, describing one local file for a user: its path, key, size,
 * modify time, root path, status and a JSON attachments string. buildFileDetailBean fills a new
 * row from a file wrapper. The attachment getter parses the attachments JSON into a cached
 * FileDetailBeanAttachmentInfo. The setter writes both that cache and the JSON, so the two stay in
 * step. getFileContentKey and getFileContentKeyType read through the cache, and only the JSON
 * string reaches the database because the parsed object is marked @Ignore.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.pure.file.FileWrapperCompat;

import java.util.HashMap;

import com.cloud.base.commonsdk.backup.restore.ErrorCallback;

@Entity(tableName = "file_detail")
public class FileDetailBean {

    private static final String TAG = "FileDetailBean";

    /**
     * Left at 0 on new rows so Room assigns the next row id on insert; a nonzero value is written
     * as given.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    @ColumnInfo(name = "user_id")
    private String userId;
    @ColumnInfo(name = "group_id")
    private String groupId;
    @ColumnInfo(name = "file_key")
    private String fileKey;
    @ColumnInfo(name = "file_path")
    private String filePath;
    @ColumnInfo(name = "file_modify_time")
    private long fileModifyTime;
    @ColumnInfo(name = "file_size")
    private long fileSize;
    @ColumnInfo(name = "root_path")
    private String rootPath;
    @ColumnInfo(name = "create_time")
    private long createTime;
    @ColumnInfo(name = "delete_time")
    private long deleteTime;
    /**
     * The column takes the field name; the schema default of 0 covers rows that lack the value,
     * while rows inserted from this class carry the field as set.
     */
    @ColumnInfo(defaultValue = "0")
    private int status;
    @ColumnInfo(name = "is_local_file_exist")
    private boolean isLocalFileExist;

    private String attachments;
    @ColumnInfo(name = "data_1")
    private String data1;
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
    @ColumnInfo(name = "data_10")
    private String data10;

    /**
     * Not stored, so after a row is loaded this starts null and is rebuilt from attachments on
     * first access.
     */
    @Ignore
    private FileDetailBeanAttachmentInfo fileDetailBeanAttachmentInfo;

    /**
     * The md5 argument becomes fileKey. groupId and deleteTime stay null and 0, and id stays 0, so
     * an insert gets a generated id.
     */
    public static FileDetailBean buildFileDetailBean(FileWrapperCompat fileWrapper, String md5, String rootPath, String userId) {
        FileDetailBean fileDetailBean = new FileDetailBean();

        fileDetailBean.setUserId(userId);
        fileDetailBean.setFileKey(md5);
        fileDetailBean.setFilePath(fileWrapper.path);
        fileDetailBean.setFileModifyTime(fileWrapper.lastModifiedTime);
        fileDetailBean.setFileSize(fileWrapper.length);
        fileDetailBean.setRootPath(rootPath);
        // Wall-clock time of building the bean in milliseconds; the file's own time goes to
        // fileModifyTime.
        fileDetailBean.setCreateTime(System.currentTimeMillis());
        fileDetailBean.setStatus(ThirdAppConstants.Status.DEFAULT.getStatus());
        fileDetailBean.setLocalFileExist(true);

        return fileDetailBean;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileModifyTime() {
        return fileModifyTime;
    }

    public void setFileModifyTime(long fileModifyTime) {
        this.fileModifyTime = fileModifyTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLocalFileExist() {
        return isLocalFileExist;
    }

    public void setLocalFileExist(boolean localFileExist) {
        isLocalFileExist = localFileExist;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getData5() {
        return data5;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public String getData6() {
        return data6;
    }

    public void setData6(String data6) {
        this.data6 = data6;
    }

    public String getData7() {
        return data7;
    }

    public void setData7(String data7) {
        this.data7 = data7;
    }

    public String getData8() {
        return data8;
    }

    public void setData8(String data8) {
        this.data8 = data8;
    }

    public String getData9() {
        return data9;
    }

    public void setData9(String data9) {
        this.data9 = data9;
    }

    public String getData10() {
        return data10;
    }

    public void setData10(String data10) {
        this.data10 = data10;
    }

    /**
     * A cached object is returned as is. Null or empty attachments yield a fresh empty object that
     * is not cached, so edits to it are lost unless passed to the setter. Otherwise the JSON is
     * parsed once and the result cached.
     */
    public FileDetailBeanAttachmentInfo getThirdAppBeanAttachmentInfo() {
        if (fileDetailBeanAttachmentInfo == null) {
            if (TextUtils.isEmpty(attachments)) {
                return new FileDetailBeanAttachmentInfo();
            }
            // If the helper reports a parse error, the callback adds the raw JSON under
            // FileDetailBeanInvalidJson to the error map and sends it to tracking.
            fileDetailBeanAttachmentInfo = (FileDetailBeanAttachmentInfo) GsonUtil.fromJsonWithCallback(attachments, new TypeToken<FileDetailBeanAttachmentInfo>() {
                        }.getType(), new ErrorCallback() {
                        @Override
                        public void onUtilsError(HashMap<String, String> errorInfo) {
                            errorInfo.put("FileDetailBeanInvalidJson", FileDetailBean.this.attachments);
                            BackupTrackUtil.trackParseJsonError(errorInfo);
                        }
            });

            // A null result leaves the cache null, so every later call parses the same text again
            // and returns null; the two key getters below check for that.
            if (fileDetailBeanAttachmentInfo == null) {
                BackupRestoreLog.debug(TAG, "GsonUtil.parseJson err attachments=" + attachments);
            }
        }
        return fileDetailBeanAttachmentInfo;
    }

    /**
     * Null is ignored, so this cannot clear the attachments; setAttachments is the way to do that.
     */
    public void setThirdAppBeanAttachmentInfo(FileDetailBeanAttachmentInfo fileDetailBeanAttachmentInfo) {
        if (fileDetailBeanAttachmentInfo == null) {
            return;
        }

        this.fileDetailBeanAttachmentInfo = fileDetailBeanAttachmentInfo;
        // Serializing right after caching keeps the stored JSON equal to the object later getter
        // calls return.
        setAttachments(GsonUtil.toJson2(fileDetailBeanAttachmentInfo));
    }

    /**
     * Gives null only when the attachments text failed to parse; with empty attachments it reads
     * the null field of a fresh empty object.
     */
    public String getFileContentKey() {
        FileDetailBeanAttachmentInfo info = getThirdAppBeanAttachmentInfo();
        return info == null ? null : info.getFileContentKey();
    }

    public String getFileContentKeyType() {
        FileDetailBeanAttachmentInfo info = getThirdAppBeanAttachmentInfo();
        return info == null ? null : info.getFileContentKeyType();
    }

    /**
     * Prints the raw attachments JSON and every data column, but not the cached parsed object.
     */
    @Override
    public String toString() {
        return "FileDetailBean{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", fileKey='" + fileKey + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileModifyTime=" + fileModifyTime +
                ", fileSize=" + fileSize +
                ", rootPath='" + rootPath + '\'' +
                ", createTime=" + createTime +
                ", deleteTime=" + deleteTime +
                ", status=" + status +
                ", isLocalFileExist=" + isLocalFileExist +
                ", attachments='" + attachments + '\'' +
                ", data1='" + data1 + '\'' +
                ", data2='" + data2 + '\'' +
                ", data3='" + data3 + '\'' +
                ", data4='" + data4 + '\'' +
                ", data5='" + data5 + '\'' +
                ", data6='" + data6 + '\'' +
                ", data7='" + data7 + '\'' +
                ", data8='" + data8 + '\'' +
                ", data9='" + data9 + '\'' +
                ", data10='" + data10 + '\'' +
                '}';
    }
}
