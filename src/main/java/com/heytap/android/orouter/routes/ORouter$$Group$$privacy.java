/*
 * Adds the "privacy" group's one route, an activity, loaded when a "/privacy/..." path is first
 * completed and then started by navigation.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.privacy.activity.PrivacyAgreementHostActivity;

import java.util.Map;

public class ORouter$$Group$$privacy implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> privacy) {
    privacy.put("/privacy/PrivacyAgreementHostActivity", RouteMeta.build(RouteType.ACTIVITY, PrivacyAgreementHostActivity.class, "/privacy/privacyagreementhostactivity", "privacy", null, -1, Integer.MIN_VALUE));
  }
}
