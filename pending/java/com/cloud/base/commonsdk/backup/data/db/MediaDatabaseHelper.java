/*
 * Reads and writes the media upload and download tables for backup and restore through DAOs taken
 * from BackupDatabaseHelper, using static methods that keep no state of their own. Upload and
 * download results are written back keyed by file path and MD5, using the first matching row, with
 * result code 2 treated as success. updateFileIdsForThumbThatFailed collects thumbnail rows that
 * lack a fileId, removes duplicate globalIds, asks the server for origin file data in batches that
 * can stop early, and rewrites only the rows whose batch got a valid reply. getFileStatistics
 * folds per-module success counts into the total list it returns.
 */
package com.cloud.base.commonsdk.backup.data.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import backuptask.BackupTaskManager;

import com.cloud.base.commonsdk.backup.data.bean.FullFileBackupVO;
import com.cloud.base.commonsdk.backup.data.bean.FullFileRecoveryVO;
import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper;
import com.cloud.base.commonsdk.backup.data.bean.ThumbnailData;
import com.cloud.base.commonsdk.backup.data.bean.ThumbnailResponse;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileDownloadBean;
import com.cloud.base.commonsdk.backup.data.db.bean.MediaFileUploadBean;
import com.cloud.base.commonsdk.backup.data.db.dao.MediaFileDownloadDao;
import com.cloud.base.commonsdk.backup.data.db.dao.ModuleStatistics;
import com.cloud.base.commonsdk.backup.data.net.CommonFileNetHelper;
import com.heytap.cloud.sdk.stream.StreamSyncFileParams;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import batch.BatchProcessor;

public class MediaDatabaseHelper {

    private static final String TAG = "MediaDatabaseHelper";
    private static final int MIN_HTTP_SUCCESS_CODE = 200;
    private static final int MAX_HTTP_SUCCESS_CODE = 299;

    /**
     * Queries the MD5 of a downloaded file by its fileId.
     */
    @Nullable
    public static String getFileMd5ByFileId(String fileId) {
        // A null or empty id returns null without querying, and a null DAO also gives null, so
        // callers must handle null in both cases.
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        MediaFileDownloadDao dao = BackupDatabaseHelper.mediaFileDownloadDao();
        if (dao != null) {
            return dao.getFileMd5ByFileId(fileId);
        }
        return null;
    }

    /**
     * This decides whether a batch reply is used: a null response, or a code outside the range
     * checked here, counts as a failed batch.
     */
    public static boolean isResponseValid(ThumbnailResponse response) {
        return response != null && response.code >= MIN_HTTP_SUCCESS_CODE &&
                response.code < MAX_HTTP_SUCCESS_CODE;
    }

    /**
     * Get commonfiles number of each module.
     */
    public static List<ModuleStatistics> getFileStatistics(boolean isUpload) {
        List<ModuleStatistics> totalList;
        List<ModuleStatistics> successList;
        List<ModuleStatistics> failList;

        // Both branches run the same three per-module aggregate queries, either on the upload
        // table or on the download table.
        if (isUpload) {
            totalList = BackupDatabaseHelper.mediaFileUploadDao().getModuleTotalSize();
            successList = BackupDatabaseHelper.mediaFileUploadDao().getModuleSucessSize();
            failList = BackupDatabaseHelper.mediaFileUploadDao().getModuleFailSize();
        } else {
            totalList = BackupDatabaseHelper.mediaFileDownloadDao().getModuleTotalSize();
            successList = BackupDatabaseHelper.mediaFileDownloadDao().getModuleSucessSize();
            failList = BackupDatabaseHelper.mediaFileDownloadDao().getModuleFailSize();
        }
        Logger.info(TAG, "getFileStatistics "
                + "total: " + getSize(totalList) +
                " success: " + getSize(successList) +
                " fail: " + getSize(failList));

        // Only the success list is merged into the totals. The returned total entries carry the
        // success count and size, and the result is null if the total query returned null.
        mergeModuleStatistics(totalList, successList);

        return totalList;
    }

