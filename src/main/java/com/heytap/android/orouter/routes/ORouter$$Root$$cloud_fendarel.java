/*
 * Tells the router that group "cloudRouter", in mixed case, is served by
 * ORouter$$Group$$cloudRouter, storing only the class.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ORouter$$Root$$cloud_fendarel implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("cloudRouter", ORouter$$Group$$cloudRouter.class);
  }
}
