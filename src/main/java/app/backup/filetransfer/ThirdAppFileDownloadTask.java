/*
 * Downloads a third-party app's package files. From each pending batch it picks the base APK and
 * the feature APKs and sends them as one AppDownloadBatchInfo to an AppDownload on the APK data
 * source. Unlike the base class, it ends the whole task on any result other than success.
 */
package app.backup.filetransfer;

import androidx.annotation.NonNull;

import app.apkdownload.bean.ApkDownloadRequestInfo;
import app.backup.download.AppDownload;
import app.backup.thirdapp.ThirdAppBeanDataOpt;

import aldator.module.AldaTorProvider;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule;

import download.AppDownloadBatchInfo;

import java.util.ArrayList;
import java.util.List;

public class ThirdAppFileDownloadTask extends BaseFileDownloadTask {
    public ThirdAppFileDownloadTask(@NonNull String fileKey, @NonNull BackupRestoreModuleInfo moduleInfo, @NonNull DownloadCallback callback) {
        super(fileKey, moduleInfo, new AppDownload(AldaTorProvider.INSTANCE.createAldaTorDataSource(AldaTorModule.APK)), callback);
    }

    @Override
    protected BackupRestoreCode executeDownload(BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> list) {
        List<ThirdAppBean> thirdAppBeans = ThirdAppBeanDataOpt.filterThirdAppBeans(list);
        // The result is used without a null check, so each batch must contain a base APK that this
        // lookup can find.
        ThirdAppBean baseApkBean = ThirdAppBeanDataOpt.findBaseApkBean(moduleInfo, thirdAppBeans);
        BackupRestoreLog.debug("ThirdAppFileDownload", "execDownloadFile base apk:" + baseApkBean);

        ApkDownloadRequestInfo baseRequestInfo = new ApkDownloadRequestInfo(baseApkBean, baseApkBean.getDownloadUrl());
        List<ApkDownloadRequestInfo> featureRequests = new ArrayList<>();
        // Feature APKs come from a fresh filter of the same list, and the loop below skips any
        // null entries.
        List<ThirdAppBean> featureApks = ThirdAppBeanDataOpt.filterFeatureApks(ThirdAppBeanDataOpt.filterThirdAppBeans(list));

        for (int i = 0; i < featureApks.size(); i++) {
            ThirdAppBean featureApk = featureApks.get(i);
            if (featureApk != null) {
                ApkDownloadRequestInfo featureRequest = new ApkDownloadRequestInfo(featureApk, featureApk.getDownloadUrl());
                featureRequests.add(featureRequest);
            }
        }
        BackupRestoreLog.debug("ThirdAppFileDownload", "execDownloadFile featureApkList:" + featureRequests);

        AppDownloadBatchInfo batchInfo = new AppDownloadBatchInfo(moduleInfo.getModule(), baseRequestInfo, featureRequests);
        return downloader.map(batchInfo, progressTracker);
    }

    @Override
    protected boolean shouldAbort(BackupRestoreCode code, List<FileMetaBean> list) {
        // Compared by reference with the CREATOR success value, so any other code returns from
        // download at once instead of querying again.
        return code != BackupRestoreCode.CREATOR.success();
    }
}
