/*
 * Fills the "backup" route group with nine activity routes and one provider. Several keys differ
 * from the class they open, so callers depend on the key, not the class name.
 * ORouter$$Root$$CloudBackup registers this class under "backup". ORouter$$Providers$$CloudBackup
 * maps the BackupProvider service name to the same BackupProviderImpl and "/backup/provider",
 * giving two routes to one provider class.
 */
package com.heytap.android.orouter.routes;

import com.cloud.base.commonsdk.backup.restore.BackUpDataRecordActivity;
import com.cloud.base.commonsdk.backup.restore.activity.CloudBackupAppSelectionActivity;
import com.cloud.base.commonsdk.backup.restore.activity.CloudRestoreAppSelectionActivity;
import com.cloud.base.commonsdk.backup.restore.DeviceRestoreSelectionPageActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.backup.activity.BackUpAllActivity;
import com.heytap.cloud.backup.activity.BackUpDataTypeActivity;
import com.heytap.cloud.backup.activity.BackupIngActivity;
import com.heytap.cloud.backup.activity.BackupPackageListActivity;
import com.heytap.cloud.backup.activity.RestoreIngActivity;

import java.util.Map;

import app.backup.provider.BackupProviderImpl;

public class ORouter$$Group$$backup implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> backup) {
    backup.put("/backup/BackUpDataRecordActivity", RouteMeta.build(RouteType.ACTIVITY, BackUpDataRecordActivity.class, "/backup/backupdatarecordactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/BackUpDataTypeActivity", RouteMeta.build(RouteType.ACTIVITY, BackUpDataTypeActivity.class, "/backup/backupdatatypeactivity", "backup", null, -1, Integer.MIN_VALUE));
    // The key "/backup/BackUpIngActivity" capitalizes "Up" but the class is BackupIngActivity; the
    // stored path is lowercase either way.
    backup.put("/backup/BackUpIngActivity", RouteMeta.build(RouteType.ACTIVITY, BackupIngActivity.class, "/backup/backupingactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/BackupPackageListActivity", RouteMeta.build(RouteType.ACTIVITY, BackupPackageListActivity.class, "/backup/backuppackagelistactivity", "backup", null, -1, Integer.MIN_VALUE));
    // The key names a BackupRestoreMainActivity, but the route opens BackUpAllActivity.
    backup.put("/backup/BackupRestoreMainActivity", RouteMeta.build(RouteType.ACTIVITY, BackUpAllActivity.class, "/backup/backuprestoremainactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/CloudBackupAppSelectionActivity", RouteMeta.build(RouteType.ACTIVITY, CloudBackupAppSelectionActivity.class, "/backup/cloudbackupappselectionactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/CloudRestoreAppSelectionActivity", RouteMeta.build(RouteType.ACTIVITY, CloudRestoreAppSelectionActivity.class, "/backup/cloudrestoreappselectionactivity", "backup", null, -1, Integer.MIN_VALUE));
    // Likewise, "/backup/DeviceBackUpListActivity" opens DeviceRestoreSelectionPageActivity.
    backup.put("/backup/DeviceBackUpListActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceRestoreSelectionPageActivity.class, "/backup/devicebackuplistactivity", "backup", null, -1, Integer.MIN_VALUE));
    // And "/backup/RestoreActivity" opens RestoreIngActivity.
    backup.put("/backup/RestoreActivity", RouteMeta.build(RouteType.ACTIVITY, RestoreIngActivity.class, "/backup/restoreactivity", "backup", null, -1, Integer.MIN_VALUE));
    // This path reaches the provider entry, and the CloudBackup provider table reaches the same
    // class by service name.
    backup.put("/backup/provider", RouteMeta.build(RouteType.PROVIDER, BackupProviderImpl.class, "/backup/provider", "backup", null, -1, Integer.MIN_VALUE));
  }
}
