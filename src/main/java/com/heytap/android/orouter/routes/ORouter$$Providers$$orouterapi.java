/*
 * Maps the router's AutowiredService and InterceptorService names to their implementation classes.
 * Each is a provider in the "orouter" group with the same path as in the orouter group table.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import com.alibaba.android.arouter.core.AutowiredServiceImpl;
import com.alibaba.android.arouter.core.InterceptorServiceImpl;

import java.util.Map;

public class ORouter$$Providers$$orouterapi implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The service names use the orouter facade package, while the classes come from the arouter
    // core package.
    providers.put("com.heytap.android.orouter.facade.service.AutowiredService", RouteMeta.build(RouteType.PROVIDER, AutowiredServiceImpl.class, "/orouter/service/autowired", "orouter", null, -1, Integer.MIN_VALUE));
    providers.put("com.heytap.android.orouter.facade.service.InterceptorService", RouteMeta.build(RouteType.PROVIDER, InterceptorServiceImpl.class, "/orouter/service/interceptor", "orouter", null, -1, Integer.MIN_VALUE));
  }
}
