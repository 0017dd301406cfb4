/*
 * Adds the "oldroute" group's one route, an activity that navigation starts through an Intent
 * carrying the postcard's extras.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.old.route.activity.ElvaVelActivity;

import java.util.Map;

public class ORouter$$Group$$oldroute implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> oldroute) {
    oldroute.put("/oldroute/ElvaVelActivity", RouteMeta.build(RouteType.ACTIVITY, ElvaVelActivity.class, "/oldroute/elvavelactivity", "oldroute", null, -1, Integer.MIN_VALUE));
  }
}
