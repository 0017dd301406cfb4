/*
 * Defines the Room entity for rows of the third_app table: one app package or app-data file in a
 * backup or restore, stored on top of the file metadata inherited from FileMetaBean. Static
 * builders fill a new bean from group info, a local APK or data file, or a server response, and
 * every one of them sets the module name to FULL_BACKUP. The inherited attachments JSON string
 * serves two typed views. Each getter parses and caches that string on its first call. Each setter
 * writes new JSON and drops the other view's cache, so only the view set most recently matches the
 * column.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.TypeConverters;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreCodeConvert;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.FileSyncStatus;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.net.request.ApkDownloadRspData;
import com.heytap.cloud.backuprestore.net.request.ApkFeatureRspInfo;
import com.heytap.cloud.backuprestore.net.request.ExistApkInfo;
import com.heytap.cloud.backuprestore.net.request.FeatureInfoRsp;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import thirdapp.itemid.ThirdDataItemIdGenerator;

import app.backup.thirdapp.ThirdDataAttachmentFactory;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

import account.manager.CloudAccountManager;

import com.cloud.base.commonsdk.backup.restore.ErrorCallback;

/**
 * Room maps this class to the third_app table and applies the converters in
 * BackupRestoreCodeConvert when it reads and writes this entity's fields.
 */
@Entity(tableName = "third_app")
@TypeConverters({BackupRestoreCodeConvert.class})
public class ThirdAppBean extends FileMetaBean {

    // Values for unPackStatus; the column default declared on that field is -1, the same as
    // UNPACK_STATUS_DEFAULT.
    public static final int UNPACK_STATUS_DEFAULT = -1;
    public static final int UNPACK_STATUS_FAIL = 0;
    public static final int UNPACK_STATUS_SUCCESS = 1;
    // Module name written by every static builder in this class.
    public static final String FULL_BACKUP = "full_backup";
    private static final String TAG = "ThirdAppBean";
    public static final int DIR_ITEM_ID_BEGIN = 100;

    // Not persisted. It caches the attachments string parsed as app metadata, filled lazily by
    // getThirdAppBeanAttachmentInfo and cleared by setThirdDataBeanAttachmentInfo.
    @Ignore
    private ThirdAppBeanAttachmentInfo thirdAppBeanAttachmentInfo;

    // Not persisted. It is the data-attachment counterpart of the cache above and is cleared by
    // setThirdAppBeanAttachmentInfo.
    @Ignore
    private ThirdDataBeanAttachmentInfo thirdDataBeanAttachmentInfo;

    @ColumnInfo(name = "app_pkg_name")
    private String packageName;

    private String downloadUrl;

    // Column default 0; the two builders that set it use ThirdAppConstants.Status.DEFAULT, and the
    // others leave the Java default.
    @ColumnInfo(defaultValue = "0")
    private int status;

    @ColumnInfo(defaultValue = "0", name = "create_time")
    private long createTime;

    @ColumnInfo(defaultValue = "0", name = "update_time")
    private long updateTime;

    @ColumnInfo(defaultValue = "0", name = "del_time")
    private long deleteTime;

    @ColumnInfo(name = "group_id")
    private String groupId;

    @ColumnInfo(defaultValue = "-1", name = "unpack_status")
    private int unPackStatus;

    // Builds a row for one packed group of source files. Size, MD5, path, file id, group id and
    // item count (the group's source file count) come from groupInfoBean; package id, sub module
    // and package name come from moduleInfo. Status is set to DEFAULT and createTime to the
    // current time; attachments are not set here.
    public static ThirdAppBean buildThirdAppBean(BackupRestoreThirdDataModuleInfo moduleInfo, GroupInfoBean groupInfoBean,
                                                 long itemId, int mediaType, String userId) {
        ThirdAppBean thirdAppBean = new ThirdAppBean();
        thirdAppBean.setUserId(userId);
        thirdAppBean.setPackageId(moduleInfo.getPackageId());
        // The long item id is stored as its decimal string, so 123 becomes "123".
        thirdAppBean.setItemId(String.valueOf(itemId));
        thirdAppBean.setFileMediaType(mediaType);
        thirdAppBean.setSubModule(moduleInfo.getModule());
        thirdAppBean.setFileSize(groupInfoBean.getFileSize());
        thirdAppBean.setFileMD5(groupInfoBean.getFileMd5());
        thirdAppBean.setFilePath(groupInfoBean.getFilePath());
        thirdAppBean.setFileId(groupInfoBean.getFileId());
        thirdAppBean.setItemCount(groupInfoBean.getSourceFileCount());
        thirdAppBean.setStatus(ThirdAppConstants.Status.DEFAULT.getStatus());
        thirdAppBean.setCreateTime(System.currentTimeMillis());
        thirdAppBean.setPackageName(moduleInfo.getPkgName());
        thirdAppBean.setModuleName(FULL_BACKUP);
        thirdAppBean.setGroupId(groupInfoBean.getGroupId());
        return thirdAppBean;
    }

