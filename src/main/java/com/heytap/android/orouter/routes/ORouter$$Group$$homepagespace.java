package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import app.homepage.provider.HomepageProviderImpl;
import com.heytap.cloud.dalrania.ManageDalraNiaActivity;
import com.heytap.cloud.home.ui.CloudSettingsActivity2;
import com.heytap.cloud.dalrania.activity.ModuleRecycleDetailActivity;
import com.heytap.cloud.dalrania.activity.ModuleSpaceDetailActivity;

import java.util.Map;

/**
 * The "homepage" group's space entries and provider, while the first-commit homepage table (ORouter$$Group$$homepage)
 * waits in pending/ for its other screens: "/homepage/StorageSettingsActivityV0" opens ManageDalraNiaActivity;
 * "/homepage/provider" is HomepageProviderImpl; the home screen, module space and recycle bin screens are here
 * under the paths their @Route annotations name.
 */
public class ORouter$$Group$$homepagespace implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> homepage) {
    homepage.put("/homepage/StorageSettingsActivityV0", RouteMeta.build(RouteType.ACTIVITY, ManageDalraNiaActivity.class, "/homepage/storagesettingsactivityv0", "homepage", null, -1, Integer.MIN_VALUE));
    homepage.put("/homepage/CloudSettingsActivity2", RouteMeta.build(RouteType.ACTIVITY, CloudSettingsActivity2.class, "/homepage/cloudsettingsactivity2", "homepage", null, -1, Integer.MIN_VALUE));
    homepage.put("/homepage/provider", RouteMeta.build(RouteType.PROVIDER, HomepageProviderImpl.class, "/homepage/provider", "homepage", null, -1, Integer.MIN_VALUE));
    homepage.put("/homepage/CloudModuleSpaceDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ModuleSpaceDetailActivity.class, "/homepage/cloudmodulespacedetailactivity", "homepage", null, -1, Integer.MIN_VALUE));
    homepage.put("/homepage/CloudModuleRecycleDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ModuleRecycleDetailActivity.class, "/homepage/cloudmodulerecycledetailactivity", "homepage", null, -1, Integer.MIN_VALUE));
  }
}
