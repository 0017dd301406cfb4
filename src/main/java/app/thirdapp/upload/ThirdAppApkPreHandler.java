/*
 * Before an app's APK files are uploaded, this code re-reads the installed package's splits to
 * refresh each stored record's MD5, size, path, modification time and attachment. It reports every
 * split whose MD5 or size changed, then uploads the app icon and stamps the returned icon id on
 * every record. process is the entry point and calls refreshAppInfo before applyIconId. Both steps
 * save the same bean list through the repository chosen from the module type and module, so the
 * icon step's save also carries the refreshed values.
 */
package app.thirdapp.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.bean.GlobalFileIdMapper;
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule;
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.FileResult;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.BitmapUtils;
import com.heytap.cloud.commonbase.utils.Md5Utils;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

import app.backup.thirdapp.ThirdAppBeanAttachmentHelper;
import app.backup.thirdapp.ThirdAppBeanDataOpt;
import app.backup.thirdapp.ApkSizeUtils;
import app.backup.thirdapp.ThirdRepositoryProvider;
import utils.CloudLog;
import backup.prepare.MetaDataDao;
import backup.prepare.ModuleSyncHook;
import backup.split.SplitInfo;
import backup.upload.ApkLogoUploadBatchInfo;
import backup.util.BackupFileUtils;
import pelreto.AppLogoPelreTo;
import aldator.module.AldaTorProvider;
import filetrans.callback.CombinedFileCallback;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps no state of its own. Each call to process works only on the list and module info it is
 * given.
 */
public class ThirdAppApkPreHandler {

    /**
     * Stamps and saves the icon id only when uploadIcon returns a non-empty id. On "" the beans
     * keep their current icon value and nothing is written to the repository.
     */
    private void applyIconId(List<ThirdAppBean> beans, Context context, String packageName, BackupRestoreModuleInfo moduleInfo) {
        // 上传icon
        String iconId = uploadIcon(context, packageName, moduleInfo, beans);
        if (!TextUtils.isEmpty(iconId)) {
            for (ThirdAppBean bean : beans) {
                ThirdAppBeanAttachmentHelper.setAppIcon(bean, iconId);
            }
            // 更新数据库
            MetaDataDao repository = ThirdRepositoryProvider.getRepository(moduleInfo.getModuleConfig().getModuleType(), moduleInfo.getModule());
            // No repository exists for this module type/module pair, so the id stays only on the
            // in-memory beans and is not persisted.
            if (repository != null) {
                repository.update(beans);
            } else {
                BackupRestoreLog.error("ThirdApkUnStoreApkSyncFilePreHandler", "can not find db repository");
            }
        }
    }