    // Builds a row for a local file. The user id is read from CloudAccountManager at call time.
    // Size and modify time come from the file on disk, and java.io.File gives 0 for each if the
    // file is absent. A fresh item id comes from ThirdDataItemIdGenerator for fileModule. Media
    // type is fixed at 100 instead of being passed in. The MD5 is taken as given and not compared
    // with the file.
    public static ThirdAppBean buildBaseDbMetaData(String packageName,
                                                   String fileModule,
                                                   String pkgId,
                                                   File apkFile,
                                                   String md5) {
        ThirdAppBean result = new ThirdAppBean();
        result.setUserId(CloudAccountManager.getInstance().getSsoId());
        result.setPackageId(pkgId);
        result.setFileMD5(md5);
        result.setFilePath(apkFile.getPath());
        result.setModifyTime(new File(apkFile.getPath()).lastModified());
        result.setFileSize(apkFile.length());
        result.setFileMediaType(100);
        result.setItemId(String.valueOf(ThirdDataItemIdGenerator.generateItemId(fileModule)));
        result.setSubModule(fileModule);
        result.setModuleName(FULL_BACKUP);
        result.setPackageName(packageName);
        result.setCreateTime(System.currentTimeMillis());
        result.setStatus(ThirdAppConstants.Status.DEFAULT.getStatus());
        // Going through the setter serializes the version info into attachments and clears any
        // cached app attachment view.
        ThirdDataBeanAttachmentInfo dbVersionInfo = ThirdDataAttachmentFactory.createDbVersionInfo(2);
        result.setThirdDataBeanAttachmentInfo(dbVersionInfo);
        return result;
    }

    // Builds a row for a file known from a server response: size, MD5, file id and download URL
    // come from rspInfo. No user id, item id, modify time, status or create time is set, and the
    // file path is an empty string, not null.
    public static ThirdAppBean buildFromBaseApkRspInfo(String fileModule,
                                                       String pkgId,
                                                       String pkgName,
                                                       ApkDownloadRspData rspInfo,
                                                       int mediaType) {
        ThirdAppBean result = new ThirdAppBean();
        result.setPackageName(pkgName);
        result.setFileMD5(rspInfo.getMd5());
        result.setFileMediaType(mediaType);
        result.setFileSize(rspInfo.getSize());
        result.setModuleName(FULL_BACKUP);
        result.setPackageId(pkgId);
        result.setSubModule(fileModule);
        result.setFileId(rspInfo.getOcloudId());
        result.setDownloadUrl(rspInfo.getDownloadUrl());
        result.setFilePath("");
        return result;
    }

    // Mixes server response values (MD5, size, file id, checkPayload, and applyId stored as
    // spaceId) with the local feature file's absolute path and last-modified time. The size comes
    // from the response, not from the file.
    public static ThirdAppBean buildFromThirdAppFileApkForFeature(String fileModule,
                                                                  String pkgId,
                                                                  String pkgName,
                                                                  FeatureInfoRsp rspInfo,
                                                                  File apkFeatureFile,
                                                                  long itemId,
                                                                  int mediaType,
                                                                  String userId) {
        ThirdAppBean result = new ThirdAppBean();
        result.setUserId(userId);
        result.setPackageName(pkgName);
        result.setItemId(String.valueOf(itemId));
        result.setFileMD5(rspInfo.getMd5());
        result.setFileMediaType(mediaType);
        result.setFileSize(rspInfo.getSize());
        result.setModuleName(FULL_BACKUP);
        result.setPackageId(pkgId);
        result.setSubModule(fileModule);
        result.setFileId(rspInfo.getOcloudId());
        result.setCheckPayload(rspInfo.getCheckPayload());
        result.setSpaceId(rspInfo.getApplyId());
        result.setFilePath(apkFeatureFile.getAbsolutePath());
        result.setModifyTime(new File(apkFeatureFile.getAbsolutePath()).lastModified());
        return result;
    }

