/*
 * Resolves app-store download information for a list of package names. The list is cut into
 * batches with ListSplitUtils.split using size 50, and one request per batch runs on the shared
 * thread pool. Each response's packages are sorted by whether their appState equals the in-store
 * state. getDownloadInfoResults starts one task per batch; each task appends its result to a
 * shared CopyOnWriteArrayList and counts down a latch, and the caller blocks on that latch.
 * getMergedDownloadInfo concatenates the per-batch lists into one result. A batch whose code is
 * not the no-error instance is also sent to dev tracking together with packageId.
 */
package com.heytap.cloud.backuprestore.module.systemapp.restore;

import androidx.annotation.Keep;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.net.request.ApkDownloadRspData;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import listutils.ListSplitUtils;
import app.common.ContextHolder;
import app.util2.PackageUtils;
import threadpool.ThreadPoolManager;
import apkdownload.ApkDownloadBatchItem;
import apkdownload.ApkDownloadInfoResult;
import apkdownload.ApkDownloadParams;
import apkdownloadclient.ApkDownloadInfoClient;

public class LayoutGetDownloadInfoManager {
    private static final String TAG = "LayoutGetDownloadInfoManager";

    private final List<String> packageNames;
    /**
     * Built once in the constructor. Each index is handed to one pool task, so the batch count is
     * also the number of parallel requests and the latch count.
     */
    private final List<List<String>> packageBatches;
    /**
     * Read only for the dev-tracking payload; the constructor overwrites the empty default.
     */
    private String packageId = "";

    public LayoutGetDownloadInfoManager(List<String> packageNames, String packageId) {
        this.packageNames = packageNames;
        this.packageId = packageId;
        // getDownloadInfoResults starts one pool task for each batch produced here.
        packageBatches = ListSplitUtils.split(packageNames, 50);
    }

    /**
     * Makes one blocking request for a batch and partitions the answer; every returned result
     * carries the request's code.
     */
    private LayoutGetDownloadInfoResult queryBatchDownloadInfo(List<String> packageBatch) {
        BackupRestoreLog.info(TAG, "batchGetDownloadInfo packageNames:" + packageBatch);

        long startTime = System.currentTimeMillis();
        ApkDownloadInfoResult apkDownloadInfoResult =
            fetchDownloadInfo(packageBatch);
        long endTime = System.currentTimeMillis();
        BackupRestoreLog.info(TAG, "GetApkDownloadInfoResult code:" + apkDownloadInfoResult.getBackupRestoreCode()
            + ",costTime:" + (endTime - startTime));

        // On a module-abort code, the whole batch goes into the first (in-store) list and the
        // second list is empty, so merged results still contain these packages.
        if (apkDownloadInfoResult.getBackupRestoreCode().isModuleAbortCode()) {
            BackupRestoreLog.info(TAG, "batchGetDownloadInfo error:" + apkDownloadInfoResult.getBackupRestoreCode());
            return new LayoutGetDownloadInfoResult(apkDownloadInfoResult.getBackupRestoreCode(), new ArrayList<>(packageBatch), new ArrayList<>());
        } else {
            Map<String, ApkDownloadRspData> apkDownloadRspDataMap = apkDownloadInfoResult.getDownloadRspDataMap();
            // A null or empty map gets the same whole-batch handling as an abort code.
            if (apkDownloadRspDataMap == null || apkDownloadRspDataMap.isEmpty()) {
                BackupRestoreLog.info(TAG, "batchGetDownloadInfo apkDownloadRspDataMap is null");
                return new LayoutGetDownloadInfoResult(apkDownloadInfoResult.getBackupRestoreCode(), new ArrayList<>(packageBatch), new ArrayList<>());
            } else {
                Set<String> packageNames = apkDownloadRspDataMap.keySet();
                BackupRestoreLog.info(TAG, "apkDownloadRspDataMap packageNames:" + packageNames);
                List<String> appStateInAppStorePkgList = new ArrayList<>();
                List<String> appStateNotInAppStorePkgList = new ArrayList<>();
                // Only packages that are keys of the map get placed. Example: batch [a, b, c] with
                // map {a: in-store state, b: other state} gives ([a], [b]), and c appears in
                // neither list; a key mapped to null is skipped the same way.
                for (String key : packageNames) {
                    ApkDownloadRspData apkDownloadRspData = apkDownloadRspDataMap.get(key);
                    if (apkDownloadRspData != null) {
                        int appState = apkDownloadRspData.getAppState();

                        BackupRestoreLog.info(TAG, "apkDownloadRspDataMap packageName:" + key + ",appState:" + appState);
                        if (appState == ApkDownloadRspData.Companion.getInAppStoreState()) {
                            appStateInAppStorePkgList.add(key);
                        } else {
                            appStateNotInAppStorePkgList.add(key);
                        }
                    }
                }
                return new LayoutGetDownloadInfoResult(apkDownloadInfoResult.getBackupRestoreCode(), appStateInAppStorePkgList, appStateNotInAppStorePkgList);
            }
        }
    }