    /**
     * For each bean, takes the first installed split with the same split name and copies its
     * values onto the bean. A bean whose split name matches no installed split, or is null, keeps
     * its stored values unchanged.
     */
    private void refreshAppInfo(BackupRestoreModuleInfo moduleInfo, List<ThirdAppBean> thirdAppBeanList, String packageName, ModuleSyncHook syncTaskHook) {
        BackupRestoreLog.debug("ThirdApkUnStoreApkSyncFilePreHandler", packageName + " refreshThirdAppBeanInfo start");
        List<SplitInfo> packageInfoList = ApkSizeUtils.getPackageInfos(packageName, true);
        // 刷新apk信息
        for (ThirdAppBean fileMetaBean : thirdAppBeanList) {
            String splitName = ThirdAppBeanAttachmentHelper.getSplitName(fileMetaBean);
            // 刷新md5 和 size 和 path
            for (SplitInfo splitInfo : packageInfoList) {
                // A null split name on the installed side never matches. Because of the break
                // below, a second split with the same name is ignored.
                if (splitInfo.getSplitName() != null && splitInfo.getSplitName().equals(splitName)) {
                    // 比对新旧
                    long oldAppVersion = fileMetaBean.getThirdAppBeanAttachmentInfo().getAppVersionCode();
                    long newAppVersion = splitInfo.getVersionCode();
                    long oldReversion = fileMetaBean.getThirdAppBeanAttachmentInfo().getFeatureVersionCode();
                    long newReversion = splitInfo.getRevisionCode();

                    fileMetaBean.setThirdAppBeanAttachmentInfo(ThirdAppBeanAttachmentHelper.buildAttachmentFromInfo(splitInfo));
                    // An empty stored MD5 does not count as a change, so filling a record for the
                    // first time raises no report. For example, stored "" and new "ab" give false,
                    // while stored "aa" and new "ab" give true.
                    boolean isMd5Change = !TextUtils.isEmpty(fileMetaBean.getFileMD5()) && !fileMetaBean.getFileMD5().equals(splitInfo.getMd5());
                    BackupRestoreLog.debug("ThirdApkUnStoreApkSyncFilePreHandler", packageName + ",file path:" + fileMetaBean.getFilePath() + ",md5 change:" + isMd5Change +
                            ",preFileMd5:" + fileMetaBean.getFileMD5() + ",newMd5:" + splitInfo.getMd5());
                    fileMetaBean.setFileMD5(splitInfo.getMd5());
                    File file = new File(splitInfo.getSourceCodePath());
                    // File.length returns 0 for a missing file. A vanished split therefore reads
                    // as a size change unless the stored size is already 0.
                    boolean isSizeChange = fileMetaBean.getFileSize() != file.length();
                    BackupRestoreLog.debug("ThirdApkUnStoreApkSyncFilePreHandler", packageName + ",file path:" + fileMetaBean.getFilePath() + ",size change:" + isSizeChange +
                            ",preSize:" + fileMetaBean.getFileSize() + ",newSize:" + file.length());
                    fileMetaBean.setFileSize(file.length());
                    fileMetaBean.setFilePath(file.getPath());
                    fileMetaBean.setModifyTime(file.lastModified());
                    // md5或者size 变化 通知变化
                    if (isMd5Change || isSizeChange) {
                        // app版本变更
                        JSONObject object = new JSONObject();
                        // A failed put is only logged. The partly filled object is still tracked
                        // and the hook still runs.
                        try {
                            object.put("md5Changed", isMd5Change);
                            object.put("sizeChanged", isSizeChange);
                            object.put("oldAppVersionCode", oldAppVersion);
                            object.put("newAppVersionCode", newAppVersion);
                            object.put("oldReversionCode", oldReversion);
                            object.put("newReversionCode", newReversion);
                            object.put("apkType", splitInfo.getSplitType());
                            object.put("splitName", splitInfo.getSplitName());
                            object.put("pkg", splitInfo.getPackageName());
                        } catch (Exception exception) {
                            CloudLog.error("ThirdApkUnStoreApkSyncFilePreHandler", "gen app change info err:" + exception.getMessage());
                        }
                        BackupTrackUtil.trackThirdAppChange(object.toString());
                        // Runs once for each changed split, so an update that changes the base APK
                        // and two splits calls afterSync three times.
                        syncTaskHook.afterSync(moduleInfo);
                    }
                    break;
                }
            }
            // An MD5 that is still empty here means no installed split matched this bean, or the
            // match had no MD5. The installed split list is logged for diagnosis.
            if (TextUtils.isEmpty(fileMetaBean.getFileMD5())) {
                BackupRestoreLog.debug("ThirdApkUnStoreApkSyncFilePreHandler", packageName + " md5 is empty, splitName:" + splitName + ",splitInfoList:" + packageInfoList.toString());
            }
        }
        // 更新数据库
        MetaDataDao repository = ThirdRepositoryProvider.getRepository(moduleInfo.getModuleConfig().getModuleType(), moduleInfo.getModule());
        // The whole list is saved even when nothing matched, so unmatched beans are written back
        // with their old values.
        if (repository != null) {
            repository.update(thirdAppBeanList);
        } else {
            BackupRestoreLog.error("ThirdApkUnStoreApkSyncFilePreHandler", "can not find db repository");
        }
        BackupRestoreLog.info("ThirdApkUnStoreApkSyncFilePreHandler", packageName + " refreshThirdAppBeanInfo end");
    }

