/*
 * Moves backup metadata between the device and the cloud service through BackupRestoreNetHelper,
 * and records the results in local databases. On the upload side, batchBackup cuts a list into
 * windows of at most 500 entries and routes each window by module. The media path maps the
 * returned global ids back onto the local entries and writes them in one batch through
 * MediaDatabaseHelper. The WeChat path writes each id on its own through WxDatabaseHelper, and a
 * failed window has its entries' fail count updated instead. The recovery methods page through the
 * server by offset, starting from -1, and either write each page to a database or hand it to a
 * CallBack. The class holds no mutable state and every member is static.
 */
package com.cloud.base.commonsdk.backup.data.net;

import android.os.Bundle;
import android.text.TextUtils;

import backuptask.BackupTaskManager;
import manager.ModuleTypeManager;

import com.cloud.base.commonsdk.backup.data.bean.FullFileBackupVO;
import com.cloud.base.commonsdk.backup.data.bean.FullFileRecoveryVO;
import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper;
import com.cloud.base.commonsdk.backup.data.bean.MetaDataBackupResponse;
import com.cloud.base.commonsdk.backup.data.bean.PageVO;
import com.cloud.base.commonsdk.backup.data.bean.RecoverBackupResponse;
import com.cloud.base.commonsdk.backup.data.db.MediaDatabaseHelper;
import com.cloud.base.commonsdk.backup.data.db.WxDatabaseHelper;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据来源于 Server: 云空间
 */
public class MetaTransfer {
    private static final String TAG = "MetaTransfer";

    /**
     * Upper bound on entries per metadata request; batchBackup uses it to size each window.
     */
    private static final int META_UPLOAD_BATCH_COUNT = 500;

    /**
     * Status written into each returned mapper that matched a local entry, before the batch
     * database update.
     */
    private static final int FILE_CLEAN = 1;

    /**
     * Uploads one window of media metadata. Success needs a non-null, successful response whose
     * data carries a non-empty match list. Any other outcome falls through to the fail-count
     * update at the end, which passes 3 for the whole window.
     */
    private static void backupMediaMetaData(String module, List<FullFileBackupVO> batchList, String type) {
        MetaDataBackupResponse rspInfo;
        rspInfo = BackupRestoreNetHelper.metaDataBackup(type, module, batchList);

        boolean requestSuccess = false;
        if (rspInfo != null) {
            requestSuccess = rspInfo.isSuccessful();
        }

        boolean success = false;
        if (requestSuccess) {
            MetaDataBackupResponse.Data data = rspInfo.getData();
            if (data != null) {
                List<GlobalFileIdMapper> matchList = data.getMatchIdList();
                if (matchList != null && !matchList.isEmpty()) {
                    Logger.debug(TAG, "backup meta success " + matchList.size());
                    long l1 = System.currentTimeMillis();

                    // Indexes the sent entries by item id so each returned mapper can find its
                    // local entry directly; if two entries share an item id, the later one wins.
                    Map<String, GlobalFileIdMapper> cacheMap = new HashMap<>();
                    if (batchList != null) {
                        for (FullFileBackupVO backupVO : batchList) {
                            GlobalFileIdMapper mapper = new GlobalFileIdMapper();
                            mapper.setFilePath(backupVO.getFilePath());
                            String fileMD5 = backupVO.getFileMD5();
                            mapper.setFileMD5(fileMD5);
                            mapper.setFileId(backupVO.getFileId());
                            String itemId = backupVO.getItemId();
                            mapper.setItemId(itemId);

                            cacheMap.put(itemId, mapper);
                        }
                    }

                    List<GlobalFileIdMapper> matchIdList = data.getMatchIdList();
                    if (matchIdList != null && !matchIdList.isEmpty()) {
                        // Server mappers whose item id has no local entry keep only what the
                        // server sent, yet are still written by the batch update; from a matched
                        // entry only path, MD5 and status are copied over.
                        for (GlobalFileIdMapper idMapper : matchIdList) {
                            String itemId = idMapper.getItemId();
                            GlobalFileIdMapper fileIdMapper = cacheMap.get(itemId);
                            if (fileIdMapper != null) {
                                idMapper.setFilePath(fileIdMapper.getFilePath());
                                idMapper.setFileMD5(fileIdMapper.getFileMD5());
                                idMapper.setFileStatus(FILE_CLEAN);
                            }
                        }
                        /** 更新globaldata */
                        MediaDatabaseHelper.updateBatchGlobalId(matchIdList);
                        success = true;
                    }
                    long l2 = System.currentTimeMillis();
                    Logger.info(TAG, "update db batch cost : " + (l2 - l1) + " ms");
                }
            }
        }

        // Reached alike for a null or failed response, missing data or an empty match list; the
        // whole window is counted as failed, not just the entries that went unmatched.
        if (!success) {
            if (rspInfo == null) {
                Logger.error(TAG, "backup is fail, rsp is null");
            } else {
                Logger.error(TAG, "backup is fail : " + rspInfo.toString());
            }
            MediaDatabaseHelper.updateFailCount(batchList, 3);
        }
    }

