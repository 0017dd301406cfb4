/*
 * Maps three service names to provider metas in the "oppoui" group, so these services can be found
 * by name instead of by path. The paths keep mixed case, matching the keys of the oppoui group
 * table.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.heytap.cloud.remote.MainProcessProviderImpl;

import com.heytap.cloud.router.service.OppoUIProvider;
import com.heytap.cloud.router.service.WebProvider;

import java.util.Map;

public class ORouter$$Providers$$CloudOppoUI implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The service name says AppMainProcessProvider, but the class built is
    // MainProcessProviderImpl.
    providers.put("com.heytap.cloud.router.service.AppMainProcessProvider", RouteMeta.build(RouteType.PROVIDER, MainProcessProviderImpl.class, "/oppoui/MainProcessProvider", "oppoui", null, -1, Integer.MIN_VALUE));
    providers.put("com.heytap.cloud.router.service.OppoUIProvider", RouteMeta.build(RouteType.PROVIDER, OppoUIProvider.class, "/oppoui/provider", "oppoui", null, -1, Integer.MIN_VALUE));
    // The fully qualified fc.WebProvider is used here instead of the imported WebProvider, which
    // has the same simple name.
    providers.put("com.heytap.cloud.router.service.WebProvider", RouteMeta.build(RouteType.PROVIDER, fc.WebProvider.class, "/oppoui/webProvider", "oppoui", null, -1, Integer.MIN_VALUE));
  }
}