    // Builds a row from a local file only. Size comes from file.length() and modify time from
    // lastModified(), and both are 0 when the file does not exist. The stored path is
    // file.getPath(), which stays relative if the File was made from a relative path, while the
    // modify time is read through the absolute path.
    public static ThirdAppBean buildFromThirdAppFileApkForBase(String fileModule,
                                                               long itemId,
                                                               File file,
                                                               String pkgId,
                                                               String md5,
                                                               int mediaType,
                                                               String pkgName,
                                                               String userId) {
        ThirdAppBean result = new ThirdAppBean();
        result.setUserId(userId);
        result.setPackageName(pkgName);
        result.setItemId(String.valueOf(itemId));
        result.setFileMD5(md5);
        result.setFileMediaType(mediaType);
        result.setFilePath(file.getPath());
        result.setModifyTime(new File(file.getAbsolutePath()).lastModified());
        result.setFileSize(file.length());
        result.setModuleName(FULL_BACKUP);
        result.setPackageId(pkgId);
        result.setSubModule(fileModule);
        return result;
    }

    // Sets the same fields as buildFromBaseApkRspInfo, read from an ApkFeatureRspInfo instead.
    public static ThirdAppBean buildFromApkFeatureRspInfo(String fileModule,
                                                          String pkgId,
                                                          String pkgName,
                                                          ApkFeatureRspInfo rspInfo,
                                                          int mediaType) {
        ThirdAppBean result = new ThirdAppBean();
        result.setPackageName(pkgName);
        result.setFileMD5(rspInfo.getMd5());
        result.setFileMediaType(mediaType);
        result.setFileSize(rspInfo.getSize());
        result.setModuleName(FULL_BACKUP);
        result.setPackageId(pkgId);
        result.setSubModule(fileModule);
        result.setFileId(rspInfo.getOcloudId());
        result.setDownloadUrl(rspInfo.getDownloadUrl());
        result.setFilePath("");
        return result;
    }

    // The package name comes from existApkInfo, not from a parameter. Size, MD5, file id,
    // checkPayload and applyId (as spaceId) are the server's values, while path and modify time
    // belong to the local file.
    public static ThirdAppBean buildThirdAppBeanExistForBase(String fileModule,
                                                             String pkgId,
                                                             ExistApkInfo existApkInfo,
                                                             File file,
                                                             long itemId,
                                                             int mediaType,
                                                             String userId) {
        ThirdAppBean result = new ThirdAppBean();
        result.setUserId(userId);
        result.setPackageName(existApkInfo.getAppPkgName());
        result.setItemId(String.valueOf(itemId));
        result.setFileMD5(existApkInfo.getMd5());
        result.setFileMediaType(mediaType);
        result.setFileSize(existApkInfo.getSize());
        result.setModuleName(FULL_BACKUP);
        result.setPackageId(pkgId);
        result.setSubModule(fileModule);
        result.setFileId(existApkInfo.getOcloudId());
        result.setCheckPayload(existApkInfo.getCheckPayload());
        result.setSpaceId(existApkInfo.getApplyId());
        result.setFilePath(file.getAbsolutePath());
        result.setModifyTime(new File(file.getAbsolutePath()).lastModified());
        return result;
    }


    public boolean hasBeenRecovery() {
        return recoveryState == 0;
    }

    public boolean isPrivateData() {
        // media types 7 and 10 count as private app data
        return getFileMediaType() == 7 ||
                getFileMediaType() == 10;
    }

    public boolean isSyncSucceed() {
        return syncStatus == FileSyncStatus.SYNC_SUCCESS.getStatus();
    }

