/*
 * Adds the one route of the "cloudsyncore" group, a provider at "/cloudsyncore/provider", which
 * LogisticsCenter.completion builds through its no-arg constructor and caches on first lookup.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import cloudsync.CloudSyncCoreProviderImpl;

public class ORouter$$Group$$cloudsyncore implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> cloudsyncore) {
    cloudsyncore.put("/cloudsyncore/provider", RouteMeta.build(RouteType.PROVIDER, CloudSyncCoreProviderImpl.class, "/cloudsyncore/provider", "cloudsyncore", null, -1, Integer.MIN_VALUE));
  }
}