    // 批量获取应用的下载信息
    private ApkDownloadInfoResult fetchDownloadInfo(List<String> packageNames) {
        // Builds one request item per package, looking up its package id through PackageUtils with
        // the app context. The other parameters are fixed at false and two empty strings, and each
        // item gets an empty list.
        List<ApkDownloadBatchItem> params = new ArrayList<>();
        for (String packageName : packageNames) {
            ApkDownloadParams apkDownloadParams = new ApkDownloadParams(packageName,
                    PackageUtils.getPackageId(ContextHolder.getContext(), packageName), false, "", "");
            params.add(new ApkDownloadBatchItem(apkDownloadParams, new ArrayList<>()));
        }
        // A fresh client for each call. The call runs on the pool thread of fetchBatchInto, and
        // its duration is the costTime that queryBatchDownloadInfo logs.
        return new ApkDownloadInfoClient().requestDownloadInfo(params);
    }

    /**
     * Body of one pool task. If the query or the logging throws, no entry is added for this batch,
     * so the caller can receive fewer results than there are batches.
     */
    private void fetchBatchInto(int index, List<LayoutGetDownloadInfoResult> results, CountDownLatch latch) {
        try {
            LayoutGetDownloadInfoResult batchResult = queryBatchDownloadInfo(packageBatches.get(index));
            BackupRestoreLog.info(TAG, "layoutGetDownloadInfoResult get result code=" + batchResult.backupRestoreCode
                    + ",appStateInAppStorePkgList=" + batchResult.appStateInAppStorePkgList
                    + ",appStateNotInAppStorePkgList=" + batchResult.appStateNotInAppStorePkgList);
            trackDownloadInfoError(batchResult);
            // results is the CopyOnWriteArrayList from getDownloadInfoResults, which accepts
            // concurrent adds from several pool threads.
            results.add(batchResult);
        } catch (Exception e) {
            BackupRestoreLog.error(TAG, "batchGetDownloadInfo error: " + e.getMessage());
        }
        // Sits outside the try so that a batch that threw still releases the waiting caller;
        // without it, await in getDownloadInfoResults would never return.
        latch.countDown();
    }

    private void trackDownloadInfoError(LayoutGetDownloadInfoResult downloadResult) {
        // Identity comparison with the shared no-error instance; every result whose code is not
        // that instance gets tracked.
        if (downloadResult.backupRestoreCode == BackupRestoreCode.CREATOR.getNoError()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Serializes the whole result, including both package lists, to JSON text nested under
            // one key. A failure while building or sending the event is only logged.
            jsonObject.put("get_download_info_result", GsonUtil.toJson(downloadResult));
            jsonObject.put("pkg_id", packageId);
            BackupRestoreDevTrack.INSTANCE.track(TAG,
                    BackupRestoreDevTrack.Type.LAYOUT_GET_DOWNLOAD_INFO_ERROR,
                    downloadResult.backupRestoreCode, jsonObject.toString());
        } catch (Exception e) {
            BackupRestoreLog.info(TAG, "trackGetDownloadInfoError error:" + e.getMessage());
        }
    }

