/*
 * Maps the ProfileProvider service name to ProfileProviderImpl, with the path "/profile/provider"
 * and group "profile" that the profile group table uses.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

import cloud.cytalor.ProfileProviderImpl;

public class ORouter$$Providers$$cloud_cytalor implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.heytap.cloud.router.service.ProfileProvider", RouteMeta.build(RouteType.PROVIDER, ProfileProviderImpl.class, "/profile/provider", "profile", null, -1, Integer.MIN_VALUE));
  }
}
