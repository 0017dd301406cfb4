/*
 * Puts the "buyguide" group's two routes into the path map LogisticsCenter passes when the group
 * is first used: a provider, which completion instantiates once and caches, and an activity, which
 * navigation starts through an Intent.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.buyguide.activity.CloudScreenToBuyActivity;
import com.heytap.cloud.buyguide.impl.BuyGuideProvider;

import java.util.Map;

public class ORouter$$Group$$buyguide implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> buyguide) {
    buyguide.put("/buyguide/BuyGuideProvider", RouteMeta.build(RouteType.PROVIDER, BuyGuideProvider.class, "/buyguide/buyguideprovider", "buyguide", null, -1, Integer.MIN_VALUE));
    buyguide.put("/buyguide/CloudScreenToBuyActivity", RouteMeta.build(RouteType.ACTIVITY, CloudScreenToBuyActivity.class, "/buyguide/cloudscreentobuyactivity", "buyguide", null, -1, Integer.MIN_VALUE));
  }
}
