/*
 * Records the outcome of upload and download transfers in two DAOs reached through
 * BackupDatabaseHelper, and passes list queries straight through to them. For uploads, a result of
 * 2 stores the returned file id, package id and space id. Any other result raises a fail counter,
 * and the local file is removed once the upload succeeds or the counter reaches 3. Download
 * results update the download table by file MD5, and a recovery listing is bulk-inserted there in
 * batches. All methods are static and hold no state of their own.
 */
package com.cloud.base.commonsdk.backup.data.db;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.bean.FullFileBackupVO;
import com.cloud.base.commonsdk.backup.data.bean.FullFileRecoveryVO;
import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.WxDownloadBean;
import com.cloud.base.commonsdk.backup.data.db.bean.WxUploadBean;
import com.cloud.base.commonsdk.baseutils.FileCleaner;
import com.heytap.cloud.sdk.stream.StreamSyncFileParams;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WxDatabaseHelper {

    private static final String TAG = "WxDatabaseHelper";

    /**
     * Copies the global id onto the upload row that matches the mapper's file id; the mapper must
     * not be null.
     */
    public static void updateGlobalId(GlobalFileIdMapper mapper) {
        BackupDatabaseHelper.wxUploadDao().updateGlobalId(mapper.getFileId(), mapper.getGlobalId());
    }

    /**
     * Adds one failure per listed file, stamped with the current time and the given result code. A
     * null list does nothing, and files with no matching row are only logged. Unlike updateFileId,
     * this method deletes no local file.
     */
    public static void updateFailCount(List<FullFileBackupVO> fileMetas, final int result) {
        if (fileMetas != null) {
            for (FullFileBackupVO fileMeta : fileMetas) {
                WxUploadBean meta = BackupDatabaseHelper.wxUploadDao().queryByFileMd5(fileMeta.getFileId(), fileMeta.getFileMD5());
                if (meta != null) {
                    Logger.error(TAG, "updateFailCount bean:" + meta.getFilePath() + " failCount " + meta.getFailCount());
                    BackupDatabaseHelper.wxUploadDao().updateFileIdFail(meta.getFileMD5(),
                            meta.getFailCount() + 1, System.currentTimeMillis(), result);
                } else {
                    Logger.debug(TAG, "updateFailCount query bean is null:" + fileMeta);
                }
            }
        }
    }

    /**
     * Looks the row up by path and MD5, then writes to it by MD5. When no row matches, the call
     * does nothing and deletes nothing.
     */
    public static void updateFileId(StreamSyncFileParams fileMeta, String packageId) {
        Logger.verbose(TAG, "wx updateFileId params: " + fileMeta);
        WxUploadBean meta = BackupDatabaseHelper.wxUploadDao().queryByPrimaryKey(fileMeta.getFilePath(), fileMeta.getFileMD5());
        Logger.verbose(TAG, "wx updateFileId bean: " + meta);
        if (meta != null) {
            int failCount = meta.getFailCount();
            int result = fileMeta.getResult();
            // Only result 2 goes to the success update; every other code is written as a failure
            // carrying that code.
            if (result == 2) {
                Logger.verbose(TAG, "wx updateFileId update file id");
                File file = new File(meta.getFilePath());
                // The size is read from disk only when the file exists and is non-empty, so a
                // missing file keeps the size already on the bean.
                if (file.exists() && file.length() > 0) {
                    meta.setFileSize(file.length());
                }
                meta.setFileId(fileMeta.getFileId());
                meta.setPackageId(packageId);
                BackupDatabaseHelper.wxUploadDao().updateFileIdSuccess(fileMeta.getFileMD5(),
                        fileMeta.getFileId(), packageId, result, fileMeta.getSpaceId());
            } else {
                // Result 7 writes the failure row with the count unchanged; any other non-2 result
                // adds one, so a stored 2 becomes 3.
                if (result == 7) {
                    Logger.info(TAG, "updateFileId failed by no space not update failed count");
                } else {
                    failCount++;
                }
                BackupDatabaseHelper.wxUploadDao().updateFileIdFail(fileMeta.getFileMD5(),
                        failCount, System.currentTimeMillis(), result);
            }

            if (meta.isWxCoreDataType()) {
                Logger.info(TAG, "=============== core file result > path = " + fileMeta.getFilePath() + " result = " + fileMeta.getResult());
            }

            //上传成功或达到上传失败次数则删除缓存
            if (result == 2 || failCount == 3) {
                // failCount is compared exactly to 3 after this call's increment. A stored 2 plus
                // a counted failure reaches 3 and deletes the file, and a stored 3 with result 7
                // stays at 3 and also deletes it.
                FileCleaner.deleteFile(fileMeta.getFilePath());
            }
        }
    }

    public static void updateAfterFileExist(String md5, String filemd5) {

    }


    /**
     * Finds the download row by MD5 only, and an unknown MD5 does nothing. Result 2 stores the
     * cache path, writing a null or empty path as an empty string. Any other result raises the
     * fail count by one and stamps the current time.
     */
    public static void updateAfterDownload(StreamSyncFileParams fileMeta) {
        FileMetaBean meta = BackupDatabaseHelper.wxDownloadDao().queryByPrimaryKey(fileMeta.getFileMD5());
        if (meta != null) {
            if (fileMeta.getResult() == 2) {
                Logger.debug(TAG, "download success: " + meta.getFilePath() + " md5:" + fileMeta.getFileMD5());
                BackupDatabaseHelper.wxDownloadDao().updateAfterDownloadSuccess(TextUtils.isEmpty(fileMeta.getCachePath()) ? "" : fileMeta.getCachePath(), fileMeta.getFileMD5(), fileMeta.getResult());
            } else {
                int failCount = meta.getFailCount() + 1;
                meta.setFailCount(failCount);
                meta.setFailTime(System.currentTimeMillis());
                BackupDatabaseHelper.wxDownloadDao().updateAfterDownloadFail(fileMeta.getFileMD5(), failCount, System.currentTimeMillis(), fileMeta.getResult());
                Logger.debug(TAG, "download fail: " + meta.getFilePath() + ",fail count: " + failCount);
            }
        }
    }

    public static List<WxDownloadBean> queryHasDownloadByMd5(String fileMD5) {
        return BackupDatabaseHelper.wxDownloadDao().queryHasDownloadByMd5(fileMD5);
    }

    public static List<WxDownloadBean> queryNeedRecoveryData(String moduleName, int recoveryState) {
        return BackupDatabaseHelper.wxDownloadDao().queryNeedRecoveryData(moduleName, recoveryState);
    }

    public static List<WxDownloadBean> queryHasDownloadByPackageId(String packageId) {
        return BackupDatabaseHelper.wxDownloadDao().queryHasDownloadByPackageId(packageId);
    }

    public static void updateRecoveryState(int state, String fileMD5) {
        Logger.debug(TAG, "updateRecoveryState state :" + state + " fileMD5 :" + fileMD5);
        BackupDatabaseHelper.wxDownloadDao().updateFileRecoveryState(state, fileMD5);
    }

    public static void updateRecoveryState(int state, int fileMediaType) {
        Logger.debug(TAG, "updateRecoveryState state :" + state + " fileMediaType :" + fileMediaType);
        BackupDatabaseHelper.wxDownloadDao().updateFileRecoveryStateByFileType(state, fileMediaType);
    }

    public static List<WxUploadBean> queryHasNoFileIdMetaData() {
        return BackupDatabaseHelper.wxUploadDao().queryHasNoFileIdMetaData();
    }

    /**
     * Converts each recovery item to a bean tagged with the module name "full_backup" and the
     * given package id. It inserts after every 100 beans and then inserts the remainder, so 250
     * items give inserts of 100, 100 and 50. A null or empty list inserts nothing.
     */
    public static void updateDownloadDatabaseByRecovery(List<FullFileRecoveryVO> list, String packageId) {
        List<FileMetaBean> insertDataList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            long count = 0;
            for (FullFileRecoveryVO vo : list) {
                FileMetaBean fileMetaBean = vo.toWxMetaBean(packageId);
                fileMetaBean.setModuleName("full_backup");
                insertDataList.add(fileMetaBean);
                count++;
                if (count % 100 == 0) {
                    BackupDatabaseHelper.wxDownloadDao().insert(insertDataList);
                    // Clearing the buffer after each full batch keeps any bean from being inserted
                    // twice.
                    insertDataList.clear();
                }
            }
            if (!insertDataList.isEmpty()) {
                BackupDatabaseHelper.wxDownloadDao().insert(insertDataList);
            }
        }
    }

    public static List<WxDownloadBean> queryDownloadCoreData(String packageId) {
        return BackupDatabaseHelper.wxDownloadDao().queryCoreData(packageId);
    }

    public static List<WxDownloadBean> queryDownloadSucceedData(String packageId, int isCoreData) {
        return BackupDatabaseHelper.wxDownloadDao().queryDownloadSucceedData(packageId, isCoreData);
    }

    public static List<WxUploadBean> queryUploadCoreData(String packageId) {
        return BackupDatabaseHelper.wxUploadDao().queryCoreData(packageId);
    }
}
