package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

import cloudsync.CloudSyncCoreProviderImpl;

/** The sync core's @Route provider, which no first-commit providers table names. */
public class ORouter$$Providers$$cloud_sync implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.heytap.cloud.router.service.sync.CloudSyncCoreProvider", RouteMeta.build(RouteType.PROVIDER, CloudSyncCoreProviderImpl.class, "/cloudsyncore/provider", "cloudsyncore", null, -1, Integer.MIN_VALUE));
  }
}
