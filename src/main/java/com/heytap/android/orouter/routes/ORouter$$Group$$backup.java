package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import com.cloud.base.commonsdk.backup.restore.BackUpDataRecordActivity;
import com.heytap.cloud.backup.activity.BackUpAllActivity;
import com.heytap.cloud.backup.activity.BackUpDataTypeActivity;
import com.heytap.cloud.backup.activity.BackupPackageListActivity;

import java.util.Map;

import app.backup.provider.BackupProviderImpl;

/**
 * The "backup" group's routes that are built: its provider, the main screen, the record screen, the data type choice and the packet list. The first commit's table of this group
 * waits in pending/ with the backup pages it also names, until they compile.
 */
public class ORouter$$Group$$backup implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> backup) {
    backup.put("/backup/BackUpDataTypeActivity", RouteMeta.build(RouteType.ACTIVITY, BackUpDataTypeActivity.class, "/backup/backupdatatypeactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/BackupPackageListActivity", RouteMeta.build(RouteType.ACTIVITY, BackupPackageListActivity.class, "/backup/backuppackagelistactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/BackupRestoreMainActivity", RouteMeta.build(RouteType.ACTIVITY, BackUpAllActivity.class, "/backup/backuprestoremainactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/BackUpDataRecordActivity", RouteMeta.build(RouteType.ACTIVITY, BackUpDataRecordActivity.class, "/backup/backupdatarecordactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/provider", RouteMeta.build(RouteType.PROVIDER, BackupProviderImpl.class, "/backup/provider", "backup", null, -1, Integer.MIN_VALUE));
  }
}
