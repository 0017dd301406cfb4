/*
 * Maps the BackupProvider service name to a provider RouteMeta, so a lookup by that name, rather
 * than by path, finds BackupProviderImpl.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

import app.backup.provider.BackupProviderImpl;

public class ORouter$$Providers$$CloudBackup implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The path "/backup/provider" and group "backup" match the backup group table's entry.
    providers.put("com.heytap.cloud.router.service.backup.BackupProvider", RouteMeta.build(RouteType.PROVIDER, BackupProviderImpl.class, "/backup/provider", "backup", null, -1, Integer.MIN_VALUE));
  }
}
