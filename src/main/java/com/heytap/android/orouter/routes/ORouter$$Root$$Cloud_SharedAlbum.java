/*
 * Tells the router that group "atlas" is served by ORouter$$Group$$atlas, storing the class so its
 * routes can be loaded later.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ORouter$$Root$$Cloud_SharedAlbum implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("atlas", ORouter$$Group$$atlas.class);
  }
}
