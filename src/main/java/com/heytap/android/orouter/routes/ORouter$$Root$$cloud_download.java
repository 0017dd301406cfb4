/*
 * Maps the group "datadownload" to ORouter$$Group$$datadownload, the class the router loads to
 * resolve paths in that group.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** Maps "datadownload" to its group table. */
public class ORouter$$Root$$cloud_download implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("datadownload", ORouter$$Group$$datadownload.class);
  }
}
