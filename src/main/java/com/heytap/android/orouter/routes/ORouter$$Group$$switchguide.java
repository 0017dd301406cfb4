package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.switchguide.SwitchGuideProviderImpl;

import java.util.Map;

/** The "switchguide" group: its provider (the guide pages join as they compile). */
public class ORouter$$Group$$switchguide implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> switchguide) {
    switchguide.put("/switchguide/provider", RouteMeta.build(RouteType.PROVIDER, SwitchGuideProviderImpl.class, "/switchguide/provider", "switchguide", null, -1, Integer.MIN_VALUE));
  }
}
