/*
 * Tells the router that group "profile" is served by ORouter$$Group$$profile, storing the class
 * rather than an instance.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ORouter$$Root$$cloud_cytalor implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("profile", ORouter$$Group$$profile.class);
  }
}
