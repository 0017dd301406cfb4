/*
 * Decides whether a backup module may run by consulting a map of permission checks keyed by module
 * id. The constructor registers InstalledAppNotifyChecker under its notify type. isSupported
 * returns true for an empty module id, for a module that does not ask for a check, and for a
 * module with no registered checker; otherwise it returns the checker's checkAndNotifyPermission
 * result.
 */
package app.permission2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.notify.InstalledAppNotifyChecker;
import app.notify.ModulePermissionSupport;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj;

import java.util.HashMap;
import java.util.Map;

public class ModulePermissionChecker implements BackupSupportCheck {
    /**
     * Lookups use getModuleId, so a checker matches only a module whose id equals its notify type.
     */
    private Map<String, ModulePermissionSupport> supportMap = new HashMap<>();


    public ModulePermissionChecker() {
        // notify
        InstalledAppNotifyChecker notifyPermissionSupport = new InstalledAppNotifyChecker();
        supportMap.put(notifyPermissionSupport.getNotifyType(), notifyPermissionSupport);
    }

    @Override
    public boolean isSupported(@NonNull ModuleObj moduleObj) {
        String module = moduleObj.getModuleId();
        if (TextUtils.isEmpty(module)) {
            BackupRestoreLog.debug("PermissionSupport", "module is empty, return true:");
            return true;
        }
        if (!moduleObj.getCheckPermission()) {
            BackupRestoreLog.debug("PermissionSupport", module + " not check permission, return true:");
            return true;
        }
        ModulePermissionSupport support = supportMap.get(module);
        if (support == null) {
            BackupRestoreLog.debug("PermissionSupport", module + " modulePermissionSupport not find, return true:");
            return true;
        }
        boolean isSupport = support.checkAndNotifyPermission();
        BackupRestoreLog.debug("PermissionSupport", module + " isSupport:" + isSupport);
        return isSupport;
    }
}
