/*
 * Tells the router that group "oppoui" is served by ORouter$$Group$$oppoui, storing the class
 * rather than an instance.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ORouter$$Root$$CloudOppoUI implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("oppoui", ORouter$$Group$$oppoui.class);
  }
}
