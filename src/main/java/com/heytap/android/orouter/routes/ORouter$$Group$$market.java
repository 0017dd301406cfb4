/*
 * Adds the "market" group's one route, a provider at "/market/provider", which completion
 * instantiates once and caches by class.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.market.MarketIntentProvider;

import java.util.Map;

public class ORouter$$Group$$market implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> market) {
    market.put("/market/provider", RouteMeta.build(RouteType.PROVIDER, MarketIntentProvider.class, "/market/provider", "market", null, -1, Integer.MIN_VALUE));
  }
}
