package download.intercept;

import com.heytap.cloud.permission.capability.StorageCapabilityIndex;
import com.heytap.cloud.storage.db.bean.SyncDownloadCode;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import app.cloud.permission.CloudPermissionManager;
import app.context.GlobalContext;
import utils.CloudLog;

/**
 * Matches when the storage permissions behind StorageCapabilityIndex.manageStorage are not all
 * granted, and reports NO_FILE_PERMISSION for that case.
 */
public class PermissionChecker implements DownloadInterceptor {
    @Override
    public boolean intercept(SyncDownloadInfo data) {
        // A new CloudPermissionManager is created on every check. The check uses the global
        // application context, because the interface passes none, and the download data is only
        // logged.
        CloudPermissionManager cloudPermissionManager = new CloudPermissionManager();
        boolean hasNoPermission = !cloudPermissionManager.isAllGranted(GlobalContext.getContext(),
                StorageCapabilityIndex.manageStorage);
        CloudLog.warn("CheckNoPermission", "intercept, hasNoPermission = " + hasNoPermission + ", data = " + data);
        return hasNoPermission;
    }

    @Override
    public SyncDownloadCode getCode() {
        return SyncDownloadCode.NO_FILE_PERMISSION;
    }
}
