/*
 * Fills the "oppoui" group's route table with ten entries: five activities, two fragments and
 * three providers. Each key is the path callers ask for. The RouteMeta beside it holds the route
 * type, the class, a lowercased copy of the path, the group name and the shared defaults null, -1
 * and Integer.MIN_VALUE. Entries go straight into the caller's map, so a later put with the same
 * key replaces the earlier one.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.activity.PeldaVanGuideActivity;
import com.heytap.cloud.backup.activity.OpenGuideActivity;
import com.heytap.cloud.home.ui.CloudSettingsActivity2;
import com.heytap.cloud.router.service.AppMainProcessProvider;
import com.heytap.cloud.securepassword.SecureSecretActivity;
import com.heytap.cloud.securepassword.web.SecureCodeWebFragment;
import com.heytap.cloud.securepassword.web.SecureWebActivity;
import com.heytap.cloud.securepassword.web.SecureWebFragment;

import com.heytap.cloud.router.service.OppoUIProvider;
import com.heytap.cloud.router.service.WebProvider;

import java.util.Map;

public class ORouter$$Group$$oppoui implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> oppoui) {
    oppoui.put("/oppoui/CloudSettingsActivity2", RouteMeta.build(RouteType.ACTIVITY, CloudSettingsActivity2.class, "/oppoui/cloudsettingsactivity2", "oppoui", null, -1, Integer.MIN_VALUE));
    // The key says MainProcessProvider while the class is AppMainProcessProvider. Lookups go by
    // the key, so renaming the class leaves this path unchanged.
    oppoui.put("/oppoui/MainProcessProvider", RouteMeta.build(RouteType.PROVIDER, AppMainProcessProvider.class, "/oppoui/mainprocessprovider", "oppoui", null, -1, Integer.MIN_VALUE));
    oppoui.put("/oppoui/OpenGuideActivity", RouteMeta.build(RouteType.ACTIVITY, OpenGuideActivity.class, "/oppoui/openguideactivity", "oppoui", null, -1, Integer.MIN_VALUE));
    // FRAGMENT entries name a fragment class, and that route type makes the router create an
    // instance instead of starting an activity.
    oppoui.put("/oppoui/SecureCodeWebFragment", RouteMeta.build(RouteType.FRAGMENT, SecureCodeWebFragment.class, "/oppoui/securecodewebfragment", "oppoui", null, -1, Integer.MIN_VALUE));
    oppoui.put("/oppoui/SecureSecretActivity", RouteMeta.build(RouteType.ACTIVITY, SecureSecretActivity.class, "/oppoui/securesecretactivity", "oppoui", null, -1, Integer.MIN_VALUE));
    oppoui.put("/oppoui/SecureWebActivity", RouteMeta.build(RouteType.ACTIVITY, SecureWebActivity.class, "/oppoui/securewebactivity", "oppoui", null, -1, Integer.MIN_VALUE));
    oppoui.put("/oppoui/SecureWebFragment", RouteMeta.build(RouteType.FRAGMENT, SecureWebFragment.class, "/oppoui/securewebfragment", "oppoui", null, -1, Integer.MIN_VALUE));
    // "/oppoui/SwitchGuideActivity" points at PeldaVanGuideActivity; callers use the key, not
    // the class name.
    oppoui.put("/oppoui/SwitchGuideActivity", RouteMeta.build(RouteType.ACTIVITY, PeldaVanGuideActivity.class, "/oppoui/switchguideactivity", "oppoui", null, -1, Integer.MIN_VALUE));
    oppoui.put("/oppoui/provider", RouteMeta.build(RouteType.PROVIDER, OppoUIProvider.class, "/oppoui/provider", "oppoui", null, -1, Integer.MIN_VALUE));
    // The key keeps the capital P of webProvider, while the meta stores "/oppoui/webprovider".
    oppoui.put("/oppoui/webProvider", RouteMeta.build(RouteType.PROVIDER, WebProvider.class, "/oppoui/webprovider", "oppoui", null, -1, Integer.MIN_VALUE));
  }
}
