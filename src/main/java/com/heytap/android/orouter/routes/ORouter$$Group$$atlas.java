/*
 * Fills the "atlas" route group with eight activity routes and one provider route. Each key path
 * maps to a RouteMeta carrying the type, the class, the lowercased path, group "atlas" and the
 * defaults null, -1 and Integer.MIN_VALUE. ORouter$$Root$$Cloud_SharedAlbum maps "atlas" to this
 * class. The Cloud_SharedAlbum provider table points the AtlasProvider service name at the same
 * AtlasProviderImpl with path "/atlas/provider", so lookup by path and lookup by service name
 * reach one class.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.atlas.AtlasProviderImpl;
import com.heytap.cloud.atlas.ui.activity.AtlasChooseActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasCreateDialogActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasImageBrowserActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasInfoImageListActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasMainActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasMemberActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasMemberInviteActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasSettingActivity;

import java.util.Map;

/**
 * The "atlas" group's routes: its provider, the album-naming sheet, the album list, an album's photos, the photo browser, an album's members, settings and
 * member invite page. The provider line names its implementation class, AtlasProviderImpl, since the router cannot build an interface.
 */
public class ORouter$$Group$$atlas implements IRouteGroup {
  /**
   * Adds routes to the map it is given and returns nothing. It reads no state, so calling it twice
   * just puts equal entries again.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key "/atlas/AtlasChooseActivity" keeps its capitals while the meta's path is
    // "/atlas/atlaschooseactivity". A map lookup is case-sensitive, so callers must use the key's
    // exact case.
    atlas.put("/atlas/AtlasChooseActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasChooseActivity.class, "/atlas/atlaschooseactivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasCreateDialogActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasCreateDialogActivity.class, "/atlas/atlascreatedialogactivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasImageBrowserActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasImageBrowserActivity.class, "/atlas/atlasimagebrowseractivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasInfoImageListActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasInfoImageListActivity.class, "/atlas/atlasinfoimagelistactivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasMainActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasMainActivity.class, "/atlas/atlasmainactivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasMemberActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasMemberActivity.class, "/atlas/atlasmemberactivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasMemberInviteActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasMemberInviteActivity.class, "/atlas/atlasmemberinviteactivity", "atlas", null, -1, Integer.MIN_VALUE));
    atlas.put("/atlas/AtlasSettingActivity", RouteMeta.build(RouteType.ACTIVITY, AtlasSettingActivity.class, "/atlas/atlassettingactivity", "atlas", null, -1, Integer.MIN_VALUE));
    // Keep this path in step with the Cloud_SharedAlbum provider table, which builds its meta with
    // the same "/atlas/provider" and group "atlas".
    atlas.put("/atlas/provider", RouteMeta.build(RouteType.PROVIDER, AtlasProviderImpl.class, "/atlas/provider", "atlas", null, -1, Integer.MIN_VALUE));
  }
}
