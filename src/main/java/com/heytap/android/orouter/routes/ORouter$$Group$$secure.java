package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.secure.securepassword.SecureSecretActivity;

import cloud.garvira.SecureProviderImpl;

import java.util.Map;

/** The "secure" group: the private-safe password screen that SecureSecretLauncher routes to, and the private safe's provider. */
public class ORouter$$Group$$secure implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> secure) {
    secure.put("/secure/SecureSecretActivity", RouteMeta.build(RouteType.ACTIVITY, SecureSecretActivity.class, "/secure/securesecretactivity", "secure", null, -1, Integer.MIN_VALUE));
    secure.put("/secure/provider", RouteMeta.build(RouteType.PROVIDER, SecureProviderImpl.class, "/secure/provider", "secure", null, -1, Integer.MIN_VALUE));
  }
}
