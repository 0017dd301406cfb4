/*
 * Prepares the backup metadata for one installed app and reports a result code and a byte size.
 * execute chooses one of two paths. When the APKs need uploading, every split file found for the
 * package becomes a ThirdAppBean. Otherwise the base APK and the splits named in the store's
 * feature list become beans built from the store record. Both paths end in saveBeans, which passes
 * the beans to the module repository's validate and sums their file sizes. The stop code may be
 * set from another thread; it is checked on entry and at every step of the upload loop.
 */
package thirdapp;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.backup.thirdapp.ApkSizeUtils;
import app.backup.thirdapp.ThirdAppBeanAttachmentHelper;
import app.backup.thirdapp.ThirdRepositoryProvider;

import backup.prepare.MetaDataDao;
import backup.split.SplitInfo;
import backup.split.SplitInfoReader;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.net.request.ExistApkInfo;
import com.heytap.cloud.backuprestore.net.request.FeatureInfoRsp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class ThirdAppPrepareTask {

    private static final String TAG = "ThirdAppPrepareCallable";

    private String moduleName;

    private PackageInfo packageInfo;

    /**
     * Chooses the path in execute: true builds upload beans from local split files, false builds
     * beans from the store record.
     */
    private boolean isNeedUploadApk = true;

    private String backupDir;

    /**
     * Volatile so that a stop set from another thread is seen by execute and by the upload loop.
     */
    private volatile BackupRestoreCode stopCode = BackupRestoreCode.CREATOR.success();

    private ExistApkInfo existApkInfo;

    /**
     * Shared counter; each bean built takes the next value, so ids stay distinct across all tasks
     * that share it.
     */
    private AtomicLong fileIdGenerator;

    private int userId;

    /**
     * Holds the spaceId argument and is passed unchanged to every bean builder.
     */
    private String backupId;

    public ThirdAppPrepareTask(String backupDirPath, PackageInfo packageInfo,
            String moduleName, int userID, boolean isNeedUploadApk, ExistApkInfo existApkInfo, AtomicLong idGenerator,
            String spaceId) {
        this.moduleName = moduleName;
        this.userId = userID;
        this.backupDir = backupDirPath;
        this.packageInfo = packageInfo;
        this.isNeedUploadApk = isNeedUploadApk;
        this.existApkInfo = existApkInfo;
        fileIdGenerator = idGenerator;
        backupId = spaceId;
    }

    public void pause() {
        stopCode = BackupRestoreCode.CREATOR.returnByCancel();
    }

    public void cancel() {
        stopCode = BackupRestoreCode.CREATOR.returnByPause();
    }

    public PrepareResult execute() {
        // A task stopped before it starts builds nothing and returns the stop code with size 0.
        if (stopCode.isStopCode()) {
            BackupRestoreLog.error(TAG, packageInfo.packageName + " stop backup");
            return new PrepareResult(stopCode, 0);
        }
        long start = System.currentTimeMillis();
        BackupRestoreLog.debug(TAG, moduleName + " prepare app=" + packageInfo.packageName
                + " start. isNeedUploadApk: " + isNeedUploadApk);
        PrepareResult result;
        if (isNeedUploadApk) {
            result = buildNeedUploadResult();
        } else {
            result = buildExistResult();
        }
        BackupRestoreLog.debug(TAG, moduleName + " prepare app=" + packageInfo.packageName
                + " end. cost time:" + (System.currentTimeMillis() - start)
                + " resultCode: " + result.resultCode
                + ", resultSize: " + result.resultSize);
        return result;
    }

    /**
     * Returns an error with size 0 if there is no store record or no base split. Otherwise the
     * base bean is always included, and a feature bean is added only for each split whose name
     * equals a feature name in the store record. Example: with installed splits a and b and store
     * features b and c, the beans are base and b.
     */
    private PrepareResult buildExistResult() {

        List<ThirdAppBean> validThirdAppBeans = new ArrayList<>();
        if (existApkInfo == null) {
            BackupRestoreLog.debug(TAG, "buildThirdAppBeanExist existInfo is null");
            return new PrepareResult(BackupRestoreCode.CREATOR.thirdAppExistApkInfoNull(), 0);
        }

        SplitInfoReader splitInfoReader = SplitInfoReader.getInstance();
        // 存在于应用商店的三方应用，直接备份路径下的apk文件
        SplitInfo baseInfo = splitInfoReader.getBaseSplitInfo(packageInfo.packageName, false);
        if (baseInfo == null) {
            return new PrepareResult(BackupRestoreCode.CREATOR.thirdAppGetBaseApkFail(), 0);
        }

        ThirdAppBean baseApkBean = buildBaseBean(baseInfo, backupId);
        validThirdAppBeans.add(baseApkBean);

        List<FeatureInfoRsp> featureInfoRspList = existApkInfo.getFeatureInfoList();
        BackupRestoreLog.debug(TAG, moduleName + " " + packageInfo.packageName + " " + baseInfo.getSourceCodePath()
                + " featureInfoList=" + featureInfoRspList);
        if (featureInfoRspList != null && !featureInfoRspList.isEmpty()) {

            // Splits are read only when the store reports features. A null or empty split list
            // leaves only the base bean.
            List<SplitInfo> splitInfoList = splitInfoReader.getSplitInfos(packageInfo.packageName, false);
            if (splitInfoList != null && !splitInfoList.isEmpty()) {
                for (SplitInfo splitInfo : splitInfoList) {
                    // Splits and features without a name are skipped, since an empty name cannot
                    // be matched.
                    if (splitInfo == null || TextUtils.isEmpty(splitInfo.getSplitName())) {
                        continue;
                    }
                    for (FeatureInfoRsp featureInfoRsp : featureInfoRspList) {
                        if (featureInfoRsp == null || TextUtils.isEmpty(featureInfoRsp.getFeatureName())) {
                            continue;
                        }

                        if (featureInfoRsp.getFeatureName().equals(splitInfo.getSplitName())) {
                            BackupRestoreLog.debug(TAG, "add featureInfo=" + featureInfoRsp);
                            ThirdAppBean featureApkBean = buildFeatureBean(featureInfoRsp, splitInfo);
                            validThirdAppBeans.add(featureApkBean);
                            // Stops at the first matching feature, so one split yields at most one
                            // feature bean even if feature names repeat.
                            break;
                        }
                    }

                }
            }
        }
        return saveBeans(validThirdAppBeans);
    }

    /**
     * Builds the bean from the base split's file and the store record and raises its item count by
     * one. Its metadata string is the version code from the store record.
     */
    private ThirdAppBean buildBaseBean(SplitInfo splitInfo, String backupId) {
        File fromFile = new File(splitInfo.getSourceCodePath());
        ThirdAppBean thirdAppBeanBase = ThirdAppBean.buildThirdAppBeanExistForBase(moduleName, backupDir,
                existApkInfo, fromFile, fileIdGenerator.incrementAndGet(),
                6, backupId);
        thirdAppBeanBase.setItemCount(thirdAppBeanBase.getItemCount() + 1);
        thirdAppBeanBase
                .setThirdAppBeanAttachmentInfo(
                        ThirdAppBeanAttachmentHelper.buildExistAppAttachment(existApkInfo, splitInfo));
        thirdAppBeanBase.setMetaData(String.valueOf(existApkInfo.getAppVersionCode()));
        return thirdAppBeanBase;
    }

    /**
     * Works like buildBaseBean but for one feature split. The attachment is built from the store
     * record, the matching feature and the split.
     */
    private ThirdAppBean buildFeatureBean(FeatureInfoRsp featureInfoRsp, SplitInfo splitInfo) {
        File fromFile = new File(splitInfo.getSourceCodePath());
        ThirdAppBean thirdAppBeanFeature = ThirdAppBean.buildFromThirdAppFileApkForFeature(moduleName,
                backupDir, packageInfo.packageName, featureInfoRsp, fromFile,
                fileIdGenerator.incrementAndGet(),
                6, backupId);
        thirdAppBeanFeature.setItemCount(thirdAppBeanFeature.getItemCount() + 1);
        thirdAppBeanFeature
                .setThirdAppBeanAttachmentInfo(
                        ThirdAppBeanAttachmentHelper
                                .buildExistFeatureAttachment(existApkInfo, featureInfoRsp, splitInfo));
        thirdAppBeanFeature.setMetaData(String.valueOf(existApkInfo.getAppVersionCode()));
        return thirdAppBeanFeature;
    }

    /**
     * Turns every split file found for the package into an upload bean, skipping null entries and
     * files that do not exist. An empty split list returns an error with size 0. A missing base
     * APK is only logged and tracked, so saveBeans still runs with whatever splits were found.
     */
    private PrepareResult buildNeedUploadResult() {
        String pkgName = packageInfo.packageName;
        List<SplitInfo> splitInfoList = ApkSizeUtils.getPackageInfos(pkgName, false);
        // 如果 apk 列表是空
        if (splitInfoList.isEmpty()) {
            return new PrepareResult(BackupRestoreCode.CREATOR.thirdAppGetAllApkFail(), 0);
        }

        int size = splitInfoList.size();
        List<ThirdAppBean> thirdAppBeans = new ArrayList<>();
        boolean isBaseApkExist = false;

        int idx = 0;

        while (idx < size) {
            // Checked before each split, so a stop mid-loop returns the stop code with size 0 and
            // saves none of the beans built so far.
            if (stopCode.isStopCode()) {
                BackupRestoreLog.error(TAG, packageInfo.packageName
                        + " buildThirdAppBeanNeedUpload loop, stop return");
                return new PrepareResult(stopCode, 0);
            }

            SplitInfo splitInfo = splitInfoList.get(idx);
            if (splitInfo == null) {
                BackupRestoreLog.error(TAG, packageInfo.packageName + " backup Apk split info null");
                idx++;
                continue;
            }
            File file = new File(splitInfo.getSourceCodePath());
            if (!file.exists() || file.length() < 0) {
                BackupRestoreLog.error(TAG, packageInfo.packageName
                        + " apkMetaData file not exist or file length<0");
                idx++;
                continue;
            }
            // Each bean takes a fresh id from the shared generator, splits included, and its
            // metadata is the split's own version code.
            ThirdAppBean thirdAppBeanNeedUpload = ThirdAppBean.buildFromThirdAppFileApkForBase(
                    moduleName, fileIdGenerator.incrementAndGet(),
                    file, backupDir, splitInfo.getMd5(), 6,
                    splitInfo.getPackageName(), backupId);
            thirdAppBeanNeedUpload.setItemCount(thirdAppBeanNeedUpload.getItemCount() + 1);
            thirdAppBeanNeedUpload
                    .setThirdAppBeanAttachmentInfo(
                            ThirdAppBeanAttachmentHelper.buildAttachmentFromInfo(splitInfo));
            thirdAppBeanNeedUpload.setMetaData(String.valueOf(splitInfo.getVersionCode()));
            // Base detection relies on the type the attachment helper reads back from the bean
            // just built.
            String apkType = ThirdAppBeanAttachmentHelper.getApkType(thirdAppBeanNeedUpload);
            if ("base".equals(apkType)) {
                isBaseApkExist = true;
            }

            BackupRestoreLog.debug(TAG, packageInfo.packageName + " buildFromThirdAppFileApk = "
                    + splitInfo.getSourceCodePath() + ", fileType: " + apkType);
            thirdAppBeans.add(thirdAppBeanNeedUpload);
            idx++;
        }

        if (!isBaseApkExist) {
            BackupRestoreLog.error(TAG, packageInfo.packageName + " base apk is not exist");
            BackupTrackUtil.trackBaseApkNull(thirdAppBeans, splitInfoList, "buildThirdAppBeanNeedUpload",
                    "type_backup");
        }

        return saveBeans(thirdAppBeans);
    }

    /**
     * A missing repository gives the insert-failed code; otherwise the code is whatever validate
     * returns. A failing code is logged, but the summed size is still returned with it. Example:
     * beans of 2000 and 500 bytes give a size of 2500 whatever the code.
     */
    private PrepareResult saveBeans(List<ThirdAppBean> thirdAppBeans) {
        BackupRestoreCode checkCode;
        MetaDataDao thirdAppDao = ThirdRepositoryProvider.getRepository(userId, moduleName);
        if (thirdAppDao == null) {
            BackupRestoreLog.error(TAG, "can not find db repository");
            checkCode = BackupRestoreCode.CREATOR.insertThirdAppToDbFailed();
        } else {
            checkCode = thirdAppDao.validate(thirdAppBeans);
        }

        if (checkCode != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.error(TAG, "saveUploadApk insert failed");
        }
        long resultSize = 0;
        for (ThirdAppBean item : thirdAppBeans) {
            resultSize += item.getFileSize();
        }
        return new PrepareResult(checkCode, resultSize);
    }


    /**
     * Plain mutable holder for a task's result code and the total bytes its beans cover.
     */
    public static class PrepareResult {
        public BackupRestoreCode resultCode;
        public long resultSize;

        public PrepareResult(BackupRestoreCode code, long buildSize) {
            resultCode = code;
            resultSize = buildSize;
        }
    }
}
