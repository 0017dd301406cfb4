package com.heytap.android.orouter.routes;

import com.heytap.android.orouter.facade.enums.RouteType;
import com.heytap.android.orouter.facade.model.RouteMeta;
import com.heytap.android.orouter.facade.template.IProviderGroup;

import com.heytap.cloud.router.service.TrackProvider;

import java.util.Map;

public class ORouter$$Providers$$cloud_evlato implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Keyed by service name; the path keeps "/track/TrackProvider" in mixed case, unlike the
    // lowercase path in the track group.
    providers.put("com.heytap.cloud.router.service.TrackProvider", RouteMeta.build(RouteType.PROVIDER, TrackProvider.class, "/track/TrackProvider", "track", null, -1, Integer.MIN_VALUE));
  }
}
