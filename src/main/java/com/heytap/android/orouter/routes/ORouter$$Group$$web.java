/*
 * Fills the "web" route group with one fragment route and one activity route.
 * ORouter$$Root$$cloud_web maps "web" to this class.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.webext.BaseWebExtFragment;
import com.heytap.cloud.webbusiness.activity.CloudWebBusinessActivity;

import java.util.Map;

public class ORouter$$Group$$web implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> web) {
    // FRAGMENT type: the router makes an instance of BaseWebExtFragment for callers to attach,
    // rather than starting an activity.
    web.put("/web/BaseWebExtFragment", RouteMeta.build(RouteType.FRAGMENT, BaseWebExtFragment.class, "/web/basewebextfragment", "web", null, -1, Integer.MIN_VALUE));
    // CloudWebBusinessActivity (a CloudWebExtActivity) is the @Route of this path in the webbusiness package.
    web.put("/web/CloudWebExtActivity", RouteMeta.build(RouteType.ACTIVITY, CloudWebBusinessActivity.class, "/web/cloudwebextactivity", "web", null, -1, Integer.MIN_VALUE));
  }
}
