package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps "homepage" to its group table; the router also loads the group tables other roots name for "homepage".
 */
public class ORouter$$Root$$cloud_daltatix implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("homepage", ORouter$$Group$$homepage.class);
  }
}
