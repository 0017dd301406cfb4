package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.dalrania.ManageDalraNiaActivity;

import java.util.Map;

/**
 * The "homepage" group's space entry, while the first-commit homepage table (ORouter$$Group$$homepage)
 * waits in pending/ for its other screens: "/homepage/StorageSettingsActivityV0" opens ManageDalraNiaActivity.
 */
public class ORouter$$Group$$homepagespace implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> homepage) {
    homepage.put("/homepage/StorageSettingsActivityV0", RouteMeta.build(RouteType.ACTIVITY, ManageDalraNiaActivity.class, "/homepage/storagesettingsactivityv0", "homepage", null, -1, Integer.MIN_VALUE));
  }
}
