/*
 * Tells the router that group "backup" is served by ORouter$$Group$$backup. Only the class is
 * stored, so that table's routes can be loaded later.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ORouter$$Root$$CloudBackup implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("backup", ORouter$$Group$$backup.class);
  }
}
