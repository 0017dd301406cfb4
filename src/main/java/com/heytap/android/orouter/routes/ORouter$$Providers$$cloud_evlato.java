/*
 * Maps the TrackProvider service name to TrackProvider under path "/track/TrackProvider" and group
 * "track", which is the key used in the track group table.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import com.heytap.cloud.router.service.TrackProvider;

import java.util.Map;

public class ORouter$$Providers$$cloud_evlato implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.heytap.cloud.router.service.TrackProvider", RouteMeta.build(RouteType.PROVIDER, TrackProvider.class, "/track/TrackProvider", "track", null, -1, Integer.MIN_VALUE));
  }
}
