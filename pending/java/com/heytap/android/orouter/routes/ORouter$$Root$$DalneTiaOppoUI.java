package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Registers only the "disk" group; its table class is referenced here, not instantiated.
 */
public class ORouter$$Root$$DalneTiaOppoUI implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("disk", ORouter$$Group$$disk.class);
  }
}
