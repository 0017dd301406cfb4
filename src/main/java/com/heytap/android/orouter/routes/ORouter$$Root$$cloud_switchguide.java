/*
 * Maps the group "switchguide" to ORouter$$Group$$switchguide, which lists three guide screens and
 * one provider under paths beginning "/switchguide/".
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** The switch guide's route group. */
public class ORouter$$Root$$cloud_switchguide implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("switchguide", ORouter$$Group$$switchguide.class);
  }
}