    /**
     * This lets the log line accept null query results.
     */
    private static int getSize(List<ModuleStatistics> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Copies the success count and size into the matching entries of the total list.
     */
    private static void mergeModuleStatistics(List<ModuleStatistics> totalList,
                                              List<ModuleStatistics> successList) {
        // If either list is null or empty, the totals are left as they are.
        if (totalList == null || totalList.isEmpty() || successList == null || successList.isEmpty()) {
            return;
        }
        // Entries are matched by module name, and only the first match is used. Example: totals
        // [A, B] and success [B with count 3, size 10] set B's success count to 3 and size to 10
        // and leave A unchanged. A success module that is not in the totals is dropped. Each total
        // entry's module must be non-null because equals is called on it.
        for (int i = 0; i < successList.size(); i++) {
            for (ModuleStatistics moduleStatistics : totalList) {
                if (moduleStatistics.getModule().equals(successList.get(i).getModule())) {
                    moduleStatistics.setSucessCount(successList.get(i).getTotalCount());
                    moduleStatistics.setSucessSize(successList.get(i).getTotalSize());
                    break;
                }
            }
        }
    }

    /**
     * query the completed downloaded file list.
     */
    public static List<MediaFileDownloadBean> queryHasDownloadByMd5(String md5) {
        return BackupDatabaseHelper.mediaFileDownloadDao().queryHasDownloadByMd5(md5);
    }

    /**
     * globalIds are sent in batches, and each valid response fills the map keyed by globalId. A
     * failed batch, or batches skipped after the task stops, leave their ids out of the map. The
     * beans for those ids are left untouched so they are queried again later.
     */
    private static void reqOriginFileId(final List<MediaFileUploadBean> mediaFileBeanList, Set<String> globalIds) {
        // The set is copied into a list for BatchProcessor. The map and the answered set are
        // filled from inside the callback, which is why they are final.
        List<String> globalIdList = new ArrayList<>(globalIds);
        final Map<String, ThumbnailData> originImageInfoMap = new HashMap<>();
        final Set<String> answeredIds = new HashSet<>();
        BatchProcessor.process(globalIdList, new BatchProcessor.BatchCallback<String>() {

            @Override
            public void handleBatch(List<String> batch) {
                ThumbnailResponse response = CommonFileNetHelper.getOriginImageInfo(batch);

                if (isResponseValid(response)) {
                    Logger.info(TAG, "updateFileIdsForThumbThatFailed server req success");
                    // Every id in the batch counts as answered even if the reply has no entry for
                    // it. Such ids then have no entry in the map, and their beans are reset as
                    // having no origin file.
                    answeredIds.addAll(batch);
                    for (ThumbnailData data : response.data) {
                        originImageInfoMap.put(data.globalId, data);
                    }
                } else {
                    Logger.error(TAG, "updateFileIdsForThumbThatFailed server error");
                }
            }

            @Override
            public boolean isNeedStop() {
                return BackupTaskManager.getInstance().isStopped();
            }
        });

        // This runs even when processing stopped early, but only beans whose batch was answered
        // get written back.
        List<MediaFileUploadBean> answeredBeans = new ArrayList<>();
        // Several beans can share one globalId, so each bean is checked against the answered set
        // on its own.
        for (MediaFileUploadBean bean : mediaFileBeanList) {
            if (answeredIds.contains(bean.getGlobalId())) {
                answeredBeans.add(bean);
            }
        }
        updateMediaFileUploadBeans(answeredBeans, originImageInfoMap);
    }

    /**
     * 更新原图fileId，没有则失效
     */
    private static void updateMediaFileUploadBeans(final List<MediaFileUploadBean> mediaFileBeanList, Map<String, ThumbnailData> originImageInfoMap) {
        // Both lists are saved with the same DAO update. They are kept apart so the failures can
        // be logged and counted.
        List<MediaFileUploadBean> failedBeanList = new ArrayList<>();
        for (MediaFileUploadBean beanDb : mediaFileBeanList) {
            ThumbnailData originImageInfo = originImageInfoMap.get(beanDb.getGlobalId());

            // 原图不存在，清空 fileId, 无效缩略图, beanDb 重置状态
            if (originImageInfo == null || TextUtils.isEmpty(originImageInfo.fileId)) {
                beanDb.setGlobalId(null);
                beanDb.setFileId(null);
                beanDb.setThumb(false);
                // Both paths set file status 0, sync status -1 and take false. Only the failure
                // path also clears globalId, fileId and the thumbnail flag.
                beanDb.setFileStatus(0);
                beanDb.setSyncStatus(-1);
                beanDb.setTake(false);
                failedBeanList.add(beanDb);
                continue;
            }
            beanDb.setFileId(originImageInfo.fileId);
            beanDb.setFileSize(originImageInfo.size);
            // updateMD5 runs before the status fields are set. When it reinserts the row, the
            // later update call is what stores those fields.
            updateMD5(beanDb, originImageInfo.md5);
            beanDb.setFileStatus(0);
            beanDb.setSyncStatus(-1);
            beanDb.setTake(false);
        }
        Logger.debug(TAG, "fileId not exit:" + failedBeanList);
        // removeAll changes the list that was passed in, which here is the local answered list
        // built by reqOriginFileId.
        mediaFileBeanList.removeAll(failedBeanList);
        if (!mediaFileBeanList.isEmpty()) {
            BackupDatabaseHelper.mediaFileUploadDao().update(mediaFileBeanList);
        }

        if (!failedBeanList.isEmpty()) {
            Logger.info(TAG, "update fileId not exist list : " + failedBeanList.size());
            BackupDatabaseHelper.mediaFileUploadDao().update(failedBeanList);
        }
    }

    private static void updateMD5(MediaFileUploadBean beanDb, String md5) {
        // An empty MD5 from the server leaves the stored MD5 unchanged.
        if (TextUtils.isEmpty(md5)) {
            Logger.error(TAG, "update fileIds for thumb md5 null path: " + beanDb.getFilePath());
            return;
        }
        String originMD5 = beanDb.getFileMD5();
        if (!md5.equals(originMD5)) {
            Logger.info(TAG, "update MD5 NOT SAME :  originMD5=" + originMD5 + " md5=" + md5);

            // queryByprimaryKey looks rows up by path and MD5, so a changed MD5 is applied by
            // deleting the old row and inserting the bean with the new value instead of updating
            // it in place.
            BackupDatabaseHelper.mediaFileUploadDao().delete(beanDb);
            beanDb.setFileMD5(md5);
            BackupDatabaseHelper.mediaFileUploadDao().insert(beanDb);
        }
    }

    /**
     * update item filed after upload .
     */
    public static void updateFileIdByFastUpload(StreamSyncFileParams params, String packageId) {
        // Only the first row matching path and MD5 is used. If nothing matches, nothing is
        // written.
        List<MediaFileUploadBean> beans = BackupDatabaseHelper.mediaFileUploadDao()
                .queryByprimaryKey(params.getFilePath(), params.getFileMD5());
        if (beans == null || beans.isEmpty()) {
            return;
        }
        FileMetaBean fileBean = beans.get(0);
        fileBean.setSpaceId(params.getSpaceId());
        fileBean.setFileId(params.getFileId());
        fileBean.setPackageId(packageId);
        // The DAO writes by path and MD5 with the values from params and records success without
        // checking the result code. The setters above change only the loaded bean.
        BackupDatabaseHelper.mediaFileUploadDao().updateFileIdSucess(true, params.getFilePath(),
                params.getFileMD5(), params.getFileId(), packageId, params.getResult(), params.getSpaceId());
    }

    /**
     * update item after uplaod.
     */
    public static void updateFileId(StreamSyncFileParams params, String packageId) {
        List<MediaFileUploadBean> beans = BackupDatabaseHelper.mediaFileUploadDao()
                .queryByprimaryKey(params.getFilePath(), params.getFileMD5());
        if (beans == null || beans.isEmpty()) {
            return;
        }
        FileMetaBean fileBean = beans.get(0);
        fileBean.setSpaceId(params.getSpaceId());
        // Result 2 means success here and elsewhere in this class.
        if (params.getResult() == 2) {
            fileBean.setFileId(params.getFileId());
            fileBean.setPackageId(packageId);
            BackupDatabaseHelper.mediaFileUploadDao().updateFileIdSucess(true, params.getFilePath(),
                    params.getFileMD5(), params.getFileId(), packageId, params.getResult(), params.getSpaceId());
        } else {
            // A failure raises the stored count by one and stamps the current time. For example, a
            // row with failCount 2 is written with 3.
            BackupDatabaseHelper.mediaFileUploadDao().updateFileIdFail(true, params.getFilePath(), params.getFileMD5(),
                    fileBean.getFailCount() + 1, System.currentTimeMillis(), params.getResult());
        }
    }

    /**
     * update item after restore file.
     */
    public static void updateAfterDownload(StreamSyncFileParams params, UploadStrategy strategy) {
        List<MediaFileDownloadBean> beans = BackupDatabaseHelper.mediaFileDownloadDao()
                .queryByprimaryKey(params.getFilePath(), params.getFileMD5());
        if (beans == null || beans.isEmpty()) {
            return;
        }
        MediaFileDownloadBean fileBean = beans.get(0);

        // Result 2 is success. Result 6 skips both branches and leaves the row unchanged. Any
        // other result counts as a failure.
        if (params.getResult() == 2) {
            // A file that failed before was already counted in the module's fail total, so when it
            // succeeds that total is lowered.
            if (fileBean.getFailCount() >= 1 && strategy != null) {
                strategy.decreaseCurrentModuleFailCount();
            }
            BackupDatabaseHelper.mediaFileDownloadDao().updateAfterDownloadSucess(true, fileBean.getFilePath(),
                    params.getFileMD5(), params.getResult());
        } else if (params.getResult() != 6) {
            // The in-memory count is raised first and then passed to the DAO, which matches the
            // row by MD5 only.
            fileBean.setFailCount(fileBean.getFailCount() + 1);
            fileBean.setFailTime(System.currentTimeMillis());
            BackupDatabaseHelper.mediaFileDownloadDao().updateAfterDownloadFail(true, params.getFileMD5(),
                    fileBean.getFailCount(),
                    System.currentTimeMillis(), params.getResult());
        }
    }

    public static void updateDownloadDatabaseByRecovery(List<FullFileRecoveryVO> needRestoreFile) {
        // insert in batches of this size
        int number = 100;
        // Null or empty input writes nothing.
        if (needRestoreFile == null || needRestoreFile.isEmpty()) {
            return;
        }
        long count = 0;
        List<MediaFileDownloadBean> list = new ArrayList<MediaFileDownloadBean>();
        Logger.debug(TAG, "updateDownloadDatabaseByRecovery size: " + needRestoreFile.size());

        for (FullFileRecoveryVO bean : needRestoreFile) {
            MediaFileDownloadBean downloadBean = bean.toFileMetaBean();
            // Every recovered file is tagged with this module name.
            downloadBean.setModuleName("full_backup");
            list.add(downloadBean);
            count++;
            // The list is flushed every 100 beans. For 250 inputs, it inserts at 100 and 200, and
            // the last 50 are inserted after the loop.
            if (count % number == 0) {
                BackupDatabaseHelper.mediaFileDownloadDao().insert(list);
                list.clear();
            }
        }

        if (!list.isEmpty()) {
            BackupDatabaseHelper.mediaFileDownloadDao().insert(list);
        }

    }

    public static void updateFailCount(List<FullFileBackupVO> fullFileBackupVOs, int resultCode) {
        if (fullFileBackupVOs == null || fullFileBackupVOs.isEmpty()) {
            return;
        }
        for (FullFileBackupVO item : fullFileBackupVOs) {
            // Each item is looked up on its own. An item with no matching row is only logged.
            List<MediaFileUploadBean> query = BackupDatabaseHelper.mediaFileUploadDao()
                    .queryByprimaryKey(item.getFilePath(), item.getFileMD5());
            if (query != null && !query.isEmpty()) {
                MediaFileUploadBean bean = query.get(0);
                Logger.error(TAG, "updateFailCount bean:" + bean.getFilePath() + " failCount " + bean.getFailCount());
                // This adds one to the count read from the first matching row and records the
                // caller's result code and the current time.
                BackupDatabaseHelper.mediaFileUploadDao().updateFileIdFail(true, item.getFilePath(), item.getFileMD5(),
                        bean.getFailCount() + 1,
                        System.currentTimeMillis(), resultCode);
            } else {
                Logger.error(TAG, "updateFailCount query bean is null:" + item);
            }

        }
    }

    public static void updateAfterFileExist(String filePath, String md5) {
        // An already present file is marked as downloaded with result 2, the same success code
        // that updateAfterDownload writes.
        BackupDatabaseHelper.mediaFileDownloadDao().updateAfterDownloadSucess(true, filePath,
                md5, 2);
    }

    public static int updateBatchGlobalId(List<GlobalFileIdMapper> mapperList) {
        return BackupDatabaseHelper.mediaFileUploadDao().updateAfterMeta(mapperList);
    }

    public static void updateGlobalId(GlobalFileIdMapper mapper) {
        BackupDatabaseHelper.mediaFileUploadDao().updateGlobalId(mapper.getItemId(), mapper.getFileId(), mapper.getGlobalId());
    }

    public static int getMediaFailedCountByModule(@NonNull String module) {
        return BackupDatabaseHelper.mediaFileUploadDao().queryFailedCountByModule(module);
    }

    /**
     * 查询缩略图的原图id并更新
     */
    public static void updateFileIdsForThumbThatFailed() {
        // The query result must be non-null, because isEmpty is called on it directly.
        List<MediaFileUploadBean> mediaFileUploadBeans = BackupDatabaseHelper.mediaFileUploadDao().queryThumbWithoutFileId();
        if (mediaFileUploadBeans.isEmpty()) {
            Logger.debug(TAG, "NO queryThumbWithoutFileId");
            return;
        }
        Logger.info(TAG, "updateFileIdsForThumbThatFailed db size: " + mediaFileUploadBeans.size());
        // 去重，记录所有globalIds
        Set<String> globalIds = new HashSet<>(mediaFileUploadBeans.size());
        for (MediaFileUploadBean bean : mediaFileUploadBeans) {
            globalIds.add(bean.getGlobalId());
        }
        Logger.info(TAG, "updateFileIdsForThumbThatFailed globalIds: " + globalIds.size());
        // All beans are passed along with the deduplicated ids, so one reply for a globalId
        // updates every bean that shares it.
        reqOriginFileId(mediaFileUploadBeans, globalIds);
    }
}
