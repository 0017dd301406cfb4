/*
 * Adds one provider route whose path has three segments; its group is still "p2q", the text before
 * the second slash, as build derives it.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import cloud.zalrelin.P2QMigrateProviderImpl;

public class ORouter$$Group$$p2q implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> p2q) {
    p2q.put("/p2q/migrate/provider", RouteMeta.build(RouteType.PROVIDER, P2QMigrateProviderImpl.class, "/p2q/migrate/provider", "p2q", null, -1, Integer.MIN_VALUE));
  }
}