    /**
     * Returns null rather than an empty result when no batch produced a result. This covers an
     * empty input list, an interrupted wait and every batch throwing, so callers must handle null.
     */
    public LayoutDownloadInfoResult getMergedDownloadInfo() {
        List<LayoutGetDownloadInfoResult> downloadResults = getDownloadInfoResults();
        if (downloadResults == null || downloadResults.isEmpty()) {
            return null;
        } else {
            List<String> appStateInAppStorePkgList = new ArrayList<>();
            List<String> appStateNotInAppStorePkgList = new ArrayList<>();
            // Reads only the two lists, so each batch's code is dropped here. Package order
            // follows the order in which batches finished, not the input order.
            for (LayoutDownloadInfoResult downloadInfoResult : downloadResults) {
                appStateInAppStorePkgList.addAll(downloadInfoResult.appStateInAppStorePkgList);
                appStateNotInAppStorePkgList.addAll(downloadInfoResult.appStateNotInAppStorePkgList);
            }
            return new LayoutDownloadInfoResult(appStateInAppStorePkgList, appStateNotInAppStorePkgList);
        }
    }

    public List<LayoutGetDownloadInfoResult> getDownloadInfoResults() {
        List<LayoutGetDownloadInfoResult> results = new CopyOnWriteArrayList<>();
        if (packageBatches == null || packageBatches.isEmpty()) {
            BackupRestoreLog.info(TAG, "getDownloadInfoResult split list is empty");
            return results;
        }

        // One task and one latch count per batch; for example, 3 batches give a latch of 3 that
        // reaches 0 once every fetchBatchInto has counted down.
        int threadNum = packageBatches.size();
        BackupRestoreLog.debug(TAG, "getDownloadInfoResult threadNum = " + threadNum);
        final CountDownLatch countDownLatch = new CountDownLatch(threadNum);
        for (int i = 0; i < threadNum; i++) {
            // Copied to an effectively final local because the lambda cannot capture the changing
            // loop counter.
            int finalI = i;
            ThreadPoolManager.execute(() -> fetchBatchInto(finalI, results, countDownLatch));
        }

        // 等待所有子线程执行完毕
        try {
            // If interrupted, this returns an empty list and keeps the interrupt flag set. The
            // remaining tasks keep running, but they add only to a list that is not returned.
            countDownLatch.await();
        } catch (InterruptedException e) {
            BackupRestoreLog.error(TAG, "getDownloadInfoResult wait error: " + e.getMessage());
            Thread.currentThread().interrupt();
            return new ArrayList<>();
        }
        // May hold fewer entries than there are batches when a batch threw, and entries appear in
        // completion order.
        return results;
    }

    @Keep
    public class LayoutDownloadInfoResult {
        public List<String> appStateInAppStorePkgList;
        public List<String> appStateNotInAppStorePkgList;

        public LayoutDownloadInfoResult(List<String> appStateInAppStorePkgList, List<String> appStateNotInAppStorePkgList) {
            this.appStateInAppStorePkgList = appStateInAppStorePkgList;
            this.appStateNotInAppStorePkgList = appStateNotInAppStorePkgList;
        }

        @Override
        public String toString() {
            return "LayoutDownloadInfoResult{" +
                    "appStateInAppStorePkgList=" + appStateInAppStorePkgList +
                    ", appStateNotInAppStorePkgList=" + appStateNotInAppStorePkgList +
                    '}';
        }
    }

    /**
     * Per-batch result that adds the request's code to the two lists; trackDownloadInfoError reads
     * that code, and getMergedDownloadInfo discards it when merging.
     */
    @Keep
    private class LayoutGetDownloadInfoResult extends LayoutDownloadInfoResult {
        public BackupRestoreCode backupRestoreCode;

        public LayoutGetDownloadInfoResult(BackupRestoreCode backupRestoreCode,
                                           List<String> appStateInAppStorePkgList, List<String> appStateNotInAppStorePkgList) {
            super(appStateInAppStorePkgList, appStateNotInAppStorePkgList);
            this.backupRestoreCode = backupRestoreCode;
        }

        @Override
        public String toString() {
            return "LayoutGetDownloadInfoResult{" +
                    "backupRestoreCode=" + backupRestoreCode +
                    ", appStateInAppStorePkgList=" + appStateInAppStorePkgList +
                    ", appStateNotInAppStorePkgList=" + appStateNotInAppStorePkgList +
                    '}';
        }
    }
}
