package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Registers the "disk" group and the disk provider's "dalnetia" group; the table classes are
 * referenced here, not instantiated.
 */
public class ORouter$$Root$$DalneTiaOppoUI implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("dalnetia", ORouter$$Group$$dalnetia.class);
    routes.put("disk", ORouter$$Group$$disk.class);
  }
}
