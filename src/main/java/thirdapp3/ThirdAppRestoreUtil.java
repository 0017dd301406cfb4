/*
 * Evaluates the restore results of third-party app backups. Records for a module and trace come
 * from ThirdDataRepository. getRestoreCode returns the first install-failure code among
 * unrecovered media-type-6 entries, or success. isSecureFrpError recognises that install failure
 * carrying sub-code 1 and the secure-FRP message. The two core-data checks require every record to
 * have synced or recovered.
 */
package thirdapp3;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

import app.context.GlobalContext;
import app.backup.thirdapp.ThirdAppBeanAttachmentHelper;

import java.util.List;

public class ThirdAppRestoreUtil {
    public static boolean isFileMissing(ThirdAppBean thirdAppBean) {
        if (thirdAppBean == null) {
            return false;
        }
        // For type 6 the result is true exactly when ThirdAppInfoHelper reports that no install is
        // needed for the bean's package and version code; any other type, and null, gives false.
        if (6 == thirdAppBean.getFileMediaType()) {
            if (!ThirdAppInfoHelper.isNeedInstall(GlobalContext.getContext(),
                    ThirdAppBeanAttachmentHelper.getAppPkgName(thirdAppBean),
                    ThirdAppBeanAttachmentHelper.getAppVersionCode(thirdAppBean))) {
                return true;
            }
        }
        return false;
    }

    public static BackupRestoreCode getRestoreCode(String moduleId, String traceId) {
        List<ThirdAppBean> allThirdAppRestoreInfos =
                ThirdDataRepository.factory.getOrCreate(moduleId).getMetaDataListByPkgId(moduleId, traceId);

        //查看是否有安装异常
        BackupRestoreCode failedCode = findFailedCode(allThirdAppRestoreInfos);
        if(failedCode != null){
            return failedCode;
        }

        return BackupRestoreCode.CREATOR.success();
    }

    private static BackupRestoreCode findFailedCode(List<ThirdAppBean> allThirdAppRestoreInfos) {
        // An empty list gives null, which getRestoreCode turns into success.
        if (allThirdAppRestoreInfos.isEmpty()) {
            return null;
        }
        for (ThirdAppBean info : allThirdAppRestoreInfos) {
            if (info.isRecoverSuccess()) {
                continue;
            }
            // Only unrecovered type-6 entries that carry a code are compared; every other entry is
            // skipped.
            if (info.getFileMediaType() == 6) {
                if (info.getBackupRestoreCode() == null) {
                    continue;
                }
                // Error codes are compared by number, and the matching entry's own code object is
                // returned so its sub error is kept.
                if (info.getBackupRestoreCode().getErrorCode() == BackupRestoreCode.CREATOR.thirdAppInstallFailed().getErrorCode()) {
                    //有安装失败，返回
                    return info.getBackupRestoreCode();
                }
            }
        }
        return null;
    }

    public static boolean isSecureFrpError(BackupRestoreCode code) {
        if (code == null) {
            return false;
        }
        //判断是否是安装总异常
        if (code.getErrorCode() != BackupRestoreCode.CREATOR.thirdAppInstallFailed().getErrorCode()) {
            return false;
        }
        //判断子异常，是否有错误码1
        if (code.getSubError() == null) {
            return false;
        }
        if (code.getSubError().getSubErrorCode() != 1) {
            return false;
        }
        //判断子异常的描述，是否有该异常描述
        if (TextUtils.isEmpty(code.getSubError().getSubErrorMsg())) {
            return false;
        }
        // This is a substring test, so extra text around the message still matches.
        if (code.getSubError().getSubErrorMsg().contains("Can't install packages while in secure FRP")) {
            return true;
        }
        return false;
    }

    public static boolean isCoreDataSynced(String moduleId, String traceId) {
        List<ThirdAppBean> syncList =
                ThirdDataRepository.factory.getOrCreate(moduleId).getMetaDataListByPkgId(moduleId, traceId);
        // An empty record list counts as fully synced.
        if (!syncList.isEmpty()) {
            for (ThirdAppBean info : syncList) {
                if (!info.isSyncSucceed()) {
                    BackupRestoreLog.error("ThirdAppRestoreUtil", "CoreDataDownload error: " + info);
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isCoreDataRestored(String moduleId, String traceId) {
        List<ThirdAppBean> restoreList = ThirdDataRepository.factory.getOrCreate(moduleId).getMetaDataListByPkgId(moduleId, traceId);
        if (!restoreList.isEmpty()) {
            for (ThirdAppBean info : restoreList) {
                // The first unrecovered record is logged and makes the result false; an empty list
                // gives true.
                if (!info.isRecoverSuccess()) {
                    BackupRestoreLog.error("ThirdAppRestoreUtil", "isCoreDataSuccess restore fail bean = " + info);
                    return false;
                }
            }
        }
        return true;
    }
}
