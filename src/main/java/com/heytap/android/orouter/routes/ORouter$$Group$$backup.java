package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import com.cloud.base.commonsdk.backup.restore.BackUpDataRecordActivity;
import com.cloud.base.commonsdk.backup.restore.activity.CloudBackupAppSelectionActivity;
import com.cloud.base.commonsdk.backup.restore.activity.CloudBackupSysSelectionActivity;
import com.cloud.base.commonsdk.backup.restore.activity.CloudRestoreAppSelectionActivity;
import com.cloud.base.commonsdk.backup.restore.activity.CloudRestoreSysSelectionActivity;
import com.heytap.cloud.backup.activity.BackUpAllActivity;
import com.heytap.cloud.backup.activity.BackUpDataTypeActivity;
import com.heytap.cloud.backup.activity.BackupIngActivity;
import com.heytap.cloud.backup.activity.BackupPackageListActivity;
import com.heytap.cloud.backup.activity.RestoreIngActivity;

import java.util.Map;

import app.backup.provider.BackupProviderImpl;

/**
 * The "backup" group's routes that are built: its provider, the main screen, the record screen, the data type choice, the packet list,
 * the backup and restore progress screens and the app and system data selection screens. The first commit's table of this group
 * waits in pending/ with the device packet screen it also names, until that compiles.
 */
public class ORouter$$Group$$backup implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> backup) {
    backup.put("/backup/BackUpDataTypeActivity", RouteMeta.build(RouteType.ACTIVITY, BackUpDataTypeActivity.class, "/backup/backupdatatypeactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/BackupPackageListActivity", RouteMeta.build(RouteType.ACTIVITY, BackupPackageListActivity.class, "/backup/backuppackagelistactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/BackupRestoreMainActivity", RouteMeta.build(RouteType.ACTIVITY, BackUpAllActivity.class, "/backup/backuprestoremainactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/BackUpDataRecordActivity", RouteMeta.build(RouteType.ACTIVITY, BackUpDataRecordActivity.class, "/backup/backupdatarecordactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/BackUpIngActivity", RouteMeta.build(RouteType.ACTIVITY, BackupIngActivity.class, "/backup/backupingactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/RestoreActivity", RouteMeta.build(RouteType.ACTIVITY, RestoreIngActivity.class, "/backup/restoreactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/CloudBackupAppSelectionActivity", RouteMeta.build(RouteType.ACTIVITY, CloudBackupAppSelectionActivity.class, "/backup/cloudbackupappselectionactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/CloudRestoreAppSelectionActivity", RouteMeta.build(RouteType.ACTIVITY, CloudRestoreAppSelectionActivity.class, "/backup/cloudrestoreappselectionactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/CloudBackupSysSelectionActivity", RouteMeta.build(RouteType.ACTIVITY, CloudBackupSysSelectionActivity.class, "/backup/cloudbackupsysselectionactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/CloudRestoreSysSelectionActivity", RouteMeta.build(RouteType.ACTIVITY, CloudRestoreSysSelectionActivity.class, "/backup/cloudrestoresysselectionactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/provider", RouteMeta.build(RouteType.PROVIDER, BackupProviderImpl.class, "/backup/provider", "backup", null, -1, Integer.MIN_VALUE));
  }
}
