/*
 * Maps the HomePageProvider service name to a provider meta whose class is HomePageProvider
 * itself, with path "/homepage/provider" and group "homepage".
 */
package com.heytap.android.orouter.routes;

import com.heytap.cloud.router.service.HomePageProvider;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ORouter$$Providers$$cloud_daltatix implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.heytap.cloud.router.service.HomePageProvider", RouteMeta.build(RouteType.PROVIDER, HomePageProvider.class, "/homepage/provider", "homepage", null, -1, Integer.MIN_VALUE));
  }
}
