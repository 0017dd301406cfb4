/*
 * Fetches app-store download information for backed-up third-party packages and rewrites their
 * stored metadata to match. The constructor loads the stored ThirdAppBean rows for module and
 * pkgId into pkgBeanMap and splits the package list into batches. getDownloadInfo then runs one
 * worker per batch; each builds a request from the map, calls the repository, checks the response
 * size and replaces or marks the stored rows. Workers share pkgBeanMap and report failures through
 * the volatile resultCode, which getDownloadInfo returns once every worker has counted down the
 * latch.
 */
package app.backup.thirdapp;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBeanAttachmentInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.net.request.ApkDownloadRspData;
import com.heytap.cloud.backuprestore.net.request.ApkFeatureRspInfo;
import com.heytap.cloud.commonbase.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import app.apkdownload.bean.GetApkDownloadInfoResult;
import app.apkdownload.bean.GetBaseApkDownloadInfo;
import app.apkdownload.bean.GetApkDownloadInfo;
import app.apkdownload.bean.GetFeatureApkDownloadInfo;
import app.market.download.ApkDownloadRepository;
import thread.ThreadUtils;
import app.metadata.RepositoryProvider;
import backup.prepare.MetaDataDao;

import org.json.JSONObject;

public class ThirdAppDownloadInfoManager {
    private static final String TAG = "ThirdAppGetDownloadInfoManager";
    
    // Map: packageName -> List<ThirdAppBean> (includes baseApk + featureApk)
    private final Map<String, List<ThirdAppBean>> pkgBeanMap = new HashMap<>();
    
    private final List<String> pkgList;
    /**
     * Batches of pkgList made by ListUtils.partition with size 50, each handled by its own worker
     * thread; e.g. 120 packages in chunks of 50 give batches of 50, 50 and 20 and so three
     * threads.
     */
    private final List<List<String>> pkgBatches;
    
    /**
     * Sent unchanged in every base APK request entry.
     */
    private final boolean forceFlag;
    private final String pkgId;
    private final String module;
    private final int dbType;

    /**
     * Starts as success and is overwritten by any failing batch, so with several failures the last
     * write wins; workers write it on pool threads and getDownloadInfo reads it on the calling
     * thread, hence volatile.
     */
    private volatile BackupRestoreCode resultCode = BackupRestoreCode.CREATOR.success();

    public ThirdAppDownloadInfoManager(String module, String pkgId, boolean forceFlag, List<String> pkgList, int dbType) {
        this.pkgList = pkgList;
        this.pkgBatches = ListUtils.partition(pkgList, 50);
        this.module = module;
        this.pkgId = pkgId;
        this.forceFlag = forceFlag;
        this.dbType = dbType;

        // Must run before any request: requestApkDownloadInfo, filterRequestedPackages and
        // updateThirdAppBeansInDb read only this map and never reload it.
        initThirdAppBeansFromDb();
    }

    /**
     * Handles one batch end to end. Module-abort codes return before the response is looked at. A
     * response whose size does not match the packages actually sent returns a package-size error
     * and leaves the database untouched. Otherwise the stored rows are rewritten and the request's
     * own code is returned, which may itself be a failure that is not an abort.
     */
    private BackupRestoreCode getDownloadInfoResult(List<String> packageList) {
        long startTime = System.currentTimeMillis();
        GetApkDownloadInfoResult result = requestApkDownloadInfo(packageList);
        long costTime = System.currentTimeMillis() - startTime;
        BackupRestoreLog.debug(TAG, "GetApkDownloadInfoResult code:" + result.getError() + ",costTime:" + costTime);

        if (result.getError().isModuleAbortCode()) {
            return result.getError();
        }

        Map<String, ApkDownloadRspData> rspDataMap = result.getAppDownloadInfoMap();
        // Example: a batch of 50 where 3 packages lack a stored base APK sends 47 entries, so a
        // response map of 47 passes and one of 46 fails.
        if (!checkRspComplete(filterRequestedPackages(packageList), rspDataMap)) {
            String msg = "GetApkDownloadInfoResult reqPkgList size:" + packageList.size()
                    + ",rspDataMap pkgSize=" + rspDataMap.size();
            return BackupRestoreCode.CREATOR.copyWithMsgAndSubError(BackupRestoreCode.CREATOR.thirdAppGetApkDownloadInfoPackageSizeError(), msg, null);
        }

        updateThirdAppBeansInDb(rspDataMap);

        return result.getError();
    }

