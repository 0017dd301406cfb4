/*
 * Registers one provider route, "/track/TrackProvider" to TrackProvider, into the "track" group's
 * map.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import com.heytap.cloud.router.service.TrackProvider;

import java.util.Map;

public class ORouter$$Group$$track implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> track) {
    // The cloud_evlato provider table names the same mixed-case path, while this meta stores it
    // lowercased.
    track.put("/track/TrackProvider", RouteMeta.build(RouteType.PROVIDER, TrackProvider.class, "/track/trackprovider", "track", null, -1, Integer.MIN_VALUE));
  }
}
