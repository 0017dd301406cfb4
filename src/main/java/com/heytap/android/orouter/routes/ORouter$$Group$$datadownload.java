/*
 * Adds the "datadownload" group's one route, a provider at "/datadownload/provider", created once
 * through a no-arg constructor on first completion and cached.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import app.sync.download.DataDownloadProviderImpl;

public class ORouter$$Group$$datadownload implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> datadownload) {
    datadownload.put("/datadownload/provider", RouteMeta.build(RouteType.PROVIDER, DataDownloadProviderImpl.class, "/datadownload/provider", "datadownload", null, -1, Integer.MIN_VALUE));
  }
}