    // True only when the inherited recoveryState is 0 and the inherited syncStatus equals
    // SYNC_SUCCESS.
    public boolean isRecoverSuccess() {
        return hasBeenRecovery() && isSyncSucceed();
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    // Parses the inherited attachments JSON on the first call and caches the result. If GsonUtil
    // reports an error through the callback, the raw JSON is added under invalidJson to the
    // tracking parameters before they are reported. A null result is logged but not cached, so
    // each later call parses again.
    public ThirdDataBeanAttachmentInfo getThirdDataBeanAttachmentInfo() {
        if (thirdDataBeanAttachmentInfo == null) {
            Type type = new TypeToken<ThirdDataBeanAttachmentInfo>() {
            }.getType();
            thirdDataBeanAttachmentInfo = (ThirdDataBeanAttachmentInfo) GsonUtil.fromJsonWithCallback(attachments, type,
                    new ErrorCallback() {
                @Override
                public void onUtilsError(HashMap<String, String> params) {
                    params.put("invalidJson", attachments);
                    BackupTrackUtil.trackParseJsonError(params);
                }
            });
            if (thirdDataBeanAttachmentInfo == null) {
                BackupRestoreLog.debug(TAG, "GsonUtil.parseJson err attachments=" + attachments);
            }
        }
        return thirdDataBeanAttachmentInfo;
    }

    // The constant's equals is called on the attachment's packType, so a missing attachment or a
    // null packType gives false. The second getter call returns the value cached by the first.
    public boolean isRawFile() {
        return getThirdDataBeanAttachmentInfo() != null &&
                ThirdAppConstants.PackType.RAW.getPackType().equals(
                        getThirdDataBeanAttachmentInfo().getPackType());
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    // A null argument is ignored and leaves both the cache and attachments as they were. Otherwise
    // the object is cached and serialized into attachments, and the app attachment cache is
    // cleared because it was parsed from the old string.
    public void setThirdDataBeanAttachmentInfo(ThirdDataBeanAttachmentInfo thirdDataBeanAttachmentInfo) {
        if (thirdDataBeanAttachmentInfo != null) {
            this.thirdDataBeanAttachmentInfo = thirdDataBeanAttachmentInfo;
            setAttachments(GsonUtil.toJson2(thirdDataBeanAttachmentInfo));
            this.thirdAppBeanAttachmentInfo = null;
        }
    }

    // Uses the same lazy parse-and-cache as getThirdDataBeanAttachmentInfo on the same attachments
    // string, read as ThirdAppBeanAttachmentInfo. Both caches can be non-null at once if both
    // getters ran before any setter.
    public ThirdAppBeanAttachmentInfo getThirdAppBeanAttachmentInfo() {
        if (thirdAppBeanAttachmentInfo == null) {
            Type type = new TypeToken<ThirdAppBeanAttachmentInfo>() {
            }.getType();
            thirdAppBeanAttachmentInfo = (ThirdAppBeanAttachmentInfo) GsonUtil.fromJsonWithCallback(attachments, type,
                    new ErrorCallback() {
                @Override
                public void onUtilsError(HashMap<String, String> params) {
                    params.put("invalidJson", attachments);
                    BackupTrackUtil.trackParseJsonError(params);
                }
            });
            if (thirdAppBeanAttachmentInfo == null) {
                BackupRestoreLog.debug(TAG, "GsonUtil.parseJson err attachments=" + attachments);
            }
        }
        return thirdAppBeanAttachmentInfo;
    }

    // Mirrors setThirdDataBeanAttachmentInfo: it overwrites attachments with this object's JSON
    // and clears the data attachment cache.
    public void setThirdAppBeanAttachmentInfo(ThirdAppBeanAttachmentInfo thirdAppBeanAttachmentInfo) {
        if (thirdAppBeanAttachmentInfo != null) {
            this.thirdAppBeanAttachmentInfo = thirdAppBeanAttachmentInfo;
            setAttachments(GsonUtil.toJson2(thirdAppBeanAttachmentInfo));
            this.thirdDataBeanAttachmentInfo = null;
        }
    }

    public int getUnPackStatus() {
        return unPackStatus;
    }

    public void setUnPackStatus(int unPackStatus) {
        this.unPackStatus = unPackStatus;
    }

    // True only for UNPACK_STATUS_SUCCESS; both DEFAULT and FAIL give false.
    public boolean isUnpackSucceed() {
        return unPackStatus == UNPACK_STATUS_SUCCESS;
    }

    @Override
    public void setSourceFilePath(String sourceFilePath) {
        super.setSourceFilePath(sourceFilePath);
    }

    // Prints the cached attachment views as they stand without triggering a parse, so they show
    // null until read or set; most of the other fields are inherited.
    @Override
    public String toString() {
        return "ThirdAppBean{" +
                "thirdAppBeanAttachmentInfo=" + thirdAppBeanAttachmentInfo +
                "thirdDataBeanAttachmentInfo=" + thirdDataBeanAttachmentInfo +
                ", _id=" + _id +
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
                ", status=" + status +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", deleteTime=" + deleteTime +
                ", groupId=" + groupId +
                ", checkPayload='" + checkPayload + '\'' +
                ", unPackStatus=" + unPackStatus +
                '}';
    }
}
