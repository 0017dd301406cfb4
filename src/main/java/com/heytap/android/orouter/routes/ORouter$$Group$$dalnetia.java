/*
 * Adds one provider route, loaded into the router's path map the first time a "/dalnetia/..." path
 * is completed; its class is then built once through a no-arg constructor and shared.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import dalnetia.provider.DalneTiaProviderImpl;

import java.util.Map;

/** The "dalnetia" group: the cloud disk's provider (its @Route path). */
public class ORouter$$Group$$dalnetia implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> dalnetia) {
    dalnetia.put("/dalnetia/provider", RouteMeta.build(RouteType.PROVIDER, DalneTiaProviderImpl.class, "/dalnetia/provider", "dalnetia", null, -1, Integer.MIN_VALUE));
  }
}
