/*
 * Room column mappings for one backed-up or restored file: module names, paths, md5, size, ids,
 * status fields, failure counters, error codes and spare data columns. The class carries no
 * @Entity itself, so Room applies these mappings only when an entity extends it or it is read as a
 * query result. getFileUniqueId derives an md5 from content hash, size, path and modify time.
 * toFileVO copies the fields an upload needs into a FullFileBackupVO, and toMediaFileBean casts to
 * a more specific type. The rest are plain accessors.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.cloud.base.commonsdk.backup.data.bean.FullFileBackupVO;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreCodeConvert;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.commonbase.utils.Md5Utils;

/**
 * The class-level converter lets Room read and write the backupRestoreCode field, which is an
 * object rather than a column type SQLite knows.
 */
@TypeConverters(BackupRestoreCodeConvert.class)
public class FileMetaBean {

    /**
     * DIRTY is 0, which matches both the schema default and the initial value of fileStatus.
     */
    public static final int FILE_STATUS_DIRTY = 0;
    public static final int FILE_STATUS_CLEAN = 1;

    /**
     * These reuse the numbers 0 and 1 of the pair above, so a bare 0 or 1 only has meaning
     * together with the field it was read from.
     */
    public static final int FILE_STATUS_UN_SYNC = 0;
    public static final int FILE_STATUS_DOWNLOADED = 1;

    /**
     * Numbered 0 to 4; the file type constants below start at 6, so the two sets never share a
     * value.
     */
    public static final int FILE_MEDIA_TYPE_PIC = 0;
    public static final int FILE_MEDIA_TYPE_VIDEO = 1;
    public static final int FILE_MEDIA_TYPE_AUDIO = 2;
    public static final int FILE_MEDIA_TYPE_OTHER = 3;
    public static final int FILE_MEDIA_TYPE_RECORDING = 4;

    public static final int FILE_TYPE_APK = 6;
    /**
     * 系统 data/data
     */
    public static final int FILE_TYPE_DATA_DATA = 7;
    /**
     * 全盘的sd卡文件
     */
    public static final int FILE_TYPE_SDCARD_FILES = 8;
    /**
     * Numbers already taken by file types are 6 to 10, 99 and 100; a new type needs a value
     * outside these and outside 0 to 4.
     */
    public static final int FILE_TYPE_SDCARD_DIR = 9;
    /**
     * 第三方应用文件,备份在 data/data/xxx/files 下的文件
     */
    public static final int FILE_TYPE_DATA_DATA_FILES = 10;

    /**
     * db类型文件
     */
    public static final int FILE_TYPE_DB_FILE = 100;

    /**
     * apk 的 图标
     */
    public static final int FILE_TYPE_APK_LOGO = 99;

