/*
 * Puts the "secure" group's four routes into the path map on the group's first use: two activities
 * started through an Intent, a fragment and a provider. Completion gives the provider one cached
 * instance per class.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.secure.securepassword.SecureSecretActivity;
import com.heytap.cloud.securepassword.web.SecureCodeWebActivity;
import com.heytap.cloud.securepassword.web.SecureCodeWebFragment;

import cloud.garvira.SecureProviderImpl;

import java.util.Map;

/** The "secure" group: the private-safe password screen that SecureSecretLauncher routes to, its web page (JumpHelper's two paths), and the private safe's provider. */
public class ORouter$$Group$$secure implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> secure) {
    secure.put("/secure/SecureSecretActivity", RouteMeta.build(RouteType.ACTIVITY, SecureSecretActivity.class, "/secure/securesecretactivity", "secure", null, -1, Integer.MIN_VALUE));
    // navigation returns a new instance of this fragment on every call, with the postcard's extras
    // set as its arguments.
    secure.put("/secure/SecureCodeWebFragment", RouteMeta.build(RouteType.FRAGMENT, SecureCodeWebFragment.class, "/secure/securecodewebfragment", "secure", null, -1, Integer.MIN_VALUE));
    secure.put("/secure/SecureWebActivity", RouteMeta.build(RouteType.ACTIVITY, SecureCodeWebActivity.class, "/secure/securewebactivity", "secure", null, -1, Integer.MIN_VALUE));
    secure.put("/secure/provider", RouteMeta.build(RouteType.PROVIDER, SecureProviderImpl.class, "/secure/provider", "secure", null, -1, Integer.MIN_VALUE));
  }
}
