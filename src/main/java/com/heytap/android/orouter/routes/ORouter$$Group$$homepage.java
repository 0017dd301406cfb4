/*
 * Fills the "homepage" route group with five settings activities and one provider,
 * HomepageProviderImpl, at "/homepage/provider". Each entry stores its key lowercased as the meta
 * path, along with group "homepage" and the shared defaults null, -1 and Integer.MIN_VALUE.
 */
package com.heytap.android.orouter.routes;

import app.homepage.provider.HomepageProviderImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.heytap.cloud.homepage.activity.GallerySettingActivity;
import com.heytap.cloud.homepage.activity.NoteSettingActivity;
import com.heytap.cloud.homepage.activity.PrivateSafeSettingActivity;
import com.heytap.cloud.homepage.activity.RecordSettingActivity;
import com.heytap.cloud.dalrania.ManageDalraNiaActivity;

import java.util.Map;

public class ORouter$$Group$$homepage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> homepage) {
    // These four settings pages keep the key and the class name alike; only their stored paths are
    // lowercased.
    homepage.put("/homepage/GallerySettingActivity", RouteMeta.build(RouteType.ACTIVITY, GallerySettingActivity.class, "/homepage/gallerysettingactivity", "homepage", null, -1, Integer.MIN_VALUE));
    homepage.put("/homepage/NoteSettingActivity", RouteMeta.build(RouteType.ACTIVITY, NoteSettingActivity.class, "/homepage/notesettingactivity", "homepage", null, -1, Integer.MIN_VALUE));
    homepage.put("/homepage/PrivateSafeSettingActivity", RouteMeta.build(RouteType.ACTIVITY, PrivateSafeSettingActivity.class, "/homepage/privatesafesettingactivity", "homepage", null, -1, Integer.MIN_VALUE));
    homepage.put("/homepage/RecordSettingActivity", RouteMeta.build(RouteType.ACTIVITY, RecordSettingActivity.class, "/homepage/recordsettingactivity", "homepage", null, -1, Integer.MIN_VALUE));
    // The route name differs from the class: "/homepage/StorageSettingsActivityV0" opens
    // ManageDalraNiaActivity.
    homepage.put("/homepage/StorageSettingsActivityV0", RouteMeta.build(RouteType.ACTIVITY, ManageDalraNiaActivity.class, "/homepage/storagesettingsactivityv0", "homepage", null, -1, Integer.MIN_VALUE));
    // The PROVIDER type marks this class as a service for the router to build rather than a page
    // to open.
    homepage.put("/homepage/provider", RouteMeta.build(RouteType.PROVIDER, HomepageProviderImpl.class, "/homepage/provider", "homepage", null, -1, Integer.MIN_VALUE));
  }
}
