/*
 * Fills the "oppoui" route group with two provider routes only, MainProcessProviderImpl and
 * fc.WebProvider. Each key keeps its capital letters while the meta path is lowercased.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.remote.MainProcessProviderImpl;

import java.util.Map;

/** The "oppoui" group that the cloud_oppoui providers table names (its service paths). */
public class ORouter$$Group$$oppoui implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> oppoui) {
    oppoui.put("/oppoui/MainProcessProvider", RouteMeta.build(RouteType.PROVIDER, MainProcessProviderImpl.class, "/oppoui/mainprocessprovider", "oppoui", null, -1, Integer.MIN_VALUE));
    // Written fully qualified so that fc.WebProvider is used without an import.
    oppoui.put("/oppoui/webProvider", RouteMeta.build(RouteType.PROVIDER, fc.WebProvider.class, "/oppoui/webprovider", "oppoui", null, -1, Integer.MIN_VALUE));
  }
}
