package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.dalrania.ManageDalraNiaActivity;
import com.heytap.cloud.dalrania.activity.ModuleRecycleDetailActivity;
import com.heytap.cloud.dalrania.activity.ModuleSpaceDetailActivity;

import java.util.Map;

/**
 * The "homepage" group's space entry, while the first-commit homepage table (ORouter$$Group$$homepage)
 * waits in pending/ for its other screens: "/homepage/StorageSettingsActivityV0" opens ManageDalraNiaActivity; the
 * module space and recycle bin screens are here under the paths their @Route annotations name.
 */
public class ORouter$$Group$$homepagespace implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> homepage) {
    homepage.put("/homepage/StorageSettingsActivityV0", RouteMeta.build(RouteType.ACTIVITY, ManageDalraNiaActivity.class, "/homepage/storagesettingsactivityv0", "homepage", null, -1, Integer.MIN_VALUE));
    homepage.put("/homepage/CloudModuleSpaceDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ModuleSpaceDetailActivity.class, "/homepage/cloudmodulespacedetailactivity", "homepage", null, -1, Integer.MIN_VALUE));
    homepage.put("/homepage/CloudModuleRecycleDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ModuleRecycleDetailActivity.class, "/homepage/cloudmodulerecycledetailactivity", "homepage", null, -1, Integer.MIN_VALUE));
  }
}
