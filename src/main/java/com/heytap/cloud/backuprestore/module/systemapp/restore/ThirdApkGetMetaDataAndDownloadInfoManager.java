/*
 * Fetches app-store download information for restored third-party packages in batches of at most
 * 50 names, runs each batch on its own thread, and merges the results. The constructor keeps the
 * base-APK beans by package name, and fetchApkInfos reads them to attach an icon URL and a file id
 * to each request. collectDownloadInfoResults starts one task per batch. Each task runs
 * runBatchAndCollect, which calls batchGetDownloadInfo, reports failures through
 * trackDownloadInfoError, and adds its result to a shared list; the caller then waits on a latch
 * until every task has counted down. mergeDownloadInfoResults calls collectDownloadInfoResults and
 * folds the per-batch results into one.
 */
package com.heytap.cloud.backuprestore.module.systemapp.restore;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.net.request.ApkDownloadRspData;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.commonbase.utils.ListUtils;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

import app.apkdownload.bean.GetApkDownloadInfo;
import app.apkdownload.bean.GetApkDownloadInfoResult;
import app.apkdownload.bean.GetBaseApkDownloadInfo;
import app.backup.thirdapp.ThirdAppBeanAttachmentHelper;
import app.backup.thirdapp.ThirdAppBeanDataOpt;
import app.context.GlobalContext;
import app.market.download.ApkDownloadRepository;
import thread.ThreadUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public class ThirdApkGetMetaDataAndDownloadInfoManager {
    private static final String TAG = "ThirdApkGetMetaDataAndDownloadInfoManager";


    /**
     * Base-APK beans by package name. The map is filled only in the constructor and then read by
     * fetchApkInfos from every batch thread; a later bean with the same package name replaces an
     * earlier one.
     */
    private HashMap<String, ThirdAppBean> thirdAppBeans = new HashMap<>();


    /**
     * The number of batches sets both the thread count and the latch count in
     * collectDownloadInfoResults.
     */
    private final List<List<String>> splitPkgName;

    /**
     * Used only as the pkg_id field of the error-tracking payload.
     */
    private String packageId = "";

    public ThirdApkGetMetaDataAndDownloadInfoManager(List<String> thridPackageNames, List<ThirdAppBean> thirdAppBeanList, String packageId) {
        this.packageId = packageId;
        splitPkgName = ListUtils.partition(thridPackageNames, 50);

        // A null bean list is treated as empty, so no icons or file ids are attached later.
        int thirdAppBeanListSize = (thirdAppBeanList == null ? 0 : thirdAppBeanList.size());
        int i = 0;
        while (i < thirdAppBeanListSize) {
            ThirdAppBean thirdAppBean = thirdAppBeanList.get(i);
            // Only base-APK beans are indexed, so other beans for the same package can never
            // overwrite the base entry.
            if (ThirdAppBeanDataOpt.isBaseApk(thirdAppBean) == true) {
                thirdAppBeans.put(thirdAppBean.getPackageName(), thirdAppBean);
            }
            i++;
        }
    }

    /**
     * Runs one batch and splits the names the store answered for into an in-store list and an
     * other-state list. A name that was requested but is absent from the response map, or maps to
     * null, appears in neither list. Example: requesting [a, b, c] and getting back {a: in-store
     * state, b: any other state} gives [a] and [b], and c is dropped.
     */
    private LayoutGetDownloadInfoResult batchGetDownloadInfo(List<String> packageNames) {
        BackupRestoreLog.debug(TAG, "batchGetDownloadInfo packageNames:" + packageNames);
        long begin = System.currentTimeMillis();
        GetApkDownloadInfoResult getApkDownloadInfoResult = fetchApkInfos(packageNames);
        long costTime = System.currentTimeMillis() - begin;
        BackupRestoreLog.debug(TAG, "GetApkDownloadInfoResult code:" + getApkDownloadInfoResult.getError() + ",costTime:" + costTime);

        // On an abort code, and also on a null or empty map below, every requested name is copied
        // into the first list and the second list is left empty; the raw map is passed through
        // unchanged.
        if (getApkDownloadInfoResult.getError().isModuleAbortCode()) {
            BackupRestoreLog.debug(TAG, "batchGetDownloadInfo error:" + getApkDownloadInfoResult.getError());
            return new LayoutGetDownloadInfoResult(getApkDownloadInfoResult.getError(), new ArrayList<>(packageNames), new ArrayList<>(), getApkDownloadInfoResult.getAppDownloadInfoMap());
        }

        Map<String, ApkDownloadRspData> apkDownloadRspDataMap = getApkDownloadInfoResult.getAppDownloadInfoMap();

        if ((apkDownloadRspDataMap == null) || (apkDownloadRspDataMap.isEmpty() == true)) {
            BackupRestoreLog.debug(TAG, "batchGetDownloadInfo apkDownloadRspDataMap is null");
            return new LayoutGetDownloadInfoResult(getApkDownloadInfoResult.getError(), new ArrayList<>(packageNames), new ArrayList<>(), getApkDownloadInfoResult.getAppDownloadInfoMap());
        }
        Set<String> rspPackageNames = apkDownloadRspDataMap.keySet();
        BackupRestoreLog.debug(TAG, "apkDownloadRspDataMap packageNames:" + rspPackageNames);
        List<String> appStateInAppStorePkgList = new ArrayList<>();
        List<String> appStateNotInAppStorePkgList = new ArrayList<>();

        for (String packageName : rspPackageNames) {
            ApkDownloadRspData apkDownloadRspData = apkDownloadRspDataMap.get(packageName);
            if (apkDownloadRspData != null) {
                int appState = apkDownloadRspData.getAppState();
                BackupRestoreLog.debug(TAG, "apkDownloadRspDataMap packageName:" + packageName + ",appState:" + appState);
                // Only the exact in-store state value counts as in store; every other state lands
                // in the second list.
                if (appState == ApkDownloadRspData.Companion.getStateInStore()) {
                    appStateInAppStorePkgList.add(packageName);
                } else {
                    appStateNotInAppStorePkgList.add(packageName);
                }
            }
        }

        return new LayoutGetDownloadInfoResult(getApkDownloadInfoResult.getError(), appStateInAppStorePkgList, appStateNotInAppStorePkgList, getApkDownloadInfoResult.getAppDownloadInfoMap());
    }


    /**
     * 根据包名获取下载信息
     *
     * @param packageNames 包名list，每批最多50个
     * @return 获取下载信息的结果
     */
    private GetApkDownloadInfoResult fetchApkInfos(List<String> packageNames) {
        List<GetApkDownloadInfo> allAppDownloadInfo = new ArrayList<>();

        for (String packageName : packageNames) {
            ThirdAppBean thirdAppBean = thirdAppBeans.get(packageName);
            // Without a stored base bean, the icon URL and the file id are sent as empty strings.
            String apkIconUrl = "";
            String fileId = "";
            if (thirdAppBean != null) {
                apkIconUrl = ThirdAppBeanAttachmentHelper.getAppIcon(thirdAppBean);
                fileId = thirdAppBean.getFileId();
            }

            // Each request carries the installed version code looked up through the global
            // context, a false flag, and an empty second list.
            GetApkDownloadInfo getApkDownloadInfo = new GetApkDownloadInfo(new GetBaseApkDownloadInfo(packageName, ThirdAppInfoHelper.getInstalledVersionCode(GlobalContext.getContext(), packageName), false, apkIconUrl, fileId), new ArrayList<>());
            allAppDownloadInfo.add(getApkDownloadInfo);
        }

        // A new repository is created for every batch, so batches on different threads share no
        // repository instance.
        ApkDownloadRepository apkDownloadRepository = new ApkDownloadRepository();
        GetApkDownloadInfoResult getApkDownloadInfoResult = apkDownloadRepository.getDownloadInfo(allAppDownloadInfo);

        return getApkDownloadInfoResult;
    }


    /**
     * Task body for one batch index. A caught exception leaves that batch out of rspList.
     * countDown runs after the try block in both the normal and the caught case, so the waiting
     * thread is still released.
     */
    private void runBatchAndCollect(int count, List<LayoutGetDownloadInfoResult> rspList, CountDownLatch latch) {
        try {
            List<String> packageNames = this.splitPkgName.get(count);
            LayoutGetDownloadInfoResult getDownloadInfoResult = batchGetDownloadInfo(packageNames);
            BackupRestoreLog.debug(TAG, "layoutGetDownloadInfoResult get result code=" + getDownloadInfoResult.backupRestoreCode + ",appStateInAppStorePkgList=" + getDownloadInfoResult.appStateInAppStorePkgList + ",appStateNotInAppStorePkgList=" + getDownloadInfoResult.appStateNotInAppStorePkgList);

            trackDownloadInfoError(getDownloadInfoResult);

            // rspList is shared by all batch tasks, so it must be a thread-safe list such as the
            // CopyOnWriteArrayList created by collectDownloadInfoResults.
            rspList.add(getDownloadInfoResult);
        } catch (Exception e) {
            BackupRestoreLog.error(TAG, "batchGetDownloadInfo error: " + e.getMessage());
        }
        latch.countDown();
    }

    private void trackDownloadInfoError(LayoutGetDownloadInfoResult getDownloadInfoResult) {
        // Nothing is tracked when the batch code is the success value. Otherwise the whole result,
        // serialized by GsonUtil, and the package id are sent as one JSON string, and any failure
        // while building that string is only logged.
        if (getDownloadInfoResult.backupRestoreCode == BackupRestoreCode.CREATOR.success()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("get_download_info_result", GsonUtil.toJson2(getDownloadInfoResult));
            jsonObject.put("pkg_id", this.packageId);
            BackupRestoreDevTrack.INSTANCE.trackLog(TAG, BackupRestoreDevTrack.Type.LAYOUT_GET_DOWNLOAD_INFO_ERROR, getDownloadInfoResult.backupRestoreCode, jsonObject.toString());
        } catch (Exception e) {
            BackupRestoreLog.debug(TAG, "trackGetDownloadInfoError error:" + e.getMessage());
        }
    }

    /**
     * Returns null when no batch result was collected, which covers having no batches, an
     * interrupted wait, and every task throwing. Otherwise it concatenates the lists, merges the
     * maps with later batches overwriting earlier keys, and keeps the last non-success code it
     * meets. Example: results in list order with codes success, E1, E2 give E2. Tasks append as
     * they finish, so that order follows completion rather than batch index.
     */
    public LayoutGetDownloadInfoResult mergeDownloadInfoResults() {
        List<LayoutGetDownloadInfoResult> rspList = collectDownloadInfoResults();
        if ((rspList == null) || (rspList.isEmpty() == true)) {
            return null;
        }
        List<String> appStateInAppStorePkgList = new ArrayList<>();
        List<String> appStateNotInAppStorePkgList = new ArrayList<>();
        Map<String, ApkDownloadRspData> appDownloadInfoMap = new HashMap<>();
        BackupRestoreCode backupRestoreCode = BackupRestoreCode.CREATOR.success();

        for (LayoutGetDownloadInfoResult getDownloadInfoResult : rspList) {
            appStateInAppStorePkgList.addAll(getDownloadInfoResult.appStateInAppStorePkgList);
            appStateNotInAppStorePkgList.addAll(getDownloadInfoResult.appStateNotInAppStorePkgList);

            if (getDownloadInfoResult.appDownloadInfoMap != null) {
                appDownloadInfoMap.putAll(getDownloadInfoResult.appDownloadInfoMap);
            }
            if (getDownloadInfoResult.backupRestoreCode != BackupRestoreCode.CREATOR.success()) {
                backupRestoreCode = getDownloadInfoResult.backupRestoreCode;
            }
        }
        return new LayoutGetDownloadInfoResult(backupRestoreCode, appStateInAppStorePkgList, appStateNotInAppStorePkgList, appDownloadInfoMap);
    }

    /**
     * Uses one thread per batch. The list is a CopyOnWriteArrayList because the tasks add to it
     * concurrently. If the wait is interrupted, an empty list is returned and the interrupt flag
     * stays set.
     */
    public List<LayoutGetDownloadInfoResult> collectDownloadInfoResults() {
        final List<LayoutGetDownloadInfoResult> rspList = new CopyOnWriteArrayList<>();

        if (this.splitPkgName == null || this.splitPkgName.isEmpty() == true) {
            BackupRestoreLog.debug(TAG, "getDownloadInfoResult split list is empty");
            return rspList;
        }

        int threadNum = this.splitPkgName.size();
        BackupRestoreLog.info(TAG, "getDownloadInfoResult threadNum = " + threadNum);

        // The latch starts at one count per batch, and each task counts it down exactly once.
        final CountDownLatch latch = new CountDownLatch(threadNum);
        ExecutorService executorService = ThreadUtils.createExecutor(threadNum);

        for (int count = 0; count < threadNum; ++count) {
            // The loop counter is copied because a lambda may capture only effectively final
            // locals.
            int finalCount = count;
            executorService.execute(() -> runBatchAndCollect(finalCount, rspList, latch));
        }

        try {
            // Blocks until every one of the threadNum tasks has called countDown.
            latch.await();
        } catch (InterruptedException e) {
            BackupRestoreLog.error(TAG, "getDownloadInfoResult wait error: " + e.getMessage());
            Thread.currentThread().interrupt();
            return new ArrayList<>();
        }
        return rspList;
    }

    /**
     * Result of one batch or of the merge. As an inner class, each instance holds a reference to
     * its manager, and the lists are stored as passed, not copied.
     */
    @Keep
    public class LayoutGetDownloadInfoResult {
        public BackupRestoreCode backupRestoreCode;
        public List<String> appStateInAppStorePkgList;
        public List<String> appStateNotInAppStorePkgList;
        public Map<String, ApkDownloadRspData> appDownloadInfoMap;

        public LayoutGetDownloadInfoResult(BackupRestoreCode backupRestoreCode, List<String> appStateInAppStorePkgList, List<String> appStateNotInAppStorePkgList, Map<String, ApkDownloadRspData> appDownloadInfoMap) {
            this.backupRestoreCode = backupRestoreCode;
            this.appStateInAppStorePkgList = appStateInAppStorePkgList;
            this.appStateNotInAppStorePkgList = appStateNotInAppStorePkgList;
            this.appDownloadInfoMap = appDownloadInfoMap;
        }

        @Override
        public String toString() {
            // The download info map is left out of this text.
            return "LayoutGetDownloadInfoResult{" +
                    "backupRestoreCode=" + backupRestoreCode +
                    ", appStateInAppStorePkgList=" + appStateInAppStorePkgList +
                    ", appStateNotInAppStorePkgList=" + appStateNotInAppStorePkgList +
                    '}';
        }
    }
}
