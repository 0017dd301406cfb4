package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cloud.base.commonsdk.backup.restore.activity.CloudBackupSysSelectionActivity;
import com.cloud.base.commonsdk.backup.restore.activity.CloudRestoreSysSelectionActivity;

import java.util.Map;

/**
 * The "backup" group's routes that ORouter$$Group$$backup lacks: the system data
 * selection screens, under the paths their @Route annotations name. The router loads both tables for the group.
 */
public class ORouter$$Group$$backupselection implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> backup) {
    backup.put("/backup/CloudBackupSysSelectionActivity", RouteMeta.build(RouteType.ACTIVITY, CloudBackupSysSelectionActivity.class, "/backup/cloudbackupsysselectionactivity", "backup", null, -1, Integer.MIN_VALUE));
    backup.put("/backup/CloudRestoreSysSelectionActivity", RouteMeta.build(RouteType.ACTIVITY, CloudRestoreSysSelectionActivity.class, "/backup/cloudrestoresysselectionactivity", "backup", null, -1, Integer.MIN_VALUE));
  }
}
