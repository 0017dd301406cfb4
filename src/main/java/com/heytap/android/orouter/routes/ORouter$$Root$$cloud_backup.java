/*
 * Tells the router that paths in the group "backup" are listed by ORouter$$Group$$backupselection.
 * A path's group must match the key, not the class name.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** The backup part's route groups. */
public class ORouter$$Root$$cloud_backup implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("backup", ORouter$$Group$$backupselection.class);
  }
}
