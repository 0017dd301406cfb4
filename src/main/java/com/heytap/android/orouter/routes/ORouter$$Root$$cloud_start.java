/*
 * Maps eight group names to their group classes. A path's group must match the key, so "homepage"
 * resolves through ORouter$$Group$$homepagespace even though the class name differs.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** The start part's route groups (its @Route screens and providers). */
public class ORouter$$Root$$cloud_start implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("oppoui", ORouter$$Group$$oppoui.class);
    routes.put("remote", ORouter$$Group$$remote.class);
    routes.put("privacy", ORouter$$Group$$privacy.class);
    // "market", "p2q" and "buyguide" are also the groups of the providers that
    // ORouter$$Providers$$cloud_start registers by type.
    routes.put("market", ORouter$$Group$$market.class);
    routes.put("p2q", ORouter$$Group$$p2q.class);
    routes.put("buyguide", ORouter$$Group$$buyguide.class);
    routes.put("homepage", ORouter$$Group$$homepagespace.class);
    routes.put("oldroute", ORouter$$Group$$oldroute.class);
  }
}
