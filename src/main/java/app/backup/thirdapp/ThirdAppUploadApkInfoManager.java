/*
 * Asks the server which installed packages already have an APK stored and which still need
 * uploading. getNeedUploadApkInfo splits the PackageMatch list into batches of 50 and sends each
 * through requestUploadApkInfo, which describes every package by version, exact-match flag and
 * split features. Results from all batches accumulate in existApkInfos and notExistPkgNames, which
 * are handed out in the returned ApkNeedUploadInfo.
 */
package app.backup.thirdapp;

import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.net.request.ExistApkInfo;
import com.heytap.cloud.backuprestore.net.request.FeatureInfoReq;
import com.heytap.cloud.backuprestore.net.request.GetNeedUploadApkResponseData;
import com.heytap.cloud.backuprestore.net.request.GetNeedUploadApkRspResult;
import com.heytap.cloud.backuprestore.net.request.UploadApkInfo;
import com.heytap.cloud.commonbase.utils.ListUtils;
import com.heytap.cloud.commonbase.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import app.context.GlobalContext;
import app.market.download.ApkDownloadRepository;
import backup.apkupload.ApkNeedUploadInfo;
import backup.split.SplitInfo;
import backup.split.SplitInfoReader;

public class ThirdAppUploadApkInfoManager {
    private static final String TAG = "ThirdAppGetNeedUploadApkInfoManager";
    private List<PackageMatch> packageList;

    /**
     * Filled across batches and never cleared, so a second getNeedUploadApkInfo call on the same
     * instance appends to the first call's results.
     */
    private List<ExistApkInfo> existApkInfos;

    private List<String> notExistPkgNames;

    public ThirdAppUploadApkInfoManager(@NonNull List<PackageMatch> packageList) {
        this.packageList = packageList;
        this.existApkInfos = new ArrayList<>();
        this.notExistPkgNames = new ArrayList<>();
    }

    /**
     * A batch response is complete when exist plus not-exist entries equal the packages sent; e.g.
     * 50 sent with 30 existing and 20 missing passes, while 30 and 19 fails. Null input counts as
     * incomplete, and names are not compared.
     */
    private boolean checkRspCount(List<PackageMatch> packageList, GetNeedUploadApkResponseData data) {
        if (packageList == null || data == null) {
            return false;
        }
        int reqTotalCount = packageList.size();

        List<String> notExistApkPkgList = data.getNotExistApkPkgList();
        int rspTotalCount = 0;
        if (notExistApkPkgList != null) {
            rspTotalCount += notExistApkPkgList.size();
        }
        List<ExistApkInfo> existApkInfoList = data.getExistApkList();
        if (existApkInfoList != null) {
            rspTotalCount += existApkInfoList.size();
        }

        BackupRestoreLog.debug(TAG, "req packageInListSize=" + reqTotalCount + ",rsp notExistApkPkgListSize=" + notExistApkPkgList +
                ",existApkInfoList=" + existApkInfoList);

        if (rspTotalCount == packageList.size()) {
            return true;
        }
        return false;
    }

    /**
     * Lists the package's installed splits from SplitInfoReader without the split filter, one
     * entry per non-null split with its name and revision code; the list is empty when the package
     * has no splits.
     */
    private List<FeatureInfoReq> buildFeatureInfoList(PackageInfo packageInfo) {
        List<FeatureInfoReq> featureInfoList = new ArrayList<>();
        SplitInfoReader splitInfoReader = SplitInfoReader.getInstance();
        List<SplitInfo> reqSplitInfoList = splitInfoReader.getSplitInfos(packageInfo.packageName, false);
        if (reqSplitInfoList == null || reqSplitInfoList.isEmpty()) {
            return featureInfoList;
        }

        for (SplitInfo splitInfo : reqSplitInfoList) {
            if (splitInfo == null) {
                continue;
            }
            FeatureInfoReq featureInfoReq = new FeatureInfoReq();
            featureInfoReq.setFeatureName(splitInfo.getSplitName());
            featureInfoReq.setRevisionCode(splitInfo.getRevisionCode());
            featureInfoList.add(featureInfoReq);
        }

        return featureInfoList;
    }

