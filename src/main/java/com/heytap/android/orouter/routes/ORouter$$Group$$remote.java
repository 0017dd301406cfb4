/*
 * Adds the "remote" group's one route, a provider keyed by the mixed-case path
 * "/remote/MainProcessProvider", created once on first completion and cached by class.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.remote.MainProcessProviderImpl;

import java.util.Map;

public class ORouter$$Group$$remote implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> remote) {
    remote.put("/remote/MainProcessProvider", RouteMeta.build(RouteType.PROVIDER, MainProcessProviderImpl.class, "/remote/mainprocessprovider", "remote", null, -1, Integer.MIN_VALUE));
  }
}
