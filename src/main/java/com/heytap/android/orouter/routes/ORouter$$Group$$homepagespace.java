package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.home.ui.CloudSettingsActivity2;
import com.cloud.module.contact.activity.ContactHistoryActivity;
import com.heytap.cloud.dalrania.activity.ModuleRecycleDetailActivity;
import com.heytap.cloud.dalrania.activity.ModuleSpaceDetailActivity;

import java.util.Map;

/**
 * The "homepage" group's routes that ORouter$$Group$$homepage lacks: the home
 * screen, module space and recycle bin screens, under the paths their @Route annotations name, and the contacts'
 * backup points screen under the path the about screen opens. The router loads both tables for the group.
 */
public class ORouter$$Group$$homepagespace implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> homepage) {
    homepage.put("/homepage/CloudSettingsActivity2", RouteMeta.build(RouteType.ACTIVITY, CloudSettingsActivity2.class, "/homepage/cloudsettingsactivity2", "homepage", null, -1, Integer.MIN_VALUE));
    homepage.put("/homepage/CloudModuleSpaceDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ModuleSpaceDetailActivity.class, "/homepage/cloudmodulespacedetailactivity", "homepage", null, -1, Integer.MIN_VALUE));
    homepage.put("/homepage/CloudModuleRecycleDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ModuleRecycleDetailActivity.class, "/homepage/cloudmodulerecycledetailactivity", "homepage", null, -1, Integer.MIN_VALUE));
    homepage.put("/homepage/ContactHistoryActivity", RouteMeta.build(RouteType.ACTIVITY, ContactHistoryActivity.class, "/homepage/contacthistoryactivity", "homepage", null, -1, Integer.MIN_VALUE));
  }
}
