package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.disk.activity.DalneTiaHomeActivityV3;

import java.util.Map;

public class ORouter$$Group$$disk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> disk) {
    // The route name has no "V3"; callers reach DalneTiaHomeActivityV3 through
    // "/disk/DalneTiaHomeActivity", so swapping the class keeps the key.
    disk.put("/disk/DalneTiaHomeActivity", RouteMeta.build(RouteType.ACTIVITY, DalneTiaHomeActivityV3.class, "/disk/clouddiskhomeactivity", "disk", null, -1, Integer.MIN_VALUE));
  }
}
