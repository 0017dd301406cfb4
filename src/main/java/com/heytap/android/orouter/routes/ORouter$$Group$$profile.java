/*
 * Fills the "profile" route group with one provider, ProfileProviderImpl, and two activity routes.
 * ORouter$$Root$$cloud_cytalor maps "profile" to this class.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import cloud.cytalor.ProfileProviderImpl;
import com.heytap.cloud.ui.CloudAboutActivity;
import com.heytap.cloud.ui.CloudAppNumberActivity;

public class ORouter$$Group$$profile implements IRouteGroup {
  /**
   * Adds three entries and returns. The map belongs to the caller, so this class keeps nothing.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> profile) {
    // ProfileProvider is also registered by service name in the cloud_cytalor provider table with
    // this path.
    profile.put("/profile/provider", RouteMeta.build(RouteType.PROVIDER, ProfileProviderImpl.class, "/profile/provider", "profile", null, -1, Integer.MIN_VALUE));
    // The activity routes follow the provider here. The order of the puts does not matter because
    // each has a distinct key.
    profile.put("/profile/CloudAboutActivity", RouteMeta.build(RouteType.ACTIVITY, CloudAboutActivity.class, "/profile/cloudaboutactivity", "profile", null, -1, Integer.MIN_VALUE));
    profile.put("/profile/CloudAppNumberActivity", RouteMeta.build(RouteType.ACTIVITY, CloudAppNumberActivity.class, "/profile/cloudappnumberactivity", "profile", null, -1, Integer.MIN_VALUE));
  }
}
