/*
 * Maps the router's DegradeService name to DegradeServiceImpl, whose route sits in the
 * "cloudRouter" group at "/cloudRouter/DegradeServiceImpl".
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

import app.route.DegradeServiceImpl;

public class ORouter$$Providers$$cloud_fendarel implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The group here is "cloudRouter", as the root table keys it, while the group table's own meta
    // says "cloudrouter".
    providers.put("com.heytap.android.orouter.facade.service.DegradeService", RouteMeta.build(RouteType.PROVIDER, DegradeServiceImpl.class, "/cloudRouter/DegradeServiceImpl", "cloudRouter", null, -1, Integer.MIN_VALUE));
  }
}
