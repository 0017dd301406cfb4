package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import dalnetia.provider.DalneTiaProviderImpl;

import java.util.Map;

public class ORouter$$Providers$$DalneTiaOppoUI implements IProviderGroup {
  /**
   * Keyed by service name; path "/dalnetia/provider" and group "dalnetia" match the dalnetia
   * group table entry for this class.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.heytap.cloud.router.service.DalneTiaProvider", RouteMeta.build(RouteType.PROVIDER, DalneTiaProviderImpl.class, "/dalnetia/provider", "dalnetia", null, -1, Integer.MIN_VALUE));
  }
}