    /**
     * Uploads system app metadata in one request, with no paging and no database writes. Returns
     * the server's match list, or a new empty list on any failure, so the result is never null; an
     * empty result can mean either failure or no matches.
     */
    public static List<GlobalFileIdMapper> backupSystemAppMetaData(String module, ArrayList<FullFileBackupVO> dataList,
        String type) {
        /** 调用接口写入云空间 */
        MetaDataBackupResponse rspInfo;
        rspInfo = BackupRestoreNetHelper.metaDataBackup(type, module, dataList);

        boolean success = false;
        List<GlobalFileIdMapper> matchList = new ArrayList<>();
        if (rspInfo != null) {
            success = rspInfo.isSuccessful();
        }

        if (success) {
            MetaDataBackupResponse.Data data = rspInfo.getData();
            if (data != null) {
                List<GlobalFileIdMapper> matchIdList = data.getMatchIdList();
                if (matchIdList != null && !matchIdList.isEmpty()) {
                    matchList = matchIdList;
                }
            }
        }

        return matchList;
    }

    /**
     * Same flow as backupSystemAppMetaData, except that itemCount is passed through to the request
     * helper.
     */
    public static List<GlobalFileIdMapper> backupSystemAppMetaData2(String module,
        ArrayList<FullFileBackupVO> dataList, String type, int itemCount) {
        /** 调用接口写入云空间 */
        MetaDataBackupResponse rspInfo;
        rspInfo = BackupRestoreNetHelper.metaDataBackupWithItemCount(type, module, dataList, itemCount);

        boolean success = false;
        List<GlobalFileIdMapper> matchList = new ArrayList<>();
        if (rspInfo != null) {
            success = rspInfo.isSuccessful();
        }

        if (success) {
            MetaDataBackupResponse.Data data = rspInfo.getData();
            if (data != null) {
                List<GlobalFileIdMapper> matchIdList = data.getMatchIdList();
                if (matchIdList != null && !matchIdList.isEmpty()) {
                    matchList = matchIdList;
                }
            }
        }
        return matchList;

    }

    /**
     * WeChat counterpart of backupMediaMetaData. Each returned mapper is written on its own
     * through WxDatabaseHelper, with no local path or MD5 merged in. A failure marks the whole
     * window through WxDatabaseHelper, with the same count of 3.
     */
    public static void backupWxMetaData(String module, List<FullFileBackupVO> batchList, String type) {
        MetaDataBackupResponse rspInfo;
        rspInfo = BackupRestoreNetHelper.metaDataBackup(type, module, batchList);
        boolean requestSuccess = false;
        if (rspInfo != null) {
            requestSuccess = rspInfo.isSuccessful();
        }

        boolean success = false;
        if (requestSuccess) {
            MetaDataBackupResponse.Data data = rspInfo.getData();
            if (data != null) {
                List<GlobalFileIdMapper> matchList = data.getMatchIdList();
                if (matchList != null && !matchList.isEmpty()) {
                    Logger.debug(TAG, "backupWxMetaData success " + matchList.size());
                    List<GlobalFileIdMapper> matchIdList = data.getMatchIdList();
                    if (matchIdList != null && !matchIdList.isEmpty()) {
                        // Success is decided by the response alone and is set before the per-item
                        // writes run.
                        success = true;
                        for (GlobalFileIdMapper idMapper : matchIdList) {
                            WxDatabaseHelper.updateGlobalId(idMapper);
                            Logger.debug(TAG, "backupWxMetaData globalId:" + idMapper.getGlobalId());
                        }
                    }
                }
            }
        }

        if (!success) {
            Logger.error(TAG, "backupWxMetaData is fail");
            WxDatabaseHelper.updateFailCount(batchList, 3);
        }
    }

