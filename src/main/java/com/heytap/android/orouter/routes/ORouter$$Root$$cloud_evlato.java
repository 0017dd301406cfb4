/*
 * Tells the router that group "track" is served by ORouter$$Group$$track, storing the class rather
 * than an instance.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ORouter$$Root$$cloud_evlato implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("track", ORouter$$Group$$track.class);
  }
}
