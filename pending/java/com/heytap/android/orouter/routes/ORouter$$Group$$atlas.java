/*
 * Fills the "atlas" group's route table: each put maps a route path to a RouteMeta naming the
 * class the router opens or builds for that path. Eight entries are activities and one,
 * "/atlas/provider", is a provider backed by AtlasProvider. The map comes from the caller, so
 * loadInto only adds entries, and Map.put overwrites any key already present.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.atlas.ui.activity.AtlasChooseActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasCreateDialogActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasImageBrowserActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasInfoImageListActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasMainActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasMemberActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasMemberInviteActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasSettingActivity;

import com.heytap.cloud.router.service.AtlasProvider;

import java.util.Map;

public class ORouter$$Group$$atlas implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry uses the same trailing arguments. The meta's path is the key in lowercase, the
    // group is "atlas", there is no parameter-type map (null), the priority is -1 and extra is
    // Integer.MIN_VALUE. Only the key, the route type and the class vary.
    atlas.put("/atlas/AtlasChooseActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasChooseActivity.class, "/atlas/atlaschooseactivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasCreateDialogActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasCreateDialogActivity.class, "/atlas/atlascreatedialogactivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasImageBrowserActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasImageBrowserActivity.class, "/atlas/atlasimagebrowseractivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasInfoImageListActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasInfoImageListActivity.class, "/atlas/atlasinfoimagelistactivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasMainActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasMainActivity.class, "/atlas/atlasmainactivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasMemberActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasMemberActivity.class, "/atlas/atlasmemberactivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasMemberInviteActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasMemberInviteActivity.class, "/atlas/atlasmemberinviteactivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasSettingActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasSettingActivity.class, "/atlas/atlassettingactivity", "atlas", null, -1, Integer.MIN_VALUE));
    // This is the only PROVIDER entry here. It registers AtlasProvider under "/atlas/provider",
    // and the stored path equals the key because that key has no capitals.
    atlas.put("/atlas/provider", RouteMeta.build(RouteType.PROVIDER, AtlasProvider.class, "/atlas/provider", "atlas", null, -1, Integer.MIN_VALUE));
  }
}