    /**
     * 恢复状态默认值为 -1
     */
    public static final int RECOVER_STATUS_DEFAULT = -1;
    /**
     * 恢复成功
     */
    public static final int RECOVER_STATUS_SUCCESS = 0;
    /**
     * 恢复失败
     */
    public static final int RECOVER_STATUS_FAILED = 1;
    /**
     * 主键自增 id
     */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    protected long _id;
    /**
     * 模块名
     */
    @NonNull
    @ColumnInfo(name = "parent_module_name")
    protected String moduleName;
    /**
     * 子模块名
     */
    @NonNull
    @ColumnInfo(name = "module_name")
    protected String subModule;
    /**
     * 备份文件 path
     */
    @NonNull
    @ColumnInfo(name = "file_path")
    protected String filePath;
    /**
     * 备份时文件真实路径
     */
    protected String sourceFilePath;
    /**
     * 恢复状态 0 表示 成功，1 表示失败，-1标识没有恢复
     */
    protected int recoveryState = RECOVER_STATUS_DEFAULT;
    /**
     * 记录文件的个数
     */
    @ColumnInfo(name = "item_count")
    protected int itemCount;
    /**
     * 文件的uri路径
     */
    protected String uri;
    /**
     * 文件 md5
     */
    @ColumnInfo(name = "file_md5")
    protected String fileMD5;
    /**
     * 文件 id
     */
    @ColumnInfo(name = "file_id", defaultValue = "NULL")
    protected String fileId = null;
    /**
     * 文件大小
     */
    @ColumnInfo(name = "file_size", defaultValue = "0")
    protected long fileSize = 0;
    /**
     * 文件类型
     */
    @ColumnInfo(name = "file_type")
    protected int fileMediaType;
    /**
     * 文件是否是缩略图
     */
    @ColumnInfo(defaultValue = "false")
    protected boolean isThumb = false;
    /**
     * 全局标识
     */
    @ColumnInfo(defaultValue = "NULL")
    protected String globalId = null;
    /**
     * 标识，多个数据关联通过 itemId
     */
    @ColumnInfo(name = "item_id")
    protected String itemId;
    /**
     * mediaScanner 的 ID
     */
    protected long localMediaId;
    /**
     * 附加元数据
     */
    @ColumnInfo(name = "meta_data")
    protected String metaData;
    /**
     * 附件信息
     */
    protected String attachments;
    /**
     * 扩展字段
     */
    @ColumnInfo(name = "data_1")
    private String data1;
    /**
     * Like data_1, these spare text columns have no meaning defined in this class; toString does
     * not print them and toFileVO does not copy them.
     */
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
     * 媒体类型
     */
    protected String mediaType;
    /**
     * 文件状态
     */
    @ColumnInfo(defaultValue = "0")
    protected int fileStatus = FILE_STATUS_DIRTY;
    /**
     * 文件是否已经下载到本地
     */
    @ColumnInfo(defaultValue = "-1")
    protected int syncStatus = -1;
    /**
     * 附加信息
     */
    protected String extraInfo;
    /**
     * 记录文件备份失败的时间
     */
    protected long failTime;
    /**
     * 记录文件失败的总数量
     */
    protected int failCount;
    /**
     * 应用包标识
     */
    @ColumnInfo(name = "packet_id")
    protected String packageId;
    /**
     * 文件最后修改时间
     */
    protected long modifyTime;
    /**
     * SD卡分区id
     */
    protected String spaceId;
    /**
     * use backupRestoreCode instead
     */
    @Deprecated
    @ColumnInfo(defaultValue = "0")
    protected int errorCode;
    /**
     * 文件备份错误码
     */
    protected BackupRestoreCode backupRestoreCode = BackupRestoreCode.CREATOR.B1();
    /**
     * 用户id
     */
    @ColumnInfo(name = "user_id")
    protected String userId;
    /**
     * 防伪校验码
     */
    protected String checkPayload;
    /**
     * 文件唯一标识
     */
    @Ignore
    private String fileUniqueId;
    /**
     * 上传下载io透传数据
     */
    protected String uploadIOTransparent;

    /**
     * Static and separate from the fileUniqueId field, which it neither reads nor writes; fileBean
     * must be non-null. For example, md5 "ab", size 12, path "/s/x" and modifyTime 1000 give
     * "ab_12_/s/x_1000", which is then hashed. A null md5 or path is joined as the text null, and
     * changing any of the four parts changes the id.
     */
    public static String getFileUniqueId(FileMetaBean fileBean) {
        String uniqueId = fileBean.fileMD5 + "_" + fileBean.fileSize + "_" + fileBean.filePath + "_" + fileBean.modifyTime;
        return Md5Utils.md5OfString(uniqueId);
    }

    public long get_id() {
        return _id;
    }

    /**
     * Leave 0 for new rows so Room generates the id; the column is named id, not _id.
     */
    public void set_id(long _id) {
        this._id = _id;
    }