    /**
     * Returns the names from packageList that requestApkDownloadInfo actually sends: those with
     * stored beans that include a base APK.
     */
    private List<String> filterRequestedPackages(List<String> packageList) {
        List<String> res = new ArrayList<>();
        for (String packageName : packageList) {
            List<ThirdAppBean> beans = pkgBeanMap.get(packageName);
            if (beans != null && !beans.isEmpty() && ThirdAppBeanDataOpt.findBaseApk(beans) != null) {
                res.add(packageName);
            }
        }
        return res;
    }

    /**
     * Only counts are compared, not package names, so a response with the right number of entries
     * for different packages still passes.
     */
    private boolean checkRspComplete(List<String> reqPackageList, Map<String, ApkDownloadRspData> rspDataMap) {
        int reqSize = reqPackageList.size();
        int rspSize = rspDataMap.size();

        BackupRestoreLog.debug(TAG, "GetApkDownloadInfoResult reqPkgList size:" + reqSize + ",rspDataMap pkgSize=" + rspSize);

        if (reqSize != rspSize) {
            return false;
        }
        return true;
    }

    /**
     * Turns one store response into fresh beans: a base APK bean first, then one feature bean per
     * feature entry, each carrying an attachment built from the response. Null data or an empty
     * package name yields an empty list, so nothing is inserted for that package.
     */
    private List<ThirdAppBean> buildAppStoreAppInfo(ApkDownloadRspData data, String pkgName) {
        if (data == null || TextUtils.isEmpty(pkgName)) {
            return new ArrayList<>();
        }

        List<ThirdAppBean> res = new ArrayList<>();

        ThirdAppBean baseApkBean = ThirdAppBean.buildFromBaseApkRspInfo(module, pkgId, pkgName, data, 6);
        ThirdAppBeanAttachmentInfo baseInfo = ThirdAppBeanAttachmentHelper.buildBaseApkAttachment(data);
        baseApkBean.setThirdAppBeanAttachmentInfo(baseInfo);
        BackupRestoreLog.info(TAG, pkgName + " gen new baseApk:" + baseApkBean.getAttachments());

        res.add(baseApkBean);

        List<ApkFeatureRspInfo> featureDownloadInfoList = data.getFeatureDownloadInfoList();
        if (featureDownloadInfoList != null && !featureDownloadInfoList.isEmpty()) {
            for (ApkFeatureRspInfo featureRspInfo : featureDownloadInfoList) {
                ThirdAppBean featureBean = ThirdAppBean.buildFromApkFeatureRspInfo(module, pkgId, pkgName, featureRspInfo, 6);
                ThirdAppBeanAttachmentInfo splitInfo = ThirdAppBeanAttachmentHelper.buildFeatureApkAttachment(data, featureRspInfo);
                featureBean.setThirdAppBeanAttachmentInfo(splitInfo);

                BackupRestoreLog.info(TAG, pkgName + " gen new featureApk:" + featureBean.getAttachments());
                res.add(featureBean);
            }
        }
        return res;
    }

    /**
     * Builds one request entry per package from the stored beans: the base APK's name, its version
     * code and icon from its attachment, forceFlag and its file id, plus the MD5 and file id of
     * each stored feature APK. A new ApkDownloadRepository is created for each call.
     */
    private GetApkDownloadInfoResult requestApkDownloadInfo(List<String> packageList) {
        List<GetApkDownloadInfo> downloadInfoList = new ArrayList<>();

        for (String packageName : packageList) {

            List<ThirdAppBean> thirdAppBeanList = pkgBeanMap.get(packageName);
            // Packages without stored beans, or without a base APK, are not sent. The request can
            // therefore hold fewer entries than packageList, so checkRspComplete compares against
            // the packages actually sent.
            if (thirdAppBeanList == null || thirdAppBeanList.isEmpty()) {
                continue;
            }

            ThirdAppBean baseApkBean = ThirdAppBeanDataOpt.findBaseApk(thirdAppBeanList);
            if (baseApkBean == null) {
                continue;
            }

            GetBaseApkDownloadInfo baseApkInfo = new GetBaseApkDownloadInfo(
                    baseApkBean.getPackageName(),
                    ThirdAppBeanAttachmentHelper.getAppVersionCode(baseApkBean),
                    forceFlag,
                    ThirdAppBeanAttachmentHelper.getAppIcon(baseApkBean),
                    baseApkBean.getFileId()
            );

            List<GetFeatureApkDownloadInfo> featureApkList = new ArrayList<>();
            List<ThirdAppBean> splitApkList = ThirdAppBeanDataOpt.filterFeatureApks(thirdAppBeanList);
            if (splitApkList != null && !splitApkList.isEmpty()) {
                for (ThirdAppBean splitApkBean : splitApkList) {
                    featureApkList.add(new GetFeatureApkDownloadInfo(splitApkBean.getFileMD5(), splitApkBean.getFileId()));
                }
            }

            downloadInfoList.add(new GetApkDownloadInfo(baseApkInfo, featureApkList));
        }

        ApkDownloadRepository apkDownloadRepository = new ApkDownloadRepository();
        return apkDownloadRepository.getDownloadInfo(downloadInfoList);
    }

