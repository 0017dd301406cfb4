/*
 * Registers three providers under the full names of their service interfaces, so each can be found
 * by type. Their groups, "market", "p2q" and "buyguide", are three of the keys
 * ORouter$$Root$$cloud_start maps to group classes.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.heytap.cloud.buyguide.impl.BuyGuideProvider;
import com.heytap.cloud.market.MarketIntentProvider;

import cloud.zalrelin.P2QMigrateProviderImpl;

import java.util.Map;

/** Services of the @Route providers. */
public class ORouter$$Providers$$cloud_start implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.heytap.cloud.router.service.MarketProvider", RouteMeta.build(RouteType.PROVIDER, MarketIntentProvider.class, "/market/provider", "market", null, -1, Integer.MIN_VALUE));
    providers.put("com.heytap.cloud.router.service.P2QMigrateProvider", RouteMeta.build(RouteType.PROVIDER, P2QMigrateProviderImpl.class, "/p2q/migrate/provider", "p2q", null, -1, Integer.MIN_VALUE));
    // Unlike the two entries above, this path ends in the class name rather than in "provider";
    // lookups by path use this exact string.
    providers.put("com.heytap.cloud.router.service.IBuyGuideProvider", RouteMeta.build(RouteType.PROVIDER, BuyGuideProvider.class, "/buyguide/BuyGuideProvider", "buyguide", null, -1, Integer.MIN_VALUE));
  }
}
