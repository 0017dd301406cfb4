/*
 * Registers the single "cloudRouter" route, a provider backed by DegradeServiceImpl, into the map
 * it is given.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import app.route.DegradeServiceImpl;

public class ORouter$$Group$$cloudRouter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> cloudRouter) {
    // The key keeps "cloudRouter" capitalized, while the meta's path and group are all lowercase.
    cloudRouter.put("/cloudRouter/DegradeServiceImpl", RouteMeta.build(RouteType.PROVIDER, DegradeServiceImpl.class, "/cloudrouter/degradeserviceimpl", "cloudrouter", null, -1, Integer.MIN_VALUE));
  }
}