    /**
     * Groups every stored bean for module and pkgId by package name, keeping the DAO's order
     * within each package. If no repository is found the map stays empty, so each later request
     * skips all packages and sends an empty list.
     */
    private void initThirdAppBeansFromDb() {
        MetaDataDao metaDataDao = RepositoryProvider.INSTANCE.getRepository(dbType, module);
        List<ThirdAppBean> thirdAppBeans = new ArrayList<>();
        if (metaDataDao == null) {
            BackupRestoreLog.error(TAG, "initThirdAppBeansFromDb, can not find db repository");
        } else {
            thirdAppBeans = metaDataDao.getDataListByModule(module, pkgId);
        }

        for (ThirdAppBean thirdAppBean : thirdAppBeans) {
            String packageName = thirdAppBean.getPackageName();

            List<ThirdAppBean> pkgThirdAppBeanList = pkgBeanMap.get(packageName);
            if (pkgThirdAppBeanList == null) {
                pkgThirdAppBeanList = new ArrayList<>();
                pkgBeanMap.put(packageName, pkgThirdAppBeanList);
            }
            pkgThirdAppBeanList.add(thirdAppBean);
        }
    }

    /**
     * Worker body for batch threadIndex. A failing code is tracked and stored in resultCode; a
     * successful batch does not reset it, so an earlier failure from another batch is kept.
     */
    private void batchGetDownloadInfo(int threadIndex, CountDownLatch downLatch) {
        try {
            List<String> packageList = pkgBatches.get(threadIndex);
            BackupRestoreCode backupRestoreCode = getDownloadInfoResult(packageList);
            // The check is by reference against CREATOR.success(), so any other code object counts
            // as a failure here.
            if (backupRestoreCode != BackupRestoreCode.CREATOR.success()) {
                trackGetDownloadInfoError(backupRestoreCode, packageList);
                BackupRestoreLog.info(TAG, "getDownloadInfoResult error ,backupRestoreCode = " + backupRestoreCode);
                resultCode = backupRestoreCode;
            }
        } catch (Exception e) {
            String errorMsg = "batchGetDownloadInfo error: " + e.getMessage();
            BackupRestoreLog.error(TAG, errorMsg);
            resultCode = BackupRestoreCode.CREATOR.copyWithMsgAndSubError(BackupRestoreCode.CREATOR.thirdAppGetDownloadInfoBatchError(),
                    errorMsg, null);
        }
        // Must run once per batch, because getDownloadInfo waits until every batch has counted
        // down.
        downLatch.countDown();
    }

    /**
     * Reports the failed batch's package names and pkgId to the dev tracker; JSON or tracking
     * failures are only logged, so they never replace the batch's error code.
     */
    private void trackGetDownloadInfoError(BackupRestoreCode errorCode, List<String> reqList) {
        JSONObject actObject = new JSONObject();
        try {
            actObject.put("pkg_list", reqList);
            actObject.put("pkg_id", pkgId);
            BackupRestoreDevTrack.INSTANCE.trackLog(TAG,
                    BackupRestoreDevTrack.Type.THIRD_APP_GET_DOWNLOAD_INFO_ERROR,
                    errorCode,
                    actObject.toString());
        } catch (Exception ex) {
            BackupRestoreLog.debug(TAG, "trackGetDownloadInfoError error:" + ex.getMessage());
        }
    }

