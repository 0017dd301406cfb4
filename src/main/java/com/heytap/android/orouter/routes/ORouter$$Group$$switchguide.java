/*
 * Fills the router's table for the "switchguide" group: loadInto puts one RouteMeta per path into
 * the map it is given, three activity screens and one provider. Each key keeps its mixed case,
 * while the path stored inside the RouteMeta is lowercased. Every entry names "switchguide" as its
 * group, the same key ORouter$$Root$$cloud_switchguide maps to this class.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.backup.activity.OpenGuideActivity;
import com.heytap.cloud.switchguide.SwitchGuideProviderImpl;
import com.heytap.cloud.switchguide.old.activity.CloudModuleSwitchGuideActivity;
import com.heytap.cloud.switchguide.old.activity.PeldaVanGuideActivity;

import java.util.Map;

/** The "switchguide" group: the guide page and the provider (the other guide pages join as they compile). */
public class ORouter$$Group$$switchguide implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> switchguide) {
    // Callers match this key, not the class name, so the destination class can differ from the
    // last segment of the path.
    switchguide.put("/switchguide/SwitchGuideActivity", RouteMeta.build(RouteType.ACTIVITY, PeldaVanGuideActivity.class, "/switchguide/switchguideactivity", "switchguide", null, -1, Integer.MIN_VALUE));
    switchguide.put("/switchguide/ModuleSwitchGuideActivity", RouteMeta.build(RouteType.ACTIVITY, CloudModuleSwitchGuideActivity.class, "/switchguide/moduleswitchguideactivity", "switchguide", null, -1, Integer.MIN_VALUE));
    switchguide.put("/switchguide/OpenGuideActivity", RouteMeta.build(RouteType.ACTIVITY, OpenGuideActivity.class, "/switchguide/openguideactivity", "switchguide", null, -1, Integer.MIN_VALUE));
    switchguide.put("/switchguide/provider", RouteMeta.build(RouteType.PROVIDER, SwitchGuideProviderImpl.class, "/switchguide/provider", "switchguide", null, -1, Integer.MIN_VALUE));
  }
}
