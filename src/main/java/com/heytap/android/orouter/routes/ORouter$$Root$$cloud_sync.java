/*
 * Maps the groups "cloudsyncore" and "switchsetting" to their group classes; these are the groups
 * of the two providers ORouter$$Providers$$cloud_sync registers by type.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ORouter$$Root$$cloud_sync implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("cloudsyncore", ORouter$$Group$$cloudsyncore.class);
    routes.put("switchsetting", ORouter$$Group$$switchsetting.class);
  }
}