    /**
     * Returns "" on any early exit: no icon for the package, a bitmap that cannot be built, or no
     * base APK record among the beans. Otherwise it returns whatever id the callback has written
     * by the time map returns.
     */
    private String uploadIcon(Context context, String packageName, BackupRestoreModuleInfo moduleInfo, List<ThirdAppBean> beans) {
        // A one-element array lets the anonymous callback store the id, because a captured local
        // must be effectively final.
        final String[] iconId = {""};
        BackupRestoreLog.info("ThirdApkUnStoreApkSyncFilePreHandler", "upload icon start pkg:" + packageName);
        // 1. 获取icon资源
        Drawable appIcon = ThirdAppInfoHelper.getAppIcon(context, packageName);
        if (appIcon == null) {
            return "";
        }
        Bitmap bitmap = BitmapUtils.drawableToBitmap(appIcon);
        if (bitmap == null) {
            return "";
        }
        // 2. 保存icon
        File iconFile = new File(ThirdAppConstants.PackCachePaths.iconUploadDir(moduleInfo.getModule(), packageName), packageName + ".png");
        BitmapUtils.saveBitmap(bitmap, iconFile);
        // 3. 获取apk基本信息
        ThirdAppBean baseApkBean = ThirdAppBeanDataOpt.findBaseApkBean(moduleInfo, beans);
        // The base APK record is needed for both the attachments and the batch info below.
        if (baseApkBean == null) {
            return "";
        }
        // 4. 写入元数据
        FileMetaBean fileMetaBean = new FileMetaBean();
        fileMetaBean.setFilePath(iconFile.getAbsolutePath());
        fileMetaBean.setModifyTime(new File(iconFile.getAbsolutePath()).lastModified());
        fileMetaBean.setFileMD5(Md5Utils.md5OfFile(iconFile));
        fileMetaBean.setFileSize(iconFile.length());
        fileMetaBean.setFileMediaType(99);
        fileMetaBean.setSubModule(moduleInfo.getModule());
        // The icon metadata reuses the base APK record's attachments, so it travels with that
        // app's attachment data.
        fileMetaBean.setAttachments(baseApkBean.getAttachments());
        // 5. 上传
        AppLogoPelreTo apkLogoTask = new AppLogoPelreTo(AldaTorProvider.INSTANCE.createAldaTorRepository(AldaTorModule.LOGO));
        ApkLogoUploadBatchInfo batchInfo = new ApkLogoUploadBatchInfo(moduleInfo.getModule(), moduleInfo.getPackageId(), baseApkBean, fileMetaBean, moduleInfo.getPgkTaskId(), moduleInfo.getModuleTaskId());
        apkLogoTask.map(batchInfo, new CombinedFileCallback() {
            @Override
            public void onFileQueued(@NonNull FileMetaBean fileMetaBean) {
            }

            @Override
            public void onFileIdMapped(@NonNull FileMetaBean fileMetaBean, @NonNull GlobalFileIdMapper globalFileIdMapper) {
            }

            @Override
            public void onFileProgress(@NonNull FileMetaBean fileMetaBean, double v) {
            }

            @Override
            public void onFileResult(@NonNull FileMetaBean fileMetaBean, @NonNull FileResult fileResult) {
                BackupRestoreLog.info("ThirdApkUnStoreApkSyncFilePreHandler", "upload icon onFileEnd type:" + fileResult.getType() + ",fileMeta id:" + fileMetaBean.getFileId());
                // Only a Success result produces an icon id. Every other result leaves the id at
                // "".
                if (fileResult == FileResult.Success) {
                    // 回写 apk的icons
                    iconId[0] = fileMetaBean.getFileId();
                }
                // The cached PNG is deleted on every result except ApplySpaceSuccess, so the file
                // stays on disk after that result.
                if (fileResult != FileResult.ApplySpaceSuccess) {
                    iconFile.delete();
                }
            }

            @Override
            public void onFileCancelled(@NonNull FileMetaBean fileMetaBean) {
            }

            @Override
            public void onFileSkipped(@NonNull FileMetaBean fileMetaBean) {
            }
        });
        BackupRestoreLog.info("ThirdApkUnStoreApkSyncFilePreHandler", "upload icon end pkg:" + packageName + ",iconId:" + iconId[0]);
        return iconId[0];
    }

    /**
     * Returns without doing anything for a null or empty list, a list with no app records, an
     * empty package name on the first app record, or a package that is not installed. The package
     * name is taken from the first app record only, and the whole list is processed under that
     * name.
     */
    public void process(Context context, BackupRestoreModuleInfo moduleInfo, List<FileMetaBean> fileMetaBeans, ModuleSyncHook syncTaskHook) {
        if (fileMetaBeans == null || fileMetaBeans.isEmpty()) {
            return;
        }
        List<ThirdAppBean> allThirdAppBean = ThirdAppBeanDataOpt.filterThirdAppBeans(fileMetaBeans);
        if (allThirdAppBean.isEmpty()) {
            return;
        }
        String packageName = allThirdAppBean.get(0).getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // 1. 判断应用是否要安装失败
        // 安装没有成功，不在处理
        boolean isPackageInstalled = BackupFileUtils.INSTANCE.checkPackageInstalledWithRetry(context, packageName) == BackupRestoreCode.CREATOR.success();
        if (!isPackageInstalled) {
            BackupRestoreLog.debug("ThirdApkUnStoreApkSyncFilePreHandler", "isPackageInstalled fail");
            return;
        }
        // 2. 刷新md5，size和path
        refreshAppInfo(moduleInfo, allThirdAppBean, packageName, syncTaskHook);
        // 3. 上传icon
        applyIconId(allThirdAppBean, context, packageName, moduleInfo);
    }

}