    /**
     * Applies one batch's response to the database. A package the store reports as not in store
     * keeps its stored beans: the app state in each non-null attachment is set to not-in-store,
     * and all of them are queued for update. Any other state deletes every stored bean of that
     * package and inserts the beans rebuilt from the response, e.g. a stored base plus two
     * features are replaced by a base and one feature from the store.
     */
    private void updateThirdAppBeansInDb(Map<String, ApkDownloadRspData> rspDataMap) {
        List<ThirdAppBean> addThirdAppBeanList = new ArrayList<>();
        List<ThirdAppBean> delThirdAppBeanList = new ArrayList<>();
        List<ThirdAppBean> updateThirdAppBeanList = new ArrayList<>();

        for (Map.Entry<String, ApkDownloadRspData> appRspEntry : rspDataMap.entrySet()) {
            String packageName = appRspEntry.getKey();
            ApkDownloadRspData apkDownloadRspData = appRspEntry.getValue();

            if (apkDownloadRspData.getAppState() == ApkDownloadRspData.Companion.getStateNotInStore()) {
                List<ThirdAppBean> oldBeansList = pkgBeanMap.get(packageName);
                if (oldBeansList != null && !oldBeansList.isEmpty()) {
                    for (ThirdAppBean oldBean : oldBeansList) {
                        if (oldBean == null) {
                            continue;
                        }
                        ThirdAppBeanAttachmentInfo info = oldBean.getThirdAppBeanAttachmentInfo();
                        if (info == null) {
                            continue;
                        }
                        BackupRestoreLog.debug(TAG, "update appState not inAppStore");
                        info.setAppState(ApkDownloadRspData.Companion.getStateNotInStore());
                        oldBean.setThirdAppBeanAttachmentInfo(info);
                    }
                    updateThirdAppBeanList.addAll(oldBeansList);
                }
            } else {
                List<ThirdAppBean> oldBeansList = pkgBeanMap.get(packageName);
                if (oldBeansList != null && !oldBeansList.isEmpty()) {
                    delThirdAppBeanList.addAll(oldBeansList);
                }
                List<ThirdAppBean> newBeans = buildAppStoreAppInfo(apkDownloadRspData, packageName);
                addThirdAppBeanList.addAll(newBeans);
            }
        }

        // Without a repository the lists built above are dropped and nothing is written, yet the
        // caller still returns the request's code.
        MetaDataDao metaDataDao = RepositoryProvider.INSTANCE.getRepository(dbType, module);
        if (metaDataDao == null) {
            BackupRestoreLog.error(TAG, "updateAppStoreMetaDataIfNeed, can not find db repository");
            return;
        }

        // Writes go in the order update, delete, insert, each under a lock on the class, so
        // batches running on other threads, or other instances, never run these DAO calls at the
        // same time.
        if (!updateThirdAppBeanList.isEmpty()) {
            synchronized (ThirdAppDownloadInfoManager.class) {
                BackupRestoreLog.info(TAG, "updateThirdAppBeans count:" + updateThirdAppBeanList.size());
                metaDataDao.update(updateThirdAppBeanList);
            }
        }

        if (!delThirdAppBeanList.isEmpty()) {
            synchronized (ThirdAppDownloadInfoManager.class) {
                BackupRestoreLog.info(TAG, "delThirdAppBeans count:" + delThirdAppBeanList.size());
                metaDataDao.delete(delThirdAppBeanList);
            }
        }

        if (!addThirdAppBeanList.isEmpty()) {
            synchronized (ThirdAppDownloadInfoManager.class) {
                BackupRestoreLog.info(TAG, "insertThirdAppBeans count:" + addThirdAppBeanList.size());
                metaDataDao.insertAll(addThirdAppBeanList);
            }
        }
    }

    /**
     * Runs all batches in parallel and returns the combined result. With no batches, e.g. an empty
     * package list, a split-list error is returned. The thread count equals the batch count, with
     * one task per batch.
     */
    public BackupRestoreCode getDownloadInfo() {
        if (this.pkgBatches == null || this.pkgBatches.isEmpty()) {
            BackupRestoreLog.debug(TAG, "getDownloadInfoResult split list is empty");
            return BackupRestoreCode.CREATOR.thirdAppGetDownloadInfoSplitListIsNull();
        }

        int threadNum = pkgBatches.size();
        BackupRestoreLog.info(TAG, "getDownloadInfoResult threadNum = " + threadNum);
        CountDownLatch downLatch = new CountDownLatch(threadNum);
        ExecutorService executor = ThreadUtils.createExecutor(threadNum);
        for (int i = 0; i < threadNum; i++) {
            // If a batch has already failed while tasks are still being submitted, the remaining
            // batches are not submitted and the failure is returned at once, without waiting for
            // the running tasks.
            if (resultCode != BackupRestoreCode.CREATOR.success()) {
                return resultCode;
            }
            int index = i;
            executor.execute(() -> {
                batchGetDownloadInfo(index, downLatch);
            });
        }

        try {
            // An interrupt ends the wait early; the interrupt flag is restored and an error is
            // returned.
            downLatch.await();
        } catch (InterruptedException e) {
            BackupRestoreLog.error(TAG, "getDownloadInfoResult wait error: " + e.getMessage());
            Thread.currentThread().interrupt();
            return BackupRestoreCode.CREATOR.copyWithMsgAndSubError(BackupRestoreCode.CREATOR.thirdAppGetDownloadInfoBatchError(),
                    "getDownloadInfoResult wait interrupted", null);
        }

        BackupRestoreLog.debug(TAG, "getDownloadInfoResult ,backupRestoreCode = " + resultCode);
        return resultCode;
    }
}
