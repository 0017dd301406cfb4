/*
 * Fills the router's table for the "switchsetting" group with four activity screens and one
 * provider. Each is stored under a mixed-case key, and its RouteMeta holds the lowercased path and
 * the group name. ORouter$$Root$$cloud_sync maps "switchsetting" to this class. The provider here
 * is the same SwitchSettingProviderImpl that ORouter$$Providers$$cloud_sync lists under its
 * interface name, so a lookup by path and a lookup by type reach one class.
 */
package com.heytap.android.orouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import app.homepage.provider.SwitchSettingProviderImpl;
import com.heytap.cloud.homepage.activity.GallerySettingActivity;
import com.heytap.cloud.homepage.activity.NoteSettingActivity;
import com.heytap.cloud.homepage.activity.PrivateSafeSettingActivity;
import com.heytap.cloud.homepage.activity.RecordSettingActivity;

import java.util.Map;

/**
 * The "switchsetting" group: the module sync setting screens under the paths their @Route annotations name and
 * their callers open, and the provider that opens them.
 */
public class ORouter$$Group$$switchsetting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> switchsetting) {
    switchsetting.put("/switchsetting/GallerySettingActivity", RouteMeta.build(RouteType.ACTIVITY, GallerySettingActivity.class, "/switchsetting/gallerysettingactivity", "switchsetting", null, -1, Integer.MIN_VALUE));
    switchsetting.put("/switchsetting/NoteSettingActivity", RouteMeta.build(RouteType.ACTIVITY, NoteSettingActivity.class, "/switchsetting/notesettingactivity", "switchsetting", null, -1, Integer.MIN_VALUE));
    switchsetting.put("/switchsetting/PrivateSafeSettingActivity", RouteMeta.build(RouteType.ACTIVITY, PrivateSafeSettingActivity.class, "/switchsetting/privatesafesettingactivity", "switchsetting", null, -1, Integer.MIN_VALUE));
    switchsetting.put("/switchsetting/RecordSettingActivity", RouteMeta.build(RouteType.ACTIVITY, RecordSettingActivity.class, "/switchsetting/recordsettingactivity", "switchsetting", null, -1, Integer.MIN_VALUE));
    // RouteType.PROVIDER makes the router hand back an instance of the class instead of starting a
    // screen.
    switchsetting.put("/switchsetting/provider", RouteMeta.build(RouteType.PROVIDER, SwitchSettingProviderImpl.class, "/switchsetting/provider", "switchsetting", null, -1, Integer.MIN_VALUE));
  }
}
