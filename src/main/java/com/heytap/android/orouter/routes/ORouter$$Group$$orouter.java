/*
 * Fills the "orouter" route group with the router's own two services, AutowiredServiceImpl and
 * InterceptorServiceImpl, as provider routes. ORouter$$Root$$orouterapi maps "orouter" to this
 * class.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import com.alibaba.android.arouter.core.AutowiredServiceImpl;
import com.alibaba.android.arouter.core.InterceptorServiceImpl;

import java.util.Map;

public class ORouter$$Group$$orouter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> orouter) {
    // These keys are already lowercase, so the key and the stored path are identical, matching the
    // orouterapi provider table.
    orouter.put("/orouter/service/autowired", RouteMeta.build(RouteType.PROVIDER, AutowiredServiceImpl.class, "/orouter/service/autowired", "orouter", null, -1, Integer.MIN_VALUE));
    orouter.put("/orouter/service/interceptor", RouteMeta.build(RouteType.PROVIDER, InterceptorServiceImpl.class, "/orouter/service/interceptor", "orouter", null, -1, Integer.MIN_VALUE));
  }
}