    /**
     * Sends one batch and merges its answer. The request is built before the network check, and
     * without a connection noNetwork is returned before anything is sent. A non-success server
     * code is returned as is. Response lists are merged before the count check, so a batch that
     * fails the check still adds its entries to the results.
     */
    private BackupRestoreCode requestUploadApkInfo(List<PackageMatch> packageList) {
        List<UploadApkInfo> uploadApkInfoList = new ArrayList<>();
        for (PackageMatch packageMatch : packageList) {

            UploadApkInfo uploadApkInfo = new UploadApkInfo();
            uploadApkInfo.setAppPkgName(packageMatch.packageInfo.packageName);
            uploadApkInfo.setAppVersionCode(packageMatch.packageInfo.versionCode);
            uploadApkInfo.setExactMatch(packageMatch.exactMatch);
            uploadApkInfo.setFeatureInfoList(buildFeatureInfoList(packageMatch.packageInfo));

            uploadApkInfoList.add(uploadApkInfo);
        }
        if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
            return BackupRestoreCode.CREATOR.noNetwork();
        }

        BackupRestoreLog.debug(TAG, "getNeedUploadApkInfo uploadApkInfoList:" + uploadApkInfoList);
        ApkDownloadRepository apkDownloadRepository = new ApkDownloadRepository();
        GetNeedUploadApkRspResult needUploadApkRspResult = apkDownloadRepository.getNeedUploadApk(uploadApkInfoList);
        BackupRestoreLog.debug(TAG, "getNeedUploadApkInfo result code:" + needUploadApkRspResult.getCode());

        if (needUploadApkRspResult.getCode() != BackupRestoreCode.CREATOR.success()) {
            return needUploadApkRspResult.getCode();
        }

        GetNeedUploadApkResponseData responseData = needUploadApkRspResult.getResponseData();
        BackupRestoreLog.debug(TAG, "getNeedUploadApkInfo response data:" + responseData);

        if (responseData != null) {
            if (responseData.getExistApkList() != null && !responseData.getExistApkList().isEmpty()) {
                BackupRestoreLog.info(TAG, "getNeedUploadApkInfo result existApkList:" + responseData.getExistApkList());
                this.existApkInfos.addAll(responseData.getExistApkList());
            }
            if (responseData.getNotExistApkPkgList() != null && !responseData.getNotExistApkPkgList().isEmpty()) {
                BackupRestoreLog.info(TAG, "getNeedUploadApkInfo result getNotExistApkPkgList:" + responseData.getNotExistApkPkgList());
                this.notExistPkgNames.addAll(responseData.getNotExistApkPkgList());
            }
        }

        // A missing response body also fails here, since checkRspCount treats null as incomplete.
        if (!checkRspCount(packageList, responseData)) {
            return BackupRestoreCode.CREATOR.thirdAppGetApkUploadInfoPackageSizeError();
        }
        return needUploadApkRspResult.getCode();
    }

    /**
     * Processes batches in order and stops at the first module-abort code, returning it with
     * whatever the earlier batches collected. Codes that are not module-abort codes are only
     * logged, and the final result then still reports success.
     */
    public ApkNeedUploadInfo getNeedUploadApkInfo() {
        List<UploadApkInfo> uploadApkInfoList = new ArrayList<>();
        for (PackageMatch packageMatch : packageList) {
            UploadApkInfo uploadApkInfo = new UploadApkInfo();
            uploadApkInfo.setAppPkgName(packageMatch.packageInfo.packageName);
            uploadApkInfo.setAppVersionCode(packageMatch.packageInfo.versionCode);
            uploadApkInfo.setExactMatch(packageMatch.exactMatch);

            uploadApkInfoList.add(uploadApkInfo);
        }

        List<List<PackageMatch>> arrayList = ListUtils.partition(packageList, 50);
        BackupRestoreLog.debug(TAG, "getNeedUploadApkInfo array size:" + arrayList.size() + ",batchSize:50,totalSize:"
                + packageList.size());
        for (List<PackageMatch> packageList : arrayList) {
            if (packageList == null || packageList.isEmpty()) {
                continue;
            }
            BackupRestoreCode code = requestUploadApkInfo(packageList);
            BackupRestoreLog.debug(TAG, "getNeedUploadApkInfo code:" + code);

            if (code.isModuleAbortCode()) {
                return new ApkNeedUploadInfo(code, this.existApkInfos,
                        this.notExistPkgNames);
            }
        }

        return new ApkNeedUploadInfo(BackupRestoreCode.CREATOR.success(), this.existApkInfos, this.notExistPkgNames);
    }

    /**
     * Pairs an installed package with the exactMatch flag that is copied into its upload request.
     */
    public static class PackageMatch {
        public PackageInfo packageInfo;
        public boolean exactMatch;

        public PackageMatch(PackageInfo packageInfo, boolean exactMatch) {
            this.packageInfo = packageInfo;
            this.exactMatch = exactMatch;
        }
    }
}