    /**
     * A null or empty input returns at once without any request. A module that is neither media
     * nor full_third_wechat still walks every window but sends nothing.
     */
    public static void batchBackup(String module, ArrayList<FullFileBackupVO> dataList, String type) {
        if (dataList == null || dataList.isEmpty()) {
            Logger.error(TAG, "batchBackup dataList is empty");
            return;
        }

        Logger.debug(TAG, "batchBackup subModule:" + module + " size:" + dataList.size());

        int start = 0;
        int total = dataList.size();
        // The first window ends at min(total, 500).
        int end = total < META_UPLOAD_BATCH_COUNT ? total : META_UPLOAD_BATCH_COUNT;

        boolean isEnd = false;

        do {
            // subList is a view over dataList, so dataList must not be structurally changed while
            // the windows are being sent.
            List<FullFileBackupVO> subList = dataList.subList(start, end);

            if (ModuleTypeManager.getInstance().isMediaModule(module)) {
                backupMediaMetaData(module, subList, type);
            } else if (TextUtils.equals(module, "full_third_wechat")) {
                backupWxMetaData(module, subList, type);
            }

            start = end;

            // The stop flag is read only after a window has been sent, so at least one request
            // goes out and a stop takes effect between windows. Trace with total 1200: the windows
            // are [0,500), [500,1000) and [1000,1200); after the third, end equals total and the
            // loop ends.
            isEnd = (end >= total || BackupTaskManager.getInstance().isStopped());
            // Advances end by the smaller of the remaining count and 500, so the last window never
            // runs past total.
            end += (total - start <= META_UPLOAD_BATCH_COUNT) ? (total - start) : META_UPLOAD_BATCH_COUNT;
        } while (!isEnd);
    }

    /**
     * Pages through recovered media records and writes each non-empty page into the download
     * database; the summed size is used only for the log. The Bundle's success flag is false only
     * when a request returns null or an unsuccessful response. Missing data or page info ends the
     * loop but still reports success.
     */
    public static Bundle recovery(String module, String type) {
        long totalSize = 0;

        // Offset sent with the first request; each later request sends the next offset from the
        // previous page.
        long startIndex = -1L;
        boolean isFinal = false;
        boolean success = true;

        do {
            RecoverBackupResponse rspInfo;
            rspInfo = BackupRestoreNetHelper.recoverBackup(type, module, startIndex);
            // Defaulting to final means any branch that does not read the server's flag ends the
            // loop, so a bad response cannot keep it going.
            isFinal = true;
            if (rspInfo != null && rspInfo.isSuccessful()) {
                com.cloud.base.commonsdk.backup.data.bean.RecoverBackupResponse.Data data = rspInfo.getData();
                if (data != null) {
                    List<FullFileRecoveryVO> fileVOList = data.getFullFileList();
                    if (fileVOList != null && !fileVOList.isEmpty()) {
                        Logger.debug(TAG, "recovery success " + fileVOList.size());
                        totalSize += fileVOList.size();
                        MediaDatabaseHelper.updateDownloadDatabaseByRecovery(fileVOList);
                    } else {
                        Logger.warn(TAG, " fileVOList null packageId " + type + " subModule " + module
                            + " has not data or something wrong with last isFinal");
                    }

                    PageVO pageVO = data.getPage();
                    // An empty page still continues the loop when the server marks it as not final
                    // and supplies a next offset.
                    isFinal = data.isFinal();
                    if (pageVO != null) {
                        startIndex = pageVO.getNextOffset();
                        Logger.debug(TAG, "recovery next index: " + startIndex);
                    } else {
                        Logger.warn(TAG, " pageVO null packageId " + type + " subModule " + module
                            + " has not data or something wrong with last isFinal");
                        isFinal = true;
                    }
                } else {
                    Logger.warn(TAG, "data null packageId " + type + " subModule " + module
                        + " has not data or something wrong with last isFinal");
                    isFinal = true;
                }
            } else {
                Logger.error(TAG, "server error can not recovery " + type + " subModule" + module);
                success = false;
                isFinal = true;
            }
        } while (!isFinal);

        Logger.info(TAG, "================ recovery totalSize: " + totalSize + " module: " + module);
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", success);

        return bundle;
    }

