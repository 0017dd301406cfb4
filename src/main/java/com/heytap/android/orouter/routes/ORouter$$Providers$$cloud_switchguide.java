/*
 * Registers SwitchGuideProviderImpl under the interface name
 * com.heytap.cloud.router.service.SwitchGuideProvider for lookups by type. The same class and the
 * path "/switchguide/provider" also appear in ORouter$$Group$$switchguide, for lookups by path.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.heytap.cloud.switchguide.SwitchGuideProviderImpl;

import java.util.Map;

/** The switch guide's service. */
public class ORouter$$Providers$$cloud_switchguide implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.heytap.cloud.router.service.SwitchGuideProvider", RouteMeta.build(RouteType.PROVIDER, SwitchGuideProviderImpl.class, "/switchguide/provider", "switchguide", null, -1, Integer.MIN_VALUE));
  }
}
