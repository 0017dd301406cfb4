/*
 * Registers SecureProviderImpl under the interface name
 * com.heytap.cloud.router.service.IPriveLixProvider for lookups by type. Its group "secure" is the
 * key ORouter$$Root$$cloud_secure maps to ORouter$$Group$$secure, which resolves paths in that
 * group.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import cloud.garvira.SecureProviderImpl;

import java.util.Map;

/** The private safe's provider (@Route "/secure/provider"), asked for by the application's start. */
public class ORouter$$Providers$$cloud_secure implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.heytap.cloud.router.service.IPriveLixProvider", RouteMeta.build(RouteType.PROVIDER, SecureProviderImpl.class, "/secure/provider", "secure", null, -1, Integer.MIN_VALUE));
  }
}