    /**
     * Receives each page of recovered records; the list passed in may be null or empty.
     */
    public interface CallBack {
        void onCallBack(List<FullFileRecoveryVO> fileVOList);
    }

    /**
     * Uses the same paging as recovery but hands every page to callBack instead of a database.
     * Failure shows only as a null list, after which paging stops. callBack must be non-null,
     * since every path calls it.
     */
    public static void recoveryBase(String module, String type, CallBack callBack) {
        long start = -1L;

        boolean isFinal = false;
        do {
            RecoverBackupResponse response;
            response = BackupRestoreNetHelper.recoverBackup(type, module, start);
            isFinal = true;
            if (response != null && response.isSuccessful()) {
                RecoverBackupResponse.Data data = response.getData();
                if (data != null) {
                    List<FullFileRecoveryVO> fileVOList = data.getFullFileList();
                    PageVO pageVO = data.getPage();
                    callBack.onCallBack(fileVOList);
                    isFinal = data.isFinal();
                    if (pageVO != null) {
                        start = pageVO.getNextOffset();
                    } else {
                        isFinal = true;
                    }
                } else {
                    callBack.onCallBack(null);
                    isFinal = true;
                }
            } else {
                callBack.onCallBack(null);
                isFinal = true;
            }
        } while (!isFinal);
    }

    /**
     * Fetches the records for the given keys in a single request without paging. A failed request
     * calls back with null, but a successful response without data only logs and never calls back,
     * so callers must not count on the callback firing.
     */
    public static void recoveryListBase(List<String> keys, String type, CallBack callBack) {

        RecoverBackupResponse response;
        response = BackupRestoreNetHelper.recoverListBackup(type, keys);
        if (response != null && response.isSuccessful()) {
            RecoverBackupResponse.Data data = response.getData();
            if (data != null) {
                List<FullFileRecoveryVO> fileVOList = data.getFullFileList();
                callBack.onCallBack(fileVOList);
            } else {
                Logger.error(TAG, "recoveryListBase error ! data is null");
            }

        } else {
            callBack.onCallBack(null);
        }
    }

    /**
     * WeChat counterpart of recovery: it writes pages through WxDatabaseHelper together with the
     * type and keeps no size total. Like recovery, it reports failure only for a null or
     * unsuccessful response.
     */
    public static Bundle recoveryWxData(String module, String type) {
        long startIndex = -1L;
        boolean isFinal = false;
        boolean success = true;

        do {
            RecoverBackupResponse rspInfo;
            rspInfo = BackupRestoreNetHelper.recoverBackup(type, module, startIndex);
            isFinal = true;
            if (rspInfo != null && rspInfo.isSuccessful()) {
                com.cloud.base.commonsdk.backup.data.bean.RecoverBackupResponse.Data data = rspInfo.getData();
                if (data != null) {
                    List<FullFileRecoveryVO> fileVOList = data.getFullFileList();
                    if (fileVOList != null && !fileVOList.isEmpty()) {
                        Logger.debug(TAG, "recoveryWxData success " + fileVOList.size());
                        Logger.verbose(TAG, fileVOList.toString());
                        WxDatabaseHelper.updateDownloadDatabaseByRecovery(fileVOList, type);
                    } else {
                        Logger.warn(TAG, " fileVOList null packageId " + type + " subModule " + module
                            + " has not data or something wrong with last isFinal");
                    }

                    PageVO pageVO = data.getPage();
                    isFinal = data.isFinal();
                    if (pageVO != null) {
                        startIndex = pageVO.getNextOffset();
                    } else {
                        Logger.warn(TAG, " pageVO null packageId " + type + " subModule " + module
                            + " has not data or something wrong with last isFinal");
                        isFinal = true;
                    }
                } else {
                    // This branch does not set isFinal itself; the loop still ends because isFinal
                    // was set to true at the top of the iteration, and success stays true.
                    Logger.warn(TAG, "data null packageId " + type + " subModule " + module
                        + " has not data or something wrong with last isFinal");
                }
            } else {
                Logger.error(TAG, "server error can not recovery " + type + " subModule" + module);
                success = false;
                isFinal = true;
            }
        } while (!isFinal);

        Bundle bundle = new Bundle();
        bundle.putBoolean("success", success);
        return bundle;
    }
}