    @NonNull
    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(@NonNull String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * The naming is crossed: subModule is stored as module_name, while moduleName goes to
     * parent_module_name.
     */
    @NonNull
    public String getSubModule() {
        return subModule;
    }

    public void setSubModule(@NonNull String subModule) {
        this.subModule = subModule;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The column is NOT NULL, so the path must be set before an insert, although this parameter
     * carries no annotation.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public void setSourceFilePath(String sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    public int getRecoveryState() {
        return recoveryState;
    }

    public void setRecoveryState(int recoveryState) {
        this.recoveryState = recoveryState;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Nullable
    public String getUri() {
        return uri;
    }

    public void setUri(@Nullable String uri) {
        this.uri = uri;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Size, md5, path and modifyTime all feed getFileUniqueId, so setting any of them changes the
     * id derived afterwards.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Stored in the file_type column; the FILE_MEDIA_TYPE_ and FILE_TYPE_ constants above use
     * non-overlapping numbers.
     */
    public int getFileMediaType() {
        return fileMediaType;
    }

    public void setFileMediaType(int fileMediaType) {
        this.fileMediaType = fileMediaType;
    }

    public boolean isThumb() {
        return isThumb;
    }

    public void setThumb(boolean thumb) {
        isThumb = thumb;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public long getLocalMediaId() {
        return localMediaId;
    }

    public void setLocalMediaId(long localMediaId) {
        this.localMediaId = localMediaId;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    /**
     * Both the Java field and the schema default start at -1, a value matching neither sync
     * constant.
     */
    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getFailTime() {
        return failTime;
    }

    public void setFailTime(long failTime) {
        this.failTime = failTime;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCheckPayload() {
        return checkPayload;
    }

    public void setCheckPayload(String checkPayload) {
        this.checkPayload = checkPayload;
    }

    /**
     * Still mapped to a column with default 0, so rows keep their value; nothing here keeps it in
     * step with backupRestoreCode.
     */
    @Deprecated
    public int getErrorCode() {
        return errorCode;
    }

    @Deprecated
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public BackupRestoreCode getBackupRestoreCode() {
        return backupRestoreCode;
    }

    public void setBackupRestoreCode(@NonNull BackupRestoreCode backupRestoreCode) {
        this.backupRestoreCode = backupRestoreCode;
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

    public String getFileUniqueId() {
        return fileUniqueId;
    }

    public void setFileUniqueId(String fileUniqueId) {
        this.fileUniqueId = fileUniqueId;
    }

    /**
     * A plain cast that throws ClassCastException unless this instance really is a MediaFileBean;
     * call it only on objects created as that type.
     */
    public MediaFileBean toMediaFileBean() {
        return (MediaFileBean) this;
    }

    /**
     * 将本地模型转为可以上传的模型
     */
    public FullFileBackupVO toFileVO() {
        // Copies 11 fields. subModule goes to the VO's module and fileMediaType to its type.
        // moduleName, userId, modifyTime, the status fields and the failure fields are not carried
        // over, and metaData and attachments pass as the same strings.
        FullFileBackupVO fileBackupVO = new FullFileBackupVO();
        fileBackupVO.setFilePath(this.filePath);
        fileBackupVO.setFileMD5(this.fileMD5);
        fileBackupVO.setFileId(this.fileId);
        fileBackupVO.setFileModule(this.subModule);
        fileBackupVO.setFileSize(this.fileSize);
        fileBackupVO.setFileType(this.fileMediaType);
        fileBackupVO.setMetaData(this.metaData);
        fileBackupVO.setItemId(this.itemId);
        fileBackupVO.setItemCount(this.itemCount);
        fileBackupVO.setCheckPayload(this.checkPayload);
        fileBackupVO.setAttachments(this.attachments);
        return fileBackupVO;
    }

    public String getUploadIOTransparent() {
        return uploadIOTransparent;
    }

    public void setUploadIOTransparent(String uploadIOTransparent) {
        this.uploadIOTransparent = uploadIOTransparent;
    }

    /**
     * Leaves out data_1 to data_10, fileUniqueId and uploadIOTransparent, and prints userId
     * without quotes.
     */
    @Override
    public String toString() {
        return "FileMetaBean{" +
                "_id=" + _id +
                ", moduleName='" + moduleName + '\'' +
                ", subModule='" + subModule + '\'' +
                ", filePath='" + filePath + '\'' +
                ", sourceFilePath='" + sourceFilePath + '\'' +
                ", recoveryState=" + recoveryState +
                ", itemCount=" + itemCount +
                ", uri='" + uri + '\'' +
                ", fileMD5='" + fileMD5 + '\'' +
                ", fileId='" + fileId + '\'' +
                ", fileSize=" + fileSize +
                ", fileMediaType=" + fileMediaType +
                ", isThumb=" + isThumb +
                ", globalId='" + globalId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", localMediaId=" + localMediaId +
                ", metaData='" + metaData + '\'' +
                ", attachments='" + attachments + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", fileStatus=" + fileStatus +
                ", syncStatus=" + syncStatus +
                ", extraInfo='" + extraInfo + '\'' +
                ", failTime=" + failTime +
                ", failCount=" + failCount +
                ", packageId='" + packageId + '\'' +
                ", modifyTime=" + modifyTime +
                ", spaceId='" + spaceId + '\'' +
                ", errorCode=" + errorCode +
                ", backupRestoreCode=" + backupRestoreCode +
                ", userId=" + userId +
                ", checkPayload='" + checkPayload + '\'' +
                '}';
    }
}
